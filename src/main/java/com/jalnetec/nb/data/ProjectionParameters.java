/*
 * Declares read access to the settings of a map projection: its kind, origin, scale factor, false
 * northing and easting, vertical offset and datum. The string constants spell out projection and
 * datum names for use with getProjection and getDatum.
 */
package com.jalnetec.nb.data;

/**
 * this interface represents the parameters of a projection.
 * 
 */

public interface ProjectionParameters {
	public static final String PROJECTION_M = "mercator";
	public static final String PROJECTION_TM = "transverse-mercator";
	public static final String PROJECTION_UTM = "universal-transverse-mercator";
	public static final String PROJECTION_WM = "web-mercator";
	public static final String PROJECTION_DATUM_WGS84 = "WGS84";
	public static final String PROJECTION_DATUM_NAD83 = "D_North_American_1983";

	public String getProjection();

	public double getOriginLat();

	public double getOriginLon();

	public double getScaleFactor();

	public double getFalseNorthing();

	public double getFalseEasting();

	public double getZOffset();

	public String getDatum();

}
