package com.jalnetec.nb.navigation;

/**
 * Defines reason parameter indicating the reason for recalculation.
 * 
 */
public class RecalcReason {

	// ==========================================================================
	// Route recalculation reason.
	// ==========================================================================
	/**
	 * No update has been requested.
	 */
	public static final int NAV_UPDATE_NONE = 0;

	/**
	 * Initial route request.
	 */
	public static final int NAV_UPDATE_INITIAL = 1;

	/**
	 * Route restart.
	 */
	public static final int NAV_UPDATE_RESTART = 2;

	/**
	 * Route reload.
	 */
	public static final int NAV_UPDATE_RELOAD = 3;

	/**
	 * Off route condition triggered.
	 */
	public static final int NAV_UPDATE_OFF_ROUTE = 4;

	/**
	 * Wrong way condition is triggered
	 */
	public static final int NAV_UPDATE_WRONG_WAY = 5;

	/**
	 * User initiated route request.
	 */
	public static final int NAV_UPDATE_USER = 6;

	/**
	 * User defined detour.
	 */
	public static final int NAV_DETOUR = 7;

	/**
	 * Returns the string form of a recalculation reason.
	 * 
	 * @param reason
	 *            the recalculation reason
	 * @return the string representation, or an empty string if the reason has
	 *         none
	 */
	public static String getReasonAsString(int reason) {
		// Stays empty for NAV_UPDATE_NONE, NAV_UPDATE_RESTART and any value not listed, so callers
		// never receive null.
		String reasonString = "";
		// There is no default branch. A new reason constant needs its own case here, or it maps to
		// the empty string.
		switch (reason) {
		case NAV_UPDATE_INITIAL:
			reasonString = "initial";
			break;
		case NAV_UPDATE_RELOAD:
			reasonString = "reload";
			break;
		case NAV_UPDATE_OFF_ROUTE:
			reasonString = "off-route";
			break;
		case NAV_UPDATE_WRONG_WAY:
			reasonString = "wrong-way";
			break;
		case NAV_DETOUR:
			reasonString = "detour";
			break;
		case NAV_UPDATE_USER:
			reasonString = "user";
			break;
		}
		return reasonString;
	}
}
