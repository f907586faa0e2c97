/*
 * Final alias of the platform Wi-Fi network; each constructor passes its arguments unchanged to
 * the matching superclass constructor.
 */
package com.jalnetec.nb.location.network;

public final class WIFINetwork extends com.jalnetec.pal.wifi.WIFINetwork{
	public WIFINetwork(String macAddress, int rssi) {
		super(macAddress, rssi);
	}
	
	public WIFINetwork(String macAddress, int rssi, long timestamp) {
		super(macAddress, rssi, timestamp);
	}
	
	public WIFINetwork(String macAddress, int rssi, long timestamp, String SSID, int channel){
		super(macAddress, rssi, timestamp, SSID, channel);
	}
}
