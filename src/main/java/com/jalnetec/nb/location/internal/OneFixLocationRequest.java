/*
 * Requests a single location fix through EmulatedLocationProviderHelper and passes the outcome to
 * the listener given to the constructor. start clears tracking mode, checks that the helper exists
 * and asks it for one fix with the delay from get_TSGPS3_TIME, reporting a GPS timeout if the
 * helper refuses. The inner listener records success or failure in mbGPSLocationFailed and passes
 * on at most one location. After the first non-null location it cancels the request, which
 * unregisters it from the helper.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;

class OneFixLocationRequest extends NBLocationRequest {
    private boolean locationDelivered = false;
    private NBLocationListener oneFixListener = new NBLocationListener() {
        public void locationUpdated(NBLocation loc) {
            // A null location is ignored and does not end the request.
            if (loc == null) {
                return;
            }
            OneFixLocationRequest.this.mbGPSLocationFailed = false;
            // locationDelivered is never reset, so a later start on the same object passes on no
            // further location.
            if(!locationDelivered) {
                locationDelivered = true;
                UpdateLocation(loc);
            }
            cancel(); // one fix is enough, stop the request
        }

        public void onLocationError(int error) {
            OneFixLocationRequest.this.mbGPSLocationFailed = true;
            UpdateError(error);
        }

        public void providerStateChanged(int newState) {
            // forward provider state changes while waiting for the fix
            if(mListener != null){
                mListener.providerStateChanged(newState);
            }
        }

        @Override
        public void onLocationCriticalError(int errorCode) {
            OneFixLocationRequest.this.mbGPSLocationFailed = true;
            UpdateCriticalError(errorCode);
        }
    };

    public OneFixLocationRequest(NBLocationListener listener) {
        super(listener);
        mDelay = super.get_TSGPS3_TIME();
    }

    public boolean start() {
        this.mbTracking = false;		//Set this value to false for one fix request
        boolean hasLocation = isLocationProviderAvailable();

        if (!hasLocation) {
            return hasLocation;
        }

        boolean result = false;

        EmulatedLocationProviderHelper emulatedLocationProviderHelper = EmulatedLocationProviderHelper.getInstance(getLocationConfig());
        if(emulatedLocationProviderHelper != null){
            result = emulatedLocationProviderHelper.getOneFix(oneFixListener, mDelay);
        }

        // Only a refused request reaches this notification; when the helper is missing, start has
        // already returned false without notifying the listener.
        if (!result) {
            if (mListener != null) {
                mListener.onLocationError(NBLocationException.NBI_ERROR_GPS_TIMEOUT);
            }
            return false;
        }
        return true;
    }

    private boolean isLocationProviderAvailable() {
        try {
            if(null != EmulatedLocationProviderHelper.getInstance(getLocationConfig())) {
                return true;
            }
        } catch(Exception e) {
            return false;
        }
        
        return false;
    }

    public boolean cancel() {
        final EmulatedLocationProviderHelper emulatedLocationProviderHelper = EmulatedLocationProviderHelper.getInstance(getLocationConfig());
        if(null != emulatedLocationProviderHelper){
            emulatedLocationProviderHelper.cancelLocationRequest(oneFixListener);
        }

        return super.cancel();
    }
}
