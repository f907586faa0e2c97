/*
 * Runs a one-shot location request that races a GPS fix against a network fix. start() first tries
 * a recent result, then initializes the network provider with networkListener and starts the base
 * timer. It asks the GPS helper for one fix only when GPS is enabled and warm, arming a timer for
 * the TSGPS2 time, and then always requests a network fix. The shared gpsTimedOut flag decides
 * whether a network fix is reported at once or only stored in mLastLocationFix until DoGPSFixTimer
 * fires. Each reported fix calls cancel(), which stops both timers and the GPS request before the
 * base cancel.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.wifi.IWifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class NBLocationRequestNormal extends NBLocationRequest {
    
    /**
     * True means a network fix can be reported as soon as it arrives; start() sets it true and
     * clears it only when a warm GPS fix is requested, and DoGPSFixTimer sets it back to true.
     */
    private boolean gpsTimedOut = false;
    private Timer timeoutTimer = null;
    /**
     * Single-shot timer for the GPS wait; scheduleGpsFix cancels any earlier one first, so at most
     * one is live.
     */
    private Timer gpsFixTimer = null;
    
    private NBLocationListener gpsListener = new NBLocationListener() {
        
        /* (non-Javadoc)
         * @see com.jalnetec.nb.location.NBLocationListener#locationUpdated(com.jalnetec.pal.location.NBLocation)
         */        
        public void locationUpdated( NBLocation location ) {
            
            if ( location == null ) 
                return;
            
            // A type 2 fix is handed to networkListener so it goes through the same GPS-timed-out
            // check instead of ending the request directly.
            if ( location.getLocationType() == 2) { // cell
                networkListener.locationUpdated(location);
                return;
            } else { // gps
                // A GPS fix wins outright: it is recorded, reported, and cancel() stops the fix
                // timer so DoGPSFixTimer cannot report a second time.
                mbGPSLocationFailed = false;
                mLastFixTime = System.currentTimeMillis();
                mLastLocationFix = location;
                UpdateLocation( mLastLocationFix );
                cancel();
            }
        }

        /* (non-Javadoc)
         * @see com.jalnetec.nb.location.NBLocationListener#onLocationError(int)
         */
        public void onLocationError(int error) {
            
            // GPS error codes are passed on untranslated, unlike network errors.
            mbGPSLocationFailed = true;
            UpdateError( error );
        }

        /* (non-Javadoc)
         * @see com.jalnetec.nb.location.NBLocationListener#onLocationCriticalError(int)
         */
        public void onLocationCriticalError( int error ) {
         
            mbGPSLocationFailed = true;
            UpdateCriticalError( error );
        }

        /* (non-Javadoc)
         * @see com.jalnetec.nb.location.NBLocationListener#providerStateChanged(int)
         */
        public void providerStateChanged(int newState) {
            
            // State changes are ignored for a one-shot request.
            return;
        }  
    };
    
    /**
     * A listener instance that implements the 
     * INetworkLocationListener. This will be used to receive 
     * the network 
     * location fixes.
     */
    private INetworkLocationListener networkListener =  
                                   new INetworkLocationListener() {
        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#locationUpdated(com.jalnetec.pal.location.NBLocation)
         */
        public void locationUpdated(NBLocation location) {
            
            if (location == null) {
                return;
            }
            
            // Every network fix is stored even when not yet reported, so DoGPSFixTimer can report
            // it once the GPS wait ends.
            mLastFixTime = System.currentTimeMillis();
            mLastLocationFix = location;
            
            GPSLocationProviderHelper helper = GPSLocationProviderHelper.getInstance(null);
            // With a null helper this check is skipped, but start() left gpsTimedOut true in that
            // case, so the fix is still reported below.
            if (helper != null  &&  !helper.isEnabled()) {
                UpdateLocation( mLastLocationFix ); // just report the network fix
                cancel();
                return;
            }

            // Example: a warm GPS request cleared gpsTimedOut, so a network fix arriving before
            // the TSGPS2 timer fires is only stored and waits for a GPS fix or for DoGPSFixTimer.
            if (gpsTimedOut) {
                UpdateLocation( mLastLocationFix );
                cancel();
                return;
            }
        }

        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#onLocationError(int)
         */
        public void onLocationError(int error) {
            
            mbNetworkLocationFailed = true;
            // Network error codes go through translateErrorCode before UpdateError.
            int err = NBLocationException.translateErrorCode(error);
            UpdateError( err );        
        }

        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#providerStateChanged(int)
         */
        public void providerStateChanged(int newState) {
            
            return; //do nothing
        }
    };

    public NBLocationRequestNormal(NBLocationListener listener) {
        super(listener);
        
        // mDelay takes the larger of the two times; for example a TWF1 of 30000 and a TSGPS2 of
        // 20000 give 30000.
        mDelay = (get_TWF1_TIME() > get_TSGPS2_TIME())?
            get_TWF1_TIME() : get_TSGPS2_TIME();
    }

    /**
     * Overrides
     * {@link com.jalnetec.nb.location.internal.NBLocationRequest#start()}
     * to execute this location request
     * @return the status of the start operation, false if we cannot start
     *               the location request.
     */
    @Override
    public boolean start() {
        
        // When getRecentResult succeeds for the SGPS2 window, start returns true without
        // contacting any provider.
        if (getRecentResult(get_SGPS2_TIME())) {
            return true;
        }
        
        // Returns false without an error callback when there is no network provider or GPS helper.
        boolean start = initNetworkProvider();
        if (!start) {
            return start;
        }

        startTimer();
        
        boolean gpsRequested = false;
        boolean networkRequested = false;
        // Defaults to true so a network fix is reported right away unless a warm GPS fix is being
        // waited on.
        gpsTimedOut = true;
        
        GPSLocationProviderHelper gpsHelper = 
            GPSLocationProviderHelper.getInstance(null);
        if (gpsHelper != null) {
            if (gpsHelper.isEnabled()) {
                // Only a warm GPS is asked for a fix; a cold one gets a base-class warmup, and
                // this request relies on the network alone.
                if (gpsHelper.isGpsWarm()) {
                    gpsTimedOut = false;
                    gpsRequested = gpsHelper.getOneFix(gpsListener, get_TSGPS2_TIME());
                    // The timer is armed whatever getOneFix returned, so DoGPSFixTimer still runs
                    // after the TSGPS2 time.
                    scheduleGpsFix();
                } else {
                    super.warmup();
                    mbGPSLocationFailed = true;    
                }
            } else {
                mbGPSLocationFailed = true;
            }
        } else { // no PAL GPS provider
            mbGPSLocationFailed = true;
            gpsRequested = false;
        }
        
        IWifiManager wifiManager = super.getWifiManager(); 
        if (wifiManager != null) {
            // When the wifi state is 2 a scan is requested first; every branch ends by requesting
            // a network fix.
            if (wifiManager.getWifiState() == 2) {
                wifiManager.requestWifiScan();
                networkRequested = mNetworkProvider.requestLocationFix();
            }
            else {
                networkRequested = mNetworkProvider.requestLocationFix();
            }
        } else {
            networkRequested = mNetworkProvider.requestLocationFix();
        }
        
        // if both can't be requested, return an error immediately
        if ( !(gpsRequested || networkRequested) )
        {
            // The failure goes straight to mListener as a translated no-location-available code.
            if ( mListener != null ) {
            	mListener.onLocationError(
				NBLocationException.translateErrorCode( NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE )
				);
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Initializes the network location provider if one is
     * available and a GPS helper exists.
     * 
     * @return True if a network location provider is available
     */
    private boolean initNetworkProvider() {
        
        // Any exception from the provider lookup or from Init counts as no provider.
        try {
            GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
            mNetworkProvider = super.getNetworkLocationProvider();
            
            // Both the network provider and the GPS helper are required, although only the network
            // provider is initialized here.
            if (mNetworkProvider == null  ||  gpsHelper == null )  {
                return false;
            }
            
            // the network provider sends its location fixes to this listener
            mNetworkProvider.Init(networkListener, get_API_KEY() ); 
            return true;
        } catch ( Exception exp ) {
            return false;
        }
    }
    
    /**
     * Cancels the location timeout timer
     */
    private void cancelTimeoutTimer()
    {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
    
    /**
     * Overrides
     * {@link com.jalnetec.nb.location.internal.NBLocationRequest#cancel()}
     * to cancel the GPS/Network Location requests 
     * 
     * @return true if the cancellation was successful, false otherwise
     */
    @Override
    public boolean cancel() {
        
        // Both timers are stopped before the GPS listener is removed and the base request is
        // cancelled.
        cancelGpsFix();
        cancelTimeoutTimer();
        
        GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
        if (gpsHelper != null) {
            gpsHelper.cancelLocationRequest(gpsListener);
        }
        return super.cancel();
    }
    
    private void scheduleGpsFix() {
        cancelGpsFix();
        gpsFixTimer = new Timer();
        // Fires once after the TSGPS2 time, the same limit passed to getOneFix.
        gpsFixTimer.schedule(new DoGPSFixTimer(), get_TSGPS2_TIME());
    }

    private void cancelGpsFix() {
        if (gpsFixTimer != null) {
            gpsFixTimer.cancel();
            gpsFixTimer = null;
        }
    }
    
    /**
     * Reports the last known fix, or a timeout error, when the GPS fix does not arrive in time.
     */
    public class DoGPSFixTimer extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and drops its own timer reference first.
            cancelGpsFix();
            // From now on a network fix is reported at once and ends the request.
            gpsTimedOut = true;
            // With no stored fix only an error is sent and the request stays open, so a later
            // network fix is still reported because gpsTimedOut is now true.
            if ( mLastLocationFix != null ) {
                updateLocation( mLastLocationFix );
                NBLocationRequestNormal.this.cancel();
            }
            else {
                UpdateError( NBLocationException.translateErrorCode( NBLocationException.NBI_ERROR_NETWORK_TIMEOUT ) );
            }
        }
    }

}
