package com.jalnetec.pal.gps;

/**
 * The <code>ISGPSLocationProvider</code> interface is implemented by the Proxy for the Spec GPS Location Provider.
 * 
 * The intent is to implement an External Java GPS system when there is no native GPS on the device.
 */
public interface ISGPSLocationProvider {
	/**
	 * Instructs the SpecGpsLocationProvider to request a position from the GPS device.
	 * 
	 * @return true if the request was initiated, false otherwise
	 * 
	 * @see #stopLocationFix
	 */
	public boolean requestLocationFix();

	/**
	 * Cancels any pending requests for GPS position.
	 * 
	 * @see #requestLocationFix
	 */
	public boolean stopLocationFix();
}
