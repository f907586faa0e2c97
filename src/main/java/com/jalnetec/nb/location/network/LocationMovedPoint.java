/*
 * Immutable record of a Wi-Fi point given by MAC address, with an invalidation cause and an int
 * timestamp.
 */
package com.jalnetec.nb.location.network;

public class LocationMovedPoint {
	/**
	 * The constructor does not check invType against these two constants, so any int is stored as
	 * the cause.
	 */
	public static final int INVALIDATION_CAUSE_OUTSIDE_RADIUS = 0;
	public static final int INVALIDATION_CAUSE_MISSMATCHED_POSITION = 1;
	
	private String macAddress = null;
	private int invalidationCause = -1;
	private int timeStamp = -1;
	
	public LocationMovedPoint(String macAdress, int invType, int time) {
		this.macAddress = macAdress;
		this.invalidationCause = invType;
		this.timeStamp = time;
	}
	
	/**
	 * @return the macAdress
	 */
	public String getMacAdress() {
		return macAddress;
	}

	/**
	 * @return the invalidationCause
	 */
	public int getInvalidationCause() {
		return invalidationCause;
	}

	/**
	 * @return the timeStamp
	 */
	public int getTimeStamp() {
		return timeStamp;
	}
}
