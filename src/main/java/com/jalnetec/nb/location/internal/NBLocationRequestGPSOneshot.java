/*
 * GPS-only one-shot request: the GPS helper is asked for a single fix with the accurate timeout,
 * and the request ends on the first fix. The network side is marked failed up front, so any GPS
 * error reaches the listener through UpdateError straight away. Provider state changes are passed
 * on to the outer listener.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;

public class NBLocationRequestGPSOneshot extends NBLocationRequest {
    private boolean fixReported = false;
    
    private NBLocationListener gpsListener = new NBLocationListener() {
        public void locationUpdated(NBLocation loc) {
            if (loc == null)
                return;
            mbGPSLocationFailed = false;

            /**
             * Ensure the UpdateLocation() is called only once.
             */
            if (!fixReported) {
                fixReported = true;
                UpdateLocation(loc);
            }
            cancel();
        }

        public void onLocationError(int error) {
            mbGPSLocationFailed = true;
            UpdateError(error);
        }
        
        public void onLocationCriticalError(int error) {
            mbGPSLocationFailed = true;
            UpdateCriticalError(error);
        }

        public void providerStateChanged(int providerState) {
            if (mListener != null) {
                mListener.providerStateChanged(providerState);
            }
        }
    };

    public NBLocationRequestGPSOneshot(NBLocationListener listener) {
        super(listener);
        mDelay = super.get_TSGPS3_TIME();
    }

    public boolean start() {
    	mbTracking = false;
        mbNetworkLocationFailed = true; // no network location for a GPS-only request
        boolean started = checkGpsAvailable();
        if (!started)
            return started;
        started = false;
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if (provider != null) {
            // mDelay holds the accurate GPS timeout set in the constructor; no shared timer is
            // started, so this helper call's timeout bounds the request.
            started = provider.getOneFix(gpsListener, mDelay);
        }
        if (!started) {
            if (mListener != null) {
                // A request that could not start is reported as a GPS timeout.
                mListener.onLocationError(NBLocationException.NBI_ERROR_GPS_TIMEOUT);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns false only if resolving the helper throws. A null helper still yields true, and
     * start() then reports a GPS timeout because started stays false.
     */
    private boolean checkGpsAvailable() {
        try {
            GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
            if (provider != null) {
                provider = GPSLocationProviderHelper.getInstance(null);
            } 
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
