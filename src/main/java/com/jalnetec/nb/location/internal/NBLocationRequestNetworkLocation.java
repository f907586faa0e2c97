/*
 * Network-only request: the network provider is initialized with this class's listener and asked
 * for one fix, which is reported and ends the request. GPS is marked failed at start, so one
 * network error is enough for UpdateError to notify the listener. No timer is started, so the
 * timeout is left to the provider.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.NBLocation;

public class NBLocationRequestNetworkLocation extends NBLocationRequest {

	public NBLocationRequestNetworkLocation(NBLocationListener listener) {
		super(listener);
	}

	private INetworkLocationListener networkListener = new INetworkLocationListener() {
		public void locationUpdated(NBLocation loc) {
			if (loc == null)
				return;

			mLastFixTime = System.currentTimeMillis();
			mLastLocationFix = loc;
			UpdateLocation(mLastLocationFix);
			cancel();

		}

		public void onLocationError(int error) {
			mbNetworkLocationFailed = true;
			UpdateError(NBLocationException.translateErrorCode(error));
		}

		public void providerStateChanged(int providerState) {
		}

		public void onLocationCriticalError(int error) {
			mbNetworkLocationFailed = true;
			UpdateCriticalError(error);
		}
	};

	public boolean start() {
		mbGPSLocationFailed = true; // no GPS location for a network-only request
		boolean started = initNetworkProvider();
		if (!started)
			return started;

		// Results arrive through the networkListener registered in Init.
		started = mNetworkProvider.requestLocationFix();
		if (!started) {
			if (mListener != null) {
				// On failure the error is passed to the provider's onLocationError, not to
				// mListener; the mListener check only decides whether that call happens.
				mNetworkProvider.onLocationError(NBLocationException.translateErrorCode(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
			}
			return false;
		}

		return true;
	}

	private boolean initNetworkProvider() {
		try {
			mNetworkProvider = getNetworkLocationProvider();
			mNetworkProvider.Init(networkListener, get_API_KEY());
			if (mNetworkProvider == null) {
				return false;
			}

		} catch (Exception ex) {
			return false;
		}
		return true;
	}

}
