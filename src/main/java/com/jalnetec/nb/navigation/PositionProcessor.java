/*
 * Turns each GPS fix into navigation state. process filters the fix, counts consecutive accurate
 * fixes and skips repeats. processFix then projects the fix onto route segments and stores the
 * best candidate in the state's last route position. It runs the off-route and wrong-way counters
 * and ends with a pre-route, raw or on-route update. The on-route update derives remaining
 * distances and times, the turn stage, lane and overhead-sign display, and the distances at which
 * continue, prepare and turn prompts fit. Static one-element arrays, the match table, the announce
 * sets and the timing are scratch state overwritten at each step, so the calls must keep this
 * order.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.GPSFilter;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

import sdk.Analytics;
import sdk.DataItemIdentifier;
import sdk.DataManager;
import sdk.DebugLog;
import sdk.GuidanceAudioSelector;
import sdk.InstructionInfo;
import sdk.ManeuverRecord;
import sdk.NBInternal;
import sdk.NavStatusTracker;
import sdk.NavUtils;
import sdk.NavigationContext;
import sdk.NavigationGuidance;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.OverheadSignInfo;
import sdk.RouteInfoImpl;
import sdk.SdkException;
import sdk.SegMatch;
import sdk.TrafficManeuver;

/**
 * Matches GPS fixes to the route and updates the navigation state.
 */
public class PositionProcessor extends NavProcessor {

    /**
     * Current navigation session
     */
    private NavigationSession navSession;

    // The current navigation status tracker. It is common for all components in a session.
    private NavStatusTracker navStatus;

    /**
     * Route information from current navigation session
     */
    private RouteInfoImpl routeInfo;

    /**
     * Class listening to the navigation engine updates
     */
    private NavListener listener;

    /**
     * The maximum number of segment matches to consider.
     */
    private static final int MAX_SEGMENT_MATCHES = 16;

    /**
     * A static array of segment match records. This table is used to collect the information about
     * all the candidate segment matches considered while processing each GPS position. The records
     * are simply overwritten on each iteration.
     */
    private SegMatch[] segmentMatches;

    /**
     * The GPS filter object contains the optional GPS filtering logic
     */
    private GPSFilter gpsFilter;

    /**
     * The GPS position, either filtered or unfiltered based upon the user configuration
     */
    private GPSPosition filteredFix;

    /**
     * Builds the prompt lists that buildAnnounceSet measures to learn how long the continue,
     * prepare and turn announcements take to play.
     */
    private GuidanceAudioSelector promptBuilder;

    /**
     * Passed to NavUtils.concatenateAudio and NavUtils.getTotalPlayTime when an announce set is
     * built, to join prompts into audio and total their play time.
     */
    private Hashtable lookupTable;

    /**
     * Number of consecutive fixes whose uncertainty stayed at or below the bad-GPS threshold; one
     * bad fix resets it to 0, and the navigation state reports good GPS once it reaches
     * getNumGoodGps.
     */
    private int goodFixCount;

    /**
     * Set by computeAnnounceDistances from the turn announce set's stack-sound flag;
     * onManeuverChanged reads it to decide skipPrepare for the next maneuver and then clears it.
     */
    private boolean stackSoundUsed;

    /**
     * Copied into each new timing by computeAnnounceDistances, where it is reported as
     * shouldPrepareSkip; onManeuverChanged sets it true only when the maneuver just left had used
     * the stack sound.
     */
    private boolean skipPrepare;

    // Shared output holders reused across calls; index 0 holds the value.
    private static final double[] segStartLat = new double[1];
    /**
     * These arrays are static, so every PositionProcessor instance writes into the same slots;
     * each value must be read before the next call that fills the same array.
     */
    private static final double[] segStartLon = new double[1];
    private static final double[] segEndLat = new double[1];
    private static final double[] segEndLon = new double[1];
    private static final double[] segStartAux = new double[1];
    private static final double[] segStartHeading = new double[1];
    private static final double[] segEndAux = new double[1];
    private static final double[] segEndHeading = new double[1];
    /**
     * Outputs of MathVector.projectPointToLine: the projected point and the fix's distance from
     * it. isWithinRelaxedTolerance reads projDistance afterwards, so it must be called right after
     * the projection of the same segment.
     */
    private static final double[] projLat = new double[1];
    private static final double[] projLon = new double[1];
    private static final double[] projDistance = new double[1];
    /**
     * Filled by NavUtils.getRemainingTotals with the route distance left after a given maneuver.
     */
    private static final double[] tripDistanceAfter = new double[1];
    /**
     * Carries the better-match result out of pickBetterSegment; findBestSegmentMatch clears it
     * before each call so a stale true cannot leak into the next comparison.
     */
    private static final boolean[] matchFlag = new boolean[1];
    /**
     * Two time parts filled by NavUtils.getRemainingTotals; every caller in this class adds
     * element 0 and element 1 to get the trip time after a maneuver.
     */
    private static final long[] tripTimeAfter = new long[2];
    
    /**
     * Announce sets for the continue, prepare and turn prompts. resetGuidanceAnnounce rebuilds all
     * three, and computeAnnounceDistances reads their play times and flags, so they must exist
     * before any timing is computed.
     */
    AnnounceSet       continueAnnounceSet;
    
    AnnounceSet       prepareAnnounceSet;
    
    AnnounceSet       turnAnnounceSet;
    
    /**
     * Distances and flags computed by computeAnnounceDistances; replaced by a new object on each
     * computation and handed to the navigation state by processOnRouteManeuver.
     */
    AnnounceTimingValues timing;

    /**
     * Keeps the prompt builder and lookup table and pre-allocates the segment match table; the GPS
     * filter is created only when filtering is enabled in the preferences at construction time.
     */
    PositionProcessor(NavigationContext navContext, GuidanceAudioSelector promptBuilder,
                             Hashtable lookupTable) {
        super(navContext);
        // All MAX_SEGMENT_MATCHES records are created once here and reused for every fix, so
        // collectSegmentMatches only overwrites them and never allocates.
        segmentMatches = new SegMatch[MAX_SEGMENT_MATCHES];
        int length = segmentMatches.length;
        for (int i = 0; i < length; i++) {
            segmentMatches[i] = new SegMatch();
        }
        // updateCurrentFix uses gpsFilter only under the same isFilterGPSFix test, and the filter
        // is built from the speed and heading settings read here.
        if (navPreferences.isFilterGPSFix()) {
            gpsFilter = new GPSFilter(
                navPreferences.getAvgSpeedA(),
                navPreferences.getHeadingSpeed(),
                navPreferences.getMinSpeedValidHeading(),
                navPreferences.getHeadingDelay(),
                navPreferences.isCalcHeading());
        }
        // The fix counter and the stack-sound and prepare-skip flags start cleared for a new
        // processor.
        this.goodFixCount = 0;
        this.stackSoundUsed = false;
        this.skipPrepare = false;
        this.promptBuilder = promptBuilder;
        this.lookupTable = lookupTable;
    }

    /**
     * Entry point for one GPS fix. It caches the session, status tracker, route and listener for
     * the helper methods and filters the fix. It then drops the fix early when it repeats the last
     * one or a route update is running.
     */
    @Override
    public void process(GPSPosition pos, NavigationSession session, NavListener listener)
        throws NBException {
        super.process(pos, session, listener);
        DebugLog.logObjectErrorBit10("PositionProcessor.process");
        navSession = session;
        // Keep the status of the current session:
        this.navStatus = this.context.getNavStatus();
        // The status tracker is bound to this session before shouldProcessFix may call
        // updateStatus on it.
        this.navStatus.setNavigationState(session);
        // Extract current route from session:
        this.routeInfo = (RouteInfoImpl) session.getRouteInfo();
        this.listener = listener;
        // updateCurrentFix must run before shouldProcessFix, because the repeat check compares the
        // filtered fix held in filteredFix, not the raw position.
        updateCurrentFix(pos);

        NavigationStateImpl navState =
                (NavigationStateImpl) session.getNavigationState();
        if (!shouldProcessFix(this.filteredFix, navState)) {
            DebugLog.logObjectTraceBit10("Aborting position processing");
            return;
        }
        // The fix is stored as current before processFix, so updateFixState, processPreRouteMatch
        // and updateArrivalRegion read this fix from the state.
        navState.setCurrentFix(this.filteredFix);
        processFix(this.filteredFix, navState);
    }

    @Override
    public void destroy() {
        context = null;
        filteredFix = null;
        gpsFilter = null;
        listener = null;
        navStatus = null;
        navPreferences = null;
        routeInfo = null;
        segmentMatches = null;
        navSession = null;
    }

    @Override
    public void onStateChanged(int newState) {
        // Forwards the new state to the listener most recently passed to process.
        listener.onStateChange(newState);  
    }

    /**
     * Updates current fix using GPS filter if enabled.
     * A fix is good if its uncertainty is not above the
     * bad GPS threshold. Consecutive good fixes are counted
     * and compared with the number of good fixes required,
     * and the GPS state of the navigation state is updated.
     * @param pos
     */
    private void updateCurrentFix(GPSPosition pos) {
        if (this.navPreferences.isFilterGPSFix()) {
            // The filter returns its own filtered position, which replaces the raw fix for every
            // later step of this call.
            this.filteredFix = this.gpsFilter.updateFilter(pos);
            if (BuildConfig.QA_LOGGING) {
                NBQALogger.logGpsFixFiltered(filteredFix);
            }
        } else {
            this.filteredFix = pos;
        }
        
        // Analytics receives the filtered fix only when isEnabled(15) is true in the SDK
        // configuration.
        if (NBInternal.getInstance().getConfig().isEnabled(15)) {
            Analytics.logGpsPosition(this.filteredFix);
        }

        // An uncertainty equal to the threshold still counts as good. Example with getNumGoodGps
        // of 3: good, good, bad, good gives counts 1, 2, 0, 1, so GPS stays not good until two
        // more good fixes arrive.
        if (this.filteredFix.getUncertaintyMag() > navPreferences.getBadGpsThreshold()) {
            goodFixCount = 0;
        } else {
            goodFixCount++;
        }
        if (goodFixCount >= navPreferences.getNumGoodGps()) {
            ((NavigationStateImpl) navSession.getNavigationState()).setGpsGood(true);
        } else {
            ((NavigationStateImpl) navSession.getNavigationState()).setGpsGood(false);
        }
        // When a GPS history exists it receives every filtered fix, bad ones included;
        // updateRoutePositionHeading later asks it for a calculated heading.
        GPSHistory gpsHistory = navSession.getRouteParameters().getGpsHistory();
        if (gpsHistory != null) {
            gpsHistory.addPosition(this.filteredFix);
        }
    }

    /**
     * Processes current GPS reading.
     * Checks if GPS fix is good enough (less than error threshold)
     * to be used in calculations and to update our state. If it
     * is good then update the navigation state. After that
     * update the current route position.
     * @param pos
     * @param navState
     */
    private void processFix(GPSPosition pos, NavigationStateImpl navState) throws NBException {
        // Before the first fix is done, any fix is accepted, even one beyond the sifter radius, so
        // navigation can start. Afterwards, a fix outside the error radius returns here without
        // touching the route position or notifying the listener.
        boolean fixWithinError = isFixWithinError(this.navPreferences, pos);
        if (!navState.isFirstFixDone() || fixWithinError) {
            updateFixState(navState);
        } else {
            DebugLog.logObjectTraceBit10("Bad fix received, aborting position processing"+pos);
            return;
        }
        // Java evaluates the argument first, so updateRoutePositionHeading stores the fresh
        // segment match in the last route position before updateRoutePosition runs. Its result,
        // whether any segment matched, becomes the initial on-route flag.
        updateRoutePosition(pos, navState, updateRoutePositionHeading(pos, navState));
        // The listener is notified only for fixes that got past both the repeat check and the
        // error check.
        listener.onPositionUpdated(navSession);
    }

    /**
     * Checks whether a processing of this fix is needed
     * or not. If a this fix was already processed, don't
     * proces it again.
     * @param pos
     * @param navState
     * @return
     */
    private boolean shouldProcessFix(GPSPosition pos,
                                     NavigationStateImpl navState) {
        // A fix equal to the stored current fix after the first fix is a repeat and is skipped, so
        // route matching and the off-route counters do not run twice for one reading.
        if (navState.getCurrentFix() != null
            && navState.isFirstFixDone()
            && pos.equals(navState.getCurrentFix())) {
            DebugLog.logObjectTraceBit10("Fix with same gps time given for processing");
            return false;
        }
        // Status 1 is advanced to 2 through the status tracker and processing continues. Status 3,
        // logged as a route update in progress, stops this fix. Every other status passes
        // unchanged.
        short status = navState.getStatus();
        if (status == 1) {
            navStatus.updateStatus((short) 2);
        } else if (status == 3) {
            DebugLog.logObjectTraceBit10("Route update in progress");
            return false;
        }
        return true;
    }

    /**
     * Updates navigation state according to the current fix.
     * If first fix is not yet taken, initialize it to
     * current fix. Updates first fix done and last fix time,
     * and the heading if it is usable.
     * Resets the last route position at the end.
     * @param navState
     */
    private void updateFixState(NavigationStateImpl navState) {
        // The first accepted fix is recorded once; later calls only advance the last fix time and,
        // when usable, the last good heading.
        if (!navState.isFirstFixDone()) {
            navState.setFirstFix(this.filteredFix);
            navState.setFirstFixDone(true);
        }
        // Math.max keeps the last fix time from moving backwards when a fix arrives with an older
        // timestamp.
        navState.setLastFixTime(
            Math.max(
                navState.getLastFixTime(), this.filteredFix
                                                .getTime()));
        // Only a usable heading is remembered, together with its time; updateRoutePositionHeading
        // falls back to this last good heading when a later fix has none and no calculated heading
        // is available.
        if (NavUtils.isHeadingUsable(this.navPreferences, this.filteredFix)) {
            DebugLog
                .logObjectErrorBit10("Valid heading received");
            navState.setLastGoodHeading(
                this.filteredFix.getHeading());
            navState.setHeadingTime(
                this.filteredFix.getTime());
        }
        // Clearing the last route position here means it holds no match unless
        // updateRoutePositionHeading finds one for this fix.
        navState.getLastRoutePos().clear();
        navState.setRouteUpdated(false);
    }

    /**
     * Clears the overhead sign reported in the navigation state.
     */
    private void resetOverheadSign(NavigationStateImpl ns, boolean userCancelled) {
        // Does nothing when no sign is shown. Otherwise it clears the sign and the route-updated
        // flag, and QA logging records state 2 when userCancelled is true and 3 otherwise.
        NavOverheadSignInformation osi = ns.getOverheadSignInformation();
        if (osi != null) {
            DebugLog.logObjectErrorBit10("PP Reset Overhead Sign info");
            ns.setOverheadSignInformation((NavOverheadSignInformation)null);
            ns.setRouteUpdated(false);
            if (BuildConfig.QA_LOGGING) {
                byte state = userCancelled ? (byte) 2 : (byte) 3;
                NBQALogger.logRealisticSignState(osi.getOverheadSignName(), state, ns.getLatitude(), ns.getLongitude());
            }
        }
    }

    /**
     * Updates current route position using establish criteria on
     * the best segment match.
     * @param pos
     * @param navState
     * @param validHeading
     */
    private void updateRoutePosition(GPSPosition pos, NavigationStateImpl navState,
                                            boolean validHeading) throws NBException {
        // The on-route flag is seeded with the match result so updateOffRouteState can read it.
        // That method sets it back to false, and only processOnRouteManeuver sets it true again.
        navState.setOnRoute(validHeading);
        // Match type and closest maneuver are read before updateOffRouteState, which may replace
        // the current route position, so the maneuver-change test below can compare old and new
        // values.
        short lastMatchType =
            navState.getCurrRoutePos().getMatchType();
        int lastClosestManeuver =
            navState.getCurrRoutePos().getClosestManeuver();
        updateOffRouteState(navSession);
        IRoutePosition currRoutePos = navState.getCurrRoutePos();
        int maneuverIndex =
            currRoutePos.getClosestManeuver();
        short matchType = currRoutePos.getMatchType();
        /*
         * Track whether the fix is within 500 m of the start point of an FE maneuver.
         */
        NavManeuver man = routeInfo.getManeuver(maneuverIndex);
        // An FX. command sets overhead state 0 and any command other than FX. or FE. sets -1; an
        // FE. maneuver farther than 500 m leaves the overhead state as it was.
        if (maneuverIndex >= 0 && man != null) {
            if ("FX.".equalsIgnoreCase(man.getCommand())) {
                navState.setOverheadState(0);
            } else if ("FE.".equalsIgnoreCase(man.getCommand())) {
                DataPoint startPoint = man.getPoint();
                double distBetweenUserLocAndSignStart = Spatial.losDistance(startPoint.latitude, startPoint.longitude,
                                                                            pos.getLatitude(), pos.getLongitude(), null);
                if (distBetweenUserLocAndSignStart <= 500.0) {
                    navState.setOverheadState(1);
                }
            }
            else {
                navState.setOverheadState(-1);
            }
        }
        // Match types 1 and 2 publish the matched maneuver, and any other type clears it to -1.
        // Example: total distance 10000 m, 300 m left in the maneuver and 4000 m after it give
        // 5700 m from the start of the trip.
        if (matchType == 1
            || matchType == 2) {
            navState.setClosestManeuver(
                currRoutePos.getClosestManeuver());
            navState.setManeuverDistance(
                currRoutePos.getManeuverDistanceRemaining());
            navState.setDistanceFromStartofTrip(routeInfo.getTotalDistance()
                - (currRoutePos.getManeuverDistanceRemaining() + currRoutePos.getTripDistanceAfter()));
            navState.setManeuverIndex(
                currRoutePos.getClosestManeuver());
            navState.setClosestSegment(
                currRoutePos.getClosestSegment());
        } else {
            navState.setClosestManeuver(-1);
            navState.setManeuverDistance(0.0);
            navState.setManeuverIndex(0);
            navState.setClosestSegment(0);
        }

        // Route-changed and announce-reset start false for each fix; onManeuverChanged may set
        // them true again below.
        navState.setRouteChanged(false);
        navState.setAnnounceReset(false);
        // Unless the status is 7, maneuver-change handling runs when no maneuver matched, the
        // closest maneuver changed, a type 1 or 2 match became type 3, or a recalculation is
        // pending.
        if (navState.getStatus() != 7
            && (maneuverIndex == -1
                || lastClosestManeuver != maneuverIndex
                || (lastMatchType == 1
                    && matchType == 3)
                || (lastMatchType == 2
                    && matchType == 3)
                || (navState.isRecalcPending()))) {
            onManeuverChanged(lastClosestManeuver, navState);
        }
        // Every processed fix feeds the speed tracker, whichever positioning branch follows.
        navState.getSpeedTracker().addSample(pos.getSpeed(), pos.getTime(), pos.isSpeedAvailable());
        // No maneuver before the initial route match takes the pre-route branch. A failed match,
        // an unfinished initial match or no maneuver otherwise falls back to raw positioning. Only
        // a matched fix after the initial route match gets full on-route guidance.
        if (!validHeading || !navState.isInitialRouteMatch()
            || maneuverIndex == -1) {
            if (maneuverIndex == -1 && !navState.isInitialRouteMatch()) { 
                // Not on Route before Maneuver Match
                processPreRouteMatch(pos, navState);
            } else {
                // Basic Positioning 
                updateBasicPosition(pos, navState);
            }
        } else {
            processOnRouteManeuver(pos, navState);
        }
    }

    /**
     * Updates the wrong-way and off-route counters and decides
     * whether a route recalculation is needed.
     * @param session
     */
    private void updateOffRouteState(
                    NavigationSession session) {
        // wayCount stays 0 unless the last match was wrong-way, and it ends up as the state's
        // overhead code.
        boolean recalc = false;
        int wayCount = 0;
        RouteInformation routeInfo = session.getRouteInfo();
        NavigationStateImpl navState = (NavigationStateImpl) session.getNavigationState();
        int wrongWayCount = navState.getWrongWayCount();
        int recalcCount = navState.getRecalcCount();
        boolean initRoutMatch = navState.isInitialRouteMatch();
        int wrongWayRecalcCount = navState.getWrongWayRecalcCount();
        IRoutePosition lastRoutePos = navState.getLastRoutePos();
        IRoutePosition currRoutePos = navState.getCurrRoutePos();
        boolean justDidRecalc = navState.isRecalcPending();
        // On route: once the initial route match is done the wrong-way count is reset. Before
        // that, each right-way match with a valid heading lowers it, and reaching 0 or having just
        // recalculated completes the initial match.
        if (navState.isOnRoute()) {
            if (initRoutMatch) {
                wrongWayCount = 0;
            } else if (!lastRoutePos.isWrongWay()
                && lastRoutePos.isValidHeading()) {
                wrongWayCount--;
            }
            if (wrongWayCount <= 0 || justDidRecalc) {
                initRoutMatch = true;
            }
            // A wrong-way match adds to the wrong-way recalc count, and recalculation is requested
            // once that count reaches getWwIgnore with the initial match done. Example with
            // getWwIgnore of 3: the third wrong-way match in a row triggers it.
            if (lastRoutePos.isWrongWay()) {
                wrongWayRecalcCount++;
                recalc = initRoutMatch
                         && wrongWayRecalcCount >= this.navPreferences
                                                         .getWwIgnore();
                wayCount = 5;
            } else {
                // A right-way match clears both recalc counters, so only uninterrupted runs of
                // wrong-way or off-route fixes count toward recalculation.
                wrongWayRecalcCount = 0;
                recalcCount = 0;
            }
        } else if (session.getNavigationState().getStatus() != 8) {
            DebugLog.logObjectErrorBit10("Off route: initialRouteMatch="
                + initRoutMatch + ",recalcCount=" + recalcCount
                + ",justDidRecalc=" + navState.isRecalcPending());
            if (initRoutMatch) {
                recalcCount++;
                if (recalcCount >= this.navPreferences
                                                 .getOrIgnore()
                    || navState.isRecalcPending()) {
                    recalc = true;
                }
            }
        }

        // The fresh match is handed to currRoutePos.copy only for a clean on-route state: matched,
        // both counters at 0 and the initial match done; otherwise the current route position
        // keeps its earlier value.
        if (!recalc) {
            if (navState.isOnRoute() && recalcCount == 0
                && wrongWayRecalcCount == 0 && initRoutMatch) {
                currRoutePos.copy(lastRoutePos);
            }
        } else {
            // A recalculation requested right after a pending one, while the current position has
            // match type 0, clears the position, restarts first-fix handling and records route
            // error 3008.
            if (justDidRecalc
                && currRoutePos.getMatchType() == 0) {
                currRoutePos.clear();
                navState.setFirstFixDone(false);
                ((RouteInfoImpl) routeInfo).setRouteError((short) 3008);
            }
        }

        // The counters were copied into locals above, so all of them are written back to the state
        // on every call.
        navState.setWrongWayCount(wrongWayCount);
        navState.setRecalcCount(recalcCount);
        navState.setWrongWayRecalcCount(wrongWayRecalcCount);
        navState.setInitialRouteMatch(initRoutMatch);
        navState.setRecalcFlag(recalc);
        navState.setOverheadCode(wayCount);
        // The on-route flag is cleared here; processOnRouteManeuver sets it again only on a full
        // on-route update.
        navState.setOnRoute(false);
        // rc is RECALC when recalculation is requested, NEW right after a pending recalculation
        // and NONE otherwise; it only labels the logs.
        String rc =
            recalc ? "RECALC" : ((justDidRecalc) ? "NEW" : "NONE");
        if (recalcCount != 0 || wrongWayRecalcCount != 0 || recalc
            || justDidRecalc) {
            DebugLog.logObjectErrorBit10("Offroute:" + rc + ",recalcCount="
                + recalcCount + ",wrongWayCount="
                + wrongWayRecalcCount);
            if (BuildConfig.QA_LOGGING) {
                NBQALogger.logOffRoute((byte) recalcCount, (byte) wrongWayRecalcCount,
                        rc);
            }
        }

        if (BuildConfig.QA_LOGGING) {
            // The (short)(byte) casts keep only the low 8 bits of each counter, so a count of 300
            // is logged as 44.
            NBQALogger.logNavPos(currRoutePos, (short) (byte) recalcCount,
                    (short) (byte) wrongWayRecalcCount, rc);
        }
    }

    /**
     * Processes the current position while still in
     * Pre Route Phase.
     * @param pos
     * @param navState
     */
    private void processPreRouteMatch(GPSPosition pos,
                                             NavigationStateImpl navState) {
        // Before the initial route match the state is aimed at the first maneuver; nothing is
        // updated when the route has no maneuver 0.
        NavManeuver man = routeInfo.getManeuver(0);
        if (man != null) {
            // Fresh one-element arrays receive the first polyline point. spd is passed as an
            // output to both pl.get and Spatial.losDistance, and whatever it holds afterwards
            // becomes the maneuver base speed.
            double[] startLat = {0.0};
            double[] startLon = {0.0};
            double[] aux = {0.0};
            double[] spd = {0.0};
            DataPolyLine pl = man.getDataPolyLine();
            pl.get(0, startLat, startLon, aux, spd);
            navState.setTurnRemainDistance(Spatial.losDistance(
                navState.getCurrentFix().getLatitude(), navState
                                                            .getCurrentFix()
                                                            .getLongitude(),
                startLat[0], startLon[0], spd));
            navState.setManeuverBaseSpeed(spd[0]);
            navState.setStreetInfo(new StreetInfo(man.getCurrentRoadInfo()
                                                      .getPrimary(), null));
            // Command OR., maneuver index -3, turn index -1 and stage 5 form the pre-route state.
            // The same -3 is passed to getRemainingTotals below, and isValidManeuver accepts -3
            // without a lookup.
            navState.setTurnCommand("OR.");
            navState.setManeuverIndexFromClosest(-3);
            navState.setTurnIndex(-1);
            navState.setPos((short) 5);
            navState.setTargetLat(man.getPoint().latitude);
            navState.setTargetLon(man.getPoint().longitude);
            // Remaining time is distance over the tracker's average speed: 900 m at an average of
            // 15 gives 60. An average of 0 yields infinity, which the long cast turns into
            // Long.MAX_VALUE.
            navState.setTurnRemainTime((long) (navState
                .getTurnRemainDistance() / navState.getSpeedTracker().getAverage()));
            
            // Totals after index -3 land in the shared arrays, and the two time parts are summed
            // into the trip remain time.
            NavUtils.getRemainingTotals(this.navPreferences, navSession, -3, tripDistanceAfter, tripTimeAfter);
            navState.setTripDistanceRemaining(tripDistanceAfter[0]);
            navState.setTripRemainTime(tripTimeAfter[0] + tripTimeAfter[1]);
            navState.setTripDelay(
                routeInfo.getTotalTripDelay(
                    navState.getCurrManeuverNumber()));
            // -999.0 is the heading value used throughout this class when no usable heading
            // exists.
            if (NavUtils.isHeadingUsable(this.navPreferences, pos)) {
                navState.setHeading(
                    pos.getHeading());
            } else {
                navState.setHeading(-999.0);
            }
            navState.setSpeed(
                pos.getSpeed());
            navState.setLatitude(
                pos.getLatitude());
            navState.setLongitude(
                pos.getLongitude());
            navState.setProjLat(
                pos.getLatitude());
            navState.setProjLon(
                pos.getLongitude());
            // checkGpsFreshness returns 1 for a fresh fix and 0 for a stale one or an unknown
            // position.
            navState.setGpsAge(checkGpsFreshness(this.navPreferences.getGpsWarnTime(), pos, navState.getLastFixTime()));
            navState.setOnRoute(false);
            // The stack remain, offset, sign, image and text are cleared so nothing from an
            // earlier on-route update stays in the state.
            navState.setStackRemain(null);
            navState.setStackOffset(null);
            navState.setStackSign(null);
            navState.setStackImage(null);
            navState.setStackText((FormattedTextBlock)null);
            navState.setStackSign(null);
            // Tape values come from instruction entry 3; the imperial show-tape value is divided
            // by 3.2808399, the number of feet in a metre.
            if (this.navPreferences.isMetric()) {
                navState
                    .setTapeDistance(
                        this.navPreferences
                            .getInstructions()[3]
                            .getTapeMetric());
                navState
                    .setShowTape(
                        this.navPreferences
                            .getInstructions()[3]
                            .getShowTapeMetric());
            } else {
                navState
                    .setTapeDistance(
                        this.navPreferences
                            .getInstructions()[3]
                            .getTapeImperial());
                navState
                    .setShowTape(
                        this.navPreferences
                            .getInstructions()[3]
                            .getShowTapeImperial()
                            / 3.2808399);
            }
            navState.setNearTurn(false);
            navState.setAutoTurnMap(false);
        }
    }

    /**
     * Performs Basic Positioning step using current GPS fix.
     * @param pos
     * @param navState
     */
    private void updateBasicPosition(GPSPosition pos,
                                            NavigationStateImpl navState) {
        // Raw positioning: the projected position equals the fix itself, since no segment is used,
        // and the on-route flag is cleared.
        if (NavUtils.isHeadingUsable(this.navPreferences, pos)) {
            navState.setHeading(
                pos.getHeading());
        } else {
            navState.setHeading(-999.0);
        }
        navState.setSpeed(pos.getSpeed());
        navState.setLatitude(pos.getLatitude());
        navState.setLongitude(pos.getLongitude());
        navState.setProjLat(pos.getLatitude());
        navState.setProjLon(pos.getLongitude());
        navState.setGpsAge(checkGpsFreshness(this.navPreferences.getGpsWarnTime(), pos, navState.getLastFixTime()));
        navState.setOnRoute(false);
    }

    /**
     * Updates the navigation state for a fix matched to a maneuver of the route.
     * @param pos
     * @param navState
     */
    private void processOnRouteManeuver(GPSPosition pos,
                                               NavigationStateImpl navState) {
        DataPoint pt;
        IRoutePosition currRoutePos = navState.getCurrRoutePos();
        int maneuverIndex =
            currRoutePos.getClosestManeuver();
        // Nothing is updated when the matched maneuver index has no maneuver in the route.
        if (routeInfo.getManeuver(maneuverIndex) != null) {
            NavManeuver maneuver =
                navState.getCurrentManeuver();
            // The summary supplies the start, end and next maneuvers, the start distance, the
            // start time parts and the segment count that the rest of this method combines.
            ManeuverRecord maneuverSummary =
                routeInfo
                    .getManeuverSummary(maneuverIndex, true);

            double startDistance =
                maneuverSummary.getStartDistance();
            int startTripTime =
                maneuverSummary.getStartManeuverIndex();
            double startTripTimeOffset =
                maneuverSummary.getStartManeuverOffset();
            boolean startPartial =
                maneuverSummary.getStartPartial();

            NavManeuver startManeuver =
                maneuverSummary.getStartManeuver();

            NavManeuver endManeuver =
                maneuverSummary.getEndManeuver();

            navState
                .setManeuverIndexFromClosest(maneuverIndex);
            navState.setEndManeuver(endManeuver);

            double endManeuverTime = maneuverSummary.getEndManeuverOffset();
            NavManeuver nextManeuver = maneuverSummary.getNextManeuver();
            int currSegmentCount = maneuverSummary.getSegmentCount();
            // The start maneuver is cast to TrafficManeuver, so every start maneuver reaching this
            // point must be one; its trip times are refreshed from the distance travelled so far.
            TrafficManeuver tm = (TrafficManeuver) startManeuver;
            double totalDistanceFromStartOfTrip = navState.getDistanceFromStartofTrip();
            tm.updateTripTimes(totalDistanceFromStartOfTrip);
            // commandInt is the route type code of the end maneuver's command; it selects the
            // instruction distances and announce timing used below.
            short commandInt =
                NavUtils.getRouteTypeCode(this.navPreferences
                    .getCommandTypeIndex(), endManeuver.getCommand());

            navState.setRoadName(startManeuver
                .getCurrentRoadInfo().getPrimary());
            navState.setSecondaryRoadName(startManeuver
                .getCurrentRoadInfo().getSecondary());
            navState.setTurnCommand(endManeuver.getCommand());
            navState.setTurnIndex(-1);
            navState.setTurnDistance(0.0);
            // speed is the larger of the GPS speed and the maneuver base speed, so a slow or
            // stopped fix still gets instruction distances for the base speed; it is also
            // published as the max speed.
            double speed =
                Math.max(pos.getSpeed(), currRoutePos
                    .getManeuverBaseSpeed());

            // Distance remaining up to the turn of the end maneuver.
            double totalRemainDistance =
                currRoutePos.getManeuverDistanceRemaining()
                    + startDistance;
            navState.setTurnRemainDistance(totalRemainDistance);
            int baseTime = 0;

            // With a base speed of 0 the base time stays 0. Otherwise a maneuver without traffic
            // divides distance by base speed (600 m at 20 gives 30), and one with traffic uses its
            // actual trip time.
            if (currRoutePos.getManeuverBaseSpeed() != 0.0) {
                // Estimate the trip time based on current distance and base speed
                boolean noTraffic = startManeuver.hasNoTraffic();
                if (noTraffic) {
                    baseTime =
                        (int) (currRoutePos
                            .getManeuverDistanceRemaining() / currRoutePos
                            .getManeuverBaseSpeed());
                } else {
                    baseTime =
                        (int) startManeuver.getActualTripTime();
                }
            }

            // Example: base time 30, startTripTime 40 and an offset of 12.7 give a turn remain
            // time of 82, because the offset is truncated before adding.
            navState.setTurnRemainTime((long) (baseTime
                + startTripTime + (int) startTripTimeOffset));

            short turnType;
            // Turn imminent and the stack turn index and distance are set only when a next
            // maneuver exists and the summary is partial; onManeuverChanged clears turn imminent
            // later.
            if (nextManeuver != null && startPartial) {
                if (navState.getTurnRemainDistance() < NavUtils
                    .getInstructionDistance(this.navPreferences, speed, commandInt,
                            (short) 7)) {
                    navState.setTurnImminent(true);
                }
                if (navState.isStackActive()) {
                    navState.setTurnIndex(currSegmentCount);
                    navState.setTurnDistance(nextManeuver
                        .getDistance() + endManeuverTime);
                }
            }

            // When the state asks for a reset, all three announce sets are rebuilt with every
            // feature enabled before the announce distances are computed.
            if (navState.isResetNeeded()) {
                resetGuidanceAnnounce(
                    true, true, true, true, true, true);
            }
            // Compute announcement distances and drop prompts that no longer fit.
            computeAnnounceDistances(navState, commandInt, Math.max(pos.getSpeed(), this.navPreferences.getMinimumManeuverSpeed()), currRoutePos
                                                 .getManeuverBaseSpeed());
            // Both calls use the GPS speed raised to at least the minimum maneuver speed, with the
            // base speed as the located distance. checkAnnounceTiming may rebuild the sets and the
            // timing, so timing is published only after it.
            checkAnnounceTiming(Math.max(pos.getSpeed(), this.navPreferences.getMinimumManeuverSpeed()), currRoutePos
                    .getManeuverBaseSpeed(), navState, commandInt);
            navState.setAnnounceTiming(timing);

            // Next set the turn stage
            double lookoutDistance =
                navState.getTurnRemainDistance();
            // Stage 6 applies when recalculating near the turn or on a type-2 match. Otherwise:
            // beyond the type-3 instruction distance gives 2, beyond prepare gives 3, beyond turn
            // gives 4, else 5. With prepare 640 and turn 230, 500 m gives 4 and 100 m gives 5.
            if ((navState.getRecalcCount() > 0
                && lookoutDistance <= this.navPreferences.getHideDistanceThreshold())
                || currRoutePos.getMatchType() == 2) {
                turnType = 6;
            } else {
                if (lookoutDistance >= NavUtils
                    .getInstructionDistance(this.navPreferences, speed, commandInt,
                            (short) 3)) {
                    turnType = 2;
                } else {
                    if (lookoutDistance >= timing.getPrepare()) {
                        turnType = 3;
                    } else if (lookoutDistance >= timing.getTurn()) {
                        turnType = 4;
                    } else {
                        turnType = 5;
                    }
                }
            }

            // For the same end maneuver the stage can only rise: a last stage of 4 with a computed
            // 3 from GPS jitter stays 4. Last stages outside 1 to 6 are not kept.
            short lastTurnType = navState.getPos();
            if (maneuver != null && maneuver.equals(endManeuver)
                && lastTurnType > 0 && lastTurnType <= 6) {
                if (turnType < lastTurnType) {
                    turnType = lastTurnType;
                }
            }
            // updateArrivalRegion runs only when the stage changes, and before the new stage is
            // stored.
            if (turnType != lastTurnType) {
                updateArrivalRegion(navState, maneuverIndex, turnType, endManeuver);
                navState.setPos(turnType);
            }
            // Lane guidance shows once the turn is inside the type-9 instruction distance and the
            // end maneuver has lane data. It stays shown for the same maneuver while the state
            // still reports lanes available.
            if ((isWithinAnnounceRange(turnType, NavUtils.getInstructionDistance(this.navPreferences, speed, commandInt, (short) 9), lookoutDistance) && endManeuver.getLaneInformation() != null) || 
                    ( maneuver != null && maneuver.equals(endManeuver) && navState.isLaneInformationAvailable())) {
                navState.setLaneInfoAvailable(true);
                navState.setLaneInformation(endManeuver.getLaneInformation());
            } else {
                navState.setLaneInfoAvailable(false);
                navState.setLaneInformation((LaneInformation) null);
            }
          // The overhead sign is considered only at stages 4 and 5 with overhead signs enabled in
          // the route configuration; everywhere else it is cleared as user cancelled.
          if (turnType == 4
                  || turnType == 5) {
              if (!navSession.getRouteParameters().getRouteConfiguration()
                      .isEnabled(RouteConfiguration.OVERHEAD_SIGNS)) {
                  resetOverheadSign(navState, true);
              } else {
                  updateOverheadSign(navState, endManeuver);
              }
          } else { // all other cases hide the overhead sign
              resetOverheadSign(navState, true);
          }
            pt = endManeuver.getPoint();

            navState.setTargetLat(pt.latitude);
            navState.setTargetLon(pt.longitude);

            // Trip Distance Remaining = TurnRemainDistance + DistanceAfter -
            // DistanceSoFar
            navState
                .setTripDistanceRemaining(navState
                    .getTurnRemainDistance()
                    + currRoutePos.getTripDistanceAfter() - startDistance);

            // Trip Time Remaining = TurnRemainTime + TimeAfter - TimeSoFar
            navState
                .setTripRemainTime(navState.getTurnRemainTime()
                    + currRoutePos.getTripTimeAfter() - startTripTime
                    - (int) startTripTimeOffset);

            navState
                .setTripDelay(routeInfo
                    .getTotalTripDelay(navSession.getNavigationState().getCurrManeuverNumber()));

            // Heading comes from the matched segment, not from GPS. Latitude and longitude stay
            // the raw fix, and the projected point goes to projLat and projLon.
            navState
                .setHeading(currRoutePos.getSegmentHeading());
            navState.setSpeed(pos.getSpeed());
            navState.setMaxSpeed(speed);
            navState.setLatitude(pos.getLatitude());
            navState.setLongitude(pos.getLongitude());

            navState.setGpsAge(checkGpsFreshness(this.navPreferences.getGpsWarnTime(), pos, navState.getLastFixTime()));
            navState.setProjLat(currRoutePos.getProjLat());
            navState.setProjLon(currRoutePos.getProjLon());
            navState.setOnRoute(true);

            // 196611 is 0x30003, so buildGuidanceInfo takes the image branch, the lane index
            // branch and both the local and the remote image branches.
            InstructionInfo g =
                buildGuidanceInfo(maneuverSummary
                    .getEndManeuverIndex(), 196611);
            // Route type code 2 uses the destination as the street and builds the arrival text;
            // otherwise the street comes from the guidance info when buildGuidanceInfo returned
            // one.
            if (commandInt == 2) {
                StreetInfo streetInfo =
                    new StreetInfo(this.navSession.getRouteParameters()
                        .getDestination());
                navState.setStreetInfo(streetInfo);
                navState
                    .setArrivalText(context.getGuidanceInformation()
                        .getTextSet().buildFormattedText(
                            maneuverIndex, false, this.navPreferences
                                .isMetric(), "arrival-text",
                            this.navSession.getNavigationGuidance()));

            } else if (g != null) {
                navState.setStreetInfo(g.getStreetInfo());
            }
            if (g != null) {
                navState.setStackRemain(g.getStackRemain());
                navState.setStackDistance(g.getStackDistance());
                navState.setStackOffset(g.getStackOffset());
            }
            // Stack image and font sign are fetched with status 5 for the stack maneuver number,
            // and only while the stack is active; otherwise both are cleared.
            if (navState.isStackActive()) {
                // Stack Image
                String stackImage = getImage(navState.getStackManeuverNum(), 5, true); 
                // Stack Static Image            
                String stackSignImage = getStackImage(navState.getStackManeuverNum(), 5);
                navState.setStackImage(stackImage);
                navState.setStackSign(stackSignImage);
            } else {
                navState.setStackImage(null);
                navState.setStackSign(null);
            }

            
            FormattedTextBlock stackText = context.getGuidanceInformation()
                    .getTextSet()
                    .buildFormattedText(navState.getStackManeuverNum(), false,
                    this.navPreferences.isMetric(),
                    "stack-text", this.navSession.getNavigationGuidance());
            // turnType1 is the command category of the end maneuver, not the route type code in
            // commandInt. It indexes the instruction table for the tape values and the
            // auto-turn-map distance.
            short turnType1 = NavUtils.getCommandCategory(endManeuver.getCommand());
            
            navState.setStackText(stackText);

                navState.setStaticText(context.getGuidanceInformation()
                        .getTextSet()
                        .buildFormattedText(navState.getCurrManeuverNumber(), false,
                        this.navPreferences.isMetric(),
                        "static-text", this.navSession.getNavigationGuidance()));

            if (this.navPreferences.isMetric()) {
                navState
                    .setTapeDistance(
                        this.navPreferences
                            .getInstructions()[turnType1]
                            .getTapeMetric());
                navState
                    .setShowTape(
                        this.navPreferences
                            .getInstructions()[turnType1]
                            .getShowTapeMetric());
            } else {
                navState
                    .setTapeDistance(
                        this.navPreferences
                            .getInstructions()[turnType1]
                            .getTapeImperial());
                navState
                    .setShowTape(
                        this.navPreferences
                            .getInstructions()[turnType1]
                            .getShowTapeImperial()
                            / 3.2808399);
            }

            navState
                .setNearTurn(navState.getTurnRemainDistance() <= navState
                    .getNearThreshold());
            
            // Auto turn maps need both the preference and a turn within the type-8 instruction
            // distance at the published speed.
            boolean triggerAutoTurnMap = (navState.getTurnRemainDistance() <= NavUtils.getInstructionDistance(this.navPreferences, navState.getSpeed(), turnType1, (short) 8));
            
            navState.setAutoTurnMap(this.navPreferences.getAutoTurnMaps() && triggerAutoTurnMap);
        }
    }

    
    /**
     * With a range of exactly 0.0 the stage decides, and only stages 4 and 5 count. Otherwise the
     * turn must be strictly closer than the range: 150 m passes a 200 m range, 200 m does not.
     */
    private boolean isWithinAnnounceRange(short turnType, double announceRange, double turnRemainDistance) {
        if (announceRange == 0.0) {
            if (turnType == 4 || turnType == 5) {
                return true;
            }
        } else if (turnRemainDistance < announceRange) {
            return true;
        }
        return false;
    }

    /**
     * Index -3 is valid without a lookup; any other index is valid when its maneuver exists and
     * its command is not a non-command.
     */
    private boolean isValidManeuver(int index) {
        if (index == -3) {
            return true;
        }
        NavManeuver man = routeInfo
                .getManeuver(index);
        if (man == null) {
            return false;
        }
        String command = man.getCommand();
        return !NavUtils.isNonCommand(command);
    }

    /**
     * This function is called to catch any maneuver boundary crossing and
     * perform a collection of logic.
     * <ul>
     *  <li>Resets the announcement flags when the initial route match
     *   is done, or marks them all as played when it is not.</li>
     *  <li>Updates the maneuver speed and index and marks the new
     *   turn map for prefetching.</li>
     * </ul>
     */
    private void onManeuverChanged(int oldClosestManeuver,
                                          NavigationStateImpl navState) {
        DebugLog.logObjectErrorBit10("Maneuver changed: oldManeuver="
            + oldClosestManeuver);
        NavManeuver oldClosestManeuverObj =
            routeInfo.getManeuver(oldClosestManeuver);
        // After the initial match, turn imminent is kept only when the maneuver left exists, has
        // stack advice and is a non-command. The three played flags are reset unless the maneuver
        // left was a non-command.
        if (navState.isInitialRouteMatch()) {
            if (oldClosestManeuverObj == null || !oldClosestManeuverObj.getStackAdvise()
                    || !NavUtils.isNonCommand(oldClosestManeuverObj.getCommand())) {
                navState.setTurnImminent(false);
            }
            if ((oldClosestManeuverObj == null) || !NavUtils.isNonCommand(oldClosestManeuverObj.getCommand())) {
                DebugLog
                    .logObjectErrorBit10("Setting all announcement flags to false");
                navSession.getAnnounceState().setContinuePlayed(false);
                navSession.getAnnounceState().setPrepPlayed(false);
                navSession.getAnnounceState().setInstructPlayed(false);
                navState.setAnnounceReset(true);
                // skipPrepare becomes true only when an existing previous maneuver used the stack
                // sound; stackSoundUsed is then cleared for the new maneuver.
                if (oldClosestManeuverObj == null) {
                    skipPrepare = false;
                } else if (stackSoundUsed) {
                    skipPrepare = true;
                } else {
                    skipPrepare = false;
                }
                stackSoundUsed = false;
            }
        } else {
            // Before the initial route match every announcement is marked as played, so the timing
            // checks that test these flags treat them as done.
            DebugLog
                    .logObjectErrorBit10("Initial route match not done, setting all announcement flags to true");
            navState.setTurnImminent(false);
            navSession.getAnnounceState().setContinuePlayed(true);
            navSession.getAnnounceState().setPrepPlayed(true);
            navSession.getAnnounceState().setInstructPlayed(true);
        }
        IRoutePosition currRoutePos = navState.getCurrRoutePos();
        // With a matched maneuver, the speed tracker restarts from that maneuver's speed and the
        // index is stored. A turn-map prefetch is requested unless sliding vector map mode is on,
        // and the route is marked changed.
        if (currRoutePos.getClosestManeuver() != -1) {
            int tmpIndex = currRoutePos.getClosestManeuver();
            NavManeuver navManeuver =
                routeInfo
                    .getManeuver(tmpIndex);
           navState.getSpeedTracker().reset(navManeuver.getSpeed());
            navState.setManeuverIndex(tmpIndex);
            if (!this.navPreferences.isSlidingVecMapMode()) {
                context.getVectorMapProcessor().setPrefetchTurnMap(true);
            }
            navState.setRouteChanged(true);
        }
    }

    /**
     * Finds the point on the route which is closest to this GPS fix
     * and stores it in the last route position.
     * @param pos
     * @param navState
     * @return true if a segment match was found
     */
    private boolean updateRoutePositionHeading(GPSPosition pos,
                                                      NavigationStateImpl navState) {
        boolean match = false;
        IRoutePosition lastRoutePos =
            navState.getLastRoutePos();
        IRoutePosition currRoutePos =
            navState.getCurrRoutePos();
        // Without a usable GPS heading, a heading calculated from GPS history is tried first; if
        // that yields -999.0 or no history exists, the state's last good heading is used.
        boolean headingIsValid =
            NavUtils.isHeadingUsable(this.navPreferences, pos);
        double heading = pos.getHeading();
        if (!headingIsValid) {
            heading = -999.0;
            
                if (navSession.getRouteParameters().getGpsHistory() != null) {
                    heading = navSession.getRouteParameters().getGpsHistory().calculateLastHeading();
                }
                if (heading == -999.0) {
                    heading = navState.getLastGoodHeading();
                    DebugLog
                        .logObjectErrorBit10("Current heading is not valid, using last known good heading="
                            + heading);
                } else {
                    DebugLog
                        .logObjectErrorBit10("Current heading is not valid, using calculated heading="
                            + heading);
                }

        }

        // Candidates are written into segmentMatches; only the first segMatches entries belong to
        // this fix, and later entries still hold data from earlier fixes.
        int segMatches = collectSegmentMatches(pos, heading, currRoutePos, navState);
        
        // Now determine the best segment match based upon the type of match,
        // heading agreement, and distance off the route
        int bestMatch =
            findBestSegmentMatch(segmentMatches, segMatches);

        if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
            if (segMatches > 0) {
                DebugLog.logObjectErrorBit10(segMatches
                    + " segment matches found");
                for (int i = 0; i < segMatches; i++) {
                    if (BuildConfig.QA_LOGGING) {
                        NBQALogger.logSegMatch(segmentMatches[i],
                                bestMatch == i);
                    }
                    DebugLog.logObjectErrorBit10(
                        (bestMatch == i ? "Best " : "") + "SegMatch "
                            + i + segmentMatches[i]);
                }
            } else {
                DebugLog
                    .logObjectErrorBit10("No segment matches found");
            }
        }

        // Now assign the current route position the best match found
        if (bestMatch != -1) {
            // The best candidate is copied field by field into the last route position; the
            // valid-heading flag reflects the GPS heading, not any fallback heading.
            match = true;
            // If we found a good match, assign it to the settings
            SegMatch best = segmentMatches[bestMatch];
            lastRoutePos.setTime(best.getTime());
            lastRoutePos.setClosestSegment(best.getSegmentIndex());
            lastRoutePos.setClosestManeuver(best.getManeuverIndex());
            lastRoutePos.setSegmentRemain(best.getSegmentRemain());
            lastRoutePos.setSegmentDistance(best.getDistance());
            lastRoutePos.setProjLat(best.getProjLat());
            lastRoutePos.setProjLon(best.getProjLon());
            lastRoutePos.setSegmentHeading(best.getHeading());
            lastRoutePos.setValidHeading(headingIsValid);
            NavManeuver man = routeInfo
                    .getManeuver(lastRoutePos.getClosestManeuver());
            // A candidate of type 2 becomes 3 for a destination maneuver and 2 otherwise. Type 4
            // becomes 2 or 3 on the last segment of a significant maneuver and 1 otherwise. Any
            // other type becomes 1.
            switch (best.getMatchType()) {
                case 2:
                    if (man != null && man.isDestinationManuever()) {
                        lastRoutePos.setMatchType((short) 3);
                    } else {
                        lastRoutePos.setMatchType((short) 2);
                    }
                    break;
                case 4:
                    if (man != null) {
                        // change the match type from off route to nearby when it is a
                        // significant maneuver and the match is on its last segment
                        if (routeInfo.isSignificantManeuver(lastRoutePos.getClosestManeuver())
                                && lastRoutePos.getClosestManeuver() != -1
                                && man.getDataPolyLine().isLastSegment(lastRoutePos.getClosestSegment())) {
                            if (man.isDestinationManuever()) {
                                lastRoutePos.setMatchType((short) 3);
                            } else {
                                lastRoutePos.setMatchType((short) 2);
                            }
                        } else {
                            lastRoutePos
                            .setMatchType((short) 1);
                        }
                    }
                    break;
                default:
                    lastRoutePos
                        .setMatchType((short) 1);
                    break;
            }
            // A matched segment whose heading disagrees with a valid user heading
            // means the user travels the wrong way.
            if (NavUtils
                .isHeadingWithin(heading, lastRoutePos
                    .getSegmentHeading(), this.navPreferences.getHeadingMargin(), null)
                || lastRoutePos.getMatchType() == 2
                || !headingIsValid || navState.isRecalcPending()) {
                // The GPS speed counts as speed along the route when the heading agrees, the match
                // is type 2, no heading is usable or a recalculation is pending. A disagreeing
                // heading gives -1.0, and pedestrian navigation is never marked wrong-way.
                lastRoutePos.setEstSpeedAlongRoute(pos.getSpeed());
                lastRoutePos.setWrongWay(false);
            } else {

                lastRoutePos
                    .setEstSpeedAlongRoute(-1.0);
                if (!this.navPreferences.isPedestrianNavigation()) {
                    lastRoutePos.setWrongWay(true);
                } else {
                    lastRoutePos.setWrongWay(false);
                }
            }

            // Maneuver progress is filled only after a match, so an unmatched fix leaves the
            // position as updateFixState cleared it.
            updateManeuverProgress(lastRoutePos, navState);
        }
        return match;
    }

    /**
     * Updates the maneuver progress values of the matched route position.
     * @param lastRoutePos
     * @param navState
     */
    private void updateManeuverProgress(IRoutePosition lastRoutePos,
                                               NavigationStateImpl navState) {

        // Only a position with both a matched segment and maneuver is updated.
        if (lastRoutePos.getClosestSegment() != -1
            && lastRoutePos.getClosestManeuver() != -1) {
            NavManeuver man = routeInfo
                    .getManeuver(lastRoutePos.getClosestManeuver());
            // A missing maneuver leaves the progress values unset for this fix.
            if (man == null) return;
            lastRoutePos.setManeuverBaseSpeed(man.getSpeed());
            // Remaining distance comes from NavUtils.getRemainingDistance using the matched
            // maneuver, the segment and the distance left on that segment.
            lastRoutePos
                .setManeuverDistanceRemaining(NavUtils
                    .getRemainingDistance(lastRoutePos
                        .getClosestManeuver(), lastRoutePos
                        .getClosestSegment(), lastRoutePos
                        .getSegmentRemain(), routeInfo));
            // The cast requires every matched route maneuver to be a TrafficManeuver.
            TrafficManeuver tm = (TrafficManeuver) man;
            lastRoutePos.setManeuverMaxInstDistance(tm.getMaxInstructionDistance());
    
            // Distance and time after this maneuver come back through the shared arrays; the two
            // time parts are summed.
            NavUtils.getRemainingTotals(this.navPreferences, navSession, lastRoutePos
                    .getClosestManeuver(), tripDistanceAfter, tripTimeAfter);
            lastRoutePos.setTripDistanceAfter(tripDistanceAfter[0]);
            lastRoutePos.setTripTimeAfter(tripTimeAfter[0] + tripTimeAfter[1]);
            // Within the same maneuver the remaining distance never grows: a state value of 250 m
            // and a new 260 m keeps 250 m, so small backward jitter does not move the display
            // back.
            if (lastRoutePos.getManeuverDistanceRemaining() > navState
                    .getManeuverDistance()
                    && lastRoutePos.getClosestManeuver() == navState
                            .getManeuverIndex()) {
                lastRoutePos.setManeuverDistanceRemaining(navState
                        .getManeuverDistance());
            }
        }
    }

    /**
     * Scans the candidate match list to determine which match is
     * the best match for the current GPS position. This function
     * implements the rules for breaking ties.
     * @param segmentMatches
     * @param segmentMatchCount
     * @result The index of the best match in the segmentMatches[] array or -1
     *         if none found.
     */
    private int findBestSegmentMatch(SegMatch[] segmentMatches,
                                     int segmentMatchCount) {
        int bestMatchIndex = -1;
        // With no candidates -1 is returned. Otherwise the first candidate is the initial best,
        // and each later one challenges the current best in index order, so an equally good later
        // candidate leaves the earlier one in place.
        if (segmentMatchCount > 0) {
            boolean betterMatch;
            SegMatch bestMatch = segmentMatches[0];
            bestMatchIndex = 0;
            for (int i = 1; i < segmentMatchCount; i++) {
                matchFlag[0] = false;
                bestMatch =
                    pickBetterSegment(segmentMatches[i], bestMatch, true, matchFlag);
                betterMatch = matchFlag[0];
                
                if (betterMatch) {
                    bestMatchIndex = i;
                }
            }
        }

        return bestMatchIndex;
    }

    /**
     * Scans the route looking for segments whose projection overlaps
     * the current GPS position (within the projection tolerance).
     * This methods returns the number of such segments found and
     * fills out the segment match records in the segmentMatches[]
     * array.
     */
    private int collectSegmentMatches(GPSPosition pos, double heading, IRoutePosition currRoutePos, NavigationStateImpl navState) {
        DebugLog.logObjectErrorBit10("Finding segment matches: heading="
            + heading);
        int matchCount = 0;
        // The scan starts at the state's match-start maneuver, and at its match-start segment, so
        // earlier parts of the route are not matched again.
        int maneuverCount = routeInfo.getManeuverCount();
        // Iterate through the maneuvers of the route
        for (int maneuverIndex = ((NavigationStateImpl) navSession
            .getNavigationState()).getMatchStartManeuver(); (maneuverIndex < maneuverCount)
            && (matchCount < (MAX_SEGMENT_MATCHES - 1)); maneuverIndex++) {

            NavManeuver maneuver =
                routeInfo
                    .getManeuver(maneuverIndex);
            // Missing maneuvers and maneuvers with fewer than 2 segments are skipped, as are
            // maneuvers whose bounding box, widened by the buffer, misses the fix.
            if (maneuver == null) continue;
            NavManeuver nextManeuver =
                    routeInfo.getManeuver(maneuverIndex + 1);
            
            int segmentCount = maneuver.getDataPolyLine().getNumSegments();
            
            // If there is NOT at least two points then no point in continuing
            if (segmentCount < 2) {
                continue;
            }

            // Check the bounding box of the entire maneuver
            if (!maneuver.getDataPolyLine().isInBounds(
                        pos.getLatitude(), 
                        pos.getLongitude(), 
                        this.navPreferences.getBoundingBoxBuffer())) {
                continue;
            }

            // Iterate through every segment of the current maneuver
            for (int segmentIndex = (maneuverIndex == ((NavigationStateImpl) navSession
                                                         .getNavigationState())
                                                         .getMatchStartManeuver() ? navState
                                                         .getMatchStartSegment()
                                                       : 0); (segmentIndex < (segmentCount - 1))
                && (matchCount < MAX_SEGMENT_MATCHES); segmentIndex++) {
                
                // Each segment's own bounding box is checked before its end points are read or
                // projected.
                DataPolyLine dpl = maneuver.getDataPolyLine();
                
                // test the segment in the current maneuver first.  If pass, then find the start and end points of the segment
                if (dpl.segmentInBounds(
                                segmentIndex, 
                                pos.getLatitude(), 
                                pos.getLongitude(),
                                this.navPreferences.getBoundingBoxBuffer())) {

                    // Get the segment end-points and check if they are the same
                    
                    dpl.get(
                            segmentIndex, 
                            segStartLat, 
                            segStartLon,
                            segStartAux, 
                            segStartHeading);
                    
                    dpl.get(
                            segmentIndex + 1, 
                            segEndLat, 
                            segEndLon,
                            segEndAux, 
                            segEndHeading);
                    
                    // Take the end heading from the next maneuver's first point when it is missing.
                    if (segEndHeading[0] == -999.0 && nextManeuver != null &&
                            nextManeuver.getDataPolyLine().getNumSegments() > 1) {
                        
                        nextManeuver.getDataPolyLine().get(
                                            0, 
                                            null, 
                                            null,
                                            segEndAux, 
                                            segEndHeading);
                    }

                    if ((segStartLat[0] == segEndLat[0]) && (segStartLon[0] == segEndLon[0])) {
                        continue; // skip segments with no length
                    }

                    // Projection flag 0 later becomes match type 1, a negative flag type 3 and a
                    // positive flag type 4.
                    int projectionFlag =
                        MathVector
                            .projectPointToLine(pos.getLatitude(), pos.getLongitude(), segStartLat[0], segStartLon[0], 
                                                segEndLat[0], segEndLon[0], projLat, projLon, projDistance);
                    
                    // The error radius is the ellipse-based uncertainty toward the projection when
                    // enabled, or else the fix's uncertainty, then clamped into the threshold
                    // range; 3 m with a minimum of 10 becomes 10.
                    double errorRadius = ( this.navPreferences.getEllErrorEnable() ? NavUtils.computeUncertainDistance(pos, projLat[0], projLon[0]) : 
                                        pos.getUncertaintyMag() );

                    Preferences.OffRouteThreshold errorRadii = this.navPreferences.getOffRouteThreshold();
                    DebugLog.logObjectErrorBit10(errorRadii);
                    if (errorRadius < errorRadii.getMinErrorRadius())
                        errorRadius = errorRadii.getMinErrorRadius();
                    if (errorRadius > errorRadii.getMaxErrorRadius())
                        errorRadius = errorRadii.getMaxErrorRadius();
                    // validHeading stays false when the segment is not a match, which still allows
                    // the close-match test below.
                    boolean validHeading = false;

                    // The segment is a match when the projection is within the error radius,
                    // within a relaxed tolerance, or close enough for pedestrian navigation
                    if (projDistance[0] <= errorRadius
                        || isWithinRelaxedTolerance(heading, segStartHeading, errorRadii) 
                        || ( this.navPreferences.isPedestrianNavigation() && projDistance[0] < this.navPreferences.getPedUncertainity() ) ) {
                        // The inner loop runs only while fewer than 16 matches exist, and the
                        // close-match branch needs fewer than 15. Two writes in one pass therefore
                        // never pass index 15, and the outer loop stops at 15.
                        SegMatch best = this.segmentMatches[matchCount++];
                        best.setTime(pos.getTime());
                        best.setSpeed(-1.0);
                        best.setManeuverIndex(maneuverIndex);
                        best.setSegmentIndex(segmentIndex);
                        best.setSegmentRemain(Spatial.losDistance(segEndLat[0], segEndLon[0], projLat[0],projLon[0], null));
                        best.setDistance(projDistance[0]);
                        best.setProjLat(projLat[0]);
                        best.setProjLon(projLon[0]);
                        best.setHeading(segStartHeading[0]);
                        validHeading = NavUtils.isHeadingWithin(
                                            heading, 
                                            segStartHeading[0],
                                            this.navPreferences.getHeadingMargin(),
                                            null);
                        best.setValidHeading(validHeading);

                        best
                            .setMatchType(projectionFlag == 0
                                ? (short) 1
                                : (projectionFlag < 0
                                    ? (short) 3
                                    : (short) 4));
                    }

                    
                    // On the last segment of a significant maneuver, add a close match
                    // when the user heading lies between this segment and the next one.
                    if (routeInfo.isSignificantManeuver(maneuverIndex) && 
                            dpl.isLastSegment(segmentIndex) &&
                            matchCount < (MAX_SEGMENT_MATCHES - 1) &&
                            validHeading == false &&
                            segEndHeading[0] != -999.0 &&
                            projDistance[0] < this.navPreferences.getTurnThreshold() &&
                            Spatial.losDistance(pos.getLatitude(), pos.getLongitude(), segEndLat[0], segEndLon[0], null) < this.navPreferences.getTurnThreshold() &&
                            NavUtils.isAngleInRange(segStartHeading[0],
                                            segEndHeading[0],
                                            heading, 
                                            this.navPreferences.getTurnBuffer())) {
                        // The close match reuses this segment's projection but is forced to type 2
                        // with a valid heading, so pickBetterSegment prefers it over type 3 and 4
                        // candidates.
                        SegMatch best = this.segmentMatches[matchCount++];
                        best.setTime(pos.getTime());
                        best.setSpeed(-1.0);
                        best.setManeuverIndex(maneuverIndex);
                        best.setSegmentIndex(segmentIndex);
                        best.setSegmentRemain(Spatial.losDistance(segEndLat[0], segEndLon[0], projLat[0],projLon[0], null)); // distance remaining
                        best.setDistance(projDistance[0]);
                        best.setProjLat(projLat[0]);
                        best.setProjLon(projLon[0]);
                        best.setHeading(segStartHeading[0]);
                        best.setValidHeading(true);
                        best.setMatchType((short) 2);
                    }

                } // end if for segment bbox
            } // end segment loop
        } // end outer loop

        // If there is more than one match and
        // the current route position was a real match
        // update the speed values of the segment
        // matches based upon the last known route position.
        if ((matchCount > 1)
            && (currRoutePos.getMatchType() != 0) 
            && (currRoutePos.getClosestManeuver() != -1)
            && (currRoutePos.getClosestSegment() != -1) 
            && (currRoutePos.getTime() <= pos.getTime())) {
            // A candidate's speed is the route distance between the last position and the match
            // over the elapsed time. With 5000 m left before and 4900 m at the match, 5 time units
            // apart, it is 20. A zero time difference is taken as 1.
            for (int i = 0; i < matchCount; i++) {
                SegMatch match = this.segmentMatches[i];

                // Now compute how far we would have to travel from the match
                // back to the end of the last route position and then
                // compute
                // the average speed from the last maneuver to the match.
                double matchDistance =
                    NavUtils.getRemainingDistance(match.getManeuverIndex(),
                        match.getSegmentIndex(), match.getSegmentRemain(), routeInfo);
                NavUtils.getRemainingTotals(this.navPreferences, navSession, match
                        .getManeuverIndex(), tripDistanceAfter, null);
                matchDistance += tripDistanceAfter[0];
                long timeDelta = match.getTime() - currRoutePos.getTime();

                if (timeDelta == 0) {
                    timeDelta = 1;
                }

                match
                    .setSpeed((currRoutePos.getTripDistanceAfter()
                        + currRoutePos.getManeuverDistanceRemaining() - matchDistance)
                        / timeDelta);
            }
        }
        return matchCount;
    }         

    private boolean isWithinRelaxedTolerance(double heading,
                                             double[] userProjSegHeading, 
                                             Preferences.OffRouteThreshold errorRadii) {
        boolean inRange = false;
        DebugLog.logObjectErrorBit10("Checking for tolerance: user heading="+heading+", seg heading="+userProjSegHeading+", "+errorRadii);
            
        int ferryStatus = navSession.getNavigationState().getFerryStatus();
        // With ferry status 0 the heading margin is doubled and the distance limit quadrupled;
        // other statuses use the thresholds as given.
        int relaxFactor = (ferryStatus == 0 ? 2 : 1);
        int ediFactor = (ferryStatus == 0 ? 4 : 1); 
        
        Vector thresholds = errorRadii.getRelaxations();
        // Relaxations are tried in order and the first whose heading margin and distance both fit
        // wins; an empty list never matches.
        for (int i = 0; i < thresholds.size(); i++) {
            Preferences.OffRouteThreshold.DistanceThreshold minErrorRadiusObj =
                (Preferences.OffRouteThreshold.DistanceThreshold) thresholds.elementAt(i);
            // projDistance is the shared output of the last projectPointToLine call, so this test
            // applies to the segment just projected.
            if (NavUtils.isHeadingWithin(heading, userProjSegHeading[0], 
                                         minErrorRadiusObj.getHeadingMargin() * relaxFactor,
                                         null)
                && projDistance[0] <= minErrorRadiusObj.getDistance() * ediFactor) {
                DebugLog
                    .logObjectErrorBit10("Matched: "+minErrorRadiusObj);
                inRange = true;
                break;
            }
        }                                       
        return inRange;
    }

    /**
     * Determines which of two segment matches is a better match.
     * This method implements the segment match rules by comparing
     * the newSegment record to a previous candidate best
     * and returns the best of the two.
     */
    private SegMatch pickBetterSegment(SegMatch newSeg,
                                             SegMatch bestSeg,
                                             boolean top5List, boolean[] foundBetterMatch) {

        boolean foundBetter = false;

        // Ratings come first: a best at or below 55 is kept against a new one at or above 55, so
        // two ratings of exactly 55 keep the best. A best above 55 loses to a new one at or below
        // 55.
        if (top5List && bestSeg.getRating() <= 55.0 && newSeg.getRating() >= 55.0) {
            foundBetter = false;
        } else if ((top5List && bestSeg.getRating() > 55.0 && newSeg.getRating() <= 55.0)
            || ((bestSeg.getMatchType() == 3 || bestSeg.getMatchType() == 4)
                && newSeg.getMatchType() == 1 && newSeg.isValidHeading())
            || ((bestSeg.getMatchType() == 3 || bestSeg.getMatchType() == 4)
                && newSeg.getMatchType() == 2 && newSeg.isValidHeading())
            || (bestSeg.getMatchType() == 1 && !bestSeg.isValidHeading()
                && newSeg.getMatchType() == 2 && newSeg.isValidHeading())
            || (bestSeg.getMatchType() == 2
                && newSeg.getMatchType() == 1 && newSeg.isValidHeading())
            || (bestSeg.getMatchType() == 1 && !bestSeg.isValidHeading()
                && newSeg.getMatchType() == 1 && newSeg.isValidHeading())
            || (bestSeg.getMatchType() == 1 && bestSeg.isValidHeading()
                && newSeg.getMatchType() == 1 && newSeg.isValidHeading()
                && newSeg.getDistance() < bestSeg.getDistance())
            || (bestSeg.getMatchType() != 0 && !bestSeg.isValidHeading()
                && newSeg.getMatchType() == 1 && !newSeg.isValidHeading()
                && newSeg.getDistance() < bestSeg.getDistance())) {
            bestSeg = newSeg;
            foundBetter = true;
        } else {
            foundBetter = false;
        }
        
        // The flag tells findBestSegmentMatch whether to move its index; the returned record is
        // the winner either way.
        foundBetterMatch[0] = foundBetter;
        return bestSeg;
    }

    /**
     * This method checks for GPS freshness.
     * long gpsFreshness is how long should the gps be fresh for
     * GPSPosition thePos is the current fix from GPS device
     * long previousTime is the previous time
     * return int 1 if GPS is good
     *        int 0 if GPS is not good
     *        
     */
    private int checkGpsFreshness(long gpsFreshness, GPSPosition thePos,
                                         long previousTime) {
        // The newer of the previous fix time and this fix's time is tested, so an older fix cannot
        // make GPS look stale.
        long time = Math.max(previousTime, thePos.getTime());
        int isGpsGood;
        // GPS time counts seconds from 6 January 1980, 315964800 seconds after the Unix epoch.
        if ((thePos.getLatitude() != -999.0)
            && (thePos.getLongitude() != -999.0) 
             && (System.currentTimeMillis() / 1000L - 315964800L - time <= gpsFreshness)) {
            // Example with freshness 5: a current GPS time of 1000 s and a fix time of 997 s
            // differ by 3, so 1 is returned. A latitude or longitude of -999.0 gives 0 regardless
            // of time.
            isGpsGood = 1;
        } else {
            isGpsGood = 0;
        }
        return isGpsGood;
    }

    /**
     * A fix whose uncertainty is not negative and not above the
     * sifter error radius is qualified to be processed for navigation.
     * @param preferences
     * @param theFix
     * @return
     */
    private boolean isFixWithinError(Preferences preferences,
                                     GPSPosition theFix) {
        boolean isWithinError = false;
        // Example with a sifter radius of 50: uncertainties from 0 to 50 pass, while -1 or 51 are
        // rejected.
        if (theFix.getUncertaintyMag() < 0.0
            || theFix.getUncertaintyMag() > preferences
            .getSifterErrorRadius()) {
            DebugLog
                .logObjectErrorBit10("Fix error beyond tolerance="
                    + preferences.getSifterErrorRadius());
        } else {
            isWithinError = true;
        }
        return isWithinError;
    }

    private void updateArrivalRegion(NavigationStateImpl navState,
                                     int maneuverIndex,
                                     int turnType,
                                     NavManeuver endManeuver) {

        int nextManeuverIndex = maneuverIndex + 1;
        // Applies when a destination maneuver reaches stage 4, or when a stack-advised maneuver
        // followed by the destination reaches stage 5.
        if ((endManeuver.isDestinationManuever() && turnType == 4) 
                || (endManeuver.getStackAdvise() && nextManeuverIndex < routeInfo.getManeuverCount()
                && routeInfo.getManeuver(nextManeuverIndex).isDestinationManuever() && turnType == 5)) {   
            GPSPosition currentFix = navState.getCurrentFix();
            Location destination = routeInfo.getDestination().getLocation();
            double destDistance = Spatial.losDistance(currentFix.getLatitude(),
                                                      currentFix.getLongitude(),
                                                      destination.getLatitude(),
                                                      destination.getLongitude(), null);
        
            // The distance to the destination, capped at the maximum arrival radius, is passed to
            // setTripSpeed: 800 m with a 500 m cap gives 500. The QA log receives the uncapped
            // distance.
            double maxRadius = this.navPreferences.getMaxArrivalRegionRadius();

            ((RouteInfoImpl) navSession.getRouteInfo()).setTripSpeed(destDistance > maxRadius ? maxRadius : destDistance);
            // log startup region as an NbQaMessage 
            if(BuildConfig.QA_LOGGING){
                NBQALogger.logNavStartupRegion(destination.getLatitude(),
                                               destination.getLongitude(), 
                                               destDistance, destDistance);
            }
        }
    }

    private void updateOverheadSign(NavigationStateImpl navState, NavManeuver endManeuver) {
        DebugLog.logObjectErrorBit10("PP updateOverheadSignInfo");
        DataManager dm = context.getDataManager();
        
        NavOverheadSignInformation overheadSignInformation = endManeuver.getOverheadSignInformation();
            
        byte[] data = null,dataP = null;
        // A maneuver without a sign clears any shown sign, while a sign with an empty name returns
        // and leaves the state unchanged; an empty portrait name is only logged.
        if (overheadSignInformation == null) {
            resetOverheadSign(navState, true);
            return;
        } else if (StringUtil.stringEmpty(overheadSignInformation.getOverheadSignName())) {
            DebugLog.logObjectTraceBit10("PP OverheadSign available but the name is emtpy");
            return;
        } else if (StringUtil.stringEmpty(overheadSignInformation.getOverheadSignNamePortrait())) {
            DebugLog.logObjectTraceBit10("PP OverheadSignPortrait available but the name is emtpy");
        } 
        
        // The cast requires the maneuver's sign object to be an OverheadSignInfo.
        OverheadSignInfo osi = (OverheadSignInfo) overheadSignInformation;

        // A sign that is not playing clears the display with the not-user-cancelled state.
        if (osi.isPlaying() == true) { // This sign should be presented
            if (dm != null) {  // Check data manager availability
                DebugLog.logObjectErrorBit10("PP Show OverheadSign");
                data = osi.getOverheadSignData();
                dataP = osi.getOverheadSignDataPortrait();
                // Data already attached to the sign is reused. Otherwise the landscape image, and
                // the portrait image if named, are read from the data manager with type-4
                // identifiers, and a landscape hit is logged to QA and analytics.
                if (data != null && dataP != null) {
                    DebugLog.logObjectErrorBit10("PP OverheadSign already fetched");
                } else { // no prefetch, must fetch from DM
                    data = dm.getData(DataItemIdentifier.create((byte) 4, 
                                    osi.getOverheadSignDatasetId(), osi.getOverheadSignName()),false);
                    if (!StringUtil.stringEmpty(overheadSignInformation.getOverheadSignNamePortrait())) {
                        // portrait image is optional
                        dataP = dm.getData(DataItemIdentifier.create((byte) 4, 
                                osi.getOverheadSignDatasetId(), osi.getOverheadSignNamePortrait()),false);
                    }
                    if (data != null) {
                        if (BuildConfig.QA_LOGGING) {
                            NBQALogger.logRealisticSignState(osi.getOverheadSignName(),
                                    (byte) 1, navState.getLatitude(),navState.getLongitude());
                        }
                        String[] params = new String[1];
                        params[0] = osi.getOverheadSignName();
                        Analytics.logMapEvent("realistic signs", osi.getOverheadSignDatasetId(), 
                                              osi.getOverheadSignVersion(), params, endManeuver.getCountryCode());
                    }
                }
                // The sign is shown only with landscape data and, when a portrait name exists,
                // portrait data too; storing the data on the sign lets later fixes find it
                // attached.
                if (data != null && (StringUtil.stringEmpty(osi.getOverheadSignNamePortrait()) || dataP != null)) {
                    osi.setOverheadSignData(data);
                    if (dataP != null) {
                        osi.setOverheadSignDataPortrait(dataP);
                    }
                    navState.setRouteUpdated(true);
                    navState.setOverheadSignInformation(overheadSignInformation);
                    DebugLog.logObjectErrorBit10("PP OverheadSign ready to show");
                } else {
                    DebugLog.logObjectTraceBit10("PP OverheadSign not present in DataManager cache");
                }
            } else {
                DebugLog.logObjectErrorBit10("PP OverheadSign available but no datamanager set.");
            }
        } else {
            resetOverheadSign(navState, false );
        }  
    }

    /**
     * Sets the status on the shared guidance, asks the image set for an id, in URL form when
     * useUrl is true, and resets the guidance so later queries start clean.
     */
    private String getImage(int instIndex, int status, boolean useUrl) {
        String cdi = null;
        navSession.getNavigationGuidance().setStatus(status);
        cdi = context.getGuidanceInformation().getImageSet().getImageId(instIndex, 
                                                              useUrl, 
                                                              navSession.getNavigationGuidance());
        navSession.getNavigationGuidance().reset();
        return cdi;
    }
    
    /**
     * Same sequence as getImage, but asks the image set for a font id.
     */
    private String getStackImage(int instIndex, int status) {
        String cdi = null;
        navSession.getNavigationGuidance().setStatus(status);
        cdi = context.getGuidanceInformation().getImageSet().getFontId(instIndex,
                                                               navSession.getNavigationGuidance());
        navSession.getNavigationGuidance().reset();
        return cdi;
    }
    
    private InstructionInfo buildGuidanceInfo(int index, int info) {

        StreetInfo streetInfo = null;
        double distance = 0;
        double endLat;
        double endLon;
        double heading;
        NavigationGuidance guidance =
            navSession.getNavigationGuidance();
        NavManeuver nav =
            routeInfo.getManeuver(index);
        String rucPrefix = null;
        Place destination =
            this.navSession.getRouteParameters()
                .getDestination();
        FormattedTextBlock staticText = null;
        String turnIcon = null;
        String stackIcon = null;
        if (nav != null) {
            
            // if the maneuver is a Destination Maneuver then GUIDANCE type is arrival
            if (NavUtils.getCommandCategory(nav.getCommand()) == 2) {
                // Get the destination name and location
                streetInfo = new StreetInfo(this.navSession.getRouteParameters().getDestination());
                endLat = destination.getLocation().getLatitude();
                endLon = destination.getLocation().getLongitude();
                heading = ((TrafficManeuver) nav).getCurrentHeading();
            } else {
                // Walks forward from index, keeping the latest non-empty primary turn road name,
                // and stops at the first maneuver whose turn road is named. Running past the last
                // maneuver returns null.
                int nextIndex = index;
                while ((nav =
                    routeInfo.getManeuver(nextIndex++)) != null) {
                    if (nav.getTurnRoadInfo().getPrimary().length() > 0) {
                        streetInfo =
                            new StreetInfo(nav.getTurnRoadInfo().getPrimary(),
                                nav.getTurnRoadInfo().getSecondary());
                    }
                    if (!nav.getTurnRoadInfo().getUnnamed()) {
                        break;
                    }
                }

                // Finish with unnamed roads
                if (nav == null) {
                    return null;
                } else {
                    endLat =
                        nav.getPoint().latitude;
                    endLon =
                        nav.getPoint().longitude;
                    heading =
                        ((TrafficManeuver) nav)
                            .getCurrentHeading();
                }
            }
            // Assign distance
            int previous = index;
            // Steps back while the maneuver before is a non-command: index 5 with maneuvers 4 and
            // 3 as non-commands stops at 3, whose segment length becomes the distance.
            while (previous != -1 && previous > 0
                && !isValidManeuver(previous - 1)) {
                previous--;
            }

            // A failing length lookup yields a distance of 0 rather than aborting the guidance
            // info.
            try {
                distance = guidance.getSegmentLength(previous);
            } catch (SdkException e1) {
                distance = 0;
            }
            staticText =
                this.context
                    .getGuidanceInformation()
                    .getTextSet()
                    .buildFormattedText(index, true,
                        this.navPreferences.isMetric(),
                        "static-text",
                        guidance);

            // if an image is requested
            if ((info & 0x30000) != 0) {
                // Lane index 5 is the default. With bit 2 set it comes from the guidance, falling
                // back to 5 on error, and 2 becomes 3 when the turn-now display is enabled.
                int currLane = 5;
                // if the lane index is requested
                if ((info & 2) != 0) {
                    try {
                        currLane = guidance.getLaneIndex(index);
                    } catch (SdkException e) {
                        currLane = 5;
                    }
                    if (this.navPreferences.isDisplayTurnNow() && currLane == 2) currLane = 3;
                }
                // if the local image is requested
                if ((info & 0x10000) != 0) { 
                    turnIcon =  getImage(index, currLane, false); 
                }
                // if the remote image is requested
                if ((info & 0x20000) != 0) { 
                    rucPrefix = getImage(index, currLane, true); 
                }
                // The stack icon is fetched whenever any image bit is set, regardless of the local
                // and remote bits.
                stackIcon = getStackImage(index, currLane);
            }
            return new InstructionInfo(streetInfo, 
                    distance, 
                    staticText,
                    turnIcon,  // local image
                    rucPrefix, // remote image
                    stackIcon,
                    endLat, endLon,
                    heading);
        }
        return null;
    }

    
    private void checkAnnounceTiming(double speed, double locatedDistance, NavigationStateImpl navState, short turnType) {
        double turnRemainDistance = navState.getTurnRemainDistance();

        // The end maneuver of the current maneuver's summary supplies the guidance points whose
        // prompts must fit before the turn.
        NavManeuver maneuver = routeInfo.getManeuverSummary(navState.getCurrManeuverNumber(), true).getEndManeuver();
        // Between the continue gap and the prepare distance, with neither continue nor prepare
        // played, the prepare guidance point is dropped and the prepare distance is raised to the
        // continue gap. No further check runs for this fix.
        if ((turnRemainDistance < timing.getContinueGap()) && (turnRemainDistance >= timing.getPrepare())
                && !navSession.getAnnounceState().isContinuePlayed() && !navSession.getAnnounceState().isPrepPlayed()) {
            // no enough range to play all guidance prompts
            
            prepareAnnounceSet.c = false;
            timing.h = false;
            timing.d = timing.e;
            
            DebugLog.logObjectWarnBit11("No time to announce continue message, disable natural guidance and move prepare message to maneuver start");
            return;
        }
        if ((turnRemainDistance >= timing.getPrepareGap()) && (turnRemainDistance <= timing.getPrepare())
                && !navSession.getAnnounceState().isPrepPlayed() && timing.isPrepareGuidancePointUsed()
                && maneuver.getForPrepareGuidancePoint() != null) {
            // Example: 500 m left, a prepare length of 40 and a guidance point offset of 480 leave
            // 460, below 480, so the prepare guidance point is disabled and the timing rebuilt.
            if ((turnRemainDistance - timing.getPrepareLength()) < maneuver.getForPrepareGuidancePoint()
                    .getManeuverPointOffset()) {
                // no enough range to announce prepare message associated with guidance point
                resetGuidanceAnnounce(false, true, true, true, true, true);
                computeAnnounceDistances(navState, turnType, speed, locatedDistance);
                DebugLog.logObjectWarnBit11("No time to announce prepare guidance point, disable it");
            }
        }
        if ((turnRemainDistance >= timing.getTurnGap()) && (turnRemainDistance <= timing.getTurn())
                && !navSession.getAnnounceState().isInstructPlayed() && timing.isTurnGuidancePointUsed()
                && maneuver.getForTurnGuidancePoint() != null) {
            double turnOffset = maneuver.getForTurnGuidancePoint().getManeuverPointOffset();
            // Same test for the turn guidance point: when the distance left after the turn prompt
            // is below the point's offset, the turn guidance point is disabled and timing
            // recomputed.
            if ((turnRemainDistance - timing.getTurnLength()) < turnOffset) {
                // no enough range to announce turn message associated with guidance point
                resetGuidanceAnnounce(false, false, true, true, true, true);
                computeAnnounceDistances(navState, turnType, speed, locatedDistance);
                DebugLog.logObjectWarnBit11("No time to announce turn guidance point, disable it");
            }
        }
        // The remaining checks run in order, each disabling one more turn feature (lane guidance,
        // global guidance point, destination, stack sound) and recomputing timing. A later check
        // sees the flags of the timing rebuilt by an earlier one.
        if (isInAnnounceWindow(turnRemainDistance,timing) && timing.isTurnLaneGuidanceEnable()) {
            // no enough range to announce turn message with lane guidance
            resetGuidanceAnnounce(timing.isPrepareGuidancePointUsed(), timing.isTurnGuidancePointUsed(), true, false, true, true);
            computeAnnounceDistances(navState, turnType, speed, locatedDistance);
            DebugLog.logObjectWarnBit11("No time to announce turn, disable lane guidance.");
        }
        if (isInAnnounceWindow(turnRemainDistance,timing) && timing.isGuidancePointGlobalEnable()) {
            // no enough range to announce turn message with guidance point
            resetGuidanceAnnounce(timing.isPrepareGuidancePointUsed(), false, false, false, true, true);
            computeAnnounceDistances(navState, turnType, speed, locatedDistance);
            DebugLog.logObjectWarnBit11("No time to announce turn, disable guidance point.");
        }
        if (isInAnnounceWindow(turnRemainDistance,timing) && timing.isTurnDestinationEnable()) {
            // no enough range to announce turn message with destination
            resetGuidanceAnnounce(timing.isPrepareGuidancePointUsed(), false, false, false, false, true);
            computeAnnounceDistances(navState, turnType, speed, locatedDistance);
            DebugLog.logObjectWarnBit11("No time to announce turn, disable destination.");
        }
        if (isInAnnounceWindow(turnRemainDistance,timing) && timing.isStackSoundUsed()) {
            // no enough range to announce turn message with stack sound
            resetGuidanceAnnounce(timing.isPrepareGuidancePointUsed(), false, false, false, false, false);
            computeAnnounceDistances(navState, turnType, speed, locatedDistance);
            DebugLog.logObjectWarnBit11("No time to announce turn, disable stack sound.");
        }
    }

    /**
     * True only when the turn prompt has not played, the distance is not beyond the turn distance,
     * and it is at or below the turn gap. With turn gap 40 and turn 230, 35 m gives true and 100 m
     * gives false.
     */
    private boolean isInAnnounceWindow(double turnRemainDistance, AnnounceTimingData timing) {
        if (navSession.getAnnounceState().isInstructPlayed()) {
            return false;
        }
        if (turnRemainDistance > timing.getTurn()) {
            return false;
        }
        if (turnRemainDistance <= timing.getTurnGap()) {
            return true;
        }
        return false;
    }

    /**
     * Holder filled by computeAnnounceDistances, with one getter per field. a is the turn gap, b
     * turn, c prepare gap, d prepare, e continue gap, f turn length and g prepare length. h and i
     * are the prepare and turn guidance-point flags, j to m the turn set's feature flags and n the
     * prepare skip.
     */
    private static class AnnounceTimingValues implements AnnounceTimingData {
        
        double a;
        double b;
        double c;
        double d;
        double e;
        double f;
        double g;
        boolean h;
        boolean i;
        boolean j;
        boolean k;
        boolean l;
        boolean m;
        boolean n;
        
        public AnnounceTimingValues() {
        }
        
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isGuidancePointGlobalEnable()
         */
        public boolean isGuidancePointGlobalEnable() {
            return j;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#shouldPrepareSkip()
         */
        public boolean shouldPrepareSkip() {
            return n;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isTurnLaneGuidanceEnable()
         */
        public boolean isTurnLaneGuidanceEnable() {
            return k;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isTurnDestinationEnable()
         */
        public boolean isTurnDestinationEnable() {
            return l;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isStackSoundUsed()
         */
        public boolean isStackSoundUsed() {
            return m;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isPrepareGuidancePointUsed()
         */
        public boolean isPrepareGuidancePointUsed() {
            return h;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#isTurnGuidancePointUsed()
         */
        public boolean isTurnGuidancePointUsed() {
            return i;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getTurnGap()
         */
        public double getTurnGap() {
            return a;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getTurn()
         */
        public double getTurn() {
            return b;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getPrepareGap()
         */
        public double getPrepareGap() {
            return c;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getPrepare()
         */
        public double getPrepare() {
            return d;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getContinueGap()
         */
        public double getContinueGap() {
            return e;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getTurnLength()
         */
        public double getTurnLength() {
            return f;
        }
        /* (non-Javadoc)
         * @see com.jalnetec.nb.navigation.AnnounceTimingData#getPrepareLength()
         */
        public double getPrepareLength() {
            return g;
        }
        
    }

    /**
     * Rebuilds all three announce sets: the continue set enables every feature, the prepare set
     * takes only enablePreGP, and the turn set takes all five flags.
     */
    private void resetGuidanceAnnounce(boolean enablePreGP, boolean enableTGP, boolean enableGloGP,
                                       boolean enableTLane, boolean enableTDest, boolean enableStack) {
        if (DebugLog.enabled) {
            DebugLog.logObjectWarnBit11("ResetGuidanceAnnounce enablePreGP:" + enablePreGP + " enableTGP:" + enableTGP
                    + " enableGloGP:" + enableGloGP + " enableTLane:" + enableTLane + " enableTDest:" + enableTDest
                    + " enableStack:" + enableStack);
        }
        // Status values 2, 4 and 5 given to buildAnnounceSet select which prompt set the shared
        // guidance builds.
        continueAnnounceSet = buildAnnounceSet((short) 2, true, true, true, true, true);
        prepareAnnounceSet = buildAnnounceSet((short) 4, enablePreGP, true, true, true, true);
        turnAnnounceSet = buildAnnounceSet((short) 5, enableTGP, enableGloGP, enableTLane, enableTDest, enableStack);
    }
    
    private void computeAnnounceDistances(NavigationStateImpl navState, short turnType, double speed, double locatedDistance) {
        double playInstDist = NavUtils.getInstructionDistance(this.navPreferences, locatedDistance,
                                                              turnType, (short) 6); 
        double playDistance = NavUtils.getInstructionDistance(this.navPreferences, locatedDistance, turnType, 
                                                              (short) 4);
        // A new timing object replaces the old one on each call, so references to the previous
        // timing keep its values.
        timing = new AnnounceTimingValues();
        
        // Example at speed 10 with play times of 3, 4 and 2 for turn, prepare and continue,
        // playInstDist 200 and playDistance 600. Turn length is 30, turn gap 40 and turn 230.
        // Prepare length is 40, prepare 640, prepare gap min(290, 640) = 290 and continue gap 680.
        timing.f = speed * turnAnnounceSet.b;
        timing.a = timing.f + speed * 1.0;
        timing.b = playInstDist + timing.f;
        TrafficManeuver m = (TrafficManeuver) navState.getCurrentManeuver();
        double maxInstDist =  m.getMaxInstructionDistance();
        // A positive maximum instruction distance caps the turn distance: 230 with a cap of 200
        // becomes 200.
        if (maxInstDist > 0.0 && timing.b > maxInstDist) {
            DebugLog.logObjectWarnBit11("Overriding playInstDist:"+playInstDist+" with MaxInstDist:"+maxInstDist);
            timing.b = maxInstDist;
        }
        
        double soundEnableOffset = -1.0;
        double hidePrepareOffset = -1.0;
        double playStartGuidanceOffset = -1.0;
        // For a type-5 turn guidance point, the street-count offset becomes the turn distance when
        // it is at most the normal turn distance. Otherwise the normal distance is used, or the
        // hide-prepare offset when that is larger and still below the street-count offset.
        if (turnAnnounceSet.c) { 
            GuidancePoint tgp = m.getForTurnGuidancePoint();
            if (tgp.getType() == 5) {
                    playStartGuidanceOffset = tgp.getManeuverPointOffset();
                    soundEnableOffset = findStreetCountOffset(playStartGuidanceOffset, m.getCrossStreets(), m.getMaxTurnDistance(), m.getDistance());
                    double streetCountUpperBound = playInstDist + timing.f;
                    if (soundEnableOffset <= streetCountUpperBound) {
                        timing.b = soundEnableOffset;
                    } else {
                        hidePrepareOffset = playStartGuidanceOffset + (turnAnnounceSet.b + 3.0) * speed;
                        
                        if (hidePrepareOffset >= soundEnableOffset) {
                            timing.b = streetCountUpperBound;
                        } else {
                            timing.b = (streetCountUpperBound > hidePrepareOffset ? streetCountUpperBound : hidePrepareOffset);
                        }
                    }
                    DebugLog.logObjectWarnBit11("Overriding playInstDist:"+playInstDist+" with Street count special value:"+timing.b);
                }
        }
        
        // The prepare gap is capped at the prepare distance, so it never exceeds it.
        timing.g = speed * prepareAnnounceSet.b;       
        timing.c = timing.b + timing.g + speed * 2.0;
        timing.d = playDistance + timing.g; 
        timing.c = (timing.d < timing.c ? timing.d : timing.c); 
        timing.e = timing.d + speed * (continueAnnounceSet.b + 2.0);
                
        timing.h = prepareAnnounceSet.c;
        timing.i = turnAnnounceSet.c;

        timing.j = turnAnnounceSet.d;
        timing.k = turnAnnounceSet.e;
        timing.l = turnAnnounceSet.f;
        timing.m = turnAnnounceSet.g;
        // The prepare skip and the turn set's stack-sound flag are copied out so onManeuverChanged
        // can act on them at the next maneuver boundary.
        timing.n = skipPrepare;
        if (turnAnnounceSet.g)
            stackSoundUsed = true;
        else
            stackSoundUsed = false;    
        
        if (BuildConfig.QA_LOGGING) {
            QALogger.logTimingData(navState.getTurnRemainDistance(), timing.a,
                                   timing.b, timing.c, timing.d, timing.e, timing.f, 
                                   timing.g, timing.h, timing.i, speed, 
                                   locatedDistance, maxInstDist, playInstDist, playDistance, 
                                   soundEnableOffset, playStartGuidanceOffset, hidePrepareOffset);
        }
    }
    
    private double findStreetCountOffset(double playStartGuidanceOffset, Vector crossStreets,
                                       Float maxInstDist, double manDistance) {
        double soundOffset = manDistance;
        try {
            if (crossStreets != null && !crossStreets.isEmpty()) {
                double candidate;
                // Odd indices hold Float distances. Example: manDistance 1000, guidance start 300,
                // values 600, 680 and 500 give candidates 400, 320 and 500. 400 is kept, 320 is
                // skipped as only 20 past the start, and 500 is not closer.
                for (int i=1; i<crossStreets.size(); i+=2) {
                    candidate = manDistance - ((Float)crossStreets.elementAt(i)).doubleValue(); 
                    // pick the closest offset after the guidance start that is at least 75 past it
                    if (candidate > playStartGuidanceOffset && candidate < soundOffset) {
                        if (candidate - playStartGuidanceOffset < 75.0) {
                            continue;
                        }
                        soundOffset = candidate;
                    }
                }
            }
            // A maximum instruction distance below the chosen offset caps it: 400 with a maximum
            // of 350 gives 350.
            if (maxInstDist != null && maxInstDist.doubleValue() < soundOffset) {
                soundOffset = maxInstDist.doubleValue();
            }
        } catch (Exception e) {
            // Any exception, such as an element that is not a Float, is logged, and the offset
            // found so far is returned.
            DebugLog.logExceptionWarnBit11(e);
        }
        if (DebugLog.enabled) {
            DebugLog.logObjectWarnBit11("Find StreetCountGP SoundEnableOffset:"+soundOffset);
        }
        return soundOffset;  
    }
    
    /**
     * Result of buildAnnounceSet. a holds the joined audio, c and g the guidance's muted and
     * paused states, and d to f the showLanes, recalculate and audioEnabled arguments.
     */
    private static class AnnounceSet {
        public Vector a;
        /** total audio play time */
        public double b;
        public boolean c = false;
        public boolean d = false;
        public boolean e = false;
        public boolean f = false;
        public boolean g = false;
    }
    
    /**
     * Configures the shared guidance with the status and flags and asks the prompt builder for
     * prompts. The finally block resets, clears and stops the guidance, so it is restored even
     * when getPrompts throws.
     */
    private AnnounceSet buildAnnounceSet(short status, boolean avoidHighways,
                                         boolean showLanes, 
                                         boolean recalculate,
                                         boolean audioEnabled,
                                         boolean trafficEnabled) {
        Vector prompts = null;
        NavigationGuidance guidance = navSession.getNavigationGuidance();
        guidance.setStatus(status);
        // Audible is on only during the query, for audio mode 1, and is switched off again in
        // finally.
        guidance.setAudible (this.navPreferences.audioMode == 1);
        guidance.setAvoidTolls(false);
        guidance.setNightMode(false);
        guidance.setAvoidHighways(avoidHighways);
        guidance.setShowLanes(showLanes);
        guidance.setRecalculate(recalculate);
        guidance.setAudioEnabled(audioEnabled);
        guidance.setTrafficEnabled(trafficEnabled);
        try {
            prompts = promptBuilder.getPrompts(guidance.getStatus(),
                    this.navPreferences.audioMode, false, false, this.navPreferences
                    .isMetric(), guidance, true);
        } finally {
            guidance.setAudible (false);
            guidance.reset();
            guidance.clearManeuvers();
            guidance.clearSigns();
            guidance.commit();
            guidance.clearAudioFlagSet();
            guidance.stop();
        }

        AnnounceSet as = new AnnounceSet();
        // Prompts are joined into audio through the lookup table, and the total play time becomes
        // b; computeAnnounceDistances multiplies it by speed, so a 3-second turn set at speed 10
        // gives a turn length of 30.
        as.a = NavUtils.concatenateAudio(prompts, this.lookupTable);
        as.b = NavUtils.getTotalPlayTime(as.a, this.lookupTable, navSession
                .getRouteInfo());
        // For the turn set, c is read as the turn guidance-point flag and g as the stack-sound
        // flag; for the prepare set, c is the prepare guidance-point flag.
        as.c = guidance.isMuted();
        as.d = showLanes;
        as.e = recalculate;
        as.f = audioEnabled;
        as.g = guidance.isPaused();
        if (BuildConfig.QA_LOGGING) {
            QALogger.logAudioPlaytime(as.b, as.a);
        }

        return as;
    }

}
