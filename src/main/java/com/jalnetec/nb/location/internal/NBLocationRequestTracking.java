package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.location.NBLocationException;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.pal.location.INetworkLocationListener;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.pal.wifi.IWifiManager;

import java.util.Timer;
import java.util.TimerTask;

import sdk.NBInternal;
import sdk.Task;

/**
 * An implementation of tracking location requests. These types of request 
 * request GPS tracking and network location fixes together, and periodically
 * retry network location and wifi scans.
 */
public class NBLocationRequestTracking extends NBLocationRequest {
    
    /**
     * Timer which periodically triggers a wifi scan
     */
    private Timer wifiTimer = null;
    protected Timer mCellTimer = null;
    
    // Keeps track of whether gpsListener is currently
    // reporting a valid fix.
    private boolean gpsActive = false;

    /**
     * The last translated network error, kept so reportLastError can repeat it.
     */
    private int lastErrorCode = 0;

    // Set while the request is cancelled, so timers are not scheduled again.
    private volatile boolean mTimersCancelled = false;

    /**
     * A listener instance that implements the 
     * NBLocationListener. This will be used to receive 
     * the GPS location fixes.
     */
    private NBLocationListener gpsListener = new NBLocationListener() {
        
        public void locationUpdated( NBLocation location ) {
            
            if ( location == null ) {
                return;
            }
            
            // Type 2 fixes follow the network rules instead of marking GPS active.
            if ( location.getLocationType() == 2 ) { // cell
                networkListener.locationUpdated( location );
                return;
            } else { // gps
                // Stops network fixes from re-requesting GPS tracking. It is cleared only when a
                // network fix arrives with GPS disabled.
                gpsActive = true;
                mbGPSLocationFailed = false;
                mLastFixTime = System.currentTimeMillis();
                mLastLocationFix = location;
                UpdateLocation( mLastLocationFix ); // gps fix always take precedence
            }
        }

        public void onLocationError(int error) {
            mbGPSLocationFailed = true;
            UpdateError( error );
        }

        public void onLocationCriticalError( int error ) {
         
            mbGPSLocationFailed = true;
            UpdateCriticalError( error );
        }

        // Unlike the single-shot request, provider state changes are passed on to the caller.
        public void providerStateChanged( int newState ) {        
            if (mListener != null) {
                mListener.providerStateChanged( newState );
            }    
        }  
    };
    
    /**
     * A listener instance that implements the 
     * INetworkLocationListener. This will be used to receive 
     * the network location fixes.
     */
    private INetworkLocationListener networkListener =  
                                   new INetworkLocationListener() {
        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#locationUpdated(com.jalnetec.pal.location.NBLocation)
         */
        public void locationUpdated (NBLocation location) {
            
            if (location == null) {
                return;
            }

            // Both retry timers are rescheduled at the end, so each network fix restarts the TWIFI
            // and TCELL countdowns.
            cancelWifiTimer();
            cancelCellTimer();
            long now = System.currentTimeMillis();
            // Measured before mLastFixTime is updated, so this is the time since the previous fix
            // of either kind.
            long timeDiff = now - mLastFixTime;
            GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
            
            if (!gpsHelper.isEnabled()) {
                // GPS is disabled in setting
                mLastFixTime = System.currentTimeMillis();
                gpsActive = false;
                mLastLocationFix = location;
                UpdateLocation( mLastLocationFix ); // update with the best Cell ID fix
            }
            
            else {
                // GPS is enabled in setting
                if (mLastLocationFix == null || 
                    timeDiff > get_TCELL_TIME()) {
                    // no recent fix so far

                    mLastFixTime = System.currentTimeMillis();
                    mLastLocationFix = location;
                    UpdateLocation(mLastLocationFix);
                }
                
                // no GPS fix so far, try GPS again
                if (!gpsActive && gpsHelper != null) {
                    // GPS tracking is asked for again on each network fix until a GPS fix arrives.
                    gpsHelper.requestTracking(gpsListener);
                    mbGPSLocationFailed = false;
                }
            }
            
            scheduleWifiScan();    
            scheduleCellTimer();
        }

        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#onLocationError(int)
         */
        public void onLocationError( int error ) {
            
            if ( mbGPSLocationFailed ) { // only report when there is no GPS fix
                // While GPS has not failed, the error is dropped and neither retry timer is
                // rescheduled from here.
                lastErrorCode = NBLocationException.translateErrorCode(error);
                scheduleCellTimer(); // schedule another cell tower scan
                scheduleWifiScan();
                if (mListener != null) {
                    mListener.onLocationError( lastErrorCode );
                }
            }
        }

        /* (non-Javadoc)
         * @see com.jalnetec.pal.location.INetworkLocationListener#providerStateChanged(int)
         */
        public void providerStateChanged(int newState) {    
            return; //do nothing
        }
        
        // Repeats the stored lastErrorCode, not the passed code.
        public void reportLastError(int error) {
            if (mListener != null) {
                 mListener.onLocationError(lastErrorCode);
            }
        }
   };

   public NBLocationRequestTracking(NBLocationListener listener) {
       super(listener);        
       mDelay = super.get_TSGPS3_TIME();
       
   }

   @Override
   public boolean cancel() {
	   
	   // Set first so a timer task running right now cannot schedule itself again.
	   mTimersCancelled = true;
	   cancelWifiTimer();
	   cancelCellTimer();
	   
	   ITelephonyStatusMonitor telephonyStatusMonitor = super.getTelephonyStatusMonitor();
	   if ( telephonyStatusMonitor != null ) {
		   telephonyStatusMonitor.clearState();
	   }
	   
	   IWifiManager wifiManager = super.getWifiManager();
       if ( wifiManager != null ) {
           wifiManager.setWifiChangeListener( null );
       }
	   
       GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
       if (gpsHelper != null) {
           gpsHelper.cancelLocationRequest(gpsListener);
       }
       return super.cancel();
   }
   
    @Override
    public boolean start() {
        
        mbTracking = true;
        mTimersCancelled = false;

        // recent result will be reported if there is one
        getRecentResult(get_SGPS2_TIME());
        
        boolean start = initNetworkProvider();
        if (!start) {
            return start;
        }
        
        boolean gpsRequested = false;
        boolean networkRequested = requestNetworkFix();
        
        GPSLocationProviderHelper gpsHelper = 
                    GPSLocationProviderHelper.getInstance(null);
        if (gpsHelper != null) {
            gpsRequested = gpsHelper.requestTracking(gpsListener);
        }
                
        // if both can't be requested, return an error immediately
        if ( !(gpsRequested || networkRequested) )
        {
            // When neither source can be asked, the error goes through the network provider, not
            // straight to mListener.
            if (mNetworkProvider != null) {
                mNetworkProvider.onLocationError(
                    NBLocationException.translateErrorCode( NBLocationException.NBI_ERROR_NO_LOCATION_AVAILABLE )
                );
            }
            return false;
        }
        
        // The retry timers start only after start() has succeeded.
        scheduleWifiScan();
        scheduleCellTimer();

        
        return true;
    }

    private boolean requestNetworkFix() {
        try {
            // Once tracking is stopped, retries ask for nothing.
            if ( mbStopTracking ) {
                return false;
            }
            // A request already in progress counts as success and is not restarted.
            if ( mNetworkProvider != null && mNetworkProvider.isInProgress() ) { // location request is in progress in network provider
                return true;
            }
            // Otherwise a fresh provider is fetched and initialised for each retry.
            mNetworkProvider = null;
            mNetworkProvider = super.getNetworkLocationProvider();        
            
            if (mNetworkProvider == null)  {
                return false;
            }
        } catch ( Exception exp ) {
            return false;
        }        
        
        if (mNetworkProvider != null) {
            mNetworkProvider.Init(networkListener, get_API_KEY());
            if ( !mNetworkProvider.requestLocationFix() ) {
                if ( mNetworkProvider != null ) {
                    mNetworkProvider.onLocationError( 
                            NBLocationException.translateErrorCode( 
                            9032 ) 
                            );
                }
                return false;
            }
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
        
        try {
            GPSLocationProviderHelper gpsHelper = GPSLocationProviderHelper.getInstance(null);
            mNetworkProvider = super.getNetworkLocationProvider();
            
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
     * The mTimersCancelled check after clearing the old timer keeps a pending task from undoing
     * cancel().
     */
    private synchronized void scheduleWifiScan() {
        cancelWifiTimer();
        if (mTimersCancelled) {
            return;
        }
        wifiTimer = new Timer();
        wifiTimer.schedule(new 
                WifiScanTimer(), get_TWIFI_TIME());

    }
    
    private synchronized void scheduleCellTimer() {
    	cancelCellTimer();
    	if (mTimersCancelled) {
    		return;
    	}
    	mCellTimer = new Timer();
    	mCellTimer.schedule(new DoCellTimer(), get_TCELL_TIME());    	
    }
    
    public class DoCellTimer extends TimerTask {
        @Override
        public void run() {
            
            // Locks the class object, so the timer tasks of all tracking requests run this block
            // one at a time.
            synchronized(NBLocationRequestTracking.class) {
            	cancelCellTimer();
                
                long now = System.currentTimeMillis();
                long timeDiff = now - mLastFixTime;
                
                // A network retry is posted only if no fix came within TCELL, e.g. TCELL 30000 ms
                // and the last fix 40000 ms ago.
                if ( (timeDiff >= get_TCELL_TIME()) && (mListener != null) ) {
                    // try to get a good Cell fix when there is no GPS or Cell fix for a 
                	// period of time
                    NBInternal.postTask(new Task() {
                        @Override
                        public void run() {
                            requestNetworkFix(); // timedout, try another CellID request
                        }                        
                    });
                    
                }

                // On every cell tick a wifi scan is asked for when the state is 2, whatever the
                // age of the fix.
                IWifiManager wifiManager = getWifiManager(); 
                if (wifiManager != null) {
                    if (wifiManager.getWifiState() == 2) {
                        wifiManager.requestWifiScan();
                    }
                }
                // Rescheduling makes the cell timer repeat every TCELL until cancel() sets
                // mTimersCancelled.
                scheduleCellTimer();
            }
        }          
    }

    private class WifiScanTimer extends TimerTask {

        @Override
        public void run() {

            synchronized(NBLocationRequestTracking.class) {
            	cancelWifiTimer();
                
                long now = System.currentTimeMillis();
                long timeDiff = now - mLastFixTime;
                
                // A scan is made only when no fix came within TWIFI. The timer repeats either way.
                if (timeDiff >= get_TWIFI_TIME()) {
                    IWifiManager wifiManager = getWifiManager(); 
                    if (wifiManager != null) {
                        if (wifiManager.getWifiState() == 2) {
                            wifiManager.requestWifiScan();
                        }
                    }
                }
                scheduleWifiScan();
            }
        }          
    }

    /**
     * Cancels the wifi scanning timer.
     */
    private synchronized void cancelWifiTimer()
    {

        if (wifiTimer != null) {
        	wifiTimer.cancel();
        	wifiTimer = null;
        }
    }
    
    private synchronized void cancelCellTimer()
    {
    	
    	if (mCellTimer != null) {
    		mCellTimer.cancel();
    		mCellTimer = null;
    	}
    }    
}
