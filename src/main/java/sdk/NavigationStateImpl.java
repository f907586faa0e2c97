package sdk;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.navigation.LaneInformation;
import com.jalnetec.nb.navigation.MapFrameData;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.NavOverheadSignInformation;
import com.jalnetec.nb.navigation.NavigationState;
import com.jalnetec.nb.navigation.SpeedLimitsState;
import com.jalnetec.nb.navigation.StreetInfo;
import com.jalnetec.pal.gps.GPSPosition;

/**
 * The mutable navigation state of a trip (sdk.NavigationState and sdk.NavigationStateImpl in the callers),
 * read by the application through com.jalnetec.nb.navigation.NavigationState.
 */
public class NavigationStateImpl implements NavigationState {
    private String currentStreet;
    private StreetInfo streetInfo;      // the turn's destination street
    private short pos;
    private String turnCode;
    private String stackImageId;
    private double turnLatitude;
    private double turnLongitude;
    private IRoutePosition currRoutePos;
    private long turnRemainTime;
    private double tripRemainDistance;
    private long tripRemainTime;
    private double heading;
    private double speed;
    private double adjustedLatitude;
    private double adjustedLongitude;
    private int snapMode;
    private int rerouteState;
    private short status;
    private SpeedLimitsState speedLimitsState;
    private double distanceFromStartofTrip;
    private int currManeuverNumber;
    private boolean initialRouteMatch;
    private FormattedTextBlock arrivalText;
    private String currentStreetSecondaryName;
    private double latitude;
    private double longitude;
    private GPSPosition currentFix;
    private GPSPosition initialFix;
    private GPSPosition latestFix;
    private boolean onRoute;
    private double stackDistance;
    private FormattedTextBlock stackText;
    private String stackTurnImageTTF;
    private String turnImageTTF;
    private long trafficDelayTime;
    private double previousTripsDistanceTraveled;
    private double distanceTraveled;
    private String turnImageId;
    private double turnRemainDistance;
    private int ferryStatus;
    private boolean firstFixDone;
    private boolean recalcRoute;
    private NavManeuver currentManeuver;
    private MapFrameData mapFrameData;
    private NavOverheadSignInformation overheadSignInformation;
    private boolean overheadSignInfoAvailable;
    private boolean enhancedFrameDataAvailable;
    private boolean withinECMShowRegion;
    private boolean speeding;
    private boolean speedLimitinfoAvailable;
    private LaneInformation laneInformation;
    private boolean laneInformationAvailable;
    private boolean trafficAlerted;
    private int stackManeuverNum;
    private boolean maneuverChanged;
    private boolean rerouting;

    /**
     * Carries the previous trip's progress over to this one (a new route for a trip under way):
     * the distance traveled so far and the last position.
     */
    public void copyState(NavigationState previous) {
        previousTripsDistanceTraveled = previous.getPreviousTripsDistanceTraveled() + previous.getDistanceTraveled();
        latitude = previous.getLatitude();
        longitude = previous.getLongitude();
        heading = previous.getHeading();
        speed = previous.getSpeed();
        currentFix = previous.getCurrentFix();
        initialFix = previous.getInitialFix();
        firstFixDone = previous.isFirstFixDone();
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
        return distanceTraveled;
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
}
