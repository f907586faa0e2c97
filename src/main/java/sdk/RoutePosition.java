package sdk;

import com.jalnetec.nb.data.IRoutePosition;

/**
 * Holds where a position lies on a route. Until a value is set, each field keeps the sentinel
 * given in the constructor.
 */
public class RoutePosition implements IRoutePosition {
	
	private long 	time;
	private int 	closestSegment;
	private int		closestManeuver;
	private double 	segmentRemain;
	private double 	segmentDistance;
	private double 	segmentHeading;
	private double 	projLat;
	private double 	projLon;
	private double 	estSpeedAlongRoute;
	private boolean wrongWay;
	private boolean validHeading;
	private double	maneuverMaxInstDistance;
	private double	maneuverDistanceRemaining;
	private double	maneuverBaseSpeed;
	private double	tripDistanceAfter;
	private long	tripTimeAfter;
	private short matchType;
	
	/**
	 * Indexes and distances start at -1. Heading and projected coordinates start at -999, which is
	 * outside any valid latitude or longitude. The flags start false, and the trip time and match
	 * type start at 0.
	 */
	public RoutePosition() {
		closestSegment = -1;
		closestManeuver = -1;
		segmentRemain = -1.0;
		segmentDistance = -1.0;
		segmentHeading = -999.0;
		projLat = -999.0;
		projLon = -999.0;
		estSpeedAlongRoute = -1.0;
		wrongWay = false;
		validHeading = false;
		maneuverMaxInstDistance = -1.0;
		maneuverDistanceRemaining = -1.0;
		maneuverBaseSpeed = -1.0;
		tripDistanceAfter = -1.0;
		tripTimeAfter = 0;
		matchType = 0;
	}
	
	/**
	 * Restores the constructor's sentinels. time is not reset, so a cleared position keeps its
	 * last timestamp.
	 */
	public void clear() {
		closestSegment = -1;
		closestManeuver = -1;
		segmentRemain = -1.0;
		segmentDistance = -1.0;
		segmentHeading = -999.0;
		projLat = -999.0;
		projLon = -999.0;
		estSpeedAlongRoute = -1.0;
		wrongWay = false;
		validHeading = false;
		maneuverMaxInstDistance = -1.0;
		maneuverDistanceRemaining = -1.0;
		maneuverBaseSpeed = -1.0;
		tripDistanceAfter = -1.0;
		tripTimeAfter = 0;
		matchType = 0;
	}
	
	/**
	 * Copies every field, including time. The argument must be a RoutePosition: any other
	 * IRoutePosition throws ClassCastException, and null throws NullPointerException.
	 */
	public void copy(IRoutePosition orig){
		RoutePosition origToProcess = (RoutePosition) orig;
		closestManeuver = origToProcess.closestManeuver;
		closestSegment = origToProcess.closestSegment;
		estSpeedAlongRoute = origToProcess.estSpeedAlongRoute;
		projLat = origToProcess.projLat;
		projLon = origToProcess.projLon;
		segmentDistance = origToProcess.segmentDistance;
		segmentHeading = origToProcess.segmentHeading;
		segmentRemain = origToProcess.segmentRemain;
		wrongWay = origToProcess.wrongWay;
		validHeading = origToProcess.validHeading;
		maneuverMaxInstDistance = origToProcess.maneuverMaxInstDistance;
		maneuverDistanceRemaining = origToProcess.maneuverDistanceRemaining;
		maneuverBaseSpeed = origToProcess.maneuverBaseSpeed;
		tripDistanceAfter = origToProcess.tripDistanceAfter;
		tripTimeAfter = origToProcess.tripTimeAfter;
		matchType = origToProcess.matchType;
		time = origToProcess.time;
		
	}
	/**
	 * @param time The time to set.
	 */
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * @return Returns the time.
	 */
	public long getTime() {
		return time;
	}
	/**
	 * @param closestSegment The closestSegment to set.
	 */
	public void setClosestSegment(int closestSegment) {
		this.closestSegment = closestSegment;
	}
	/**
	 * @return Returns the closestSegment.
	 */
	public int getClosestSegment() {
		return closestSegment;
	}
	/**
	 * @param closestManeuver The closestManeuver to set.
	 */
	public void setClosestManeuver(int closestManeuver) {
		this.closestManeuver = closestManeuver;
	}
	/**
	 * @return Returns the closestManeuver.
	 */
	public int getClosestManeuver() {
		return closestManeuver;
	}
	/**
	 * @param segmentRemain The segmentRemain to set.
	 */
	public void setSegmentRemain(double segmentRemain) {
		this.segmentRemain = segmentRemain;
	}
	/**
	 * @return Returns the segmentRemain.
	 */
	public double getSegmentRemain() {
		return segmentRemain;
	}
	/**
	 * @param segmentDistance The segmentDistance to set.
	 */
	public void setSegmentDistance(double segmentDistance) {
		this.segmentDistance = segmentDistance;
	}
	/**
	 * @return Returns the segmentDistance.
	 */
	public double getSegmentDistance() {
		return segmentDistance;
	}
	/**
	 * @param segmentHeading The segmentHeading to set.
	 */
	public void setSegmentHeading(double segmentHeading) {
		this.segmentHeading = segmentHeading;
	}
	/**
	 * @return Returns the segmentHeading.
	 */
	public double getSegmentHeading() {
		return segmentHeading;
	}
	/**
	 * @param projLat The projLat to set.
	 */
	public void setProjLat(double projLat) {
		this.projLat = projLat;
	}
	/**
	 * @return Returns the projLat.
	 */
	public double getProjLat() {
		return projLat;
	}
	/**
	 * @param projLon The projLon to set.
	 */
	public void setProjLon(double projLon) {
		this.projLon = projLon;
	}
	/**
	 * @return Returns the projLon.
	 */
	public double getProjLon() {
		return projLon;
	}
	/**
	 * @param estSpeedAlongRoute The estSpeedAlongRoute to set.
	 */
	public void setEstSpeedAlongRoute(double estSpeedAlongRoute) {
		this.estSpeedAlongRoute = estSpeedAlongRoute;
	}
	/**
	 * @return Returns the estSpeedAlongRoute.
	 */
	public double getEstSpeedAlongRoute() {
		return estSpeedAlongRoute;
	}
	/**
	 * @param wrongWay The wrongWay to set.
	 */
	public void setWrongWay(boolean wrongWay) {
		this.wrongWay = wrongWay;
	}
	/**
	 * @return Returns the wrongWay.
	 */
	public boolean isWrongWay() {
		return wrongWay;
	}
	/**
	 * @param validHeading The validHeading to set.
	 */
	public void setValidHeading(boolean validHeading) {
		this.validHeading = validHeading;
	}
	/**
	 * @return Returns the validHeading.
	 */
	public boolean isValidHeading() {
		return validHeading;
	}
	/**
	 * @param maneuverMaxInstDistance The maneuverMaxInstDistance to set.
	 */
	public void setManeuverMaxInstDistance(double maneuverMaxInstDistance) {
		this.maneuverMaxInstDistance = maneuverMaxInstDistance;
	}
	/**
	 * @return Returns the maneuverMaxInstDistance.
	 */
	public double getManeuverMaxInstDistance() {
		return maneuverMaxInstDistance;
	}
	/**
	 * @param maneuverDistanceRemaining The maneuverDistanceRemaining to set.
	 */
	public void setManeuverDistanceRemaining(double maneuverDistanceRemaining) {
		this.maneuverDistanceRemaining = maneuverDistanceRemaining;
	}
	/**
	 * @return Returns the maneuverDistanceRemaining.
	 */
	public double getManeuverDistanceRemaining() {
		return maneuverDistanceRemaining;
	}
	/**
	 * @param maneuverBaseSpeed The maneuverBaseSpeed to set.
	 */
	public void setManeuverBaseSpeed(double maneuverBaseSpeed) {
		this.maneuverBaseSpeed = maneuverBaseSpeed;
	}
	/**
	 * @return Returns the maneuverBaseSpeed.
	 */
	public double getManeuverBaseSpeed() {
		return maneuverBaseSpeed;
	}
	/**
	 * @param tripDistanceAfter The tripDistanceAfter to set.
	 */
	public void setTripDistanceAfter(double tripDistanceAfter) {
		this.tripDistanceAfter = tripDistanceAfter;
	}
	/**
	 * @return Returns the tripDistanceAfter.
	 */
	public double getTripDistanceAfter() {
		return tripDistanceAfter;
	}
	/**
	 * @param tripTimeAfter The tripTimeAfter to set.
	 */
	public void setTripTimeAfter(long tripTimeAfter) {
		this.tripTimeAfter = tripTimeAfter;
	}
	/**
	 * @return Returns the tripTimeAfter.
	 */
	public long getTripTimeAfter() {
		return tripTimeAfter;
	}
	/**
	 * @param matchType The matchType to set.
	 */
	public void setMatchType(short matchType) {
		this.matchType = matchType;
	}
	/**
	 * @return Returns the matchType.
	 */
	public short getMatchType() {
		return matchType;
	}

}
