// Stand-in: the device's connectivity manager (com.jalnetec.pal.network.NetworkConnectivityManager). Connected
// unless a test says otherwise; a test can fire a connectivity change to the listener the SDK set.
package com.jalnetec.stubs;

import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.pal.network.NetworkStatus;

public class StubConnectivityManager implements NetworkConnectivityManager {
	private volatile boolean connected = true;
	private volatile ConnectivityListener listener;

	/** Both network types report the same state. */
	public NetworkStatus getNetworkStatus(final byte type) {
		final boolean up = connected;
		return new NetworkStatus() {
			public byte getType() { return type; }
			public boolean isAvailable() { return up; }
			public boolean isConnected() { return up; }
			public boolean isConnecting() { return false; }
			public boolean isActive() { return up; }
			public boolean isRoaming() { return false; }
		};
	}

	public String getNetworkType() { return "wifi"; }
	public void setConnectivityListener(ConnectivityListener listener) { this.listener = listener; }
	public ConnectivityListener getConnectivityListener() { return listener; }

	/** Changes the reported state and tells the listener. */
	public void setConnected(boolean connected) {
		this.connected = connected;
		fireConnectivityChanged();
	}

	/** Tells the listener (if any) that connectivity changed. */
	public void fireConnectivityChanged() {
		ConnectivityListener l = listener;
		if (l != null) { l.onConnectivityChanged(); }
	}

	public void destroy() { }
}
