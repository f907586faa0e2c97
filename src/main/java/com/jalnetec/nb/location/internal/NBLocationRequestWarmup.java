/*
 * Runs a GPS-only one-shot request used to warm up the GPS receiver. start() checks for a GPS
 * helper, marks the network as failed, starts the base timer and asks for one fix within the
 * warmup time through warmupListener. A GPS fix is reported and ends the request via cancel(),
 * which removes warmupListener from the helper before the base cancel.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.NBLocation;

/**
 * The class which manages warmup location requests
 */
public class NBLocationRequestWarmup extends NBLocationRequest {
    
    /**
     * Built on NBLocationListenerImpl, so callbacks not overridden here keep that class's
     * behaviour.
     */
    private NBLocationListener warmupListener = new NBLocationListenerImpl() {
        
        @Override
        public void locationUpdated( NBLocation location ) {
            
        	if ( location == null )
        	{ 
        		return;
        	}
            
            // Type 2 fixes are dropped, so the request ends only on a GPS fix, an error or the
            // base timer.
            if ( location.getLocationType() == 2)
            { // no cell id in Warmup request
                return;
            }
            else { // gps
            	mLastLocationFix = location;
            	mbGPSLocationFailed = false;
            	UpdateLocation( mLastLocationFix );
            	// Cancelling right after the report removes warmupListener so no further fixes
            	// arrive.
            	cancel();
            }
        }
 
        @Override
        public void onLocationError(int error) {
            
            // GPS error codes are passed on untranslated.
            mbGPSLocationFailed = true;
            UpdateError( error );
        }

        @Override
       public void providerStateChanged(int state) {
            // No-op
        }
    };
     
    public NBLocationRequestWarmup(NBLocationListener listener) {
        super(listener);
        
        // The same warmup time is the fix limit given to getOneFix.
        mDelay = super.get_WARMUP_TIME();
    }

    @Override
    public boolean cancel () 
    {
    	GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
		if (gpsHelper != null) {
			gpsHelper.cancelLocationRequest(warmupListener);
		}
    	
        return super.cancel();
    }

    @Override
    public boolean start() {

    	boolean start = isGpsAvailable();
        if (!start) {
            return start;
        }

        // Set at the start because no network provider is ever contacted.
        mbNetworkLocationFailed = true; // no network location for Warmup

        startTimer();
        
        boolean gpsRequested = false;
        
        GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
		if (gpsHelper != null) {
			gpsRequested = gpsHelper.getOneFix(warmupListener, get_WARMUP_TIME() );
		}

                  
        // The failure is sent to mListener as a translated no-location-available code, and start
        // returns false.
        if (!gpsRequested)
        {
            if (mListener != null) {
                mListener.onLocationError(
                    NBLocationException.translateErrorCode( NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE ) 
                );
            }
            
            return false;
        }
        
        return true;        
    }

    
    /**
     * Checks whether a GPS location provider is
     * available.
     * 
     * @return True if a GPS location provider is available
     */
    private boolean isGpsAvailable() {
        
        // An exception from getInstance is treated the same as no GPS helper.
        try {
            if ( GPSLocationProviderHelper.getInstance(null) == null )  {
                return false;
            }
            return true;
        } catch ( Exception exp )    {       
            return false;
        }
    }
       
}
