package com.jalnetec.nb.location;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.location.internal.NBLocationProviderImpl;

import sdk.NBInternal;

/**
 * Location Provider. Returns the latest GPS/WiFi/cell location.
 * 
 * <p>
 * NBLocationProvider is the main class responsible for how to get the "physical"
 * locations from device, either continuously or just once. To use this class, we
 * just need to create a LocationConfig to control its behaviors. This provider invokes the 
 * callbacks of listener  to pass the received location results and events.
 * 
 * <p> This class is responsible for
 * <li>Do a single location fix (one time request) for
 * {@link #getOneFix(NBLocationListener, int)}.</li>
 * <li>Start tracking (continuous location updates) for
 * {@link #startReceivingFixes(NBLocationListener)}.</li>
 * <li>Stop tracking for {@link #stopReceivingFixes(NBLocationListener)}.</li>
 * 
 * <p>
 * Note: This is a singleton class. Application can obtain an instance by calling
 * {@link NBLocationProvider#getInstance(NBLocationConfig)} method.
 */
public abstract class NBLocationProvider  implements GlobalLifeCycleListener {
	/**
	 * Constants used to indicate Location Fix priority. There are two kinds of location provide:
	 * GPS provider and network provider.
	 */
	public static final int LOCATION_FIX_FAST              = 0;
	public static final int LOCATION_FIX_NORMAL            = 1;
	public static final int LOCATION_FIX_ACCURATE          = 2;
	public static final int LOCATION_FIX_GPS_ONLY          = 3;
	public static final int LOCATION_FIX_NETWORK_ONLY      = 4;

	/*
	 * Constants used to indicate current state of the location services.
	 * 
	 * @see NBLocationListener#providerStateChanged(int)
	 *
	 */
	public static final int STATE_UNDEFINED                = 0; 	/* Undefined state. */
	
	/* State transitions due to client API invocation. */
	public static final int STATE_INITIALIZE_PENDING       = 1; 	/* just after init call is made, service is getting ready and will be ready for service. */
	public static final int STATE_DESTROY_PENDING          = 2; 	/* just after destroy call is made, service is exiting, will try to stop getting any locations and free resources as soon as possible. */
	public static final int STATE_INITIALIZED              = 3; 	/* service is ready for requests. */

	/* State transitions due to source getting ready/unavailable. */
	public static final int STATE_TRACKING_NETWORK         = 4; 	/* got network based tracking fixes effectively. */
	public static final int STATE_TRACKING_GPS             = 5; 	/* got gps based tracking fixes effectively. */
	public static final int STATE_SUSPENDED                = 6; 	/* suspend state, all providers paused at this moment. */
	public static final int STATE_RESUME                   = 7; 	/* recover state, auto resume back to last state. */

	/* As a result of subsequent failures. */
	public static final int STATE_TEMPORARILY_UNAVAILABLE  = 8; 	/* fail to get fixes this time, but provider will try again. */
	public static final int STATE_OUT_OF_SERVICE           = 9;	
	
  /**
   * Source provider uses real GPS fixes, real WiFi scans, and real cell ID information as the 
   * information becomes available.
   */
  public static final String REAL_GPS = "Real GPS";
  
	/**
	 * Configuration the implementation works from. It may be null, which getInstance checks before
	 * syncing the route file name.
	 */
	protected NBLocationConfig mLocationConfig = null;
	
	/**
	 * Shared provider, cleared by onDestroy and by lifecycle event 1.
	 */
	private static NBLocationProvider sInstance= null;
	
	/**
	 * Only the first call creates the implementation from config and registers it for lifecycle
	 * events. Later calls ignore every setting in config except the emulation route file name,
	 * which is copied into the existing configuration when it differs. A null config on a later
	 * call changes nothing.
	 */
	public static synchronized NBLocationProvider getInstance(NBLocationConfig config) throws NBLocationException {
		if (null == sInstance) {
			sInstance = new NBLocationProviderImpl(config);
      NBInternal.getInstance().addLifeCycleListener(sInstance);
		}
		
		if (null != sInstance.mLocationConfig && null != config) {
		  // Neither name can be null, since setLocationFilename stores "" for null.
		  if (!sInstance.mLocationConfig.getLocationFilename().equals(config.getLocationFilename())) {
		    sInstance.mLocationConfig.setLocationFilename(config.getLocationFilename());
		  }
		}
		return sInstance;
	}

	/**
	 * Stop getting location fixes from source provider.
	 * 
	 * @param listener
	 *            location handler
	 * @throws NBLocationException 
	 * 
	 */
	public abstract void stopReceivingFixes(NBLocationListener listener) throws NBLocationException;

	/**
	 * Start receiving fixes from source provider.
	 * 
	 * <p> STATE_TRACKING_GPS/STATE_TRACKING_NETWORK will be the location provider type we got. 
	 * 
	 * @param listener
	 *           location handler
	 * @throws NBLocationException 
	 * 
	 * @see #stopReceivingFixes(NBLocationListener)
	 * @see #getOneFix(NBLocationListener, int) 
	 */
	public abstract void startReceivingFixes(NBLocationListener listener) throws NBLocationException;

	/**
	 * Request a fresh, one-time fix from the Source Provider if possible.
	 * 
	 * <p> The source mode must be one of the LOCATION_FIX_* values.
	 * 
	 * @param listener
	 *            location handler
	 * @param mode
	 *            source priority mode
	 * @throws NBLocationException 
	 * 
	 * @see #cancelGetLocation(NBLocationListener)
	 */
	public abstract void getOneFix(NBLocationListener listener, int mode) throws NBLocationException;

	
	/**
	 * Return current state of the location devices.
	 * 
	 * @return STATE_UNDEFINED	Source provider states are not defined yet.
	 * @return STATE_INITIALIZE_PENDING	Pending for initialize source provider .
	 * @return STATE_DESTROY_PENDING Pending for destroy source provider.
	 * @return STATE_INITIALIZED	Source provider is initialized.
	 * @return STATE_TRACKING_NETWORK Source provider gets results from network based method.
	 * @return STATE_TRACKING_GPS Source provider gets results from gps based method.
	 * @return STATE_SUSPENDED Source provider is suspended.
	 * @return STATE_RESUME Source provider is resumed.
	 * @return STATE_TEMPORARILY_UNAVAILABLE Source provider is temporarily unavailable some reasons.
	 * @return STATE_OUT_OF_SERVICE Source provider is finally out of service.
	 */
	public  abstract int getState();
	
	/**
	 * Stop getting a fresh, one-time fix from the Source Provider if possible.
	 * 
	 * @param listener
	 *            location handler
	 * @throws NBLocationException 
	 * 
	 * @see #getOneFix(NBLocationListener, int)
	 */
	public abstract void cancelGetLocation(NBLocationListener listener) throws NBLocationException ;

	/**
	 * Drop the Source Provider singleton, so that the next getInstance() call creates a new one.
	 */
	public void onDestroy() {
		// The next getInstance call then creates and registers a new implementation.
		sInstance = null;
	}
	
  /**
   * Event 1 has the same effect as onDestroy.
   */
  public void onLifeCycleEvent(short event) {
    if (event == 1) {
      sInstance = null;
    }
  }
}
