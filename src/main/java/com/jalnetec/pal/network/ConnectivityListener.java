package com.jalnetec.pal.network;

/**
 * The listener to handle the changed events of the NetworkConnectivityManager
 */
public interface ConnectivityListener {
    /**
     * When device connectivity has changed
     */
    public void onConnectivityChanged();

    /**
     * When device open a new connection. Application can add extra handling on
     * startup.
     */
    public void onNetworkConnectionStarted();
}
