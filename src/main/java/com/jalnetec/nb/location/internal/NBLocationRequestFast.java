/*
 * Fast request: a GPS fix and a network lookup race, and whichever fix arrives first ends the
 * request. GPS is only tried when the receiver is enabled and already warm; a cold receiver is
 * marked failed and only triggers a warmup notice. Two timers run: the shared one with the network
 * timeout, and a GPS fix timer that reports the stored fix or a GPS timeout error. cancel() stops
 * both.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.NBLocation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for handling FAST Fix request, which will start on both
 * Network request and GPS request as well; whichever fix arrives first will be returned to the
 * listener <br>
 */
public class NBLocationRequestFast extends NBLocationRequest {

    private Timer fixTimer = null;

    public NBLocationRequestFast(NBLocationListener listener) {
        super(listener);
        // The shared timer here uses the network location timeout rather than a GPS one.
        mDelay = get_TWF1_TIME();
    }

    private NBLocationListener gpsListener = new NBLocationListener() {
        public void locationUpdated(NBLocation loc) {
            if (loc == null)
                return;
            // Type-2 fixes go to the network listener, which reports and cancels just the same.
            if (loc.getLocationType() == 2) {
                networkListener.locationUpdated(loc);
                return;
            }
            mbGPSLocationFailed = false;
            mLastFixTime = System.currentTimeMillis();
            mLastLocationFix = loc;

            UpdateLocation(mLastLocationFix);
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
        }
    };

    private INetworkLocationListener networkListener = new INetworkLocationListener() {
        public void locationUpdated(NBLocation loc) {
            if (loc == null)
                return;

            mLastFixTime = System.currentTimeMillis();
            mLastLocationFix = loc;
            // Unlike the accurate request, a network fix ends the request straight away.
            UpdateLocation(mLastLocationFix);
            cancel();

        }

        public void onLocationError(int error) {
            mbNetworkLocationFailed = true;
            UpdateError(NBLocationException.translateErrorCode(error));
        }

        public void providerStateChanged(int providerState) {
        }
    };

    public boolean start() {
        // Uses the fast age limit for a cached GPS fix.
        if (getRecentResult(get_SGPS1_TIME()))
            return true;

        boolean started = initNetworkProvider();
        if (!started)
            return started;
        startTimer();
        started = false;
        int result = 0;
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if (provider != null) {
            if (provider.isEnabled()){
	            // A cold GPS is not started; marking it failed lets a network error alone end the
	            // request.
	            if (provider.isGpsWarm()) {
	                started = provider.getOneFix(gpsListener, get_TSGPS1_TIME());
	                // The fix timer runs alongside the shared timer, using the fast GPS timeout.
	                startFixTimer();
	            } else {
	            	mbGPSLocationFailed = true;
	                warmup();
	            }
            }
            else{
            	mbGPSLocationFailed = true;
            }
        } else {
            mbGPSLocationFailed = true;
        }

        boolean networkLocationStarted = false;
        // Requested whether or not GPS started, so the race always includes the network side once
        // Init has succeeded.
        networkLocationStarted = mNetworkProvider.requestLocationFix();

        if ((!started) && (!networkLocationStarted)) {
            if (mListener != null) {
                mListener.onLocationError(NBLocationException.translateErrorCode(NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
            }
            return false;
        }
        return true;
    }

    private boolean initNetworkProvider() {
        try {
            GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
            mNetworkProvider = getNetworkLocationProvider();
            if (mNetworkProvider == null || provider == null) {
                return false;
            }
            mNetworkProvider.Init(networkListener, get_API_KEY());
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Stops the fix timer first so it cannot fire after cleanup; the base then stops the shared
     * timer.
     */
    public boolean cancel() {
        cancelFixTimer();
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if (provider != null) {
            provider.cancelLocationRequest(gpsListener);
        }
        return super.cancel();
    }

    private void startFixTimer() {
        fixTimer = new Timer();
        DoGPSFixTimer doFixTimer = new DoGPSFixTimer();
        fixTimer.schedule(doFixTimer, get_TSGPS1_TIME());
    }

    private void cancelFixTimer() {
        if (fixTimer != null) {
            fixTimer.cancel();
            fixTimer = null;
        }
    }

    /**
     * Marks GPS as failed even when a fix is stored. That fix, possibly a network one, is reported
     * without cancelling; with no fix, UpdateError reports only if the network side has also
     * failed.
     */
    public class DoGPSFixTimer extends TimerTask {
        public void run() {
            cancelFixTimer();
            mbGPSLocationFailed = true;
            if (mLastLocationFix != null) {
                updateLocation(mLastLocationFix);
            } else {
                UpdateError(NBLocationException.NBI_ERROR_GPS_TIMEOUT);
            }

        }
    }
}
