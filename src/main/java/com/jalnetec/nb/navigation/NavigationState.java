package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.pal.gps.GPSPosition;

/**
 * The NavigationState interface holds the current state information received
 * from the route handler and the controller. The state information relates to
 * information the calling application should know about the current route such
 * as turn information, traffic information, and route information.
 */
public interface NavigationState {

	/**
	 * returns the distance traveled from start of trip.
	 * 
	 * @return Distance from start of the trip
	 */
	public double getDistanceFromStartofTrip();

	/**
     * Get maneuver number of maneuver position located.
     * @return maneuver number.
     */
	public int getCurrManeuverNumber(); 

	/**
     * @return  true if current position match a route maneuver otherwise false.
	 */
	public boolean isInitialRouteMatch();

	/**
     * Gets the state of current navigation.
     * @return  Current Navigation status.
	 */
	public short getStatus();

	/**
     * @return  current route position
	 */
	public IRoutePosition getCurrRoutePos();

	/**
     * Gets the arrival distance formatted text block
     * @return  Arrival distance formatted text block
	 */
	public FormattedTextBlock getArrivalText();

	/**
     * Gets Current Street location at given time by current navigation status.
     * @return  current street name
	 */
	public String getCurrentStreet();

	/**
     * Gets Current Secondary Street location at given time by current navigation
     * status.
     * @return  current secondary street name
	 */
	public String getCurrentStreetSecondaryName();

	/**
     * Gets Heading at a given time by current navigation status.
     * @return  current heading
	 */
	public double getHeading();

	/**
     * Gets latitude at a given time by current navigation status.
     * @return  latitude
	 */
	public double getLatitude();

	/**
     * Gets longitude at a given time by current navigation status.
     * @return  longitude
	 */

	public double getLongitude();
	
	/**
     * Gets current fix at a given time by current navigation status.
     * @return  current fix
	 */
	public GPSPosition getCurrentFix();
	
	/**
     * Gets initial fix at a given time by current navigation status.
     * @return  initial fix
	 */
	public GPSPosition getInitialFix();

	/**
	 * Returns adjusted latitude at a given time by current navigation status
	 * 
	 * @return latitude
	 */

	public double getAdjustedLatitude();

	/**
	 * Returns adjusted longitude at a given time by current navigation status
	 * 
	 * @return longitude
	 */

	public double getAdjustedLongitude();

	/**
     * @return true if position is on route else false.
	 */
	public boolean isOnRoute();

	/**
     * get stack distance in stack view 
     * @return <code>double</code>  stack distance
	 */
	public double getStackDistance();

	/**
     * get stack text.
     * @return <code>FormattedTextBlock</code> 
	 */
   public FormattedTextBlock getStackText(); 


	/**
     * @return <code>String</code>  stack turn image id
	 */
	public String getStackImageId();

	/**
     * Gets Turn code value of current maneuver.
     * @return current turn code
	 */
	public String getTurnCode();
	
	/**
     * @return  <code>String</code> stack turn ttf code
	 */
	public String getStackTurnImageTTF();
	
	/**
     * @return turn ttf code
	 */
	public String getTurnImageTTF();

	/**
     * @return total trip delay time
	 */
	public long getTrafficDelayTime();

	/**
     * @return Distance to RemainTrip Distance
	 */
	public double getTripRemainDistance();

	/**
     * @return Distance of PreviousTrips Distance Travelled
	 */
	public double getPreviousTripsDistanceTraveled();

	/**
     * @return distance traveled
	 */
	public double getDistanceTraveled();

	/**
     * @return time to trip remain
	 */
	public long getTripRemainTime();

	/**
     * @return maneuver turn icon id.
	 */
	public String getTurnImageId();

	/**
     * @return turn remain distance
	 */
	public double getTurnRemainDistance();

	/**
     * @return turn remain time
	 */
	public long getTurnRemainTime();

	/**
     * @return ferry status
	 */
	public int getFerryStatus();

	/**
	 * @return true if first fix is done otherwise false
	 */
	public boolean isFirstFixDone();

	/**
     * @return true if state is recalculating route otherwise false
	 */
	public boolean isRecalcRoute();

	/**
	 * 
	 * @return Returns the current Maneuver
	 */
	public NavManeuver getCurrentManeuver();
	
	/**
     * Get the map frame data.
     * @return MapFrameData
	 */
	public MapFrameData getMapFrameData();
	
	/**
     * @return  OverheadSignInformation
	 */
	public NavOverheadSignInformation getOverheadSignInformation();
	
	/**
     * Find out if overhead sign info is available for current maneuver.
     * @return <code>boolean</code>
	 */
	public boolean isOverheadSignInfoAvailable();

	/**
	 * Find out if enhanced map frame data info is available for current maneuver.
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean isEnhancedFrameDataAvailable();

	/**
	 * Find out if current position is within ECM show region.
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean isWithinECMShowRegion();

	/**
	 * 
	 * @return speed
	 */

	public double getSpeed();

	/**
	 * 
	 * @return Returns true if criteria of isSpeeding is met, otherwise false
	 */
	public boolean isSpeeding();

	/**
	 * Speed-limit state for the current position. isSpeedLimitinfoAvailable() reports whether such
	 * data is present.
	 */
	public SpeedLimitsState getSpeedLimitsState();

	/**
	 * Availability flag for the data returned by getSpeedLimitsState().
	 */
	public boolean isSpeedLimitinfoAvailable();

	/**
	 * Availability flag for the data returned by getLaneInformation().
	 */
	public boolean isLaneInformationAvailable();

	/**
	 * Lane data for the current maneuver. NavManeuver offers the same per maneuver.
	 */
	public LaneInformation getLaneInformation();

	/**
	 * Whether a traffic alert has been raised for the current position.
	 */
	public boolean isTrafficAlerted();

	/**
	 * Maneuver number shown in the stack view, which may differ from getCurrManeuverNumber().
	 */
	public int getStackManeuverNum();

	/**
	 * Short code of the same type as the NavProcessor MANEUVER_*_POS constants.
	 */
	public short getPos();
	
	/**
	 * 
	 * @return boolean, true if the maneuver has changed
	 */
	public boolean hasManeuverChanged();
}
