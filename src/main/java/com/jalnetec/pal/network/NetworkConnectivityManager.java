package com.jalnetec.pal.network;

/**
 * The interface to manage the network connectivity
 *
 */
public interface NetworkConnectivityManager {

    /**
     * Values passed to getNetworkStatus and returned by NetworkStatus.getType().
     */
    byte TYPE_WIFI = 0;
    byte TYPE_MOBILE = 1;

    /**
     * Return the current network status
     * 
     * @param type
     *            the type of the network to query
     * @return the <tt>NetworkStatus</tt> object containing the status
     */
    NetworkStatus getNetworkStatus(byte type);

    /**
     * Returns the network type.
     */
    String getNetworkType();

    /**
     * Set listener to receive the connectivity changed event
     * 
     * @param listener
     *            the <tt>ConnectivityListener</tt> to listen to the changed
     *            events
     */
    void setConnectivityListener(ConnectivityListener listener);

    /**
     * Call to clear and destroy any receivers, etc.
     */
    void destroy();

}
