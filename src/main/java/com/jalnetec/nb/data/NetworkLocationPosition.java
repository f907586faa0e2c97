package com.jalnetec.nb.data;

import com.jalnetec.pal.gps.Position;

/**
 * Network-based Position
 * This class is used to report the last-known network-based location information.
 * It includes latitude, longitude, source type and accuracy information.
 */
public class NetworkLocationPosition implements Position {

    

    /**
     * All fields are set once in the constructor and there are no setters, so an instance never
     * changes.
     */
    private double latitude;
	private double longitude;
	private String sourceType;
	private int accuracy;

	/** 
	 * Constructs a NetworkLocationPosition Object.
	 * @param type the source that reports this location information
	 * @param lat the latitude information of the last-known location
	 * @param lon the longitude information of the last-known location
	 * @param acc the horizontal accuracy information of the last-known location 
	 */

    public NetworkLocationPosition (String type, double lat, double lon, int acc){
		this.latitude = lat;
		this.longitude = lon;
		this.sourceType = type;
		this.accuracy = acc;
	}


    /**
     * Gets the type of this position info.
     * @return the Position type
     */
    public short getPositionType() {
        // Every instance reports the same fixed type, whatever source type it was built with.
        return 3;
    }

    /**
     * Gets the latitude component of this position information.
     * @return the last known network based latitude in floating point format.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets the longitude component of this position information.
     * @return the last known network based longitude in floating point format.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Gets the source that reports this position information
     * @return the source that reports this position information
     */
    public String getSourceType(){
		return sourceType;
	}
    /**
     * Gets the accuracy component of this position information.
     * @return the horizontal accuracy of the last known network based location.
     */
    public int getAccuracy() {
        // Returned in whatever units the caller passed as acc; nothing is converted.
        return accuracy;
    }
}
