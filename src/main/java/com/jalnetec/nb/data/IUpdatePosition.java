package com.jalnetec.nb.data;

/**
 * @hide
 * To hold position information.
 */
public interface IUpdatePosition {
	/**
	 * get latitude of the position.
	 * @return latitude of current position.
	 */
	public double getLat();

	/**
	 * get longitude of the position.
	 * @return longitude of current position.
	 */
	public double getLon();
	
	/**
	 * get heading of the position.
	 * @return heading of current position.
	 */
	public double getHeading();
	
	/**
	 * get speed of the position.
	 * @return speed of current position.
	 */
	public double getSpeed();	
}
