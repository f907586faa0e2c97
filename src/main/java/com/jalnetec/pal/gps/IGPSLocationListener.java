package com.jalnetec.pal.gps;

import com.jalnetec.pal.location.NBLocation;

/**
 * The <code>IGPSLocationListener</code> should be implemented by a client application that wishes to receive state change and
 * location update events from <code>IGPSLocationProvider</code>.
 * 
 * @see IGPSLocationProvider
 */
public interface IGPSLocationListener {
	/**
	 * Invoked periodically when the GPS Device receives a position fix.
	 * 
	 * @param location
	 *            The current GPS position information. The 'valid' field of the <CODE>Position</CODE> object should be checked
	 *            to determine if this is a valid position. Note that this value may only be valid for an instant.
	 */
	public void locationUpdated(NBLocation location);

	/**
	 * Invoked when a if the GPS Provider state changes. For example when a gps goes out of service.
	 * 
	 * @param status
	 *            The current GPS State.
	 */
	public void providerStateChanged(int status);

	/**
	 * Invoked periodically when the GPS Device receives an error. The types of errors are described by the constants in
	 * <code>IGPSLocationProvider</code>. <br>
	 * Typically an error may be received:<br>
	 * 1) if the GPS is on, but the network is not connected or available. The error code is expected to be
	 * <code>ERROR_NETWORK_ERROR2000</code>.<br>
	 * 2) if the GPS is off and/or the user denies GPS to be turned on. Note: this might mean going to the settings page and
	 * turning the GPS on. <br>
	 * 3) if the GPS device is taking too long to acquire the position lock and the GPS times out. You might wish to not start
	 * the GPS automatically, but only when the user presses a un button or selects "current location" or something like that.
	 * The error code for this case is expected to be <code>ERROR_GPS_TIMEOUT</code>. You might want to retry with the
	 * <code>requestLocationFix()</code> method.
	 * 
	 * @see IGPSLocationProvider#ERROR_GPS_TIMEOUT
	 * @see IGPSLocationProvider#ERROR_GPS_TURNED_OFF
	 * @see IGPSLocationProvider#ERROR_NETWORK_ERROR2000
	 * @see IGPSLocationProvider#requestLocationFix
	 * @see IGPSLocationProvider#stopLocationFix
	 */
	public void onLocationError(int errorCode);

	/**
	 * Invoked if the GPS Provider encounters a crital error.
	 * 
	 * @param errorCode
	 *            The GPS error code
	 */
	public void onLocationCriticalError(int errorCode);
}
