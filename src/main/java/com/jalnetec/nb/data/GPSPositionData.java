package com.jalnetec.nb.data;

import com.jalnetec.nb.NBException;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.MathUtil;

import sdk.GpsPacker;

/**
 * @hide
 *
 */
public class GPSPositionData implements GPSPosition {
	private boolean altitudeAvailable;
	private boolean speedAvailable;
	private int altitude;
	/**
	 * -999.0 means no heading, and getValid and isHeadingGood test for exactly this value.
	 * Altitude and speed use separate flags instead.
	 */
	private double heading = -999.0;
	private double latitude;
	private double longitude;
	private double speed;
	private long time;   // time in milliseconds since January 1, 1970

	private long lastUpdateTime;
	private long status;
	private int valid;
	private double uncertaintyMag;
	private double uncertaintyAngle;
	private double uncertaintyAxis;
	private double uncertaintyPerp;
    
    private byte[] rawData;
    
    private String locationMethod;

    private static final int VALID_BIT_1 = 1;
    private static final int VALID_BIT_2 = 2;
    
	private static final int ALTITUDE_VALID_BIT = 4;
	private static final int HEADING_VALID_BIT = 8;
	private static final int SPEED_VALID_BIT = 16;
	
	private static final int FLAG_32 = 32;
	private static final int FLAG_64 = 64;
	private static final int FLAG_128 = 128;
	private static final int FLAG_256 = 256;
	private static final int FLAG_512 = 512;

	/**
	 * Resets to the "no fix" state. Latitude, longitude and heading become -999.0, so
	 * isValidLatLon returns false. rawData and locationMethod are left unchanged.
	 */
	public void clear() {
		altitudeAvailable = false;
		speedAvailable = false;
		altitude = 0;
		heading = -999.0;
		latitude = -999.0;
		longitude = -999.0;
		speed = 0.0;
		time = 0;
		lastUpdateTime = 0;
		status = 0;
		valid = 0;
		uncertaintyMag = 0.0;
		uncertaintyAngle = 0.0;
		uncertaintyAxis = 0.0;
		uncertaintyPerp = 0.0;
	}

	public boolean isActive() {
		// Always false for this data holder.
		return false;
	}

	public GPSPositionData() {
		clear();
	}
	
	public GPSPositionData(GPSPositionData position) {
		altitudeAvailable = position.altitudeAvailable;
		speedAvailable = position.speedAvailable;
		altitude = position.altitude;
		heading = position.heading;
		latitude = position.latitude;
		longitude = position.longitude;
		speed = position.speed;
		time = position.time;
		lastUpdateTime = position.lastUpdateTime;
		status = position.status;
		valid = position.valid;
		uncertaintyMag = position.uncertaintyMag;
		uncertaintyAngle = position.uncertaintyAngle;
		uncertaintyAxis = position.uncertaintyAxis;
		uncertaintyPerp = position.uncertaintyPerp;
		// The same array reference is shared, not copied.
		rawData = position.rawData;
		locationMethod = position.locationMethod;
	}

	/**
	 * Create a new position based on the byte array, which received from NSP server.
	 * 
	 * @param data
	 * @throws NBException 
	 */
    public GPSPositionData(byte[] data) throws NBException {
        // The layout is fixed at 19 bytes: time 0-3, latitude 4-7, longitude 8-11, heading 12-13
        // and speed 14-15. Then one byte each holds uncertainty angle, axis and perpendicular.
        // This constructor does not call clear(), so valid, status, altitude and the availability
        // flags keep Java defaults.
        if (data.length != 19)
            throw new NBException(NBException.NE_INVAL);
        
        // Kept as received. Setters that change a field clear it, because the bytes would no
        // longer match.
        rawData = data;
        
        // now parse it
        this.time = MathUtil.bytesToInt(data, 0);
        int lat = MathUtil.bytesToInt(data, 4);
        int lon = MathUtil.bytesToInt(data, 8);
        // Raw integers are scaled to degrees: a raw 1,000,000 gives about 5.364 degrees.
        this.latitude = lat*5.36441803e-06;
        this.longitude = lon*5.36441803e-06;
        // in degrees
        
        int heading10=MathUtil.bytesToShort(data, 12);
        // All ones in the low 16 bits marks a missing heading, stored as -999. Otherwise each unit
        // is 360/1024 degrees, so 256 gives 90.0.
        if ((heading10 & 0xFFFF)==0xFFFF)
        	this.heading=-999;
        else
        	this.heading=heading10*(360/(double)0x400);
        int speed10 = MathUtil.bytesToShort (data, 14);
        // All ones marks a missing speed, stored as 0. speedAvailable stays false either way. Each
        // unit is 0.25, so 40 gives 10.0.
        if ((speed10 & 0xFFFF)==0xFFFF)
        	this.speed=0;
        else
        	this.speed=speed10*0.25;
        int angle=(int)data[16];
        // 0xFF marks a missing angle, stored as -1. Each unit is 360/64 degrees, so 16 gives 90.0.
        if ((angle & 0xFF)==0xFF)
        	this.uncertaintyAngle=-1;
        else
        	this.uncertaintyAngle=angle*(360/(double)0x40);
        byte magcode=data[17];
        // 0xFF marks a missing axis, stored as -1. Other codes go through
        // GpsPacker.decodeUncertainty, and byte 18 is handled the same way.
        if ((magcode & 0xFF)==0xFF)
        	this.uncertaintyAxis=-1;
        else
        	this.uncertaintyAxis=GpsPacker.decodeUncertainty(magcode);
        magcode=data[18];
        if ((magcode & 0xFF)==0xFF)
        	this.uncertaintyPerp=-1;
        else
        	this.uncertaintyPerp=GpsPacker.decodeUncertainty(magcode);
    }

	/**
	 * Get current altitude of the position
	 * 
     * @return	the current altitude of the position, if the value of
     * altitude is in valid, the return value will be 0
	 */
	public int getAltitude() {
		return altitude;
	}

	/**
	 * Get the heading
	 * 
	 * @return	the heading of the position
	 */
	public double getHeading() {
		return heading;
	}
	
	/**
	 * set the heading of the position
	 */
	public void setHeading(double heading) {
		this.heading = heading;
		// Clears rawData because the packed bytes no longer match the fields.
		rawData = null;
	}

	/**
	 * get the latitude of the current position
	 * 
	 * @return	the latitude of the position
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * get the longitude of the current position
	 * 
	 * @return	the longitude of the position
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * get the speed of the current position
	 * 
	 * @return	the speed of the position
	 */
	public double getSpeed() {
		return speed;
	}
		
	public void setSpeed(double speed) {
		this.speed = speed;
		// Setting any speed, even 0, marks it available. Only clear() resets the flag.
		speedAvailable = true;
		rawData = null;
	}

	/**
	 * Check whether the position lat/lon is valid
	 * 
	 * @return	true if both latitude and longitude are set
	 */
	public boolean isValidLatLon() {
		return latitude != -999.0 && longitude != -999.0;
	}

	/**
	 * Check whether the position is a valid location
	 * 
	 * @return	true if the position is valid
	 */
	public boolean isValidLocation() {
		// Reads the mask stored by setValid, not the value getValid builds, and needs both low
		// bits set.
		return latitude != -999.0 && longitude != -999.0 && ((valid & VALID_BIT_1) != 0) && ((valid & VALID_BIT_2) != 0);
	}

	/**
	 * Check whether the position has altitude
	 * 
	 * @return	if the altitude is available
	 */
	public boolean isAltitudeAvailable() {
		return altitudeAvailable;
	}

	/**
	 * Check whether the position has speed
	 * 
	 * @return	if the speed is available
	 */
	public boolean isSpeedAvailable() {
		return speedAvailable;
	}
	
	/**
	 * set the altitude of the current position
	 * 
	 * @param altitude	the altitude of the position
	 */
	public void setAltitude(int altitude) {
		this.altitude = altitude;
		altitudeAvailable = true;
		rawData = null;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
		rawData = null;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
		rawData = null;
	}

	public void setUncertaintyMag(double magnitude) {
		this.uncertaintyMag = magnitude;
		rawData = null;
	}
	
	public double getUncertaintyMag() {
		return uncertaintyMag;
	}

	public void setUncertaintyAngle(double angle) {
		this.uncertaintyAngle = angle;
		rawData = null;
	}

	public double getUncertaintyAngle() {
		return uncertaintyAngle;
	}

	public void setUncertaintyAxis(double value) {
		this.uncertaintyAxis = value;
		rawData = null;
	}

	public double getUncertaintyAxis() {
		return uncertaintyAxis;
	}

	public void setUncertaintyPerp(double value) {
		this.uncertaintyPerp = value;
		rawData = null;
	}

	public double getUncertaintyPerp() {
		return uncertaintyPerp;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getValid() {
		// Reports the stored mask with the two low bits always set, plus heading, altitude and
		// speed bits derived from the fields. For example, stored 0 with a heading and speed set
		// gives 1|2|8|16 = 27.
		int v = valid | VALID_BIT_1 | VALID_BIT_2;
		
		if (this.heading != -999.0) {
			v |= HEADING_VALID_BIT;
		}
		if (isAltitudeAvailable()) {
			v |= ALTITUDE_VALID_BIT;
		}
		if (isSpeedAvailable()) {
			v |= SPEED_VALID_BIT;
		}

		return v;
	}

	/**
	 * @param status	the status of the position
	 */
	public void setStatus(long status) {
		this.status = status;
	}

	public long getStatus() {
		return status;
	}	
	
	/**
	 * set the time since January 1, 1970.
	 * 
	 * @param time	the timestamp of the position
	 */
	public void setTime(long time) {
		this.time = time;
		rawData = null;
	}

	/**
	 * get the time of the position
	 * 
     * @return the time from January 1, 1970(in millisecond unit)
	 */
	public long getTime() {
		return time;
	}

    /**
     * get the last update time of the position
     * 
     * @return the time from January 1, 1970 (in millisecond unit)
     */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * set the last update time
	 * 
	 * @param time	the last update time of the position
	 */
	public void setLastUpdateTime(long time) {
		this.lastUpdateTime = time;
	}
	
	/**
	 * compare with a gps position
	 * 
	 * @return true if position is the same as this position
	 */
	public boolean equals(GPSPosition position) {
		// This overloads rather than overrides Object.equals, so equals(Object) and collections do
		// not use it. Only time, latitude and longitude are compared, with exact double equality.
		if(position instanceof GPSPositionData) {
			GPSPositionData pos = (GPSPositionData)position;
			return pos.time == time && pos.latitude == latitude &&
				pos.longitude == longitude;
		}
		return false;
	}
	
	/**
	 * Returns true if the heading information is logically good enough to use.
	 * Requires heading value be set AND speed > minspeed.
	 */
	public boolean isHeadingGood(double minspeed) {
		// The speed test is strict, so a speed equal to minspeed fails.
		return heading != -999.0 && isSpeedAvailable() && getSpeed() > minspeed;
	}
	
	public short getPositionType() {
		// Fixed type code: GPSPoint reports 1 and GeographicLocationPosition reports 4.
		return 2;
	}
	
	public String getLocationMethod() {
		return locationMethod;
	}
	
	public void setLocationMethod(String method) {
		locationMethod = method;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Fix at " + time);
		buf.append(",lat=" + latitude);
		buf.append(",lon=" + longitude);
		buf.append(",heading=" + heading);
		if(speedAvailable) {
			buf.append(",speed=" + speed);			
		}
		if (altitudeAvailable) {
			buf.append(",altitude=" + altitude);
		}
		buf.append(",status=" + status);
		buf.append(",valid=" + valid);
		buf.append(",uncertaintyMag=" + uncertaintyMag);
		buf.append(",uncertaintyAngle=" + uncertaintyAngle);
		buf.append(",uncertaintyAxis=" + uncertaintyAxis);
		buf.append(",locationMethod=" + locationMethod);
		return buf.toString();
	}

	public GPSPosition copy() {
		// The copy shares rawData with this instance through the copy constructor.
		return new GPSPositionData(this);
	}
}
