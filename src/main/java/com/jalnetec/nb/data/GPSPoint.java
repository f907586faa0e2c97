package com.jalnetec.nb.data;

import com.jalnetec.pal.gps.Point;

/**
 * This class implements Point.
 */
public class GPSPoint implements Point {

	/**
	 * Coordinates are fixed at construction, since there are no setters.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Constructor
	 */
	public GPSPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Copy constructor
	 */
	public GPSPoint(GPSPoint p) {
		// A null p throws NullPointerException.
		this.latitude = p.latitude;
		this.longitude = p.longitude;
	}

	/**
	 * Returns the current latitude of the point
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Returns the current longitude of the point
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Returns the position type
	 */
	public short getPositionType() {
		// Fixed type code: GPSPositionData reports 2 and GeographicLocationPosition reports 4.
		return 1;
	}

	/**
	 * Returns the string representation of the GPSPoint
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("GPSPoint (");
		buffer.append(latitude);
		buffer.append(", ");
		buffer.append(longitude);
		buffer.append(")");
		return buffer.toString();
	}
}
