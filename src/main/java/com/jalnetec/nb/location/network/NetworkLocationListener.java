package com.jalnetec.nb.location.network;

import com.jalnetec.nb.NBHandlerListener;

import java.util.Vector;

/**
 * Each callback passes the sending handler, so a listener shared by several handlers can tell them
 * apart.
 */
public interface NetworkLocationListener extends NBHandlerListener {
	void onLocation(NetworkLocationInformation result, NetworkLocationHandler sender);
	void onFailure(int resultCode, NetworkLocationHandler sender);
	
    /**
     * Called to indicate that a batch of location tiles has been received.
     * @param data A Vector of location tile data.
     * @param sender The handler that received this request.
     * @param isIgnore
     */
    void onLocationMapTile(Vector data,NetworkLocationHandler sender, boolean isIgnore);

	/**
     * Asks whether the location settings should be used.
     * @param isGPSOrWifiOn whether GPS or Wi-Fi is on.
     * @return true if the location settings should be used.
     */
	boolean onUseLocationSettings(boolean isGPSOrWifiOn);
}
