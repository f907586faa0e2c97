package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.DataRoadInfo;

import java.util.Vector;

/**
 * A class that represents a Maneuver in a Route associated with a NavTrip
 * 
 * @see NavTrip
 * @see com.jalnetec.nb.data.Maneuver
 */
public interface NavManeuver {

	/**
	 * @return String for traffic color
	 * 
	 * @see TrafficInformation
	 */

	public String getTrafficColor();

	/**
	 * 
	 * @return {@code true} if the polyline of this maneuver is complete.
	 */

	public boolean isPolylineComplete();

	/**
	 * Polyline for this leg; isPolylineComplete() reports whether it holds the whole leg.
	 */
	public DataPolyLine getDataPolyLine();

	/**
	 * Boxed Float, so a null return would throw NullPointerException if unboxed directly.
	 */
	public Float getMaxTurnDistance();

	/**
	 * Raw Vector; callers must cast the elements themselves.
	 */
	public Vector getCrossStreets();

	public String getCommand();

	/**
	 * Returns length of this maneuver leg
	 */
	public double getDistance();

	/**
	 * Returns speed in this maneuver leg.
	 */
	public double getSpeed();

	public DataPoint getPoint();

	public boolean getStackAdvise();

	public DataRoadInfo getCurrentRoadInfo();

	public DataRoadInfo getTurnRoadInfo();

	/**
	 * Returns a real travel time for this leg
	 * 
	 * @return actual trip time for this leg
	 */
	public double getActualTripTime();

	/**
	 * Returns free flow travel time for this leg.
	 * 
	 * Free flow travel time is time required to travel this leg under no
	 * traffic conditions.
	 * 
	 * @return free flow time for this leg
	 */
	public double getFreeFlowTripTime();

	public double getTotalDelay();

	/**
	 * Separate long form of the delay, next to the double from getTotalDelay().
	 */
	public long getTotalDelayInMinutes();

	public boolean hasNoTraffic();

	/**
	 * Raw Vector of incidents; element type is not fixed by this signature.
	 */
	public Vector getTrafficIncidents();

	/**
	 * Returns distance between origin and the beginning of this leg.
	 * 
	 * @return distance from the start of the trip
	 */
	public double getDistanceFromStartOfTrip();

	public double getDelayPercentage();

	public boolean isRightSideTraffic();

	/**
	 * Gets the country code of this maneuver.
	 * 
	 * @return country code
	 */
	public String getCountryCode();

	/**
	 * Maneuver type as a short code.
	 */
	public short getManeuverType();

	/**
	 * 
	 * @return last {@code DataPoint} of given maneuever
	 * 
	 * @see DataPoint
	 */
	public DataPoint getLastPoint();

	/**
	 * 
	 * @return {@code true} if this is the destination maneuver, false
	 *         otherwise.
	 */
	public boolean isDestinationManuever();

	public NavOverheadSignInformation getOverheadSignInformation();

	/**
	 * to dump the contents of debug information
	 * 
	 * @return void
	 */
	public void dump(String string);

	/**
	 * Get Lane information for each maneuver.
	 * 
	 * @return {@code LaneInformation} interface
	 * 
	 * @see LaneInformation
	 * 
	 */

	public LaneInformation getLaneInformation();

	/**
	 * Gets the guidance point used to determine when the guidance for the turn
	 * maneuver begins.
	 * 
	 * @return A GuidancePoint object, identifying the next turn guidance point.
	 * 
	 * @see GuidancePoint
	 */
	public GuidancePoint getForTurnGuidancePoint();

	/**
	 * Gets the guidance point used to determine when the guidance for the
	 * prepare maneuver begins.
	 * 
	 * @return A GuidancePoint object, identifying the next prepare guidance
	 *         point.
	 */

	public GuidancePoint getForPrepareGuidancePoint();

}
