package com.jalnetec.pal.gps;

import com.jalnetec.pal.location.NBLocation;

/**
 * The <code>IGPSLocationProvider</code> interface is implemented by the Proxy for the Native GPS Location Provider.
 * 
 * The intent is to provide various types of location services to the client application.
 * 
 */
public interface IGPSLocationProvider {

	/**
	 * Gps location state when the application in not initialized.
	 */
	public final static int STATE_UNDEFINED = 0; // NOT_INITIALIZED

	/**
	 * Gps has not started, after application inits, before the first listener updates it's state. Need time to get a fix and
	 * 'warm-up'.
	 */
	public final static int STATE_INITIALIZE_PENDING = 1; // STATE_INITIALIZING

	/**
	 * gps destroy() is not complete.
	 */
	public final static int STATE_DESTROY_PENDING = 2;

	/**
	 * Gps is initiaized and can start acquiring a location fix
	 */
	public final static int STATE_INITIALIZED = 3; // GPS_STATE_LISTENING

	/**
	 * Network location is being used to get a fix.
	 */
	public final static int STATE_TRACKING_NETWORK = 4; // GPS_STATE_INTERIOR

	/**
	 * Gps location is being used to get a fix.
	 */
	public final static int STATE_TRACKING_GPS = 5; // GPS_STATE_OUTSIDE

	/**
	 * Gps is suspended
	 */
	public final static int STATE_SUSPENDED = 6; // GPS_STATE_SUSPEND

	/**
	 * Gps is restored and is listening for a fix
	 */
	public final static int STATE_RESUME = 7; // GPS_STATE_RESUME

	/**
	 * Gps is has gotten a fix, but is not currently giving any positions.
	 */
	public final static int STATE_TEMPORARILY_UNAVAILABLE = 8; // GPS_STATE_UNAVAILABLE_TEMPORARILY

	/**
	 * The GPS is out of service for a while and may not recover. Poll the GPS system at infrequent intervals to see if the
	 * service is back on. It might be off because the user has turned off the gps system or because the computer is
	 * hibernating, etc. This is a terminal state of the GPS. You need to restart the GPS from here.
	 */
	public final static int STATE_OUT_OF_SERVICE = 9;// GPS_STATE_UNAVAILABLE_PERMANENTLY

	/**
	 * These are compile-time constants, so their values are copied into every class that reads
	 * them. Changing a value means rebuilding those classes too. Error codes arrive through
	 * IGPSLocationListener.onLocationError, while the STATE_ values 0 to 9 arrive through
	 * providerStateChanged.
	 */
	public final static int ERROR_NETWORK_ERROR2000 = 2000;

	/**
	 * The listener documentation expects this code when acquiring a position lock takes too long.
	 * It suggests calling requestLocationFix again to retry.
	 */
	public final static int ERROR_GPS_TIMEOUT = 9031;
	/**
	 * The listener documentation expects this code when the GPS is off or the user declines to
	 * turn it on.
	 */
	public final static int ERROR_GPS_TURNED_OFF = 9033;
	/**
	 * Listeners compare against the number itself, so this value must stay distinct from the other
	 * error codes.
	 */
	public final static int ERROR9001 = 9001;

	/**
	 * This function is necessary to register an IGPSLocationListener.
	 * 
	 * @param listener
	 * @return
	 */
	public boolean init(final IGPSLocationListener listener);

	/**
	 * Starts the Location Fix process.
	 * 
	 * @return true if everything is OK, false if there is a critical error while starting such as network not available or
	 *         GPS service not available.
	 * 
	 * @see #stopLocationFix
	 */
	public boolean requestLocationFix();

	/**
	 * stops the Location Fix process.
	 * 
	 * @see #requestLocationFix
	 */
	public boolean stopLocationFix();

	/**
	 * Gets single fix with specified timeout
	 * 
	 * @param timeoutInMilliSec
	 *            , in milisec, 0 to fix with system default timeout
	 */
	public void getOneFix(long timeoutInMilliSec);

	/**
	 * Returns the time since the last update was received, if an update has not be received recently this may give an estimate
	 * which data should be considered invalid.
	 * 
	 * @return the time, in milliseconds, since the last update was received
	 */
	public long getTimeSinceLastFix();

	/**
	 * Returns the last fix that was obtianed, or null of one has not been optained in some time.
	 * 
	 * The populated attributes of the Position depend on the current location state and the system. Typically, getLatitude and
	 * getLongitude will always be populated and valid, and other parts will be populated as available.
	 * 
	 * @return the current Position
	 */
	public NBLocation getLastLocationFix();

	/**
	 * Returns the a value that indicates whether the GPS system is enabled.
	 * 
	 * @return true if the GPS Provider is available
	 * 
	 */
	boolean isEnabled();

	/**
	 * Returns the current status of the GPS Provider. States are defined as Constants in this interface
	 * 
	 * @return the current state
	 */
	public int getGpsStatus();

	/**
	 * Returns true if the GPS device is ready for use (warmed up).
	 * 
	 * @return true if the GPS device is ready for use.
	 */
	public boolean isGpsWarm();

	/**
	 * Returns the maximum number of Satellites that can be used to fix position information.
	 * 
	 * @return the number of Satellites
	 */
	public int getNumberOfSatellites();

	/**
	 * Returns true if the system allows Mock Locations. This is a setting in some systems that allow development and testing of
	 * GPS location.
	 * 
	 * @return true if Muck Locations are allowed
	 */
	public boolean systemAllowMockLocation();

	/**
	 * UNREGISTER ALL ACTIVE LISTENERS<br>
	 * STOP ALL RUNNING INTERNAL THREADS<br>
	 * RELEASE SYSTEM RESOURCE USED FOR GPS<br>
	 * STOP ANY MESSAGE/ALERT USED FOR ERROR REPORTING<br>
	 * YOU CAN NOT CALL ANY OTHER METHOD AFTER THIS ONE<br>
	 * THERE IS NO WAY TO RESTART AFTER THIS INSTANCE BEING DESTROYED<br>
	 * YOU MAY NCALL ANY PUBLIC METHOD AFTER THIS ONE.
	 */
	public void destroy();
}
