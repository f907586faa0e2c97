/*
 * Holds a fixed description of a stretch of route: each end has a maneuver, its index, an offset
 * and a partial flag, and the record adds a start distance, route index, range length, following
 * maneuver and segment count. Every field is set once in the constructor and only read afterwards
 * through getters.
 */
package sdk;

import com.jalnetec.nb.navigation.NavManeuver;

public class ManeuverRecord {
    /**
     * There are no setters, so changing any value means building a new record.
     */
    private double startDistance;
    private int startManeuverIndex;
    private double startManeuverOffset;
    private boolean startPartial;
    private NavManeuver startManeuver;
    private NavManeuver endManeuver;
    private int endManeuverIndex;
    private double endManeuverOffset;
    private int routeIndex;
    private double rangeLength;
    private boolean endPartial;
    private NavManeuver nextManeuver;
    private int segmentCount;

    /**
     * Stores each argument exactly as given with no checks, so null maneuvers, negative indices or
     * start values past end values reach the getters unchanged.
     */
    public ManeuverRecord(double startDistance, int startManeuverIndex,
        double startManeuverOffset, boolean startPartial,
        NavManeuver startManeuver, NavManeuver endManeuver,
        int endManeuverIndex, double endManeuverOffset, int routeIndex,
        double rangeLength, boolean endPartial, NavManeuver nextManeuver, int segmentCount) {
        super();
        this.startDistance = startDistance;
        this.startManeuverIndex = startManeuverIndex;
        this.startManeuverOffset = startManeuverOffset;
        this.startPartial = startPartial;
        this.startManeuver = startManeuver;
        this.endManeuver = endManeuver;
        this.endManeuverIndex = endManeuverIndex;
        this.endManeuverOffset = endManeuverOffset;
        this.routeIndex = routeIndex;
        this.rangeLength = rangeLength;
        this.endPartial = endPartial;
        this.nextManeuver = nextManeuver;
        this.segmentCount = segmentCount;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public int getStartManeuverIndex() {
        return startManeuverIndex;
    }

    public double getStartManeuverOffset() {
        return startManeuverOffset;
    }

    public boolean getStartPartial() {
        return startPartial;
    }

    /**
     * Returns the same NavManeuver reference given to the constructor; the record keeps no copy of
     * its own.
     */
    public NavManeuver getStartManeuver() {
        return startManeuver;
    }

    public NavManeuver getEndManeuver() {
        return endManeuver;
    }

    public int getEndManeuverIndex() {
        return endManeuverIndex;
    }
    
    public double getEndManeuverOffset() {
        return endManeuverOffset;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public double getRangeLength() {
        return rangeLength;
    }

    public boolean getEndPartial() {
        return endPartial;
    }

    public NavManeuver getNextManeuver() {
        return nextManeuver;
    }

    public int getSegmentCount() {
        return segmentCount;
    }
    
}
