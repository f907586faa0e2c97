package com.jalnetec.pal.wifi;

import com.jalnetec.pal.utils.IChangeListener;

import java.util.Vector;

public interface IWifiStatusMonitor {
	/**
	 * Same values as the IWifiManager constants. They do not follow the order of transitions:
	 * disabling is 1, between disabled 0 and enabled 2. Compare them only for equality.
	 */
	int WIFI_STATE_ENABLED = 2;
	int WIFI_STATE_DISABLED = 0;
	int WIFI_STATE_ENABLING = 3;
	int WIFI_STATE_DISABLING = 1;
	int WIFI_STATE_UNKNOWN = 4;

	/**
	 * Returns one of the WIFI_STATE_* values above.
	 */
	int getWifiState();

	/**
	 * Asks the Wi-Fi manager to enable or disable Wi-Fi. 
	 * @param on Boolean indicating whether to enable or disable Wi-Fi.
	 * @return  True if the operation succeeded false otherwise.
	 */
	boolean enableWifi(boolean on);

	/**
	 * Cause a scan to occur.
	 * @return True if scan start was successful
	 */
	boolean requestWifiScan();	

	/**
	 * Get the Wi-Fi networks seen in the last scanning. Wifi must be On 
	 * otherwise this method will return a null
	 * @return Vector containing Wi-Fi Networks found in the scan.
	 */
	Vector getWifiScanList();

	/**
	 * Set the listener to Wi-Fi change events.
	 */
	void setWifiChangeListener(IChangeListener changeListener);

	/**
	 * Returns the time of the last Wi-Fi scan.
	 * @return The time of the last Wi-Fi scan.
	 */
	public long getLastScannedTime();
}
