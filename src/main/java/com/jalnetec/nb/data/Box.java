/*
 * Geographic rectangle given by two GPSPoint corners in any order, with an optional name. The min
 * and max latitude and longitude are computed on each call by comparing the two corners, so
 * callers need not order them. Corners come from doubles, existing points, a copy of another Box,
 * or a tree node.
 */
package com.jalnetec.nb.data;

import java.util.Enumeration;

import sdk.DoubleAttributes;
import sdk.TreeNode;

public class Box
{
    private String name;
    private GPSPoint point1;
    private GPSPoint point2;

    /**
     * One GPSPoint holding DataPoint.INVALID (-999) for both coordinates is set as both corners,
     * so every bounds method returns -999.
     */
    public Box () {
        GPSPoint invalid = new GPSPoint(DataPoint.INVALID, DataPoint.INVALID);
        setPoint1(invalid);
        setPoint2(invalid);
    }

    public Box (GPSPoint point1, GPSPoint point2) {
        setPoint1(point1);
        setPoint2(point2);
    }

    /**
     * Copies each corner into a new GPSPoint, so the two boxes hold separate corner objects; the
     * name is not copied.
     */
    public Box (Box box) {
        point1 = new GPSPoint(box.getPoint1());
        point2 = new GPSPoint(box.getPoint2());
    }

    /**
     * Reads the first two "point" children in order, each with lat and lon attributes. Fewer than
     * two makes nextElement throw NoSuchElementException.
     */
    public Box (TreeNode node) {
        Enumeration children = node.getChildrenNamed("point");
        TreeNode point = (TreeNode)children.nextElement();
        setPoint1(new GPSPoint(DoubleAttributes.getDouble(point, DataPoint.LAT),
                               DoubleAttributes.getDouble(point, DataPoint.LON)));
        point = (TreeNode)children.nextElement();
        setPoint2(new GPSPoint(DoubleAttributes.getDouble(point, DataPoint.LAT),
                               DoubleAttributes.getDouble(point, DataPoint.LON)));
    }
    
    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public void setPoint1 (double latitude, double longitude) {
        point1 = new GPSPoint(latitude, longitude);
    }

    public void setPoint1 (GPSPoint point1) {
        this.point1 = point1;
    }

    public GPSPoint getPoint1 () {
        return point1;
    }

    public void setPoint2 (double latitude, double longitude) {
        point2 = new GPSPoint(latitude, longitude);
    }

    public void setPoint2 (GPSPoint point2) {
        this.point2 = point2;
    }

    public GPSPoint getPoint2 () {
        return point2;
    }

    /**
     * Example: corners (40, -75) and (39, -74) give a minimum latitude of 39.
     */
    public double getMinimumLatitude () {
        return Math.min(point1.getLatitude(), point2.getLatitude());
    }

    public double getMaximumLatitude () {
        return Math.max(point1.getLatitude(), point2.getLatitude());
    }

    public double getMinimumLongitude () {
        return Math.min(point1.getLongitude(), point2.getLongitude());
    }

    public double getMaximumLongitude () {
        return Math.max(point1.getLongitude(), point2.getLongitude());
    }

    /**
     * Produces "box (p1, p2)" from each corner's toString.
     */
    public String toString () {
        StringBuffer s = new StringBuffer();
        s.append("box (");
        s.append(point1.toString());
        s.append(", ");
        s.append(point2.toString());
        s.append(")");
        return s.toString();
    }

}
