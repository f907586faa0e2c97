package com.jalnetec.pal.network;

/**
 * Interface to report the data connection status
 *
 */
public interface NetworkStatus {

    /**
     * getType
     * The definition is in the NetworkConnectivityManager.
     * 
     * @return type
     */
    byte getType();

    /**
     * Returning whether the data network is available or not
     *
     * @return the availability of connection
     */
    boolean isAvailable();

    /**
     * Returning whether the network is connected.
     *
     * @return the status of the connection
     */
    boolean isConnected();

    /**
     * Returning whether the network connection is being established.
     *
     * @return the status of the connection
     */
    boolean isConnecting();

    /**
     * Returning whether the network is active.
     *
     * @return true if it is active
     */
    boolean isActive();

    /**
     * Returning whether current network is in roaming or not
     *
     * @return whether the handset in the roaming mode
     */
    boolean isRoaming();

}
