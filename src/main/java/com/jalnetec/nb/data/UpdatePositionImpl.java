/*
 * Mutable holder for one position update: latitude, longitude, heading, speed, current man and seg
 * indexes, on-route and predict flags, a distance from start and two time values. The constructor
 * sets only lat and lon, so every other field keeps its zero or false default until a setter is
 * called. Each setter overwrites its field with no range check.
 */
package com.jalnetec.nb.data;

public class UpdatePositionImpl implements IUpdatePosition{
    /**
     * Defaults of 0 and false are written out here; distanceFromStart, trigerTime and timeTag get
     * the same zero from Java's implicit field initialisation.
     */
    private double lat = 0;
    private double lon = 0;
    private double heading = 0;
    private double speed = 0;
    private boolean onRoute = false;
    private boolean predict = false ;
    private int curMan = 0;
    private int curSeg = 0;
    private double distanceFromStart;
    private long trigerTime;
    private long timeTag;

    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public long getTrigerTime() {
        return trigerTime;
    }

    public void setTrigerTime(long trigerTime) {
        this.trigerTime = trigerTime;
    }

    public double getDistanceFromStart() {
        return distanceFromStart;
    }

    public void setDistanceFromStart(double distanceFromStart) {
        this.distanceFromStart = distanceFromStart;
    }

    public UpdatePositionImpl(double lat, double lon) {
        super();
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isOnRoute() {
        return onRoute;
    }

    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }

    public boolean isPredict() {
        return predict;
    }

    public void setPredict(boolean predict) {
        this.predict = predict;
    }

    public int getCurMan() {
        return curMan;
    }

    public void setCurMan(int curMan) {
        this.curMan = curMan;
    }

    public int getCurSeg() {
        return curSeg;
    }

    public void setCurSeg(int curSeg) {
        this.curSeg = curSeg;
    }

    public String toString() {
        // toString leaves out distanceFromStart and both time values; for lat 1.5 and lon 2.0 with
        // all other fields at their defaults it gives 1.5 2.0 speed:0.0 onRoute:false
        // IsPredict:false Man:0 Seg:0 heading:0.0.
        StringBuffer buffer = new StringBuffer();
        buffer.append(lat).append(" ").append(lon);
        buffer.append(" speed:").append(speed);
        buffer.append(" onRoute:").append(onRoute);
        buffer.append(" IsPredict:").append(predict);
        buffer.append(" Man:").append(curMan);
        buffer.append(" Seg:").append(curSeg);
        buffer.append(" heading:").append(heading);
        return buffer.toString();
    }

}
