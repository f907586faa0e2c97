package com.jalnetec.pal.gps;

import com.jalnetec.pal.location.NBLocation;

/**
 * Offers the same status queries as IGPSLocationProvider. Here the satellite count is named
 * getMaxSatellites instead of getNumberOfSatellites.
 */
public interface IGPSStatusMonitor {

	public void setLastLocationFix(NBLocation location);

	/**
	 * returns the time since the last update was received
	 * 
	 * @returns long
	 */
	public long getTimeSinceLastFix();

	/**
	 * Returns the last update or null if empty
	 * 
	 * @returns NBLocation lastUpdatedLocation
	 */
	public NBLocation getLastLocationFix();

	/**
	 * Returns true is the GPS is warm. Interface needs to worry about this, we can just ask.
	 * 
	 * @return true if the GPS is warm
	 */
	public boolean isGpsWarm();

	public int getGpsStatus();

	public boolean isEnabled();

	/**
	 * Returns the maximum number of satellites that can be used to fix position information.
	 * 
	 * @return maximum number of satellites
	 */
	public int getMaxSatellites();

	public void destroy();
}
