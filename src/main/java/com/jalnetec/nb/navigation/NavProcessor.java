package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBException;
import com.jalnetec.pal.gps.GPSPosition;

import sdk.NavigationContext;
import sdk.NavStateListener;
import sdk.NavigationSession;

/**
 * Base class for processors that handle GPS positions during navigation.
 * 
 */
public abstract class NavProcessor implements NavStateListener {
	/**
	 * Indicates no maneuver position
	 */
	public final static short MANEUVER_NO_POS = 0x00;
	/**
	 * Indicates current maneuver position
	 */
	public final static short MANEUVER_CURRENT_POS = 0x01;
	/**
	 * Indicates continue position
	 */
	public final static short MANEUVER_CONTINUE_POS = 0x02;
	/**
	 * Indicates show turn position
	 */
	public final static short MANEUVER_SHOW_TURN_POS = 0x03;
	/**
	 * Indicates prepare position
	 */
	public final static short MANEUVER_PREPARE_POS = 0x04;
	/**
	 * Indicates turn position
	 */
	public final static short MANEUVER_TURN_POS = 0x05;
	/**
	 * Indicates past position
	 */
	public final static short MANEUVER_PAST_POS = 0x06;
	/**
	 * Indicates recalc route position
	 */
	public final static short MANEUVER_RECALC_POS = 0x07;
	/**
	 * Indicates recalc soft route
	 */
	public final static short MANEUVER_SOFT_RECALC_POS = 0x08;
	/**
	 * Indicates recalc route confirm
	 */
	public final static short MANEUVER_RECALC_CONFIRM_POS = 0x09;
	/**
	 * Indicates recalc traffic route position
	 */
	public final static short MANEUVER_RECALC_TRAFFIC_POS = 0x0a;
	/**
	 * Indicates traffic position
	 */
	public final static short MANEUVER_TRAFFIC_CONGESTION_POS = 0x0b;
	/**
	 * Indicates traffic incident position
	 */
	public final static short MANEUVER_TRAFFIC_INCIDENT_POS = 0x0c;
	/**
	 * Indicates traffic alert position
	 */
	public final static short MANEUVER_TRAFFIC_ALERT_POS = 0x0d;
	/**
	 * Indicates traffic delay position
	 */
	public final static short MANEUVER_TRAFFIC_DELAY_POS = 0x0e;
	/**
	 * Indicates calc route position
	 */
	public final static short MANEUVER_CALC_POS = 0x0f;
	/**
	 * Indicates confirm detour position
	 */
	public final static short MANEUVER_CONFIRM_DETOUR_POS = 0x10;
	/**
	 * Indicates speed limit alert position
	 */
	public final static short MANEUVER_SPEED_LIMIT_ALERT_POS = 0x11;

	/**
	 * Highest maneuver position code (0x12); the codes run contiguously from MANEUVER_NO_POS at
	 * 0x00.
	 */
	public final static short MANEUVER_SPEED_LIMIT_SCHOOL_ZONE_ALERT_POS = 0x12;

	/**
	 * Option flags in the low bits. The image flags below sit in the upper 16 bits, so both kinds
	 * can be OR'ed together without overlap. For example, TURN_INFO_REAL_POS |
	 * TURN_INFO_GET_IMAGE_ICON gives 0x00010002.
	 */
	public static final int TURN_INFO_USE_SECONDARY = 1;

	public static final int TURN_INFO_REAL_POS = 2;

	public static final int TURN_INFO_GET_IMAGE_ICON = 0x00010000;

	public static final int TURN_INFO_GET_IMAGE_ICON_SMALL = 0x00020000;

	public static final int TURN_INFO_GET_IMAGE_MAP = 0x00040000;

	protected NavigationContext context;

	protected Preferences navPreferences;

	/**
	 * Package-private, so only subclasses in this package can construct a processor. A null
	 * context fails here on getNavPreferences().
	 */
	NavProcessor(NavigationContext context) {
		this.context = context;
		this.navPreferences = context.getNavPreferences();
	}

	/**
	 * Empty default hooks; subclasses override only the ones they need.
	 */
	public void destroy() {

	}

	public void onStateChanged(int state) {

	}

	public void onQueryCompleted(int nextState) {

	}

	public void reset() {

	}

	public void process(GPSPosition pos, NavigationSession navSession,
			NavListener listener) throws NBException {
		// Preferences are read again on every position, so changes made after construction take
		// effect on the next fix. An override that skips super keeps the preferences read at
		// construction.
		navPreferences = context.getNavPreferences();
	}
}
