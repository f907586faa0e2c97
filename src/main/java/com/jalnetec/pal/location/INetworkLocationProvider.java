package com.jalnetec.pal.location;

/**
 * The <code>INetworkLocationProvider</code> interface is implemented by the Proxy for the Network Location Provider.
 */
public interface INetworkLocationProvider {

	/**
	 * Instantiates an INetworkLocation object
	 * 
	 * @param listener INetworkLocationListener 
	 * @param locationType the location type
	 */
	public void Init(INetworkLocationListener listener, String locationType);
	
	
	/**
	 * Starts the Location Fix process.
	 * 
	 * @return true if everything is OK, false if there is a critical error while starting such as network not available or
	 *         Network  not available.
	 * 
	 * @see #cancel
	 */
	public boolean requestLocationFix();
	
	/**
	 * Returns true is pal location fix has been initiated but not completed
	 *
	 * @return true if there is a pending location request in progress
	 * 
	 * @see #requestLocationFix
	 * @see #cancel
	 */
	public boolean isInProgress();
	
	/**
	 * stops the Location Fix process.
	 * 
	 * @see #requestLocationFix
	 */
	public void cancel();
	
	/**
	 * Handles an error, if recoverable will retry last operation
	 * 
	 * @param errorCode the error code
	 */
	public void onLocationError(int errorCode);
	
	/**
	 * Request Network Location Cache size
	 * 
	 * @return cache size in bytes
	 */
	public long getLocationCacheSize();
}
