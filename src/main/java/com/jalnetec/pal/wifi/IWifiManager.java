package com.jalnetec.pal.wifi;

import java.util.Vector;

/**
 * The IWifiManager interface gets specific information about wireless Ethernet (WLAN) cards. 
 * This class lists the state of Wi-Fi connectivity and provides the ability to enable and 
 * disable Wi-Fi.
 */
public interface IWifiManager {
    
    /**
     * Indicates that Wi-Fi is enabled
     */
    int WIFI_STATE_ENABLED = 2;
    /**
     * Indicates that Wi-Fi is disabled
     */
    int WIFI_STATE_DISABLED = 0;
    /**
     * Indicates that Wi-Fi is enabling
     */
    int WIFI_STATE_ENABLING = 3;
    /**
     * Indicates that Wi-Fi is disabling
     */
    int WIFI_STATE_DISABLING = 1;
    /**
     * Indicates that the Wi-Fi state cannot be detected.
     */
    int WIFI_STATE_UNKNOWN = 4;
    
    /**
     * Get the time stamp indicating when a Wi-Fi scan was conducted.
     * 
     *@return A long value indicating the time in milliseconds of the Wi-Fi state.
     */
    long getWifiScanTimestamp();
    
    /**
     * Gets the list of Wi-Fi networks. No scan will be performed before the list is obtained. 
     * Instead, this list will be from the last scan conducted. 
     * 
     *@return List of wireless networks.
     */
    Vector getWifiNetworks();
    
    /**
     * Determines whether Wi-Fi is on. 
     * 
     *@return True if on, false otherwise.
     */
    boolean isWifiOn();
    
    /**
     * Asks the Wi-Fi manager to enable or disable Wi-Fi. 
     * 
     *@param on
     *  Boolean indicating whether to enable or disable Wi-Fi.
     *@return
     *  True if the operation succeeded false otherwise.
     */
    boolean enableWifi(boolean on);
    
    /**
     * Set the listener to Wi-Fi change events. 
     */
    void setWifiChangeListener(IWifiScanListener scanListener);    
    
    /**
	 * Get the Wi-Fi networks seen in the last scanning. Wifi must be On 
     * otherwise this method will return a null
     * 
     *@return A list of Wi-Fi networks
     */
	Vector getWifiScanList();
	
	/**
     * Cause a scan to occur.
     * 
     * @return True if scan start was successful
     */
    boolean requestWifiScan();     

    /**
     * Returns the current Wi-Fi state, one of the WIFI_STATE_* values.
     */
    int getWifiState();
    
    /**
     * Returns the time of the last Wi-Fi scan.
     * 
     * @return The time of the last Wi-Fi scan.
     */
    long getLastScannedTime();
    
}
