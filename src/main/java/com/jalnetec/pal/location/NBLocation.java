package com.jalnetec.pal.location;

/**   
 * The <code>NBLocation</code> represents a fix response.
 * The populated attributes of this response depend on the current
 * location state and the system.
 */
public class NBLocation {
    /** Latitude is valid */
    public static final int VALID_LATITUDE = 1 << 0;
    /** Longitude is valid */
    public static final int VALID_LONGITUDE = 1 << 1;
    /** Altitude is valid */
    public static final int VALID_ALTITUDE = 1 << 2;
    /** Heading is valid */
    public static final int VALID_HEADING = 1 << 3;
    /** Horizontal velocity is valid */
    public static final int VALID_HORIZONTAL_VELOCITY = 1 << 4;
    /** UTC offset is valid */
    public static final int VALID_UTC_OFFSET = 1 << 5;
    /** Number of satellites is valid */
    public static final int VALID_SATELLITE_COUNT = 1 << 6;
    /** Accuracy is valid */
    public static final int VALID_ACCURACY = 1 << 7;
    /**
     * Bits 8 and 9 of the valid mask, with values 256 and 512. Masks combine with |, so latitude
     * plus longitude gives 3. Test a field with (getValid() & VALID_LATITUDE) != 0.
     */
    public static final int VALID_SOURCE_TYPE = 1 << 8;
    public static final int VALID_CELL_ID_FIX_USED = 1 << 9;

    
    /**
     * A mask of 0 marks no field as valid, which is where the no-argument constructor starts.
     */
    public static final int VALID_NONE =  0;
    /**
     * FIX_TYPE values are plain ids for locationType, not bits. FIX_TYPE_UNDEFINED shares the
     * number 0 with VALID_NONE, but the two belong to different fields.
     */
    public static final int FIX_TYPE_UNDEFINED =  0;
    public static final int FIX_TYPE_GPS =  1;
    public static final int FIX_TYPE_NETWORK =  2;
    
    /**
     * No setter touches valid. A caller that fills a field must also set the matching VALID_ bit
     * itself.
     */
    private double altitude;
    private long gpsTime;
    private double heading;
    /**
     * Stored in meters per second. GPSPosition speed is in meters per hour, where 1 m/s equals
     * 3600 m/h.
     */
    private double horizontalVelocity;
    private double latitude;
    private double longitude;
    private int numberOfSatellites;
    /**
     * Held as an int, while GPSPosition carries a long status. Only the low 32 bits fit here.
     */
    private int status;
    private int valid;
    private int accuracy;
    private int locationType;
    private String locationSourceType;
    
    /**
     * Latitude 0, longitude 0 is a real point on the map, so read the valid mask instead of
     * testing the coordinates for zero. The source type starts as an empty string, not null.
     */
    public NBLocation (){
    	this.altitude = 0;
    	this.gpsTime = 0;
    	this.heading = 0;
    	this.horizontalVelocity = 0;
    	this.latitude = 0;
    	this.longitude = 0;
    	this.numberOfSatellites = 0;
    	this.status = 0;
    	this.valid = 0;
    	this.accuracy = 0;
    	this.locationType = 0;
    	this.locationSourceType = "";
    }
    
    /**
     * Copies the given location; a null location leaves all fields at their defaults.
     */
    public NBLocation (NBLocation location) {
    	// On null, locationSourceType stays null, unlike the empty string that the no-argument
    	// constructor sets.
    	if (location != null) {
    		this.altitude = location.getAltitude();
    		this.gpsTime = location.getGpsTime();
    		this.heading = location.getHeading();
    		this.horizontalVelocity = location.getHorizontalVelocity();
    		this.latitude = location.getLatitude();
    		this.longitude = location.getLongitude();
    		this.numberOfSatellites = location.getNumberOfSatellites();
    		this.status = location.getStatus();
    		this.valid = location.getValid();
    		this.accuracy = location.getAccuracy();
    		this.locationType = location.getLocationType();
    		// Strings are immutable, so sharing this reference does not tie the two objects
    		// together.
    		this.locationSourceType = location.getLocationSourceType();
    	}
    }
    
    /**
     * Returns the altitude in metres.
     *
     * @return a double representing the altitude
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * set the altitude in metres.
     *
     * @param altitude in metres
     *
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
    
    /**
     * Returns the heading in degrees.
     *
     * @return a double representing the heading
     */
    public double getHeading() {
        return heading;
    }

    /**
     * set the heading in degrees.
     *
     * @param heading in degrees
     *
     */
    public void setHeading(double heading) {
        this.heading = heading;
    }
    
    /**
     * Returns the horizontal velocity in meters per second.
     *
     * @return a double representing the horizontal velocity
     */
    public double getHorizontalVelocity() {
        return horizontalVelocity;
    }

    /**
     * set the Horizontal Velocity in meters per second.
     *
     * @param horizontalVelocity in meters per second.
     *
     */
    public void setHorizontalVelocity(double horizontalVelocity) {
        this.horizontalVelocity = horizontalVelocity;
    }
    
    /**
     * Returns the latitude value.
     *
     * @return a double representing the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * set the latitude value.
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the longitude value.
     *
     * @return a double representing the longitude
     */
    public double getLongitude() {
        return longitude;
    }
        
    /**
     * set the longitude value.
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    /**
     * Returns the number of satellites used in generating this response.
     *
     * @return an int representing the number of stats
     */
    public int getNumberOfSatellites() {
        return numberOfSatellites;
    }

    /**
     * Set the number of satellites used in generating response.
     *
     * @param numberOfSatellites
     */
    public void setNumberOfSatellites(int numberOfSatellites) {
        this.numberOfSatellites = numberOfSatellites;
    }

    /**
     * Returns the status information as a bit-mask of any special status
     * information received as part of the internal Position Report. See the
     * documentation for the internal Position Report.
     *
     * @return an int representing the status bit mask
     */
    public int getStatus() {
        return status;
    }

    /**
     * set the bit-mask of status information received as part of the internal
     * Position Report. See the documentation for the internal Position Report.
     * 
     * @param status the status bit mask
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the valid information as a bit-mask
     *
     * @return an int representing the bit mask
     */
    public int getValid() {
        return valid;
    }

    /**
     * set bit-mask valid value
     *  
     * @param valid bit mask
     * 
     */
    public void setValid(int valid) {
        this.valid = valid;
    }

    /**
     * Returns the GPS time when the Position was obtained in milliseconds since
     * January 1, 1970.
     *
     * @return a long representing the gps time
     */
    public long getGpsTime() {
        return gpsTime;
    }

    /**
     * set the gps time value
     *
     * @param gpsTime milliseconds since January 1, 1970
     * 
     */
    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }
    
    /**
     * Sets Accuracy of location
     * @param accuracy
     */
    public void setAccuracy(int accuracy) {
    	this.accuracy = accuracy;
    }
    
    /**
     *Gets Accuracy of location
     */
    public int getAccuracy() {
    	return accuracy;
    }
    
    /**
     * Sets Location type
     * @param locationType
     */
    public void setLocationType(int locationType) {
    	this.locationType = locationType;
    }

    /**
     *Gets location type
     */
    public int getLocationType() {
    	return locationType;
    }
	/**
	 * @param locationSourceType the locationSourceType to set
	 */
	public void setLocationSourceType(String locationSourceType) {
		this.locationSourceType = locationSourceType;
	}

	/**
	 * @return the locationSourceType
	 */
	public String getLocationSourceType() {
		return locationSourceType;
	}
	
}
