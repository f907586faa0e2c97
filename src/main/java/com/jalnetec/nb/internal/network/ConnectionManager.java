/*
 * Registers itself as the platform's connectivity listener and passes each connectivity event on
 * to its own listeners. A null platform manager is allowed: then no events come in and
 * getNetworkStatus returns null. The release method detaches from the platform and drops every
 * listener.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.pal.network.NetworkStatus;

import java.util.Vector;

/**
 * Hands the platform's connectivity changes on to every registered listener.
 */
public class ConnectionManager implements ConnectivityListener {

	private NetworkConnectivityManager manager;
	private Vector listeners = new Vector();

	public ConnectionManager(NetworkConnectivityManager manager) {
		this.manager = manager;
		if (manager != null) {
			manager.setConnectivityListener(this);
		}
	}

	public synchronized void addConnectivityListener(ConnectivityListener listener) {
		// A listener that is already registered is not added a second time, so it gets each event
		// once.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public synchronized void removeConnectivityListener(ConnectivityListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Copies the list under the lock, so events are delivered outside it, and a listener that adds
	 * or removes listeners during a callback changes only later rounds, not the current one.
	 */
	private synchronized ConnectivityListener[] getListeners() {
		ConnectivityListener[] result = new ConnectivityListener[listeners.size()];
		listeners.copyInto(result);
		return result;
	}

	public void onConnectivityChanged() {
		ConnectivityListener[] l = getListeners();
		for (int i = 0; i < l.length; i++) {
			l[i].onConnectivityChanged();
		}
	}

	public void onNetworkConnectionStarted() {
		ConnectivityListener[] l = getListeners();
		for (int i = 0; i < l.length; i++) {
			l[i].onNetworkConnectionStarted();
		}
	}

	/** The platform's status of the network of that type, or null. */
	public NetworkStatus getNetworkStatus(byte type) {
		return manager != null ? manager.getNetworkStatus(type) : null;
	}

	public synchronized void release() {
		if (manager != null) {
			// Detaching stops further platform events from reaching this manager.
			manager.setConnectivityListener(null);
		}
		listeners.removeAllElements();
	}
}
