/*
 * Contract for a position matched against a route, made of setter and getter pairs: the fix time,
 * the closest segment and maneuver, ProjLat and ProjLon, segment and maneuver distances, speed
 * along the route, wrong-way and valid-heading flags, trip distance and time after the point, and
 * a match type.
 */
package com.jalnetec.nb.data;

/**
 * @hide
 */
public interface IRoutePosition {
	/**
	 * Interface fields are implicitly public static final, so these shorts are shared constants;
	 * they are the values that setMatchType and getMatchType carry, with MATCH_NONE as 0.
	 */
	short MATCH_NONE = 0;
	short MATCH_NORMAL = 1;
	short MATCH_TURN = 2;
	short MATCH_DESTINATION = 3;
	
	void clear();

	void copy(IRoutePosition source);
	
	void setTime(long time);

	long getTime();

	void setClosestSegment(int segmentId);

	int getClosestSegment();

	void setClosestManeuver(int maneuver);

	int getClosestManeuver();

	void setSegmentRemain(double remain);

	double getSegmentRemain();

	void setSegmentDistance(double meters);

	double getSegmentDistance();
	
	void setSegmentHeading(double degrees);

	double getSegmentHeading();

	void setProjLat(double lat);

	double getProjLat();

	void setProjLon(double lon);

	double getProjLon();

	void setEstSpeedAlongRoute(double speedAlongRoute);

	double getEstSpeedAlongRoute();

	void setWrongWay(boolean isWrongWay);

	boolean isWrongWay();

	void setValidHeading(boolean isValidHeading);

	boolean isValidHeading();

	void setManeuverMaxInstDistance(double meters);

	double getManeuverMaxInstDistance();

	void setManeuverDistanceRemaining(double meters);

	double getManeuverDistanceRemaining();

	void setManeuverBaseSpeed(double meters);

	double getManeuverBaseSpeed();

	void setTripDistanceAfter(double tripDistanceAfter);

	double getTripDistanceAfter();

	void setTripTimeAfter(long tripTimeAfter);

	long getTripTimeAfter();

	void setMatchType(short type);

	short getMatchType();
}
