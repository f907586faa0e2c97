/*
 * Static helpers for turn-by-turn navigation. They measure GPS uncertainty and compare headings,
 * and they total the remaining distance and time over a trip's maneuvers. They also classify
 * maneuver command strings, merge traffic regions into adaptors, and turn numeric codes into names
 * for logging. Every method except computeUncertainDistance keeps no state; that method writes
 * into a shared one-element buffer. Several methods return results through arrays the caller
 * supplies (diff, distanceTotal, timeTotal, counts). The audio helpers pass a phrase list to a
 * splitter and sum play times, caching measured times on the route info.
 */
package sdk;

import com.jalnetec.nb.data.DataRoadInfo;
import com.jalnetec.nb.data.TrafficAdaptor;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.nb.navigation.AudioProperty;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.Instruction;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.Spatial;

import java.util.Hashtable;
import java.util.Vector;

public class NavUtils {
    /**
     * Scratch output for Spatial.losDistance, shared by every call to computeUncertainDistance;
     * slot 0 is read right after each call.
     */
    private static final double[] losResult = new double[1];

    /**
     * Treats the fix's uncertainty as an ellipse with semi-axes getUncertaintyAxis and
     * getUncertaintyPerp, rotated by getUncertaintyAngle, and returns its radius toward (lat,
     * lon). Example: with axis 30 and perp 10, a relative angle of 0 gives cos²=1, sin²=0 and a
     * result of 30; a relative angle of 90 gives 10.
     */
    public static double computeUncertainDistance(GPSPosition gps, double lat, double lon) {
        Spatial.losDistance(gps.getLatitude(), gps.getLongitude(), lat, lon, losResult);
        // The line-of-sight result is used as an angle in degrees. Subtracting the ellipse angle
        // makes it relative to the major axis before cos and sin are taken.
        double los = losResult[0] - gps.getUncertaintyAngle();
        double cSquared = Math.cos(Math.toRadians(los));
        double sSquared = Math.sin(Math.toRadians(los));
        // The two variables hold the plain cosine and sine until they are squared here.
        cSquared *= cSquared;
        sSquared *= sSquared;
        return Math.sqrt(((gps.getUncertaintyAxis() * gps.getUncertaintyAxis()) * cSquared) + ((gps.getUncertaintyPerp() * gps.getUncertaintyPerp()) * sSquared));
    }

    /**
     * Takes the absolute difference of the two headings and folds it into 0..180, the shorter way
     * around. It stores that in diff[0] when diff is non-null and returns whether it is at most
     * closeTo. Example: 350 and 10 give a raw 340, folded to 20, which passes with closeTo 30.
     */
    public static boolean isHeadingWithin(double expectedAngle, double targetAngle, double closeTo, double[] diff) {
        // If either angle is -999 no comparison is made. diff gets 360, which is larger than any
        // folded difference (at most 180).
        if (expectedAngle == -999.0d || targetAngle == -999.0d) {
            if (diff != null) {
                diff[0] = 360.0d;
            }
            return false;
        }
        double totalDiff = expectedAngle > targetAngle ? expectedAngle - targetAngle : targetAngle - expectedAngle;
        if (totalDiff > 180.0d) {
            totalDiff = 360.0d - totalDiff;
        }
        if (diff != null) {
            diff[0] = totalDiff;
        }
        if (totalDiff <= closeTo) {
            return true;
        }
        return false;
    }

    /**
     * Accepts headingCourse when it is within closeTo of either bound, or lies on the arc between
     * the bounds that spans less than 180 degrees. The bounds may come in either order and are
     * sorted into from/to first. Any -999 input gives false.
     */
    public static boolean isAngleInRange(double angleFrom, double angleTo, double headingCourse, double closeTo) {
        boolean z = false;
        if (!(headingCourse == -999.0d || angleFrom == -999.0d || angleTo == -999.0d)) {
            if (isHeadingWithin(angleFrom, headingCourse, closeTo, null) || isHeadingWithin(angleTo, headingCourse, closeTo, null)) {
                return true;
            }
            double from, to;
            if (angleFrom < angleTo) {
                from = angleFrom;
            } else {
                from = angleTo;
            }
            if (angleFrom < angleTo) {
                to = angleTo;
            } else {
                to = angleFrom;
            }
            // A span under 180 means the arc is the plain interval; bounds 30 and 90 accept
            // heading 60 and reject 120.
            if (to - from < 180.0d) {
                if (headingCourse >= from && headingCourse <= to) {
                    z = true;
                }
                return z;
            }
            // the range wraps around 0/360 degrees
            if (headingCourse < from || headingCourse > to) {
                // Example: bounds 10 and 350 span 340, so the shorter arc crosses 0. Heading 5
                // falls below 10 and is accepted; heading 180 is not.
                z = true;
            }
            return z;
        }
        return false;
    }

    /**
     * Sums distance, free-flow time plus configured turn time, and traffic delay over the
     * maneuvers after primaryManeuverIndex up to the route's end. It writes them into
     * distanceTotal[0], timeTotal[0] and, only when timeTotal has at least two slots,
     * timeTotal[1]. A null array is skipped.
     */
    public static void getRemainingTotals(Preferences prefs, ITrip trip, int primaryManeuverIndex, double[] distanceTotal, long[] timeTotal) {
        double totalDistance = 0.0d;
        int totalTripTime = 0;
        int totalDelay = 0;
        RouteInformation routeInfo = trip.getRouteInfo();
        int maneuverCount = routeInfo.getManeuverCount();
        // An index of -3 starts the sum at maneuver 0, so every maneuver is counted. Any other
        // index starts one past it, which leaves that maneuver out.
        int start = primaryManeuverIndex == -3 ? 0 : primaryManeuverIndex + 1;
        int i = start;
        while (i < maneuverCount) {
            NavManeuver maneuver = routeInfo.getManeuver(i);
            totalDistance += maneuver.getDistance();
            // Free-flow time and delay are cut to int for each maneuver before adding, so
            // fractions are lost maneuver by maneuver.
            totalTripTime += getTurnTimeForCommand(prefs, maneuver.getCommand()) + ((int) maneuver.getFreeFlowTripTime());
            totalDelay += (int) maneuver.getTotalDelay();
            i++;
        }
        if (distanceTotal != null) {
            distanceTotal[0] = totalDistance;
        }
        if (timeTotal != null) {
            timeTotal[0] = (long) totalTripTime;
            if (timeTotal.length >= 2) {
                timeTotal[1] = (long) totalDelay;
            }
        }
    }

    /**
     * Walks the parallel preference arrays for turnTimes.length entries, so commands must be at
     * least that long. An exact match returns its time at once. An entry with a null or empty
     * command acts as a default; with no match, the last such default wins, or the first one when
     * command itself is null or empty. No match and no default gives 0.
     */
    public static int getTurnTimeForCommand(Preferences prefs, String command) {
        int turnTime = 0;
        String[] commands = prefs.getNavTurnTimesCommands();
        int[] turnTimes = prefs.getNavTurnTimes();
        int i = 0;
        while (i < turnTimes.length) {
            if (commands[i] == null || commands[i].length() == 0) {
                turnTime = turnTimes[i];
                if (command == null || command.length() == 0) {
                    break;
                }
            } else if (commands[i].equals(command)) {
                return turnTimes[i];
            }
            i++;
        }
        return turnTime;
    }

    /**
     * Puts the 1-based position of maneuverIndex among maneuvers whose command is not "NC." into
     * counts[0], and the number of such maneuvers into counts[1]. Example: commands at 0, 2 and 3
     * with NC. at 1, and index 2, give counts {2, 3}. A null or NC. maneuver gives {-1, 0} and
     * false. counts needs two slots.
     */
    public static boolean getManeuverCounts(ITrip trip, int maneuverIndex, int[] counts) {
        int maneuverCount = trip.getRouteInfo().getManeuverCount();
        NavManeuver maneuver = trip.getRouteInfo().getManeuver(maneuverIndex);
        if (maneuver == null || isNonCommand(maneuver.getCommand())) {
            counts[0] = -1;
            counts[1] = 0;
            return false;
        }
        counts[0] = 0;
        counts[1] = 0;
        for (int i = 0; i < maneuverCount; i++) {
            if (!isNonCommand(trip.getRouteInfo().getManeuver(i).getCommand())) {
                if (i < maneuverIndex) {
                    counts[0] = counts[0] + 1;
                }
                counts[1] = counts[1] + 1;
            }
        }
        // Turns the count of earlier command maneuvers into a 1-based position.
        counts[0] = counts[0] + 1;
        return true;
    }

    /**
     * Only the "NC." prefix marks a non-command. A null command counts as a real command, so
     * getManeuverCounts counts maneuvers whose command is null.
     */
    public static boolean isNonCommand(String command) {
        if (command == null) {
            return false;
        }
        boolean b = command.startsWith("NC.");
        return b;
    }

    /**
     * Null is never a name change. The ST. and SH. left/right commands never are either. KP.
     * commands are a change only when the two primary road names differ ignoring case, or when
     * either road or name is missing. Any other command is always a change.
     */
    public static boolean isRoadNameChange(String command, DataRoadInfo rinext, DataRoadInfo rcurr) {
        if (command == null) {
            return false;
        }
        if (command.equals("ST.L") || command.equals("ST.R") || command.equals("SH.L") || command.equals("SH.R")) {
            return false;
        }
        if (command.equals("KP.") || command.equals("KP.L") || command.equals("KP.R")) {
            if (rinext == null || rcurr == null) {
                return true;
            }
            String rinextPrimary = rinext.getPrimary();
            String rcurrPrimary = rcurr.getPrimary();
            if (rinextPrimary == null || rcurrPrimary == null) {
                return true;
            }
            // Example: "Main St" and "MAIN ST" compare equal, so the result is false.
            return !rinextPrimary.equalsIgnoreCase(rcurrPrimary);
        }
        return true;
    }

    public static boolean isHeadingUsable(Preferences prefs, GPSPosition gps) {
        // The minimum speed comes from preferences; the GPS position decides whether its heading
        // is good at that speed.
        return gps.isHeadingGood(prefs.getMinSpeedValidHeading());
    }

    /**
     * Computes (mul × distance + add) × road-type multiplier from the instruction settings for
     * commandCategory. Example: mul 1.5, add 100, distance 200 and multiplier 2 give (300 + 100) ×
     * 2 = 800. commandCategory indexes the instructions array directly; getCommandCategory yields
     * values from 0 to 4.
     */
    public static double getInstructionDistance(Preferences prefs, double maneuverDistance, short commandCategory, short roadTypeIndex) {
        Instruction instruction = prefs.getInstructions()[commandCategory];
        return ((instruction.getBaseDistanceMul() * maneuverDistance) + instruction.getBaseDistanceAdd()) * instruction.getMult(roadTypeIndex);
    }

    /**
     * Maps the command prefix EX. to 1, DT. to 2, OR. to 3 and MR. to 4; any other prefix, or
     * null, gives 0.
     */
    public static short getCommandCategory(String command) {
        int category = 0;
        if (command != null) {
            if (command.startsWith("EX.")) {
                category = 1;
            } else if (command.startsWith("DT.")) {
                category = 2;
            } else if (command.startsWith("OR.")) {
                category = 3;
            } else if (command.startsWith("MR.")) {
                category = 4;
            }
        }
        return (short) category;
    }

    /**
     * "destination" gives 2 and "highway" gives 1. "normal", an unknown value, a missing key or a
     * null table all give 0. A value stored under key that is not a String fails the cast.
     */
    public static short getRouteTypeCode(Hashtable extensions, String key) {
        int code = 0;
        if (!(extensions == null || extensions.get(key) == null)) {
            String str = (String) extensions.get(key);
            if (str.equals("destination")) {
                code = 2;
            } else if (str.equals("highway")) {
                code = 1;
            } else if (str.equals("normal")) {
                code = 0;
            }
        }
        return (short) code;
    }

    /**
     * Fixed table: inputs 2..6 map in reverse to 4..0, 7 and 8 both map to 5, 9 to 7 and 10 to 8.
     * Every other input gives -1, and no input yields 6.
     */
    public static byte getIconIndex(short iconIndex) {
        short result = (short) -1;
        switch (iconIndex) {
            case (short) 2:
                result = (short) 4;
                break;
            case (short) 3:
                result = (short) 3;
                break;
            case (short) 4:
                result = (short) 2;
                break;
            case (short) 5:
                result = (short) 1;
                break;
            case (short) 6:
                result = (short) 0;
                break;
            case (short) 7:
            case (short) 8:
                result = (short) 5;
                break;
            case (short) 9:
                result = (short) 7;
                break;
            case (short) 10:
                result = (short) 8;
                break;
        }
        return (byte) result;
    }

    /**
     * Severity up to 25 is "G", up to 75 is "Y", anything higher is "R"; e.g. 25 gives G, 25.1
     * gives Y and 80 gives R.
     */
    public static String getTrafficColor(double severity) {
        if (severity <= 25.0d) {
            return "G";
        }
        if (severity <= 75.0d) {
            return "Y";
        }
        return "R";
    }

    /**
     * Each region is compared only with the one just before it in vector order, so only
     * consecutive regions can merge. A region opens a new adaptor when its start lies past the
     * previous region's end, with both cut to int. Example: previous offset 100 and length 50
     * merge a region at 150 but not one at 151.
     */
    public static Vector buildTrafficAdaptors(NavigationSession navImpl, Vector regions) {
        TrafficAdaptor adaptor = null;
        Vector trafficRegions = new Vector();
        int len = regions.size();
        // An empty input returns a new empty vector, not the argument.
        if (len == 0) {
            return trafficRegions;
        }
        TrafficRegionImpl prev = null;
        for (int i = 0; i < len; i++) {
            TrafficRegionImpl current = (TrafficRegionImpl) regions.elementAt(i);
            // adjoining or overlapping regions are merged into one adaptor
            if (prev == null || ((int) (prev.getTripOffset() + prev.getLength())) < ((int) current.getTripOffset())) {
                adaptor = createTrafficAdaptor(navImpl, current);
                trafficRegions.addElement(adaptor);
            } else {
                // A merged region adds only its delay. The adaptor keeps the severity, road name
                // and region of the first region in its run.
                adaptor.setDelay(current.getDelay() + adaptor.getDelay());
            }
            prev = current;
        }
        return trafficRegions;
    }

    private static TrafficAdaptor createTrafficAdaptor(NavigationSession navImpl, TrafficRegionImpl trafficReg) {
        // The road name is the primary name of the current road on the region's maneuver. The
        // position is the session's distance from the start of the trip when the adaptor is built.
        TrafficAdaptor trafficAd = new TrafficAdaptor(trafficReg, navImpl.getRouteInfo().getManeuver(trafficReg.getManeuverNumber()).getCurrentRoadInfo().getPrimary());
        trafficAd.setCongestionSeverity(trafficReg.getCongestionStatus());
        trafficAd.setDelay(trafficReg.getDelay());
        trafficAd.setCurrentPositionInTrip(navImpl.getNavigationState().getDistanceFromStartofTrip());
        return trafficAd;
    }

    /**
     * Starts from the maneuver's full distance and subtracts the lengths of segments 0 through
     * shapePointNumber. It then adds shapeDist back and clamps at 0. Example: distance 500,
     * segments 100, 150 and 250, shapePointNumber 1 and shapeDist 40 give 500 − 100 − 150 + 40 =
     * 290.
     */
    public static double getRemainingDistance(int mNumber, int shapePointNumber, double shapeDist, RouteInfoImpl routeInfo) {
        double dist = 0.0d;
        NavManeuver maneuver = routeInfo.getManeuver(mNumber);
        dist = maneuver.getDistance();
        double[] segmentDistance = new double[1];
        int m = 0;
        int numSegments = maneuver.getDataPolyLine().getNumSegments();
        while (m < numSegments && m <= shapePointNumber && maneuver != null) {
            maneuver.getDataPolyLine().get(m, null, null, segmentDistance, null);
            dist -= segmentDistance[0];
            m++;
        }
        dist += shapeDist;
        // Stops a shapeDist or segment sum that overshoots from yielding a negative distance.
        if (dist < 0.0d) {
            dist = 0.0d;
        }
        return dist;
    }

    /**
     * Maps announcement type codes to names for log output. An unlisted code gives a message that
     * includes the number, never null.
     */
    public static String getAnnouncementName(byte type) {
        if (type == (byte) 30) {
            return "TRAFFIC_TRIP_DELAY";
        }
        if (type == (byte) 31) {
            return "TRAFFIC_CONGESTION";
        }
        if (type == (byte) 32) {
            return "TRAFFIC_IN_CONGESTION";
        }
        if (type == (byte) 33) {
            return "TRAFFIC_INCIDENT";
        }
        if (type == (byte) 34) {
            return "TRAFFIC_UPDATE";
        }
        if (type == (byte) 4) {
            return "NAV_CONTINUE";
        }
        if (type == (byte) 3) {
            return "NAV_SHOW_TURN";
        }
        if (type == (byte) 2) {
            return "NAV_PREPARE";
        }
        if (type == (byte) 1) {
            return "NAV_TURN";
        }
        if (type == (byte) 0) {
            return "NAV_PAST";
        }
        if (type == (byte) 5) {
            return "NAV_RECALC";
        }
        if (type == (byte) 6) {
            return "NAV_SOFT_RECALC";
        }
        if (type == (byte) 7) {
            return "NAV_RECALC_CONFIRM";
        }
        if (type == (byte) 8) {
            return "NAV_RECALC_TRAFFIC";
        }
        if (type == (byte) 20) {
            return "CAMERA";
        }
        if (type == (byte) 21) {
            return "CAMERA_SPEEDING";
        }
        if (type == (byte) 11) {
            return "SPEED_LIMIT_ZONE_ALERT";
        }
        if (type == (byte) 10) {
            return "SPEED_LIMIT_SPEEDING";
        }
        return "Unknown annoncement type: " + type;
    }

    /**
     * Maps event codes to names. Unlisted codes, including 0, 1 and 16, give null, so callers must
     * handle null.
     */
    public static String getNavEventName(int code) {
        String name = null;
        switch (code) {
            case 2:
                name = "continue";
                break;
            case 3:
                name = "show-turn";
                break;
            case 4:
                name = "prepare";
                break;
            case 5:
                name = "turn";
                break;
            case 6:
                name = "past-turn";
                break;
            case 7:
                name = "recalc";
                break;
            case 8:
                name = "soft-recalc";
                break;
            case 9:
                name = "recalc-confirm";
                break;
            case 10:
                name = "recalc-traffic";
                break;
            case 11:
                name = "traffic-congestion";
                break;
            case 12:
                name = "traffic-incident";
                break;
            case 13:
                name = "traffic-alert";
                break;
            case 14:
                name = "traffic-delay";
                break;
            case 15:
                name = "calc";
                break;
            case 17:
                name = "Speed-Limit-Zone";
                break;
            case 18:
                name = "School-Zone";
                break;
        }
        return name;
    }

    /**
     * Unlisted statuses, including 6, give a message that includes the number, so the result is
     * never null.
     */
    public static String getNavStatusName(int status) {
        String statusString = null;
        switch (status) {
            case 0:
                statusString = "STATUS_INVALID";
                break;
            case 1:
                statusString = "STATUS_CREATED";
                break;
            case 2:
                statusString = "STATUS_INITIAL_ROUTE";
                break;
            case 3:
                statusString = "STATUS_UPDATING_ROUTE";
                break;
            case 4:
                statusString = "STATUS_NAVIGATING_STARTUP";
                break;
            case 5:
                statusString = "STATUS_NAVIGATING";
                break;
            case 7:
                statusString = "STATUS_ARRIVING";
                break;
            case 8:
                statusString = "STATUS_ARRIVED";
                break;
            case 9:
                statusString = "STATUS_ERROR";
                break;
            case 10:
                statusString = "STATUS_CONFIRM_RECALC";
                break;
            case 11:
                statusString = "STATUS_GETTING_DETOUR";
                break;
            case 12:
                statusString = "STATUS_CONFIRM_DETOUR";
                break;
            default:
                statusString = "getNavStatus: Status String not found: " + status;
                break;
        }
        return statusString;
    }

    /**
     * A null or empty list is returned as is. Otherwise each entry is logged when DebugLog is
     * enabled, and a new PhraseSplitter's result for the list and the basic audio table is
     * returned.
     */
    public static Vector concatenateAudio(Vector audioFiles, Hashtable basicAudios) {
        if (audioFiles == null || audioFiles.isEmpty()) {
            return audioFiles;
        }
        if (DebugLog.enabled) {
            DebugLog.logObjectErrorBit11("Before concatenation:");
            for (int i = 0; i < audioFiles.size(); i++) {
                DebugLog.logObjectErrorBit11("AudioFile:" + audioFiles.elementAt(i));
            }
        }
        return new PhraseSplitter().split(audioFiles, basicAudios);
    }

    /**
     * Sums the play time of each phrase. Basic audio is looked up in basicAudios; anything else is
     * looked up on routeInfo, which must be a RouteInfoImpl or null for the cast. A null
     * basicAudios throws, a null audioFiles gives 0, and a phrase found in neither place adds
     * nothing.
     */
    public static double getTotalPlayTime(Vector audioFiles, Hashtable basicAudios, RouteInformation routeInfo) {
        if (basicAudios == null) {
            throw new IllegalArgumentException("basicAudios or routeInfo is null");
        } else if (audioFiles == null) {
            return 0.0d;
        } else {
            RouteInfoImpl impl = (RouteInfoImpl) routeInfo;
            double totalPlayTime = 0.0d;
            for (int i = 0; i < audioFiles.size(); i++) {
                double playTime;
                String item = (String) audioFiles.elementAt(i);
                if (basicAudios.containsKey(item)) {
                    // The stored time is a string parsed as a double, so a non-numeric value
                    // throws NumberFormatException.
                    playTime = Double.parseDouble(((AudioProperty) basicAudios.get(item)).getAudioTime());
                    DebugLog.logObjectErrorBit11("Basic Audio " + item + " Playtime:" + playTime);
                    totalPlayTime += playTime;
                } else if (impl != null) {
                    double calcPlayTime;
                    // measure and cache the play time of dynamic audio not yet timed
                    if (!(impl.getVoiceFile(item) == null || impl.getVoiceTime(item) != null)) {
                        // A phrase is measured only when it has a voice file and no stored time
                        // yet. Storing the result makes this branch skip it on later calls.
                        calcPlayTime = NBInternal.getInstance().getPal().getMediaUtil().getMediaPlayTime(impl.getVoiceFile(item));
                        impl.setVoiceTime(item, String.valueOf(calcPlayTime));
                        DebugLog.logObjectErrorBit11("Calculated item play time: " + calcPlayTime);
                    }
                    // The time is read back through lookupVoiceTime; a phrase with no time found
                    // there adds nothing to the total.
                    if (null != impl.lookupVoiceTime(item)) {
                        playTime = Double.parseDouble(impl.lookupVoiceTime(item));
                        totalPlayTime += playTime;
                        DebugLog.logObjectErrorBit11("Dynamic Audio " + item + " Playtime:" + playTime);
                    }
                } else {
                    DebugLog.logObjectTraceBit11("Audio " + item + " can't be found.");
                }
            }
            DebugLog.logObjectErrorBit11("Total playtime: " + totalPlayTime);
            return totalPlayTime;
        }
    }
}
