package com.jalnetec.pal.gps;

/**
 * A <code>Position</code> specifies a geographic position.
 */
public interface Position {
	// flags for positionType
	public final static short POINT_TYPE = 1;
	/**
	 * These type values are sequential ids, not bits. 3 equals 1 | 2, so compare them with == and
	 * never combine them with a mask.
	 */
	public final static short GPS_TYPE = 2;
	public final static short NETWORK_TYPE = 3;
	public final static short GEOGRAPHIC_TYPE = 4;

	/**
	 * Indicate what type of position this object represents
	 * 
	 * @return
	 */
	public short getPositionType();

	/**
	 * Returns the latitude of this object.
	 * 
	 * @return
	 */
	public double getLatitude();

	/**
	 * Returns the longitude of this object.
	 * 
	 * @return
	 */
	public double getLongitude();
}
