package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationListener;

/**
 * An implementation of gps-only tracking location requests. This type of request 
 * only connects to GPS provider to fix on location, check NBLocationRequestTracking
 * for GPS and Cell location tracking. 
 */
public class NBLocationRequestTrackingGps extends NBLocationRequest {
        
   public NBLocationRequestTrackingGps(NBLocationListener listener) {
       super(listener);        
       // Tracking uses the TSGPS3 time, like the GPS-and-cell tracking request.
       mDelay = super.get_TSGPS3_TIME();       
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
        mbTracking = true;
        
        // Returns false without telling the listener when no GPS helper exists.
        boolean start = isGpsAvailable();
        if (!start) { // no gps device
            return start;
        }
        
        boolean gpsRequested = false;
        
        // make a tracking request
        GPSLocationProviderHelper gpsHelper = 
                    GPSLocationProviderHelper.getInstance(null);
        if (gpsHelper != null) {
        	// GPS fixes go straight to mListener. This request keeps no fix of its own and uses no
        	// network provider.
        	gpsRequested = gpsHelper.requestTracking(mListener);
        }
                
        // if it can't be requested, return an error immediately
        if (!gpsRequested)
        {
            if (mListener != null) {
            	// The code 9031 is passed as it is, not through translateErrorCode.
            	mListener.onLocationError(
                9031 );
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
        
        try {
            // Any exception while getting the helper counts as no GPS.
            if ( GPSLocationProviderHelper.getInstance(null) == null )  {
                return false;
            }
            return true;
        } catch ( Exception exp )    {       
            return false;
        }
    }
   
}
