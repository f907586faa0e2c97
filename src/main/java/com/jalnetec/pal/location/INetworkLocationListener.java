package com.jalnetec.pal.location;

/**
 * Network counterpart of IGPSLocationListener. It has no critical-error callback, so every failure
 * comes through onLocationError.
 */
public interface INetworkLocationListener {

	/**
	 * Invoked periodically when the Network Device receives a position fix
	 * 
	 * @param location The current Network position information
	 */
	public void locationUpdated(NBLocation location);
	
	/**
	 * Invoked when a if the Network Provider state changes. For example when a Network goes out of service
	 * 
	 * @param status The current Network State
	 */
	public void providerStateChanged(int status);

	/**
	 * Invoked when the Network Device receives an error.
	 * 
	 * @param errorCode the error code
	 */
	public void onLocationError(int errorCode);

}
