/*
 * Holds one raw scan entry as mutable fields filled through setters after the no-argument
 * constructor. Nothing here checks or links the values. Fields that are never set stay null or
 * zero.
 */
package com.jalnetec.pal.wifi;

import java.util.Vector;

public class WifiScanResult{
    
	private String   macAddress;
	private String   ssid; 
	/**
	 * Zero until setFrequency is called, whereas WIFINetwork uses -1 for an unset frequency.
	 */
	private int frequency = 0;
	private int signalLevel = 0;
	private Vector capabilities = null;	
	
	
    public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getSSID() {
		return ssid;
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public Vector getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(Vector capabilities) {
		this.capabilities = capabilities;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

	public WifiScanResult(){
		
	}
}
