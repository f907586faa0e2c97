/*
 * Tracking request served by the emulated location provider. start() registers a listener for
 * continuous updates, and every fix is forwarded without ending the request. The shared timer is
 * not started here, so the request lasts until cancel(), which unregisters the listener before the
 * base cleanup.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;

public class NBLocationRequestEmulatedGPS extends NBLocationRequest {
    private boolean gotFix = false;

    private NBLocationListener listener = new NBLocationListener() {
        // Each fix is stored and reported while the request stays active.
        public void locationUpdated(NBLocation loc) {
            if (loc == null)
                return;

            gotFix = true;
            
            mbGPSLocationFailed = false;
            mLastFixTime = System.currentTimeMillis();
            mLastLocationFix = loc;
            UpdateLocation(mLastLocationFix);
        }
        
        // Provider state changes are passed through to the outer listener while one is set.
        public void providerStateChanged(final int i)
        {
            if( null != mListener )
            {
                mListener.providerStateChanged(i);
            }
        }
        public void onLocationError(int error) {
        	mbGPSLocationFailed = true;
            UpdateError(error);
        }

        public void onLocationCriticalError(int error) {
            mbGPSLocationFailed = true;
            UpdateCriticalError(error);
        }

    };

    public NBLocationRequestEmulatedGPS(NBLocationListener listener) {
        super(listener);
        mDelay = super.get_TSGPS3_TIME();
    }

    public boolean start() {
        mbTracking = true;
        // A recent cached GPS fix is reported first, but unlike the other requests tracking still
        // starts afterwards.
        getRecentResult(super.get_SGPS2_TIME());
        boolean started = isEmulatorAvailable();
        if (!started)
            return started;
        started = false;
        final EmulatedLocationProviderHelper provider =
            (EmulatedLocationProviderHelper)EmulatedLocationProviderHelper.getInstance(getLocationConfig());
        if (null != provider)  {
            started = provider.requestTracking(listener);
        }
        if (!started) {
            // The raw constant is passed here, not run through translateErrorCode as the fast and
            // accurate requests do.
            mListener.onLocationError(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
            return false;
        }
        return true;
    }

    public boolean cancel() {
        final EmulatedLocationProviderHelper provider =
            (EmulatedLocationProviderHelper)EmulatedLocationProviderHelper.getInstance(getLocationConfig());
        if (null != provider)
            provider.cancelLocationRequest(listener);
        return super.cancel();
    }

    /**
     * True when the helper instance resolves to non-null; any exception counts as unavailable.
     */
    private boolean isEmulatorAvailable() {
        try {
            if (null == EmulatedLocationProviderHelper.getInstance(getLocationConfig())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
