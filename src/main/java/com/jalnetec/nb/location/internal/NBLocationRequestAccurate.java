/*
 * Accurate request: a GPS fix using the accurate timeout and a network lookup start together, and
 * the GPS fix is the one preferred. A GPS fix ends the request at once. A network fix is only
 * stored unless GPS is disabled, and the shared timer later reports whichever fix was stored last.
 * Errors from each side set that side's failure flag, so the base class reports an error only
 * after both have failed.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.wifi.IWifiManager;

import java.util.Timer;

/**
 * This class is responsible for high Accuracy Request, which will
 * try to start Network and GPS locations to find out the best location
 */
public class NBLocationRequestAccurate extends NBLocationRequest {

    private Timer timer = null;

    private NBLocationListener gpsListener = new NBLocationListener() {
        public void locationUpdated(NBLocation loc) {
            if (loc == null)
                return;
            // Fixes of type 2 arriving here are handled as network fixes, so they do not end the
            // request.
            if (loc.getLocationType() == 2) {
                networkListener.locationUpdated(loc);
                return;
            }
            // Clears the GPS failure flag and ends the request with this fix.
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

            // Stored so the timeout can report it if GPS never delivers. It is reported at once
            // only when GPS is disabled, since then no GPS fix can come.
            mLastFixTime = System.currentTimeMillis();
            mLastLocationFix = loc;
            
            GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
            if ( provider != null)
            {
                if (!provider.isEnabled() )
                {
                    UpdateLocation(mLastLocationFix);
                    cancel();
                }
            }
        }

        public void onLocationError(int error) {
            mbNetworkLocationFailed = true;

            // Network errors are translated before UpdateError; GPS errors are passed on as they
            // arrive.
            UpdateError(NBLocationException.translateErrorCode(error));
        }

        public void providerStateChanged(int providerState) {
        }
    };

    public NBLocationRequestAccurate(NBLocationListener listener) {
        super(listener);
        // The shared timeout uses the accurate GPS timeout, the same span given to getOneFix.
        mDelay = get_TSGPS3_TIME();
    }

    public boolean start() {
        // A cached GPS fix within the normal age limit answers the request without starting
        // anything.
        if (getRecentResult(get_SGPS2_TIME()))
            return true;

        // Returns false without calling the listener when either provider is missing or Init
        // throws.
        boolean started = initNetworkProvider();
        if (!started)
            return started;
        // The timer starts before either request so the timeout covers both.
        startTimer();
        started = false;
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if (provider != null) {
        	if (provider.isEnabled()) {
        		started = provider.getOneFix(gpsListener, get_TSGPS3_TIME());
        	}
        	else{
        		// A disabled GPS counts as failed, so a network error alone then leads to the
        		// error report.
        		mbGPSLocationFailed = true;
        	}
        }
        else {
            mbGPSLocationFailed = true;
            started = false;
        }
        
        IWifiManager wifiManager = getWifiManager();
        boolean networkLocationStarted = false;
        if (wifiManager != null) {
            // In Wi-Fi state 2 a scan is requested first; in every branch the network fix is
            // requested.
            if (wifiManager.getWifiState() == 2) {
                wifiManager.requestWifiScan();
                networkLocationStarted = mNetworkProvider.requestLocationFix();
            } else {
                networkLocationStarted = mNetworkProvider.requestLocationFix();
            }
        } else {
            networkLocationStarted = mNetworkProvider.requestLocationFix();
        }
        // The listener hears an error here only when neither source could be started.
        if ((!started) && (!networkLocationStarted) ) {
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
        }
        catch (Exception ex) {
            return false;
        }
        return true;
    }

    private void cancelFixTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels this class's own GPS listener, which differs from the mListener cancelled in the
     * base, and the extra timer, before the base cleanup.
     */
    public boolean cancel() {
        GPSLocationProviderHelper provider = GPSLocationProviderHelper.getInstance(null);
        if(provider != null)
        {
            provider.cancelLocationRequest(gpsListener);
        }
        cancelFixTimer();
        return super.cancel();
    }

}
