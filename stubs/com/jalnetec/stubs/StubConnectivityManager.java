// Stand-in: the device's connectivity manager (com.jalnetec.pal.network.NetworkConnectivityManager). Always
// connected; a test can fire a connectivity change to the listener the SDK set.
package com.jalnetec.stubs;

import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.pal.network.NetworkStatus;

public class StubConnectivityManager implements NetworkConnectivityManager {
	private volatile ConnectivityListener listener;

	/** Both network types report the same state. */
	public NetworkStatus getNetworkStatus(byte type) {
		return new NetworkStatus() {
			public byte getType() { return 0; }
			public boolean isAvailable() { return true; }
			public boolean isConnected() { return true; }
			public boolean isConnecting() { return false; }
			public boolean isActive() { return false; }
			public boolean isRoaming() { return false; }
		};
	}

	public String getNetworkType() { return "wifi"; }
	public void setConnectivityListener(ConnectivityListener listener) { this.listener = listener; }

	/** Tells the listener (if any) that connectivity changed. */
	public void fireConnectivityChanged() {
		ConnectivityListener l = listener;
		if (l != null) { l.onConnectivityChanged(); }
	}

	public void destroy() { }
}
