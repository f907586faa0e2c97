package com.jalnetec.nb.data;

/**
 * 
 * SpeedLimitRegion interface defines the components of a given segment's speed
 * limit zones and what they mean.
 * 
 * There are several enhanced speed limits, these types are represented here.
 * <ol>
 * <li>School Zone (sz)
 * <li>Construction Zone (cz)
 * <li>Enhanced Zone (ez)
 * 
 * </ol>
 * 
 * 
 */
public interface SpeedLimitRegion {

	/**
	 * The duration of time between which the speed warning service will not
	 * render a visually or aurally demanding alert. The duration of time is
	 * expressed in milliseconds.
	 */
	public static final int SPEED_ALERT_RESET_INTERVAL = 60000;

	/**
	 * Warning type flag for alerts presented in form of a beep tone.
	 */
	public static final int WARNING_TYPE_TONE = 0;

	/**
	 * Warning type flag for alerts presented in form of a caution message.
	 */
	public static final int WARNING_TYPE_CAUTION = 1;

	/**
	 * Zone type codes: "sz", "cz" and "ez" for the three zones described above, plus "unknown".
	 * Compare a returned zone type with equals, since == on Strings tests identity.
	 */
	public static final String ZONE_TYPE_UNKNOWN = "unknown";

	public static final String ZONE_TYPE_SCHOOL = "sz";

	public static final String ZONE_TYPE_CONSTRUCTION = "cz";

	public static final String ZONE_TYPE_ENHANCED = "ez";

	/**
	 * Returns the speed limit for the entire length of the current
	 * request segment
	 * 
	 * @return double - speed limit for the entire segment
	 */
	public double getSpeedLimit();

	/**
	 * Returns the zone type for the current segment.
	 * 
	 * @return String - a zone type
	 */
	public String getZoneType();
}
