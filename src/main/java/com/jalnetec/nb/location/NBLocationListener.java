package com.jalnetec.nb.location;

import com.jalnetec.pal.location.NBLocation;

/**
 * Interface that defines the set of callbacks that are invoked in response to
 * location query events. To get notified upon those events, classes that
 * implement this interface should be passed to startReceivingFixes or
 * getOneFix calls.
 */
public interface NBLocationListener {

  /**
   * This callback is invoked upon a receipt of location returned
   * by this provider.
   * 
   * @param location
   *          Location retrieved from current location provider.
   */
  void locationUpdated(NBLocation location);

  /**
   * This callback is invoked upon a change of the state of source provider.
   * 
   * <p>The current state is one of
   * <li>{@link NBLocationProvider#STATE_UNDEFINED } Undefined state.</li>
   * <li>{@link NBLocationProvider#STATE_INITIALIZE_PENDING } just after register location provider, service is getting ready
   * and will be ready for service.</li>
   * <li>{@link NBLocationProvider#STATE_DESTROY_PENDING } try to stop getting any locations and free resources as soon as
   * possible.</li>
   * <li>{@link NBLocationProvider#STATE_INITIALIZED } service is ready for requests</li>
   * <li>{@link NBLocationProvider#STATE_TRACKING_NETWORK } got network based continuously tracking fixes effectively </li>
   * <li>{@link NBLocationProvider#STATE_TRACKING_GPS } got gps based continuously tracking fixes effectively </li>
   * <li>{@link NBLocationProvider#STATE_SUSPENDED } suspend state, all providers paused at this moment. 
   * <li>{@link NBLocationProvider#STATE_RESUME } recover state, auto resume back to last state. 
   * <li>{@link NBLocationProvider#STATE_TEMPORARILY_UNAVAILABLE } fail to get fixes this time, but provider will try again..  
   * <li>{@link NBLocationProvider#STATE_OUT_OF_SERVICE } out of service.
   * 
   * @param state of source provider
   */
	void providerStateChanged(int state);

	/**
	 * This callback is invoked upon an error occurred.
	 * 
	 * <p>The error codes are :
   * <li>{@link NBLocationException#ERROR_SUCCESS } Success. No error has happened.</li>
   * <li>{@link NBLocationException#NBI_ERROR_NO_LOCATION_AVAILABLE } No location is available from configured location provider..</li>
   * <li>{@link NBLocationException#NBI_ERROR_GPS_TIMEOUT } GPS timeout.</li>
   * <li>{@link NBLocationException#NBI_ERROR_NETWORK_TIMEOUT } Network timeout.</li>
   * <li>{@link NBLocationException#NBI_ERROR_GPS_TURNED_OFF } GPS has been turned off on device.</li>
   * <li>{@link NBLocationException#NBI_ERROR_LOCATION_SETTING_OFF } Location Settings have been Turned Off.</li>
   * 
	 * @param errorCode   The error code.
	 */
	void onLocationError(int errorCode);

	/**
	 * This callback is invoked upon an error occurred and no location fix can be obtained from this provider any more.
	 * 
	 * <p>The error codes are :
   * <li>{@link NBLocationException#NBI_ERROR_NO_LOCATION_AVAILABLE } No location is available from configured location provider..</li>
   * <li>{@link NBLocationException#NBI_ERROR_GPS_TURNED_OFF } GPS has been turned off on device.</li>
   * <li>{@link NBLocationException#NBI_ERROR_LOCATION_SETTING_OFF } Location Settings have been Turned Off.</li>
   * 
	 * @param errorCode   The error code.
	 */
	void onLocationCriticalError(int errorCode);
}
