package com.jalnetec.pal.gps;

/**
 * A <code>GPSPosition</code> specifies a geographic position.
 */
public interface GPSPosition extends Position {

	/**
	 * -999 lies outside every valid latitude, longitude and heading range, so it cannot be
	 * mistaken for a real reading.
	 */
	public static final double INVALID_HEADING = -999.0;
	public static final double INVALID_LATLON = -999.0;

	// Specifies a scale factor for converting 2806 format angle values to degrees.
	public static final double ANGLE_SCALE = 5.36441803e-06;

	// Specifies a scale factor for converting 2806 format heading values to degrees.
	public static final double HEADING_SCALE = 0.3515625;
	// Specifies a scale factor for converting 2806 format speed values.
	public static final double SPEED_SCALE = (0.25);

	/**
	 * Math.pow returns a double, so this is floating division: 360 / 64 = 5.625 degrees per step.
	 * For example, 8 steps give 45.0 degrees.
	 */
	public static final double UNC_ANG_SCALE = (360 / Math.pow(2, 6));

	// 2806 altitude values are adjusted (+500.0) so negative values are possible.
	public static final double ALTITUDE_CORRECTION = 500.0;

	// Specifies conversion factors for use with the 2806 format uncertainty axis/perp value fields.
	public final static double UNC_DECODE_TABLE[] = { 0.5, 0.75, 1.0, 1.5, 2.0, 3.0, 4.0, 6.0, 8.0, 12.0, 16.0, 24.0, 32.0,
			48.0, 64.0, 96.0, 128.0, 192.0, 256.0, 384.0, 512.0, 768.0, 1024.0, 1536.0, 2048.0, 3072.0, 4096.0, 6144.0, 8192.0,
			12288.0, -1.0, -2.0 };

	public static final int GPS_PACKED_LENGTH = 19;

	/**
	 * Resets the object to default values.
	 */
	public void clear();

	/**
	 * Returns a value that indicates whether location data is available.
	 * 
	 * @return
	 */
	public boolean isActive();

	/**
	 * Returns the altitude in meters.
	 * 
	 * @return
	 */
	public int getAltitude();

	/**
	 * Returns the heading in degrees.
	 * 
	 * @return
	 */
	public double getHeading();

	/**
	 * Takes degrees, the same unit getHeading returns.
	 */
	public void setHeading(double heading);

	/**
	 * Returns the speed in meters / hour.
	 * 
	 * @return
	 */
	public double getSpeed();

	/**
	 * Takes meters per hour, the same unit getSpeed returns. NBLocation uses meters per second for
	 * its velocity.
	 */
	public void setSpeed(double speed);

	/**
	 * Returns true if latitude and longitude values are not INVALID.
	 * 
	 * @return
	 */
	public boolean isValidLatLon();

	/**
	 * Returns true if all member fields contain valid values
	 * 
	 * @return
	 */
	public boolean isValidLocation();

	public boolean isAltitudeAvailable();

	public boolean isSpeedAvailable();

	/**
	 * Sets the altitude in meters.
	 * 
	 * @param altitude
	 */
	public void setAltitude(int altitude);

	/**
	 * Sets the latitude in degrees.
	 * 
	 * @param latitude
	 */
	public void setLatitude(double latitude);

	/**
	 * Sets the longitude in degrees.
	 * 
	 * @param longitude
	 */
	public void setLongitude(double longitude);

	/**
	 * Sets the maximum uncertainty distance in meters.
	 * 
	 * @param uMag
	 */
	public void setUncertaintyMag(double uMag);

	/**
	 * Returns the maximum uncertainty distance in meters.
	 * 
	 * @return
	 */
	public double getUncertaintyMag();

	/**
	 * sets the correction angle in degrees.
	 * 
	 * @param uAng
	 */
	public void setUncertaintyAngle(double uAng);

	/**
	 * Returns the correction angle in degrees.
	 * 
	 * @return
	 */
	public double getUncertaintyAngle();

	/**
	 * Sets the correction axis in degrees.
	 * 
	 * @param uAx
	 */
	public void setUncertaintyAxis(double uAx);

	/**
	 * Returns the correction axis in degrees.
	 * 
	 * @return
	 */
	public double getUncertaintyAxis();

	/**
	 * Sets the correction perpendicular axis in degrees.
	 * 
	 * @param uPerp
	 */
	public void setUncertaintyPerp(double uPerp);

	/**
	 * Returns the correction perpendicular axis in degrees.
	 * 
	 * @return
	 */
	public double getUncertaintyPerp();

	/**
	 * validity of GPS position, between 0 and 3. see <code>Gps.isValid()</code>.
	 * 
	 * @param isValid
	 */
	public void setValid(int isValid);

	/**
	 * Returns the value given to setValid, documented as 0 to 3.
	 */
	public int getValid();

	/**
	 * Sets the GPS status.
	 * 
	 * @param status
	 *            a bit-mask indicating any special status information received as part of the Internal Position Report.
	 *            See the documentation for the Internal Position Report.
	 */
	public void setStatus(long status);

	/**
	 * Returns a bit-mask indicating any special status information received as part of the Internal Position Report. See the
	 * documentation for the Internal Position Report. Note: only the least significant 56 bits of any bit-mask are relevant.
	 * 
	 * @return
	 */
	public long getStatus();

	/**
	 * The GPS time when the Position was obtained. This is different from the most recent time <code>hasFix</code> returned
	 * true, which may or may not be much more recent than getTime()
	 * 
	 * @return time in milliseconds
	 */
	public long getTime();

	/**
	 * Sets time in milliseconds.
	 * 
	 * @param time
	 */
	public void setTime(long time);

	/**
	 * The last GPS time when hasFix returned
	 * 
	 * @return time in milliseconds
	 */
	public long getLastUpdateTime();

	/**
	 * Sets time in milliseconds.
	 * 
	 * @param time
	 */
	public void setLastUpdateTime(long time);

	/**
	 * This overloads rather than overrides Object.equals. Hashtable, Vector.contains and similar
	 * code call equals(Object) and never reach this method.
	 */
	boolean equals(GPSPosition pos);

	public boolean isHeadingGood(double old_heading);

	public void setLocationMethod(String locationMethod);

	public String getLocationMethod();

	public GPSPosition copy();
}
