/*
 * Answers per-maneuver questions about a NavigationSession so spoken guidance can be assembled:
 * distances, times, road and turn texts, pronunciation keys, commands, lane and guidance-point
 * keys, plus traffic, delay and speed-camera values. Most index-based queries take one of two
 * paths: in route mode they read the maneuver straight from the route info after an upper-bound
 * check, otherwise they go through fetchManeuver, which returns a ManeuverRecord holding start,
 * end and next maneuvers. Several answers are gated by paired booleans: a setter stores the value
 * and marks it set, a clear method drops the mark, and the gate bites only while the mark is on
 * and the value is false. Nearly every method dereferences the session, so after clearRoute only
 * the methods that test it for null still give an answer.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataRoadInfo;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.navigation.GuidancePoint;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteOptions;
import com.jalnetec.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

public class NavAudioSource implements NavigationGuidance {
    /**
     * Session that every query reads from; it is null after the no-argument constructor or
     * clearRoute.
     */
    private NavigationSession tripState;
    private Preferences preferences;
    private Place destination;
    private RouteOptions routeOptions;
    /**
     * Maneuver number pinned by setStatus; while hasForcedManeuver is true, getLaneIndex returns
     * it instead of the live navigation position.
     */
    private int forcedManeuver;
    private boolean hasForcedManeuver;
    /**
     * Selected by setSpeedLimit and read by getLanguage, getHeading and isRunning; the values 1 to
     * 3 match the MODE constants below.
     */
    private int audioMode;
    public static final int MODE_INCIDENT = 1;
    public static final int MODE_CONGESTION = 2;
    public static final int MODE_CONGESTION_ALT = 3;
    private IDebug debug = Debug.getDebug(1024L);
    /**
     * Written by setAudible and reported by isFinal; nothing else in this class reads it.
     */
    private boolean ttsEnabled = false;
    private TrafficIncidentPlace incidentPlace;
    /**
     * Raised by getRouteName and getTimeText unless prepSkipped is true, overwritten by
     * setAvoidTolls, and reported by isMuted.
     */
    private boolean pgPronunRequested = false;
    /**
     * guidanceOverride and turnOverride, each with its Set mark, can suppress matchesRange, and
     * through it the guidance-point branch of isBetween.
     */
    private boolean guidanceOverride;
    private boolean guidanceOverrideSet;
    private boolean turnOverride;
    private boolean turnOverrideSet;
    /**
     * Optional extra set of available pronunciation keys that isPronunAvailable checks before the
     * route's voice files; null means only the voice files count.
     */
    private Hashtable pronunTable = null;
    /**
     * When true, matchesRange ignores the guidance override and getRouteName and getTimeText stop
     * raising pgPronunRequested.
     */
    private boolean prepSkipped = false;
    private boolean continueFlag = false;
    /**
     * stackFlag gates isBetween, audioFlag gates isSkipped and stackAllowed gates getSign, each
     * only while its Set mark is true.
     */
    private boolean stackFlag;
    private boolean stackFlagSet;
    private boolean audioFlag;
    private boolean audioFlagSet;
    private boolean stackAllowed;
    private boolean stackAllowedSet;
    private boolean muted = false;
    private boolean pendingRecalc = false;
    private boolean guidanceLocked = false;

    /**
     * Leaves the session null, so only the null-checking methods can be used on this instance.
     */
    public NavAudioSource() {
        reset();
    }

    public NavAudioSource(NavigationSession tripState) {
        this.tripState = tripState;
        reset();
    }

    /**
     * Reads the live current maneuver number; a maneuver pinned with setStatus does not change
     * this result.
     */
    public int getStatus() {
        return tripState.getNavigationState().getCurrManeuverNumber();
    }

    /**
     * Pins a maneuver until reset is called; getLaneIndex then returns it for every index except
     * the sentinels -4 and -5.
     */
    public void setStatus(int maneuver) {
        forcedManeuver = maneuver;
        hasForcedManeuver = true;
    }

    /**
     * Both constructors call this, so a new instance starts with no pinned maneuver.
     */
    public void reset() {
        forcedManeuver = 0;
        hasForcedManeuver = false;
    }

    public boolean isActive() {
        return hasForcedManeuver;
    }

    public int getCount() {
        return forcedManeuver;
    }

    public void setDestination(Place place) {
        destination = place;
    }

    public void setRouteOptions(RouteOptions options) {
        routeOptions = options;
    }

    public void setPreferences(Preferences prefs) {
        preferences = prefs;
    }

    /**
     * In navigation mode the current maneuver yields the remaining distance to the turn; any other
     * index yields its start maneuver's distance plus the record's start distance, with the turn
     * remainder added on top while isCompleted is true. Example: remainder 120, start distance
     * 400, start offset 50 gives 450, or 570 with the flag set. Route mode returns the route
     * maneuver's own distance.
     */
    public double getSegmentLength(int index) throws SdkException {
        ManeuverRecord record;
        if (!tripState.isRouteMode()) {
            record = fetchManeuver(index);
            // fetchManeuver lets the sentinels -1 and -3 through with no end maneuver, so this
            // check is what turns them into an exception here.
            if (record.getEndManeuver() == null) {
                throw new SdkException("invalid maneuver");
            } else if (index == tripState.getNavigationState().getCurrManeuverNumber()) {
                return tripState.getNavigationState().getTurnRemainDistance();
            } else {
                return isCompleted() ? tripState.getNavigationState().getTurnRemainDistance() + record.getStartManeuver().getDistance() + record.getStartDistance() : record.getStartManeuver().getDistance() + record.getStartDistance();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getDistance();
        }
    }

    /**
     * Uses the same start-distance sum as the non-current branch of getSegmentLength, with no
     * special case for the current maneuver and no completed-flag term.
     */
    public double getSegmentTime(int index) throws SdkException {
        ManeuverRecord record;
        if (!tripState.isRouteMode()) {
            record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("invalid maneuver");
            } else {
                return record.getStartManeuver().getDistance() + record.getStartDistance();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getDistance();
        }
    }

    /**
     * NavUtils fills a one-element array as an output parameter; navigation mode passes this
     * object's preferences and the current maneuver number, route mode the session's preferences
     * and -1, and the times array is passed as null.
     */
    public double getTotalLength() throws SdkException {
        double[] distance = new double[1];
        if (!tripState.isRouteMode()) {
            NavUtils.getRemainingTotals(preferences, tripState, tripState.getNavigationState().getCurrManeuverNumber(), distance, null);
        } else {
            NavUtils.getRemainingTotals(tripState.getNavPreferences(), tripState, -1, distance, null);
        }

        return distance[0];
    }

    /**
     * NavUtils fills two values and the result is their sum; for example 600 and 90 give 690.
     */
    public long getTotalTime() throws SdkException {
        long[] times = new long[2];
        if (!tripState.isRouteMode()) {
            NavUtils.getRemainingTotals(preferences, tripState, tripState.getNavigationState().getCurrManeuverNumber(), null, times);
        } else {
            NavUtils.getRemainingTotals(tripState.getNavPreferences(), tripState, -1, null, times);
        }

        return times[0] + times[1];
    }

    /**
     * Casts the start maneuver to TrafficManeuver, so a maneuver of another type raises
     * ClassCastException before the heading is formatted by StringUtil.
     */
    public String getSegmentName(int index) throws SdkException {
        ManeuverRecord record;
        if (!tripState.isRouteMode()) {
            record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("invalid maneuver");
            } else {
                return StringUtil.formatHeading(((TrafficManeuver) record.getStartManeuver()).getCurrentHeading());
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return StringUtil.formatHeading(((TrafficManeuver) tripState.getRouteInfo().getManeuver(index)).getCurrentHeading());
        }
    }

    /**
     * Unlike most methods it tests the session first and reports a null one as an SdkException.
     */
    public Place getOrigin2() throws SdkException {
        if (tripState == null) {
            throw new SdkException("null trip");
        } else {
            return tripState.getRouteInfo().getOrigin();
        }
    }

    public Place getDestination() throws SdkException {
        if (destination == null) {
            throw new SdkException("null destination");
        } else {
            return destination;
        }
    }

    /**
     * Appends the start maneuver's current-road pronunciation key when it is not null; the vector
     * is added to, never cleared, and the debug-only branch just logs and warns on the reserved
     * prefix.
     */
    public void addManeuvers(int index, Vector pronuns) throws SdkException {
        ManeuverRecord record = fetchManeuver(index);
        if (record.getStartManeuver() == null) {
            throw new SdkException("null base maneuver");
        } else {
            String pronun = record.getStartManeuver().getCurrentRoadInfo().getPronun();
            if (BuildConfig.DEBUG) {
                debug.info("DataSourceImpl.getOriginPronunDataSource().getOriginPronunDataSource: " + pronun);
                if (pronun != null && pronun.startsWith("NIM")) {
                    debug.warn("WARNING: A NAMED PRONUN SHOULD NEVER BE A RESERVED NAME (NIMx)");
                }
            }

            if (pronun != null) {
                pronuns.addElement(pronun);
            }

        }
    }

    /**
     * Same key as addManeuvers, but appended only when hasKey finds a voice or audio file for it.
     */
    public void addLanes(int index, Vector pronuns) throws SdkException {
        ManeuverRecord record = fetchManeuver(index);
        if (record.getStartManeuver() == null) {
            throw new SdkException("null base maneuver");
        } else {
            String pronun = record.getStartManeuver().getCurrentRoadInfo().getPronun();
            if (pronun != null && hasKey(pronun)) {
                pronuns.addElement(pronun);
            }

        }
    }

    /**
     * False when the record has no start maneuver; otherwise true when the current-road key has a
     * voice or audio file.
     */
    public boolean isVerbose(int index) {
        ManeuverRecord record = fetchManeuver(index);
        if (record.getStartManeuver() == null) {
            return false;
        } else {
            return hasKey(record.getStartManeuver().getCurrentRoadInfo().getPronun());
        }
    }

    public int getManeuverCount2() {
        return tripState.getTrafficState().getNextIncidentManeuver();
    }

    /**
     * Index -3 is redirected to the current road of record 0; any other index uses the end
     * maneuver's turn-road key.
     */
    public void addStreetNames(int index, Vector pronuns) throws SdkException {
        if (index == -3) {
            addManeuvers(0, pronuns);
        } else {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                String pronun = record.getEndManeuver().getTurnRoadInfo().getPronun();
                if (BuildConfig.DEBUG) {
                    debug.info("DataSourceImpl.getDestinationPronunDataSource().getDestinationPronunDataSource: " + pronun);
                    if (pronun != null && pronun.startsWith("NIM")) {
                        debug.warn("WARNING: A NAMED PRONUN SHOULD NEVER BE A RESERVED NAME (NIMx)");
                    }
                }

                if (pronun != null) {
                    pronuns.addElement(pronun);
                }

            }
        }
    }

    /**
     * Produces the same keys as addStreetNames; only the debug message differs. isSkipped relies
     * on it as its fallback.
     */
    public void addTurnTexts(int index, Vector pronuns) throws SdkException {
        if (index == -3) {
            addManeuvers(0, pronuns);
        } else {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                String pronun = record.getEndManeuver().getTurnRoadInfo().getPronun();
                if (BuildConfig.DEBUG) {
                    debug.info("DataSourceImpl.getDestinationPronunBaseDataSource().getDestinationPronunBaseDataSource: " + pronun);
                    if (pronun != null && pronun.startsWith("NIM")) {
                        debug.warn("WARNING: A NAMED PRONUN SHOULD NEVER BE A RESERVED NAME (NIMx)");
                    }
                }

                if (pronun != null) {
                    pronuns.addElement(pronun);
                }

            }
        }
    }

    /**
     * Returns the turn-road key only when that road is flagged unnamed, otherwise null; -3 gives
     * null in navigation mode.
     */
    public String getLabel(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return null;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getEndManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    DataRoadInfo turnRoadInfo = record.getEndManeuver().getTurnRoadInfo();
                    return turnRoadInfo.getUnnamed() ? turnRoadInfo.getPronun() : null;
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            DataRoadInfo turnRoadInfo = tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo();
            return turnRoadInfo.getUnnamed() ? turnRoadInfo.getPronun() : null;
        }
    }

    /**
     * Navigation mode reads the unnamed flag of the start maneuver's turn road, while route mode
     * reads the unnamed flag of the maneuver's intersection road.
     */
    public boolean hasFlag(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return false;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getStartManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    return record.getStartManeuver().getTurnRoadInfo().getUnnamed();
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return ((TrafficManeuver) tripState.getRouteInfo().getManeuver(index)).getIntersectionRoadInfo()
                    .getUnnamed();
        }
    }

    /**
     * Appends the start maneuver's intersection-road key, which requires a TrafficManeuver, when
     * that key is not null.
     */
    public void addSigns(int index, Vector pronuns) throws SdkException {
        ManeuverRecord record = fetchManeuver(index);
        if (record.getStartManeuver() == null) {
            throw new SdkException("null base maneuver");
        } else {
            String pronun = ((TrafficManeuver) record.getStartManeuver()).getIntersectionRoadInfo().getPronun();
            if (BuildConfig.DEBUG) {
                debug.info("DataSourceImpl.getIntersectionPronunDataSource().getIntersectionPronunDataSource: " + pronun);
                if (pronun != null && pronun.startsWith("NIM")) {
                    debug.warn("WARNING: A NAMED PRONUN SHOULD NEVER BE A RESERVED NAME (NIMx)");
                }
            }

            if (pronun != null) {
                pronuns.addElement(pronun);
            }

        }
    }

    /**
     * Like getLabel but for the current road: the key is returned only when the road is flagged
     * unnamed.
     */
    public String getRoadName(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return null;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getStartManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    DataRoadInfo currentRoadInfo = record.getStartManeuver().getCurrentRoadInfo();
                    return currentRoadInfo.getUnnamed() ? currentRoadInfo.getPronun() : null;
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            DataRoadInfo currentRoadInfo = tripState.getRouteInfo().getManeuver(index).getCurrentRoadInfo();
            return currentRoadInfo.getUnnamed() ? currentRoadInfo.getPronun() : null;
        }
    }

    /**
     * Like getLabel but for the intersection road, which needs a TrafficManeuver cast in both
     * modes.
     */
    public String getTurnName(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return null;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getStartManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    DataRoadInfo info = ((TrafficManeuver) record.getStartManeuver()).getIntersectionRoadInfo();
                    return info.getUnnamed() ? info.getPronun() : null;
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            DataRoadInfo info = ((TrafficManeuver) tripState.getRouteInfo().getManeuver(index)).getIntersectionRoadInfo();
            return info.getUnnamed() ? info.getPronun() : null;
        }
    }

    /**
     * Primary text of the start maneuver's current road, or of the route maneuver's current road
     * in route mode.
     */
    public String getDirection(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getStartManeuver() == null) {
                throw new SdkException("null base maneuver");
            } else {
                return record.getStartManeuver().getCurrentRoadInfo().getPrimary();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getCurrentRoadInfo().getPrimary();
        }
    }

    /**
     * Primary text of the end maneuver's turn road; compare getAnnouncement, which reads the start
     * maneuver instead.
     */
    public String getInstruction(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                return record.getEndManeuver().getTurnRoadInfo().getPrimary();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getPrimary();
        }
    }

    /**
     * Primary text of the start maneuver's turn road in navigation mode.
     */
    public String getAnnouncement(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getStartManeuver() == null) {
                throw new SdkException("null base maneuver");
            } else {
                DataRoadInfo turnRoadInfo = record.getStartManeuver().getTurnRoadInfo();
                String primary = turnRoadInfo.getPrimary();
                return primary;
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getPrimary();
        }
    }

    /**
     * Secondary text of the end maneuver's turn road.
     */
    public String getNotes(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                return record.getEndManeuver().getTurnRoadInfo().getSecondary();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getSecondary();
        }
    }

    /**
     * Secondary text of the start maneuver's turn road; compare getNotes, which uses the end
     * maneuver.
     */
    public String getExit(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getStartManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                return record.getStartManeuver().getTurnRoadInfo().getSecondary();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getSecondary();
        }
    }

    /**
     * Sentinels -4 and -5 give 5; otherwise a pinned maneuver wins, then the navigation position
     * in navigation mode, and 5 in route mode. Example: with nothing pinned and position 3, index
     * 2 gives 3.
     */
    public int getLaneIndex(int index) throws SdkException {
        if (index != -4 && index != -5) {
            if (hasForcedManeuver) {
                return forcedManeuver;
            } else {
                return !tripState.isRouteMode() ? ((NavigationStateImpl) tripState.getNavigationState()).getPos() : 5;
            }
        } else {
            return 5;
        }
    }

    /**
     * Maps the mode and the next incident or congestion severity to one of a few fixed code
     * strings; an unmatched severity gives "NO" and any mode other than 1 to 3 gives an empty
     * string.
     */
    public String getLanguage() {
        switch (audioMode) {
            // Incident severities 0 and 1 share one code, and 2 and 3 share another.
            case 1:
                switch (tripState.getTrafficState().getNextIncidentSeverity()) {
                    case 0:
                        return "TI.S";
                    case 1:
                        return "TI.S";
                    case 2:
                        return "TI.";
                    case 3:
                        return "TI.";
                    default:
                        return "NO";
                }
            case 2:
            case 3:
                switch (tripState.getTrafficState().getNextCongestionSeverity()) {
                    case 1:
                        return "TC.";
                    case 2:
                        return "TC.S";
                    default:
                        return "NO";
                }
            default:
                return "";
        }
    }

    /**
     * The sentinel indexes -3, -1, -4 and -5 are answered before the mode check, so they never
     * reach fetchManeuver.
     */
    public String getCity(int index) throws SdkException {
        if (index == -3) {
            return "OR.";
        } else if (index == -1) {
            return "TS.";
        } else if (index == -4) {
            return "SC.";
        } else if (index == -5) {
            return "SC.S";
        } else if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            if (record.getEndManeuver() == null) {
                throw new SdkException("null maneuver");
            } else {
                return record.getEndManeuver().getCommand();
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getCommand();
        }
    }

    /**
     * Navigation mode takes the end maneuver's own index, fetches the record at the next index and
     * returns that record's end-maneuver index. Example: end index 4 with 10 maneuvers looks up
     * record 5. It gives -1 when there is no end maneuver or the next index would reach the
     * maneuver count. Route mode simply returns index + 1 below the count.
     */
    public int getDistanceUnit(int index) {
        if (!tripState.isRouteMode()) {
            ManeuverRecord record = fetchManeuver(index);
            int maneuverIndex;
            if (record.getEndManeuver() == null) {
                return -1;
            } else {
                maneuverIndex = ((TrafficManeuver) record.getEndManeuver()).getManeuverIndex();
                if (maneuverIndex + 1 >= tripState.getRouteInfo().getManeuverCount()) {
                    return -1;
                } else {
                    record = fetchManeuver(maneuverIndex + 1);
                    return record.getEndManeuver() == null ? -1 : ((TrafficManeuver) record.getEndManeuver()).getManeuverIndex();
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            return -1;
        } else {
            return index + 1;
        }
    }

    /**
     * Checks run in this order: the stack-allowed gate, the -4 and -5 sentinels that yield empty
     * strings, the presence of navigation state, then the position values 7, 8 and 9, which are
     * refused.
     */
    public String getSign(int index) throws SdkException {
        if (stackAllowedSet && !stackAllowed) {
            throw new SdkException("no stack");
        } else if (index == -4) {
            return "";
        } else if (index == -5) {
            return "";
        } else if (tripState.getNavigationState() != null) {
            short pos = ((NavigationStateImpl) tripState.getNavigationState()).getPos();
            if (pos != 7 && pos != 8 && pos != 9) {
                ManeuverRecord record = fetchManeuver(index);
                // A stacked instruction needs both the end maneuver's stack advice and a next
                // maneuver; the command returned is the next maneuver's.
                if (record.getEndManeuver() != null && record.getEndManeuver().getStackAdvise() && record.getNextManeuver() != null) {
                    return record.getNextManeuver().getCommand();
                } else {
                    throw new SdkException("no stack");
                }
            } else {
                throw new SdkException("Invalid State");
            }
        } else {
            throw new SdkException("not supported");
        }
    }

    /**
     * Reports the turn road's unnamed flag, the same value that hasFlag gives in navigation mode.
     */
    public boolean isTolled(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return false;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getStartManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    return record.getStartManeuver().getTurnRoadInfo().getUnnamed();
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getUnnamed();
        }
    }

    /**
     * Reports the turn road's toward flag; -3 gives false in navigation mode.
     */
    public boolean isHighway(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                return false;
            } else {
                ManeuverRecord record = fetchManeuver(index);
                if (record.getStartManeuver() == null) {
                    throw new SdkException("invalid maneuver");
                } else {
                    return record.getStartManeuver().getTurnRoadInfo().getToward();
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getTurnRoadInfo().getToward();
        }
    }

    /**
     * Reads the route maneuver directly, with no bounds check and no navigation-mode path.
     */
    public boolean isPartial(int index) {
        return tripState.getRouteInfo().getManeuver(index).isRightSideTraffic();
    }

    /**
     * Throws NullPointerException if setPreferences has not been called.
     */
    public double getSpeed2() throws SdkException {
        return preferences.getMaxTowardDistanceAnnounce();
    }

    public RouteOptions getRouteOptions() throws SdkException {
        return routeOptions;
    }

    /**
     * Index -3 is treated as 0; NavUtils fills two counts for the record's end-maneuver index and
     * this returns the first, throwing when NavUtils reports failure. Route mode returns index +
     * 1.
     */
    public int getTimeOfDay(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                index = 0;
            }

            ManeuverRecord record = fetchManeuver(index);
            int[] counts = new int[2];
            if (!NavUtils.getManeuverCounts(tripState, record.getEndManeuverIndex(), counts)) {
                throw new SdkException("invalid maneuver");
            } else {
                return counts[0];
            }
        } else {
            return index + 1;
        }
    }

    /**
     * Same NavUtils call as getTimeOfDay but returns the second count; route mode returns the
     * total maneuver count.
     */
    public int getPriority(int index) throws SdkException {
        if (!tripState.isRouteMode()) {
            if (index == -3) {
                index = 0;
            }

            ManeuverRecord record = fetchManeuver(index);
            int[] counts = new int[2];
            if (!NavUtils.getManeuverCounts(tripState, record.getEndManeuverIndex(), counts)) {
                throw new SdkException("invalid maneuver");
            } else {
                return counts[1];
            }
        } else {
            return tripState.getRouteInfo().getManeuverCount();
        }
    }

    /**
     * True whenever the session is not in route mode.
     */
    public boolean isMultiRoute() throws SdkException {
        return !tripState.isRouteMode();
    }

    /**
     * Cumulative distance from the current position up to the record's end maneuver, as computed
     * by computeDistanceTo.
     */
    public double getWeight(int index) throws SdkException {
        ManeuverRecord record = fetchManeuver(index);
        return computeDistanceTo(record.getEndManeuverIndex());
    }

    /**
     * Uses the navigation state's remaining trip distance unless it is exactly zero, in which case
     * the totals are recomputed from maneuver -1 with the session's preferences.
     */
    public double getScale() throws SdkException {
        if (tripState.getNavigationState().getTripRemainDistance() != 0.0D) {
            return tripState.getNavigationState().getTripRemainDistance();
        } else {
            double[] distance = new double[1];
            NavUtils.getRemainingTotals(tripState.getNavPreferences(), tripState, -1, distance, null);
            return distance[0];
        }
    }

    /**
     * Same fallback as getScale, but for time: a zero remaining time triggers the two-part
     * NavUtils sum.
     */
    public long getDuration() throws SdkException {
        if (tripState.getNavigationState().getTripRemainTime() != 0L) {
            return tripState.getNavigationState().getTripRemainTime();
        } else {
            long[] times = new long[2];
            NavUtils.getRemainingTotals(tripState.getNavPreferences(), tripState, -1, null, times);
            return times[0] + times[1];
        }
    }

    /**
     * The index is ignored; the result is the navigation state's stack distance.
     */
    public double getRatio(int index) {
        return tripState.getNavigationState().getStackDistance();
    }

    /**
     * With a valid current maneuver (neither -1 nor -3), a target before it yields 0; otherwise
     * the result is the turn remainder plus the distances of the following maneuvers through the
     * target, stopping at the maneuver count. Example: current 2, remainder 150, maneuvers 3 and 4
     * at 300 and 200, target 4 gives 650. With no current maneuver, it sums maneuvers 0 through
     * the target inclusive.
     */
    private double computeDistanceTo(int index) {
        tripState.getRouteInfo().getManeuver(index);
        double total = 0.0D;
        int maneuverCount = tripState.getRouteInfo().getManeuverCount();
        double distance;
        if (tripState.getNavigationState().getCurrManeuverNumber() != -1
                && tripState.getNavigationState().getCurrManeuverNumber() != -3) {
            if (index < tripState.getNavigationState().getCurrManeuverNumber()) {
                distance = 0.0D;
            } else {
                distance = tripState.getNavigationState().getTurnRemainDistance();

                for (int i = tripState.getNavigationState().getCurrManeuverNumber() + 1; i <= index && i < maneuverCount; ++i) {
                    distance += tripState.getRouteInfo().getManeuver(i).getDistance();
                }
            }
        } else {
            distance = 0.0D;

            for (int i = 0; i <= index; ++i) {
                distance += tripState.getRouteInfo().getManeuver(i).getDistance();
            }
        }

        return distance;
    }

    /**
     * Asks RouteInfoImpl for a summary record. A missing end maneuver is rejected except for the
     * sentinels -1 and -3, so callers must null-check the end maneuver themselves for those two.
     */
    private ManeuverRecord fetchManeuver(int index) throws SdkException {
        ManeuverRecord record = ((RouteInfoImpl) tripState.getRouteInfo()).getManeuverSummary(index, true);
        if (record.getEndManeuver() == null && index != -1 && index != -3) {
            throw new SdkException("invalid maneuver");
        } else {
            return record;
        }
    }

    /**
     * Total trip delay counted from maneuver 0 in route mode or from the current maneuver in
     * navigation mode; 0 without a session. getTimestamp computes the same value.
     */
    public long getOffset() {
        return tripState != null ? tripState.getRouteInfo().getTotalTripDelay(tripState.isRouteMode() ? 0 : tripState.getNavigationState().getCurrManeuverNumber()) : 0L;
    }

    /**
     * The delay percentage is truncated to int; route mode uses the overload taking 0, navigation
     * mode the one with no argument.
     */
    public int getZoom() {
        if (tripState != null) {
            return tripState.isRouteMode() ? (int) tripState.getRouteInfo().getTripDelayPercentage(0) : (int) tripState.getRouteInfo().getTripDelayPercentage();
        } else {
            return 0;
        }
    }

    public double getBearing() {
        return tripState.getTrafficState().getNextIncidentDistance();
    }

    public int getHeading() {
        return audioMode;
    }

    public void setSpeedLimit(int mode) {
        audioMode = mode;
    }

    /**
     * True only in mode 3; mode 1 and every other value give false.
     */
    public boolean isRunning() {
        return audioMode == 1 ? false : audioMode == 3;
    }

    public double getAltitude() {
        return tripState.getTrafficState().getNextCongestionDistance();
    }

    public int getVersion() {
        return tripState.getTrafficState().getNextCongestionManeuver();
    }

    public double getHeight() {
        return tripState.getTrafficState().getNextCongestionLength();
    }

    public long getTimestamp() {
        return tripState != null ? tripState.getRouteInfo().getTotalTripDelay(tripState.isRouteMode() ? 0 : tripState.getNavigationState().getCurrManeuverNumber()) : 0L;
    }

    /**
     * True when the trip delay from getTimestamp is positive, so a missing session gives false.
     */
    public boolean isEnabled() {
        return getTimestamp() > 0L;
    }

    /**
     * True when the selected route index is above 0; getMaxCount returns that index itself.
     */
    public boolean isVisible() {
        return ((RouteInfoImpl) tripState.getRouteInfo()).getSelectedRouteIndex() > 0;
    }

    public int getMaxCount() {
        return ((RouteInfoImpl) tripState.getRouteInfo()).getSelectedRouteIndex();
    }

    public double getMinimum() {
        return tripState.getCameraState().getSpeedCameraRemainDistance();
    }

    /**
     * Route mode always reports false; navigation mode reports the camera state's show flag.
     */
    public boolean isReady() {
        return !tripState.isRouteMode() ? tripState.getCameraState().isShowSpeedCamera() : false;
    }

    /**
     * Branches on the presence of navigation state rather than on route mode. The chosen distance
     * is reduced by three times the current speed; at speeds of 0.25 or less the raw distance is
     * returned. Example: 200 at speed 20 gives 140, while speed 80 would go below zero, so 200 is
     * returned.
     */
    public double getTravelTime(int index) throws SdkException {
        if (tripState.getNavigationState() != null) {
            ManeuverRecord record = fetchManeuver(index);
            double distance = 0.0D;
            double remaining;
            if (record.getEndManeuver() == null) {
                throw new SdkException("invalid maneuver");
            } else {
                double adjusted;
                if (index == tripState.getNavigationState().getCurrManeuverNumber()) {
                    remaining = tripState.getNavigationState().getTurnRemainDistance();
                } else {
                    remaining = record.getStartManeuver().getDistance() + record.getStartDistance();
                }

                double speed = tripState.getNavigationState().getSpeed();
                if (speed <= 0.25D) {
                    return remaining;
                } else {
                    adjusted = remaining - 3.0D * speed;
                    return !(adjusted < 0.0D) && !(adjusted > remaining) ? adjusted : remaining;
                }
            }
        } else if (index >= tripState.getRouteInfo().getManeuverCount()) {
            throw new SdkException("invalid maneuver");
        } else {
            return tripState.getRouteInfo().getManeuver(index).getDistance();
        }
    }

    /**
     * Speed-camera distance reduced by four times the speed, with the same clamp. Example: 300 at
     * speed 25 gives 200, and 300 at speed 100 gives 300. Without navigation state the result is
     * 0.
     */
    public double getAccuracy() {
        if (tripState.getNavigationState() != null) {
            double remaining = tripState.getCameraState().getSpeedCameraRemainDistance();
            double speed = tripState.getNavigationState().getSpeed();
            if (speed <= 0.25D) {
                return remaining;
            } else {
                double adjusted = remaining - 4.0D * speed;
                return !(adjusted < 0.0D) && !(adjusted > remaining) ? adjusted : remaining;
            }
        } else {
            return 0.0D;
        }
    }

    /**
     * Applies the four-times-speed reduction to the cumulative distance from computeDistanceTo;
     * without navigation state it throws instead of returning a value.
     */
    public double getSpeedLimitAt(int index) throws SdkException {
        if (tripState.getNavigationState() != null) {
            ManeuverRecord record = fetchManeuver(index);
            double distance = computeDistanceTo(record.getEndManeuverIndex());
            double speed = tripState.getNavigationState().getSpeed();
            if (speed <= 0.25D) {
                return distance;
            } else {
                double adjusted = distance - 4.0D * speed;
                return !(adjusted < 0.0D) && !(adjusted > distance) ? adjusted : distance;
            }
        } else {
            throw new SdkException("not supported");
        }
    }

    /**
     * Scans from the given index inclusive and returns the index of the second significant
     * maneuver, or -1 if fewer than two remain. Example: significant maneuvers at 3, 5 and 6,
     * starting from 3, give 5.
     */
    public int getIndexAt(int index) {
        int remaining = 2;

        for (int i = index; i < tripState.getRouteInfo().getManeuverCount(); ++i) {
            if (tripState.getRouteInfo().isSignificantManeuver(i)) {
                --remaining;
                if (remaining == 0) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Turn remainder plus the distances of maneuvers after the index up to the second significant
     * one from getIndexAt; -1 gives 0, and with no second significant maneuver only the remainder
     * is returned.
     */
    public double getFraction(int index) {
        if (index == -1) {
            return 0.0D;
        } else {
            double distance = tripState.getNavigationState().getTurnRemainDistance();
            int significantIndex = getIndexAt(index);
            if (significantIndex == -1) {
                return distance;
            } else {
                for (int i = index + 1; i <= significantIndex; ++i) {
                    distance += tripState.getRouteInfo().getManeuver(i).getDistance();
                }

                return distance;
            }
        }
    }

    /**
     * Country code of the route maneuver, read with no bounds check.
     */
    public String getSpeakText(int index) {
        return tripState.getRouteInfo().getManeuver(index).getCountryCode();
    }

    /**
     * Drops only the four references; every flag, the pinned maneuver, the mode and the
     * pronunciation table keep their values.
     */
    public void clearRoute() {
        tripState = null;
        preferences = null;
        destination = null;
        routeOptions = null;
    }

    public boolean isFinal() {
        return ttsEnabled;
    }

    /**
     * A key counts when the route has either a voice file or an audio file for it; false without a
     * session.
     */
    public boolean hasKey(String pronun) {
        if (tripState != null
                && (tripState.getRouteInfo().getVoiceFile(pronun) != null || tripState.getRouteInfo().hasAudioFile(pronun))) {
            return true;
        } else {
            return false;
        }
    }

    public void setAudible(boolean enabled) {
        ttsEnabled = enabled;
    }

    public TrafficIncidentPlace getIncident() {
        return incidentPlace;
    }

    public void setIncident(TrafficIncidentPlace place) {
        incidentPlace = place;
    }

    /**
     * Returns the record's end maneuver and turns the -1 and -3 sentinels, which come back without
     * one, into an exception.
     */
    private NavManeuver fetchNavManeuver(int index) throws SdkException {
        ManeuverRecord record = fetchManeuver(index);
        if (record.getEndManeuver() == null) {
            throw new SdkException("null base maneuver");
        } else {
            return record.getEndManeuver();
        }
    }

    /**
     * False when the stack flag is explicitly off, and also false whenever matchesRange succeeds,
     * so a guidance-point prompt takes precedence. Otherwise it needs lane information whose prep
     * and main keys are both available.
     */
    public boolean isBetween(int index, int phase) {
        if (stackFlagSet && !stackFlag) {
            return false;
        } else if (matchesRange(index, phase)) {
            return false;
        } else {
            NavManeuver maneuver = fetchNavManeuver(index);
            if (maneuver.getLaneInformation() != null) {
                String prepPronunKey = maneuver.getLaneInformation().getPrepPronunKey();
                String pronunKey = maneuver.getLaneInformation().getPronunKey();
                return prepPronunKey != null && pronunKey != null ? (isPronunAvailable(prepPronunKey) && isPronunAvailable(pronunKey) ? true : false) : false;
            } else {
                return false;
            }
        }
    }

    /**
     * Null keys are unavailable; the pronunciation table is consulted first, then the route's
     * voice files. Unlike hasKey, audio files are not checked.
     */
    private boolean isPronunAvailable(String key) {
        return key == null ? false : (pronunTable != null && pronunTable.containsKey(key) ? true : (tripState != null && tripState.getRouteInfo() != null && tripState.getRouteInfo().getVoiceFile(key) != null ? true : false));
    }

    /**
     * True when the turn road's exit key exists and isPronunAvailable accepts it.
     */
    public boolean isOnRoute(int index) {
        NavManeuver maneuver = fetchNavManeuver(index);
        String exitPronun = maneuver.getTurnRoadInfo().getExitPronun();
        if (exitPronun != null && isPronunAvailable(exitPronun)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prep key of the end maneuver's lane information; a maneuver without lane information throws.
     */
    public String getIconName(int index) throws SdkException {
        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver.getLaneInformation() != null) {
            return maneuver.getLaneInformation().getPrepPronunKey();
        } else {
            throw new SdkException("Lane PreProunKey not exist.");
        }
    }

    /**
     * Main key of the lane information, with the same missing-lane exception.
     */
    public String getTollText(int index) throws SdkException {
        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver.getLaneInformation() != null) {
            return maneuver.getLaneInformation().getPronunKey();
        } else {
            throw new SdkException("Lane ProunKey not exist.");
        }
    }

    /**
     * Exit key of the end maneuver's turn road, throwing when it is null.
     */
    public String getWarning(int index) throws SdkException {
        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver.getTurnRoadInfo().getExitPronun() != null) {
            return maneuver.getTurnRoadInfo().getExitPronun();
        } else {
            throw new SdkException("ExitNumber not exist.");
        }
    }

    /**
     * Reports rerouting as true when there is no session.
     */
    public boolean isRerouting() {
        return tripState != null ? ((NavigationStateImpl) tripState.getNavigationState()).isRerouting() : true;
    }

    /**
     * The turn override, when set and false, blocks the match; the guidance override does too,
     * unless prepSkipped is true. Otherwise it is a match when both keys of the selected guidance
     * point are available separately, or when their joined form is available: for keys A and B it
     * also tries "A+B".
     */
    public boolean matchesRange(int index, int phase) {
        if (turnOverrideSet && !turnOverride) {
            return false;
        } else if (!prepSkipped && guidanceOverrideSet && !guidanceOverride) {
            return false;
        } else {
            GuidancePoint point = fetchGuidancePoint(index, phase);
            if (point != null) {
                String prepPronunKey = point.getPrepPronunKey();
                String guidancePointPronunKey = point.getGuidancePointPronunKey();
                return isPronunAvailable(prepPronunKey) && isPronunAvailable(guidancePointPronunKey)
                        || isPronunAvailable(prepPronunKey + "+" + guidancePointPronunKey);
            } else {
                return false;
            }
        }
    }

    // Phase 4 selects the prepare guidance point, any other the turn guidance point.
    private GuidancePoint fetchGuidancePoint(int index, int phase) {
        NavManeuver maneuver = fetchNavManeuver(index);
        Object previous = null;
        GuidancePoint point;
        if (phase == 4) {
            point = maneuver.getForPrepareGuidancePoint();
        } else {
            point = maneuver.getForTurnGuidancePoint();
        }

        return point;
    }

    /**
     * Prep key of the prepare guidance point; a missing point throws.
     */
    public String getLaneText(int index) throws SdkException {
        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver != null && maneuver.getForPrepareGuidancePoint() != null) {
            return maneuver.getForPrepareGuidancePoint().getPrepPronunKey();
        } else {
            throw new SdkException("PGppreppronun not exist.");
        }
    }

    /**
     * The flag is raised before the lookup, so it stays raised even when this call throws.
     */
    public String getRouteName(int index) throws SdkException {
        if (!prepSkipped) {
            pgPronunRequested = true;
        }

        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver.getForPrepareGuidancePoint() != null) {
            return maneuver.getForPrepareGuidancePoint().getGuidancePointPronunKey();
        } else {
            throw new SdkException("PGppronu not exist.");
        }
    }

    /**
     * Prep key of the turn guidance point.
     */
    public String getDistanceText(int index) throws SdkException {
        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver.getForTurnGuidancePoint() != null) {
            return maneuver.getForTurnGuidancePoint().getPrepPronunKey();
        } else {
            throw new SdkException("TGppreppronun not exist.");
        }
    }

    /**
     * Raises pgPronunRequested before the lookup, like getRouteName, then returns the turn
     * guidance point's key.
     */
    public String getTimeText(int index) throws SdkException {
        if (!prepSkipped) {
            pgPronunRequested = true;
        }

        NavManeuver maneuver = fetchNavManeuver(index);
        if (maneuver != null && maneuver.getForTurnGuidancePoint() != null) {
            return maneuver.getForTurnGuidancePoint().getGuidancePointPronunKey();
        } else {
            throw new SdkException("TGppronun not exist.");
        }
    }

    public boolean isMuted() {
        return pgPronunRequested;
    }

    /**
     * Writes pgPronunRequested directly and can reset it after getRouteName or getTimeText raised
     * it.
     */
    public void setAvoidTolls(boolean requested) {
        pgPronunRequested = requested;
    }

    /**
     * Sets the guidance override and marks it set; clearManeuvers removes the mark so matchesRange
     * ignores the value again.
     */
    public void setAvoidHighways(boolean override) {
        guidanceOverride = override;
        guidanceOverrideSet = true;
    }

    public void clearManeuvers() {
        guidanceOverrideSet = false;
    }

    /**
     * Sets the turn override used first in matchesRange; clearSigns removes its mark.
     */
    public void setShowLanes(boolean override) {
        turnOverride = override;
        turnOverrideSet = true;
    }

    public void clearSigns() {
        turnOverrideSet = false;
    }

    /**
     * Stores prepSkipped, which isBusy reports and which changes matchesRange, getRouteName and
     * getTimeText.
     */
    public void setLogging(boolean skipped) {
        prepSkipped = skipped;
    }

    public Hashtable getProperties() {
        return pronunTable;
    }

    /**
     * The table is kept by reference and read in isPronunAvailable through containsKey.
     */
    public void setProperties(Hashtable table) {
        pronunTable = table;
    }

    /**
     * False when the audio flag is explicitly off. Otherwise it takes the unnamed turn-road key
     * from getLabel, or falls back to addTurnTexts, and tests only the first key: it counts when
     * the key starts with the reserved prefix the debug warnings check, or when hasKey finds a
     * file. For -3, getLabel gives null and the fallback reads record 0's current road.
     */
    public boolean isSkipped(int index) {
        if (audioFlagSet && !audioFlag) {
            return false;
        } else {
            Vector pronuns = new Vector();
            String pronun = getLabel(index);
            if (pronun != null) {
                if (BuildConfig.DEBUG) {
                    debug.info("AudioInstructionState.append(dpronun-base, unnamed): " + pronun);
                }

                pronuns.addElement(pronun);
            } else {
                addTurnTexts(index, pronuns);
            }

            if (pronuns.isEmpty()) {
                return false;
            } else {
                pronun = (String) pronuns.elementAt(0);
                return pronun.startsWith("NIM") || hasKey(pronun);
            }
        }
    }

    public boolean hasRoute() {
        return tripState.getAnnounceState().isPrepPlayed();
    }

    public boolean isBusy() {
        return prepSkipped;
    }

    /**
     * Compares the guidance point's type with the given type, requiring equality, or inequality
     * when exclude is true; a missing point gives false.
     */
    public boolean isInRange(int index, int phase, int type, boolean exclude) {
        GuidancePoint point = fetchGuidancePoint(index, phase);
        if (point == null) {
            return false;
        } else {
            return exclude ? point.getType() != type : point.getType() == type;
        }
    }

    public boolean isLoaded() {
        return tripState.getAnnounceState().isContinuePlayed();
    }

    public boolean isSaved() {
        return continueFlag;
    }

    public void setDebug(boolean flag) {
        continueFlag = flag;
    }

    /**
     * Removes the stack-flag mark, so isBetween no longer checks stackFlag.
     */
    public void commit() {
        stackFlagSet = false;
    }

    /**
     * Sets stackFlag and marks it set; a false value makes isBetween return false until commit is
     * called.
     */
    public void setRecalculate(boolean flag) {
        stackFlag = flag;
        stackFlagSet = true;
    }

    /**
     * A false value makes isSkipped return false until clearAudioFlagSet removes the mark.
     */
    public void setAudioEnabled(boolean flag) {
        audioFlag = flag;
        audioFlagSet = true;
    }

    public void clearAudioFlagSet() {
        audioFlagSet = false;
    }

    /**
     * A false value makes getSign throw before any other check, until stop removes the mark.
     */
    public void setTrafficEnabled(boolean allowed) {
        stackAllowed = allowed;
        stackAllowedSet = true;
    }

    public void stop() {
        stackAllowedSet = false;
    }

    public boolean isPaused() {
        return muted;
    }

    public void setNightMode(boolean value) {
        muted = value;
    }

    public boolean isCompleted() {
        return pendingRecalc;
    }

    /**
     * Sets the flag that isCompleted reports and that makes getSegmentLength add the turn
     * remainder for non-current maneuvers.
     */
    public void setMapEnabled(boolean value) {
        pendingRecalc = value;
    }

    public boolean isEmpty() {
        return guidanceLocked;
    }

    /**
     * Sets the flag that isEmpty reports; nothing else in this class reads it.
     */
    public void setCompact(boolean value) {
        guidanceLocked = value;
    }
}
