/*
 * An immutable position fix of latitude, longitude, an integer accuracy and a timestamp, all set
 * once in the constructor and reported as position type 4.
 */
package com.jalnetec.nb.data;

import com.jalnetec.pal.gps.Position;

public class GeographicLocationPosition implements Position {

	private double latitude;
	private double longitude;
	private int accuracy;
	private long time;

	public GeographicLocationPosition(double latitude, double longitude, int accuracy, long timestamp) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = timestamp;
	}
	
	/**
	 * Type 4 sets this class apart from GPSPoint, which reports 1, and GPSPositionData, which
	 * reports 2.
	 */
	public short getPositionType() {
		return 4;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getAccuracy() {
		return accuracy;
	}
	
	public long getTime() {
		return time;
	}
}
