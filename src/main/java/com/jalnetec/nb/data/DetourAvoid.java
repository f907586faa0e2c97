package com.jalnetec.nb.data;

/**
 * 
 * DetourAvoid is used to store information about an avoidance.  
 * Road avoidances are expressed in the form of a pair of route progress values: a {@link #setStart(double) start} 
 * and a {@link #setLength(double) length}. If two routes defined by differing routeIds have some common length 
 * of road, the start value and the end value (i.e. start + length) up to the junction between the routes must 
 * be the same.  
 * 
 *
 */
public class DetourAvoid {

	/**
	 * Progress where the avoided stretch begins. The end is start + length, e.g. start 100 with
	 * length 50 ends at 150.
	 */
	private double start;
	private double length;
	/**
	 * Kept and returned as the same array, so later changes made through either reference show
	 * through.
	 */
	private byte[] routeID;
	private String label;

	/**
	 * Both traffic flags are false until set.
	 */
	private boolean wantRealTimeTraffic;
	private boolean wantHistoricalTraffic;

	/**
	 * Construct an instance of DetourAvoid.
	 * @param routeID - the id of the route to avoid
	 */
	public DetourAvoid(byte[] routeID) {
		// start, length and label stay 0, 0 and null until set.
		this.routeID = routeID;
	}

	/**
	 * Get the length of this avoidance.
	 * @return the length of this avoid			 
	 */
	public double getLength() {
		return this.length;
	}

	/**
	 * Get the start progress of this avoidance.
	 * @return the start progress of the avoid
	 */
	public double getStart() {
		return this.start;
	}

	/**
	 * Get the route id of this avoidance.
	 * @return the route id of this avoidance.
	 */
	public byte[] getRouteID() {
		return this.routeID;
	}

	/**
	 * Get the label of this avoidance.
	 * @return the label of this avoidance.
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Set the label of this avoidance.
	 * @param label - the label of this avoidance.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set the start progress of this avoidance.
	 * @param start - the start progress of the avoidance.
	 */
	public void setStart(double start) {
		this.start = start;
	}

	/**
	 * Set the length of this avoidance.
	 * @param length - the length of this avoidance
	 */
	public void setLength(double length) {
		this.length = length;
	}

	/**
	 * Is request real time traffics in the detour route.
	 *
	 * @return boolean true is request real time traffic, false otherwise
	 */ 
	public final boolean isWantRealTimeTraffic() {
		return wantRealTimeTraffic;
	}

	/**
	 * Set request real time traffics in the detour route.
	 * @param wantRealTimeTraffic - true if want real time traffic, false otherwise.
	 */ 
	public final void setWantRealTimeTraffic(boolean wantRealTimeTraffic) {
		this.wantRealTimeTraffic = wantRealTimeTraffic;
	}

	/**
	 * Is request historical traffics in detour route.
	 *
	 * @return boolean true is request historical traffic, false otherwise 
	 */ 
	public final boolean isWantHistoricalTraffic() {
		return wantHistoricalTraffic;
	}

	/**
	 * Set request historical traffic in the detour route.
	 * @param wantHistoricalTraffic - true if want historical traffic, false otherwise.
	 */ 
	public final void setWantHistoricalTraffic(boolean wantHistoricalTraffic) {
		this.wantHistoricalTraffic = wantHistoricalTraffic;
	}

}
