/*
 * Implements every NBLocationListener callback as a no-op, so an instance can be passed wherever a
 * listener is required and will ignore all events.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;

public class NBLocationListenerImpl implements NBLocationListener{

	public void locationUpdated(NBLocation location) {
		return;
	}
	public void onLocationError(int error) {
		return;
	}
	public void providerStateChanged(int state){
		return;
	}
	public void onLocationCriticalError(int error){
		return;
	}
}
