// Stand-in: the device's Wi-Fi (com.jalnetec.pal.wifi.IWifiManager). The caller sets the access points in the air
// (setNetworks); a scan (requestWifiScan) sees them: a new list each scan, which getWifiScanList and getWifiNetworks
// then return and the scan listener is handed. Wi-Fi is on until enableWifi(false).
package com.jalnetec.stubs;

import com.jalnetec.pal.wifi.IWifiManager;
import com.jalnetec.pal.wifi.IWifiNetwork;
import com.jalnetec.pal.wifi.IWifiScanListener;

import java.util.Vector;

public class StubWifiManager implements IWifiManager {
	private IWifiNetwork[] inTheAir = new IWifiNetwork[0];
	private Vector scan;
	private long scannedAt;
	private boolean on = true;
	private IWifiScanListener scanListener;

	/** The access points a scan sees from now on. */
	public synchronized void setNetworks(IWifiNetwork[] networks) {
		inTheAir = networks;
	}

	public boolean requestWifiScan() {
		Vector found = new Vector();
		IWifiScanListener l;
		synchronized (this) {
			if (!on)
				return false;
			for (int i = 0; i < inTheAir.length; i++)
				found.addElement(inTheAir[i]);
			scan = found;
			scannedAt = System.currentTimeMillis();
			l = scanListener;
		}
		if (l != null)
			l.onWifiScanComplete(found);
		return true;
	}

	public synchronized Vector getWifiScanList() {
		return on ? scan : null;
	}

	public synchronized Vector getWifiNetworks() {
		return scan != null ? scan : new Vector();
	}

	public synchronized int getWifiState() {
		return on ? WIFI_STATE_ENABLED : WIFI_STATE_DISABLED;
	}

	public synchronized boolean isWifiOn() {
		return on;
	}

	public synchronized boolean enableWifi(boolean on) {
		this.on = on;
		return true;
	}

	public synchronized void setWifiChangeListener(IWifiScanListener scanListener) {
		this.scanListener = scanListener;
	}

	public synchronized long getWifiScanTimestamp() {
		return scannedAt;
	}

	public synchronized long getLastScannedTime() {
		return scannedAt;
	}
}
