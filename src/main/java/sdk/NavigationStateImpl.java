/*
 * Holds one trip's navigation state as plain fields. The guidance code writes these fields through
 * setters, and the application reads them back through the NavigationState getters; most of them
 * pass through unchanged. Many setters write a field whose getter has another name:
 * setOverheadState feeds getFerryStatus, setStackRemain feeds getTurnImageId, and setShowTape
 * feeds getNearThreshold. When tracing a value, follow the field rather than the method name. A
 * state is built from Preferences, which seed its speed average, and copyState may then carry
 * distance and position over from the previous state before updates begin. needsReset,
 * isRecalcPending and isStackActive are the only checks derived from several fields or conditions.
 */
package sdk;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.internal.data.GeoPoint;
import com.jalnetec.nb.navigation.AnnounceTimingData;
import com.jalnetec.nb.navigation.LaneInformation;
import com.jalnetec.nb.navigation.MapFrameData;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.NavOverheadSignInformation;
import com.jalnetec.nb.navigation.NavigationState;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.SpeedLimitsState;
import com.jalnetec.nb.navigation.StreetInfo;
import com.jalnetec.pal.gps.GPSPosition;

/**
 * The mutable navigation state of a trip (sdk.NavigationState and sdk.NavigationStateImpl in the callers),
 * read by the application through com.jalnetec.nb.navigation.NavigationState.
 */
public class NavigationStateImpl implements NavigationState {
    private String currentStreet;
    /**
     * Written by setStreetInfo, which is separate from setRoadName; the two street values are not
     * kept in step with each other.
     */
    private StreetInfo streetInfo;      // the turn's destination street
    private short pos;
    private String turnCode;
    private String stackImageId;
    private double turnLatitude;
    private double turnLongitude;
    /**
     * Created here and never replaced, because no setter exists. getCurrRoutePos therefore never
     * returns null and hands out this same object on every call.
     */
    private IRoutePosition currRoutePos = new RoutePosition();
    /**
     * Like currRoutePos, this is built once and never reassigned, so getLastRoutePos always
     * returns the same non-null object.
     */
    private IRoutePosition lastRoutePos = new RoutePosition();
    private long turnRemainTime;
    private double tripRemainDistance;
    private long tripRemainTime;
    private double heading;
    private double speed;
    private double adjustedLatitude;
    private double adjustedLongitude;
    private int snapMode;
    private int rerouteState;
    /**
     * Stays 0 until setStatus is called. needsReset treats that 0 as a new trip, and copyState
     * does not touch this field.
     */
    private short status;
    private SpeedLimitsState speedLimitsState;
    /**
     * Both getDistanceFromStartofTrip and getDistanceTraveled return this field. copyState adds it
     * onto previousTripsDistanceTraveled when a new state replaces this one.
     */
    private double distanceFromStartofTrip;
    /**
     * Written by setManeuverIndexFromClosest, not by setManeuverIndex, which writes maneuverIndex
     * instead.
     */
    private int currManeuverNumber;
    /**
     * Starts false. Together with recalcPosition it decides isRecalcPending.
     */
    private boolean initialRouteMatch;
    private FormattedTextBlock arrivalText;
    /**
     * Written by setSecondaryRoadName.
     */
    private String currentStreetSecondaryName;
    private double latitude;
    private double longitude;
    /**
     * Written by setCurrentFix and by copyState. latestFix, set by setLatestFix, is a separate
     * field with no getter here.
     */
    private GPSPosition currentFix;
    /**
     * Written by setFirstFix and by copyState, and read by getInitialFix.
     */
    private GPSPosition initialFix;
    private GPSPosition latestFix;
    private boolean onRoute;
    private double stackDistance;
    private FormattedTextBlock stackText;
    /**
     * Written by setStackSign.
     */
    private String stackTurnImageTTF;
    /**
     * Written by setStackOffset, not by a setter named after the field.
     */
    private String turnImageTTF;
    /**
     * Written by setTripDelay.
     */
    private long trafficDelayTime;
    private double previousTripsDistanceTraveled;
    /**
     * Written by setStackRemain.
     */
    private String turnImageId;
    private double turnRemainDistance;
    /**
     * Starts at -1, the off-ferry value of setOverheadState, so a state that never gets a ferry
     * update reports being off a ferry.
     */
    private int ferryStatus = -1;
    private boolean firstFixDone;
    /**
     * Written by setRecalcFlag and read by isRecalcRoute.
     */
    private boolean recalcRoute;
    /**
     * Written by setEndManeuver. While it is null, isStackActive returns false.
     */
    private NavManeuver currentManeuver;
    private MapFrameData mapFrameData;
    private NavOverheadSignInformation overheadSignInformation;
    /**
     * Written by setRouteUpdated, whose name does not match this field.
     */
    private boolean overheadSignInfoAvailable;
    private boolean enhancedFrameDataAvailable;
    /**
     * Its only writer is setEnhancedContentBlocked, which sets it to the negation of
     * enhancedContentBlocked. Before that first call both flags are false, so they are not
     * complements until then.
     */
    private boolean withinECMShowRegion;
    private boolean speeding;
    /**
     * Written by setSpeedLimitsDisplayed.
     */
    private boolean speedLimitinfoAvailable;
    private LaneInformation laneInformation;
    private boolean laneInformationAvailable;
    private boolean trafficAlerted;
    /**
     * Written by setTurnIndex and read by getStackManeuverNum.
     */
    private int stackManeuverNum;
    /**
     * Written by setRouteChanged and read by hasManeuverChanged.
     */
    private boolean maneuverChanged;
    /**
     * Written by setGoingTowardRoute and read by isRerouting.
     */
    private boolean rerouting;
    /**
     * Starts at -999.0 rather than 0, so a reader can tell that no heading has been stored yet
     * from a real heading of 0.
     */
    private double lastGoodHeading = -999.0;
    private long headingTime;
    private long lastFixTime;
    private int deviationReason;
    /**
     * Starts at -1 instead of the default 0, so an index that was never set cannot be mistaken for
     * the first maneuver.
     */
    private int maneuverIndex = -1;
    private double maneuverDistance;
    /**
     * Defaults to 0, so for a new state getMatchStartManeuver starts route matching at the first
     * maneuver.
     */
    private int closestManeuver;
    /**
     * Defaults to 0, so getMatchStartSegment also starts at the first segment until
     * setClosestSegment is called.
     */
    private int closestSegment;
    private int wrongWayCount;
    private int wrongWayRecalcCount;
    private int recalcCount;
    /**
     * Written by setRecalcPosition and by copyState. A non-null value is half of the
     * isRecalcPending condition.
     */
    private GPSPosition recalcPosition;
    /**
     * Read by isResetNeeded. This is unrelated to needsReset, which reads status.
     */
    private boolean announceReset;
    private AnnounceTimingData timingData;
    /**
     * Created only in the constructor and never replaced. copyState does not carry it over, so
     * each state's speed average starts from the preference defaults.
     */
    private WeightedAverage speedTracker;
    private boolean extrapolationStopped;
    /**
     * Written by setShowTape and read by getNearThreshold.
     */
    private double nearThreshold;
    private int errorCode;
    private boolean updateSkipped;
    private boolean inTurn;
    private long turnStartTime;
    private long turnEndTime;
    private double turnProgress;
    private int startupMinMatches;
    private boolean gpsGood;
    private int gpsAge;
    private double maxSpeed;
    private double maneuverBaseSpeed;
    private double turnDistance;
    private boolean turnImminent;
    private boolean nearTurn;
    private boolean autoTurnMap;
    private double tapeDistance;
    private FormattedTextBlock staticText;
    private boolean enhancedContentBlocked;
    private GeoPoint[] frustumPoints;

    /**
     * The preferences must not be null, since all six values for the speed average are read from
     * them immediately.
     */
    public NavigationStateImpl(Preferences preferences) {
        // The six preference values are passed positionally, so their order must match the
        // WeightedAverage constructor's parameters.
        speedTracker = new WeightedAverage(preferences.getAvgSpeedA(), preferences.getNumPtsForValid(),
                preferences.getDefaultManeuverSpeed(), preferences.getAvgSpeedThreshold(),
                preferences.getAvgSpeedUpdateBelow(), preferences.getAvgSpeedUpdateAbove());
    }

    /**
     * Carries the previous trip's progress over to this one (a new route for a trip under way):
     * the distance traveled so far and the last position.
     */
    public void copyState(NavigationState previous) {
        // The result accumulates across every replaced state. For example, if the previous state
        // had 1200 from earlier trips and 800 on its own route, this state starts with 2000 and
        // its own distance begins again at 0.
        previousTripsDistanceTraveled = previous.getPreviousTripsDistanceTraveled() + previous.getDistanceTraveled();
        latitude = previous.getLatitude();
        longitude = previous.getLongitude();
        heading = previous.getHeading();
        speed = previous.getSpeed();
        // These are object references, so the previous state and this one share the same fix
        // objects rather than copies.
        currentFix = previous.getCurrentFix();
        initialFix = previous.getInitialFix();
        firstFixDone = previous.isFirstFixDone();
        // This cast requires previous to be a NavigationStateImpl; any other NavigationState
        // implementation throws ClassCastException. Because initialRouteMatch is still false here,
        // a copied non-null recalcPosition makes isRecalcPending true straight away.
        recalcPosition = ((NavigationStateImpl) previous).recalcPosition;
    }

    public void setLatestFix(GPSPosition fix) {
        latestFix = fix;
    }

    public boolean isRerouting() {
        return rerouting;
    }

    public double getDistanceFromStartofTrip() {
        return distanceFromStartofTrip;
    }

    public int getCurrManeuverNumber() {
        return currManeuverNumber;
    }

    public boolean isInitialRouteMatch() {
        return initialRouteMatch;
    }

    public FormattedTextBlock getArrivalText() {
        return arrivalText;
    }

    public String getCurrentStreetSecondaryName() {
        return currentStreetSecondaryName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GPSPosition getCurrentFix() {
        return currentFix;
    }

    public GPSPosition getInitialFix() {
        return initialFix;
    }

    public boolean isOnRoute() {
        return onRoute;
    }

    public double getStackDistance() {
        return stackDistance;
    }

    public FormattedTextBlock getStackText() {
        return stackText;
    }

    public String getStackTurnImageTTF() {
        return stackTurnImageTTF;
    }

    public String getTurnImageTTF() {
        return turnImageTTF;
    }

    public long getTrafficDelayTime() {
        return trafficDelayTime;
    }

    public double getPreviousTripsDistanceTraveled() {
        return previousTripsDistanceTraveled;
    }

    public double getDistanceTraveled() {
        // Returns the same field as getDistanceFromStartofTrip. copyState reads the distance of
        // the replaced trip through this getter.
        return distanceFromStartofTrip;
    }

    public String getTurnImageId() {
        return turnImageId;
    }

    public double getTurnRemainDistance() {
        return turnRemainDistance;
    }

    public int getFerryStatus() {
        return ferryStatus;
    }

    public boolean isFirstFixDone() {
        return firstFixDone;
    }

    public boolean isRecalcRoute() {
        return recalcRoute;
    }

    public NavManeuver getCurrentManeuver() {
        return currentManeuver;
    }

    public MapFrameData getMapFrameData() {
        return mapFrameData;
    }

    public NavOverheadSignInformation getOverheadSignInformation() {
        return overheadSignInformation;
    }

    public boolean isOverheadSignInfoAvailable() {
        return overheadSignInfoAvailable;
    }

    public boolean isEnhancedFrameDataAvailable() {
        return enhancedFrameDataAvailable;
    }

    public boolean isWithinECMShowRegion() {
        return withinECMShowRegion;
    }

    public boolean isSpeeding() {
        return speeding;
    }

    public boolean isSpeedLimitinfoAvailable() {
        return speedLimitinfoAvailable;
    }

    public boolean isLaneInformationAvailable() {
        return laneInformationAvailable;
    }

    public LaneInformation getLaneInformation() {
        return laneInformation;
    }

    public boolean isTrafficAlerted() {
        return trafficAlerted;
    }

    public int getStackManeuverNum() {
        return stackManeuverNum;
    }

    public boolean hasManeuverChanged() {
        return maneuverChanged;
    }

    public String getCurrentStreet() {
        return currentStreet;
    }

    public StreetInfo getStreetInfo() {
        return streetInfo;
    }

    public short getPos() {
        return pos;
    }

    public String getTurnCode() {
        return turnCode;
    }

    public String getStackImageId() {
        return stackImageId;
    }

    public double getTurnLatitude() {
        return turnLatitude;
    }

    public double getTurnLongitude() {
        return turnLongitude;
    }

    public IRoutePosition getCurrRoutePos() {
        return currRoutePos;
    }

    public long getTurnRemainTime() {
        return turnRemainTime;
    }

    public double getTripRemainDistance() {
        return tripRemainDistance;
    }

    public long getTripRemainTime() {
        return tripRemainTime;
    }

    public double getHeading() {
        return heading;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAdjustedLatitude() {
        return adjustedLatitude;
    }

    public double getAdjustedLongitude() {
        return adjustedLongitude;
    }

    public int getSnapMode() {
        return snapMode;
    }

    public int getRerouteState() {
        return rerouteState;
    }

    public short getStatus() {
        return status;
    }

    public SpeedLimitsState getSpeedLimitsState() {
        return speedLimitsState;
    }

    public void setCurrentFix(GPSPosition fix) {
        currentFix = fix;
    }

    public void setFirstFix(GPSPosition fix) {
        initialFix = fix;
    }

    public void setFirstFixDone(boolean done) {
        firstFixDone = done;
    }

    public void setLatitude(double lat) {
        latitude = lat;
    }

    public void setLongitude(double lon) {
        longitude = lon;
    }

    /** The projection of the fix on the route. */
    public void setProjLat(double lat) {
        // Kept apart from latitude and longitude, which hold the position itself.
        // getAdjustedLatitude and getAdjustedLongitude return the projected pair.
        adjustedLatitude = lat;
    }

    public void setProjLon(double lon) {
        adjustedLongitude = lon;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setMaxSpeed(double speed) {
        maxSpeed = speed;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    /** The heading of the last fix whose heading could be used. */
    public void setLastGoodHeading(double heading) {
        lastGoodHeading = heading;
    }

    public double getLastGoodHeading() {
        return lastGoodHeading;
    }

    public void setHeadingTime(long time) {
        headingTime = time;
    }

    public void setLastFixTime(long time) {
        lastFixTime = time;
    }

    public long getLastFixTime() {
        return lastFixTime;
    }

    public void setGpsGood(boolean good) {
        gpsGood = good;
    }

    public void setGpsAge(int age) {
        gpsAge = age;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    /** A state no status has been set on yet: a new trip, whose processors start afresh. */
    public boolean needsReset() {
        // True for a new object and again after setStatus((short) 0). Any other status value makes
        // it false.
        return status == 0;
    }

    public void setPos(short pos) {
        this.pos = pos;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setUpdateSkipped(boolean skipped) {
        updateSkipped = skipped;
    }

    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }

    public void setInitialRouteMatch(boolean match) {
        initialRouteMatch = match;
    }

    public void setStartupMinMatches(int matches) {
        startupMinMatches = matches;
    }

    public IRoutePosition getLastRoutePos() {
        return lastRoutePos;
    }

    public void setClosestManeuver(int maneuver) {
        closestManeuver = maneuver;
    }

    public void setClosestSegment(int segment) {
        closestSegment = segment;
    }

    /** Route matching starts at the maneuver and segment matched last. */
    public int getMatchStartManeuver() {
        // Reads the same field setClosestManeuver writes. The getter names describe how the value
        // is used, not a separate stored value.
        return closestManeuver;
    }

    public int getMatchStartSegment() {
        return closestSegment;
    }

    public void setManeuverIndex(int index) {
        maneuverIndex = index;
    }

    public int getManeuverIndex() {
        return maneuverIndex;
    }

    public void setManeuverIndexFromClosest(int index) {
        // This writes currManeuverNumber, read by getCurrManeuverNumber. It leaves maneuverIndex
        // unchanged, so the two indices can differ.
        currManeuverNumber = index;
    }

    public void setDistanceFromStartofTrip(double distance) {
        distanceFromStartofTrip = distance;
    }

    public void setManeuverDistance(double distance) {
        maneuverDistance = distance;
    }

    public double getManeuverDistance() {
        return maneuverDistance;
    }

    public void setManeuverBaseSpeed(double speed) {
        maneuverBaseSpeed = speed;
    }

    /** The maneuver whose turn the position is heading for. */
    public void setEndManeuver(NavManeuver maneuver) {
        currentManeuver = maneuver;
    }

    public void setRouteChanged(boolean changed) {
        maneuverChanged = changed;
    }

    public void setRouteUpdated(boolean updated) {
        // This sets overheadSignInfoAvailable, the flag behind isOverheadSignInfoAvailable,
        // despite the method's name.
        overheadSignInfoAvailable = updated;
    }

    public void setOverheadSignInformation(NavOverheadSignInformation info) {
        overheadSignInformation = info;
    }

    /** -1 off a ferry, 1 nearing a ferry's entry, 0 at its exit. */
    public void setOverheadState(int state) {
        // This writes ferryStatus, the value returned by getFerryStatus.
        ferryStatus = state;
    }

    /** Why the route is left: 5 the wrong way, otherwise 0. */
    public void setOverheadCode(int code) {
        // This writes deviationReason, the value returned by getDeviationReason.
        deviationReason = code;
    }

    public int getDeviationReason() {
        return deviationReason;
    }

    public void setWrongWayCount(int count) {
        wrongWayCount = count;
    }

    public int getWrongWayCount() {
        return wrongWayCount;
    }

    public void setWrongWayRecalcCount(int count) {
        wrongWayRecalcCount = count;
    }

    public int getWrongWayRecalcCount() {
        return wrongWayRecalcCount;
    }

    public void setRecalcCount(int count) {
        recalcCount = count;
    }

    public int getRecalcCount() {
        return recalcCount;
    }

    public void setRecalcFlag(boolean recalc) {
        recalcRoute = recalc;
    }

    public void setRecalcPosition(GPSPosition position) {
        recalcPosition = position;
    }

    /** A route was asked for from a recalculation position and its route has not been matched yet. */
    public boolean isRecalcPending() {
        // Example: after setRecalcPosition(fix) with initialRouteMatch still false, this returns
        // true. Once setInitialRouteMatch(true) is called, or the position is set to null, it
        // returns false.
        return recalcPosition != null && !initialRouteMatch;
    }

    public void setGoingTowardRoute(boolean rerouting) {
        this.rerouting = rerouting;
    }

    public void setAnnounceReset(boolean reset) {
        announceReset = reset;
    }

    public boolean isResetNeeded() {
        return announceReset;
    }

    public void setAnnounceTiming(AnnounceTimingData timing) {
        timingData = timing;
    }

    public AnnounceTimingData getTimingData() {
        return timingData;
    }

    public WeightedAverage getSpeedTracker() {
        return speedTracker;
    }

    public void setExtrapolationStopped(boolean stopped) {
        extrapolationStopped = stopped;
    }

    public boolean isExtrapolationStopped() {
        return extrapolationStopped;
    }

    public double getNearThreshold() {
        return nearThreshold;
    }

    public void setTurnCommand(String command) {
        turnCode = command;
    }

    public void setTargetLat(double lat) {
        turnLatitude = lat;
    }

    public void setTargetLon(double lon) {
        turnLongitude = lon;
    }

    public void setTurnRemainDistance(double distance) {
        turnRemainDistance = distance;
    }

    public void setTurnRemainTime(long time) {
        turnRemainTime = time;
    }

    public void setTripRemainTime(long time) {
        tripRemainTime = time;
    }

    public void setTripDistanceRemaining(double distance) {
        tripRemainDistance = distance;
    }

    public void setTripDelay(long delay) {
        trafficDelayTime = delay;
    }

    public void setTurnDistance(double distance) {
        turnDistance = distance;
    }

    public void setTurnIndex(int index) {
        stackManeuverNum = index;
    }

    /** A stack (the next turn shown with this one) is shown for a maneuver that advises it. */
    public boolean isStackActive() {
        // Checking for null first means there is no exception before setEndManeuver is called; the
        // result is then simply false.
        return currentManeuver != null && currentManeuver.getStackAdvise();
    }

    public void setTurnImminent(boolean imminent) {
        turnImminent = imminent;
    }

    public void setNearTurn(boolean near) {
        nearTurn = near;
    }

    public void setAutoTurnMap(boolean auto) {
        autoTurnMap = auto;
    }

    public void setInTurn(boolean inTurn) {
        this.inTurn = inTurn;
    }

    public void setTurnStartTime(long time) {
        turnStartTime = time;
    }

    public void setTurnEndTime(long time) {
        turnEndTime = time;
    }

    public void setTurnProgress(double progress) {
        turnProgress = progress;
    }

    public void setTapeDistance(double distance) {
        tapeDistance = distance;
    }

    /** The distance to the turn below which the turn is near (the tape is shown). */
    public void setShowTape(double distance) {
        // Despite the name, this stores a distance in nearThreshold, which getNearThreshold
        // returns. tapeDistance is written separately, by setTapeDistance.
        nearThreshold = distance;
    }

    public void setStreetInfo(StreetInfo info) {
        streetInfo = info;
    }

    public void setRoadName(String name) {
        currentStreet = name;
    }

    public void setSecondaryRoadName(String name) {
        currentStreetSecondaryName = name;
    }

    public void setStackImage(String image) {
        stackImageId = image;
    }

    public void setStackSign(String sign) {
        stackTurnImageTTF = sign;
    }

    public void setStackText(FormattedTextBlock text) {
        stackText = text;
    }

    public void setArrivalText(FormattedTextBlock text) {
        arrivalText = text;
    }

    public void setStaticText(FormattedTextBlock text) {
        staticText = text;
    }

    public void setStackDistance(double distance) {
        stackDistance = distance;
    }

    /** The turn's image and font sign, from the instruction built for the turn (InstructionInfo). */
    public void setStackRemain(String image) {
        // This writes turnImageId, the value returned by getTurnImageId.
        turnImageId = image;
    }

    public void setStackOffset(String sign) {
        // This writes turnImageTTF, the value returned by getTurnImageTTF, not the stack's own
        // sign field.
        turnImageTTF = sign;
    }

    public void setLaneInfoAvailable(boolean available) {
        laneInformationAvailable = available;
    }

    public void setLaneInformation(LaneInformation info) {
        laneInformation = info;
    }

    public void setSpeeding(boolean speeding) {
        this.speeding = speeding;
    }

    public void setSpeedLimitsState(SpeedLimitsState state) {
        speedLimitsState = state;
    }

    public void setSpeedLimitsDisplayed(boolean displayed) {
        speedLimitinfoAvailable = displayed;
    }

    public void setTrafficAlerted(boolean alerted) {
        trafficAlerted = alerted;
    }

    public void setMapFrameData(MapFrameData data) {
        mapFrameData = data;
    }

    public void setEnhancedFrameDataAvailable(boolean available) {
        enhancedFrameDataAvailable = available;
    }

    public void setEnhancedContentBlocked(boolean blocked) {
        enhancedContentBlocked = blocked;
        // Updating both flags in one call keeps isWithinECMShowRegion the inverse of the blocked
        // flag, so callers never set the region flag directly.
        withinECMShowRegion = !blocked;
    }

    public void setFrustumPoints(GeoPoint[] points) {
        frustumPoints = points;
    }
}
