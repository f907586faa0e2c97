/*
 * Collects the inputs for one network-based location lookup and passes them to a
 * NetworkLocationHandler obtained at construction. Callers add Wi-Fi or other network
 * observations, or a list of moved points, and these build up one NetworkLocationParameters object
 * that startRequest hands to the handler. Clear drops the gathered parameters, while cancelRequest
 * and isRequestInProgress forward to the handler. With no listener or no context the handler stays
 * null, so handler-backed calls do nothing or return false.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.location.network.LocationMovedPoint;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.location.network.NetworkLocationParameters;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.util.Vector;

import sdk.NBInternal;

public class NBNetworkLocationRequestImpl {
	private NetworkLocationHandler handler = null;
	private NetworkLocationParameters parameters = null;
	private String proxyApiKey = null;

	public NBNetworkLocationRequestImpl(NBNetworkLocationListenerImpl listener, String unhashedRequestKey) {
		if (null == listener)
			return;
		
		NBContext ctx = NBInternal.getInstance().getContext();
		proxyApiKey = unhashedRequestKey;
		if (null != ctx) {
			// getHandler throws IllegalArgumentException for an invalid context, and that
			// exception is not caught here, so construction fails instead of leaving the handler
			// null.
			handler = NetworkLocationHandler.getHandler(listener, ctx);
		}
	}

	public void Clear() {
		parameters = null;
	}

	public void AddWifiNetwork(String macAddress, int rssi) {
		AddNetwork(new WIFINetwork(macAddress, rssi));
	}

	public void AddNetwork(AbstractNetworkType networkType) {
		if (null == networkType)
			return;
		
		// The first network creates the parameters with extended query, settings and tiles
		// requested and the proxy key attached; later networks are only appended, so these
		// settings are made once per batch.
		if (null == parameters) {
			parameters = new NetworkLocationParameters(networkType);
			parameters.setWantExtendedLocationQuery(true);
			parameters.setWantLocationSettings(true);
			parameters.setWantLocationTiles(true);
			parameters.setProxyApiKey(proxyApiKey);
		} else {
			parameters.addNetworkType(networkType);
		}
	}

	public void AddMovedWifiNetwork(Vector movedPoints) {
		if (null == movedPoints || movedPoints.size() <= 0)
			return;

		// Replaces any networks added so far with a fresh object holding only the moved points;
		// the tiles and settings flags and the proxy key stay at their defaults.
		parameters = new NetworkLocationParameters();
		for (int i = 0; i < movedPoints.size(); i ++) {
			// Each element must be a LocationMovedPoint, or the cast throws ClassCastException.
			LocationMovedPoint localLMP = (LocationMovedPoint)movedPoints.elementAt(i);
			parameters.addLocationMovedPoint(localLMP);
		}
		parameters.setWantExtendedLocationQuery(true);
	}

	public void cancelRequest() {
		if (null == handler)
			return;

		handler.cancelRequest();
	}

	public boolean isRequestInProgress() {
		if (null == handler)
			return false;

		return handler.isRequestInProgress();
	}

	public void startRequest() {
		// Nothing is sent before AddNetwork or AddMovedWifiNetwork, or after Clear.
		if (null == handler || null == parameters)
			return;

		handler.startRequest(parameters);
		if (BuildConfig.QA_LOGGING)
			NBQALogger.logCellIDRequest(parameters);
	}

	public Object getInternalObject() {
		return this.handler;
	}
}
