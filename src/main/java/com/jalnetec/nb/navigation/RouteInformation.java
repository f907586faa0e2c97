package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.Place;
import com.jalnetec.pal.gps.Point;

import java.util.Vector;

/**
 * This is an interface holding the route information. This employs the Façade pattern.
 * Here the interface is it simplified and easy to understand (possibly helping in learning about the system), 
 * where as the class is complex and comprehensive for developers to understand.
 */

public interface RouteInformation {

	/* Route type values used in hasTypeOnRoute */
	public static final byte TYPE_HOV = 0;
	/**
	 * The TYPE_* codes run contiguously from 0 to 4.
	 */
	public static final byte TYPE_TOLL = 1;
	public static final byte TYPE_HIGHWAY = 2;
	public static final byte TYPE_UNPAVED = 3;
	public static final byte TYPE_FERRY = 4;
	/**
	 * One past the last type code, so it bounds a loop or sizes an array over all types, e.g. 5
	 * entries for indices 0 to 4.
	 */
	public static final byte TYPE_MAX = 5;

	/**
	 * Takes one of the TYPE_* codes above.
	 */
	public boolean hasTypeOnRoute(byte type);

	public Place getOrigin();

	public Place getDestination();

	public NavManeuver getManeuver(int i);

	public int getManeuverCount();

	public NavManeuver getCollapsedManeuver(int index);

	public NavManeuver getCollapsedDisplayableManeuver(int index);

	/**
	 * Delay as a long, alongside getTotalTripDelaySeconds() which returns a double. Both take the
	 * same flags.
	 */
	public long getTotalTripDelay(int iFlags);
	

	/**
	 * Double form in seconds of the delay returned by getTotalTripDelay(int).
	 */
	public double getTotalTripDelaySeconds(int iFlags);
	
	public long getActualTripTime(int iFlags);

	public long getFreeFlowTripTime(int iFlags);

	public double getTripDelayPercentage();
	
	public double getTripDelayPercentage(int iFlags);

	public String getTrafficColor();

	public boolean hasNoTraffic();

	public double getTotalTime();

	public double getTotalDistance();

	/**
	 * Route identifier as raw bytes.
	 */
	public byte[] getRouteID();
	
	/**
	 * Returns the next significant maneuver after maneuver i.
	 * 
	 * @param i
	 *            - index into active maneuvers
	 * @return - index of the next active maneuver.
	 * @see #getCollapsedDisplayableManeuver(int)
	 */
	public int getNextSignificantManeuver(int i);

	/**
	 * Returns the previous significant maneuver before maneuver i.
	 * 
	 * @param i
	 *            - index into active maneuvers
	 * @return index of the previous significant maneuver
	 * @see #getCollapsedDisplayableManeuver(int)
	 */
	public int getPrevSignificantManeuver(int i);

	/**
	 * @param i
	 *            - maneuver number
	 * @return boolean indicating whether the maneuver is significant or not
	 * @see #getCollapsedDisplayableManeuver(int)
	 */
	public boolean isSignificantManeuver(int i);

	/**
	 * Returns the turn image id for a collapsed maneuver.
	 * 
	 * @param index
	 *            - collapsed array index
	 * @param flags
	 *            - flags controlling the output
	 * @return turn image id
	 */
	public String getTurnImageId(int index, int flags,
			GuidanceInformation navInfo);

	/**
	 * Returns the turn image id for a collapsed maneuver.
	 * 
	 * @param index
	 *            - collapsed array index
	 * @param flags
	 *            - flags controlling the output
	 * @return turn image id
	 */
	public String getTurnImageId(int index, int flags);
        
	/**
	 * Returns TTF string for a maneuver
	 * 
	 * @param index
	 *            - collapsed index
	 * @param flags
	 *            - flags controlling the output
	 * @return TTF string
	 */
	public String getTurnTTF(int index, int flags);

	/**
	 * Stack text overloads; this one also takes a GuidanceInformation, the other does not.
	 */
	public FormattedTextBlock getStackText(int index, boolean primary,
			GuidanceInformation navInfo, boolean real_pos);

	public FormattedTextBlock getStackText(int index, boolean primary,
			boolean real_pos);

	/**
	 * Returns FormattedTextBlock for collapsed maneuver array
	 * 
	 * @param index
	 *            - collapsed index
	 * @return formatted text block
	 */
	public FormattedTextBlock getManeuverText(int index, boolean primary,
			GuidanceInformation navInfo, boolean real_pos);

	/**
	 * Returns FormattedTextBlock for collapsed maneuver array
	 * 
	 * @param index
	 *            - collapsed index
	 * @return formatted text block
	 */
	public FormattedTextBlock getManeuverText(int index, boolean primary,
			boolean real_pos);

	/**
	 * Trip summary overloads; this one also takes a GuidanceInformation.
	 */
	public FormattedTextBlock getTripSummary(GuidanceInformation navInfo,
			boolean isParkNRide);

	public FormattedTextBlock getTripSummary(boolean isParkNRide);

	/**
	 * isTotalTime selects total time or time to arrival, as in the overload below, and this one
	 * also takes a GuidanceInformation.
	 */
	public FormattedTextBlock getArrivalText(boolean isInMiles,
			GuidanceInformation navInfo, boolean isTotalTime);

	/**
	 * @param isInMiles
	 * @param isTotalTime
	 *            IF TRUE - TOTAL TIME IF FALSE - TIME TO ARRIVAL
	 */
	public FormattedTextBlock getArrivalText(boolean isInMiles,
			boolean isTotalTime);

	/**
	 * Get overall route extent.
	 * 
	 * @return Extents array
	 */
	public Point[] getOverallRouteExtent();

	/**
	 * Get route extent.
	 * 
	 * @return Extents array
	 */
	public Point[] getRouteExtent();

	/**
	 * Returns a voice file for a maneuver.
	 * 
	 * @param name
	 *            - name of the audio file
	 * @return - byte array containing audio data
	 */
	public byte[] getVoiceFile(String name);

	/**
	 * Presence check for the name passed to getVoiceFile(String).
	 */
	public boolean hasAudioFile(String name);

	/**
	 * Route error as a short code.
	 */
	public short getRouteError();

	/**
	 * Returns the extended content regions of the route.
	 */

	public Vector getExtendedContentRegions();

	/**
	 * Returns a Label Point for the route.
	 * 
	 * @return : GPSPoint
	 */
	public GPSPoint getLabelPoint();

	/**
	 * Polyline returned as an array of DataPolyLine.
	 */
	public DataPolyLine[] getPolyline();

	public String getManeuverInstruction(int index, boolean abbr,
			boolean short_name);

	/**
	 * Returns an array of Strings containing unsupported languages.
	 * 
	 * @return String[]
	 */
	public String[] getUnsupportedLocales();

}
