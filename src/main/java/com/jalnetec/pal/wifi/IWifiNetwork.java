package com.jalnetec.pal.wifi;

import java.util.Vector;

/**
 * This class contains a MAC address and the signal strength in dBM as well as
 * a time stamp stating when the MAC address was seen. It also contains a SSID 
 * of the network, the frequency on which the network is transmitting and the capabilities
 * of the wireless card. These values will be used in network based position
 * calculations.
 */
public interface IWifiNetwork {

	
    /**
     * Get the BSSID or MAC address also known as Hardware address.
     * 
     *  @return String containing the MAC address.
     */
    String getMACAddress();
    
    /**
     * Get the signal strength measured in RSSI dBm.
     * 
     * @return the signal strength of this WLAN device 
     */
    int getSignalStrength();
    
    
    /**
     * Get the number of milliseconds before the time when this MAC
     * address was detected. A -1 indicates no time stamp was set.
     * 
     * @return The number of milliseconds from the measurement event.
     *  */    
    long getTimeDelta();
    /**
     * Get the SSID or User friendly name for this WLAN network.
     * 
     * @return The network name
     */
    String getSSID();
    
    
    /**
     * Get the frequency of the network band
     * 
     * @return network frequency
     */
    int getFrequency();

    
    /**
     * Get the capabilities of the wireless network such as 
     * encryption and protocol type (802.11x)     
     * @return The capabilities of the network
     */
    public Vector getCapabilities();
    
}
