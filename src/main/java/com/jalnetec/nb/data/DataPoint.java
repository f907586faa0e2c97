package com.jalnetec.nb.data;

import com.jalnetec.pal.gps.Point;

import sdk.DoubleAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;

public class DataPoint
{
    /**
     * -999 lies outside both latitude (±90) and longitude (±180), so it cannot clash with a real
     * coordinate.
     */
    public static final double INVALID = -999.0;
    public static final String LAT = "lat"; //$NON-NLS-1$
    public static final String LON = "lon"; //$NON-NLS-1$

	/**
	 * Latitude
	 */
	public double latitude;
	/**
	 * Longitude
	 */
    public double longitude;

    /**
     * Construct an invalid point.
     */
    public DataPoint () {
        latitude = INVALID;
        longitude = INVALID;
    }

    /**
     * Construct an point.
     * @param lat latitude
     * @param lon longitude
     */
    public DataPoint (double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    /**
     * Construct a copy of a point.
     * @param point point to copy
     */
    public DataPoint (DataPoint point) {
        latitude = point.latitude;
        longitude = point.longitude;
    }

    /**
     * Construct a point from TPS data.
     * @param node TPS data for point
     */
    public DataPoint (TreeNode node) {
        latitude = DoubleAttributes.getDouble(node, LAT);
        longitude = DoubleAttributes.getDouble(node, LON);
    }

    /**
     * Test for equality between points.
     * @param point point to test
     * @return true if points are equal
     */
    public boolean equals (DataPoint point) {
        // Exact double comparison: 0.0 equals -0.0, NaN never equals anything, and a null argument
        // throws NullPointerException.
        return (latitude == point.latitude && longitude == point.longitude);
    }

    /**
     * Test for equality with another object.
     * @param obj object to test
     * @return true if obj is a point equal to this point
     */
    public boolean equals (Object obj) {
        // A null obj fails instanceof and returns false, with no exception.
        return (obj instanceof DataPoint) && equals((DataPoint) obj);
    }
    
	/** 
     * Return the hash code for this object.
     * @return hash code
     */
    public int hashCode() {
    	// Truncates the coordinate sum, e.g. (37.5, -122.25) sums to -84.75, truncates to -84 and
    	// gives 25 - 84 = -59. Equal points give equal sums, so this stays consistent with equals.
    	int result = 1;
    	result = 25 * result + ((int)(latitude + longitude));
    	return result;
    }
    
    /**
     * Copy the contents of another point into this point.
     * @param point point to copy
     * @return this point
     */
    public DataPoint copy (DataPoint point) {
        latitude = point.latitude;
        longitude = point.longitude;
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Return TPS data for point
     * @return TPS data for point
     */
    public TemplateElement toTPS () {
        TemplateElement node = new TemplateElement("point");
        DoubleAttributes.putDouble(node, LAT, latitude);
        DoubleAttributes.putDouble(node, LON, longitude);
        return node;
    }

    /**
     * Return TPS data for a point
     * @param point point to return data for
     */
    public static TemplateElement createTPS (Point point) {
        TemplateElement node = new TemplateElement("point");
        DoubleAttributes.putDouble(node, LAT, point.getLatitude());
        DoubleAttributes.putDouble(node, LON, point.getLongitude());
        return node;
    }

}
