package sdk;

import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.navigation.SpeedLimitsState;
import com.jalnetec.nb.navigation.StreetInfo;

/**
 * The mutable navigation state of a trip (sdk.NavigationState and sdk.NavigationStateImpl in the callers).
 */
public class NavigationStateImpl {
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
