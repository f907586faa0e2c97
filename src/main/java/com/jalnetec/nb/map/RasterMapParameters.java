/*
 * Mutable bundle of settings for one raster map request. The constructor fixes the center, image
 * size, scale and rotation, and setters then adjust output format, scale bar type, map and POI
 * schemes, route ids, maneuver and DPI. Options that are never set keep their field defaults: PNG,
 * NO_SCALE, address on, POI and traffic off, maneuver -1, DPI 0. The object can then be passed to
 * RasterMapHandler.startRequest.
 */
package com.jalnetec.nb.map;

import java.util.Vector;

/**
 * Include information needed to request map image
 * 
 */
public class RasterMapParameters {
	// Png Format for Raster Map
	public final static byte FORMAT_PNG = 0;

	// Gif format for Raster Map
	public final static byte FORMAT_GIF = 1;

	// BMP Format for Raster Map
	public final static byte FORMAT_BMP = 2;

	// BMP Deflate Format for Raster Map
	public final static byte FORMAT_BMP_DEFLATE = 3;

	// Imperial scale.
	public final static String IMPERIAL_SCALE = "imperial";

	// Metric scale.
	public final static String METRIC_SCALE = "metric";

	// Both scales.
	public final static String BOTH_SCALE = "both";

	// No scale.
	public final static String NO_SCALE = "none";

	// scale;
	private String scaleType = NO_SCALE;

	// addressOptions;
	private boolean addressEnabled = true;

	// format;
	private byte format = FORMAT_PNG;

	// wantPOI;
	private boolean poiEnabled;

	// wantTraffic;
	private boolean trafficEnabled;

	// mapScheme;
	private String mapScheme = "rmc";

	// POI Scheme;
	private String poiScheme = "vzw-premium";

	// latitude;
	private double latitude;

	// longitude;
	private double longitude;

	// imageWidth
	private int imageWidth;

	// imageHeight
	private int imageHeight;

	/**
	 * Starts as an empty Vector, so addRouteId works without a prior setRouteIds; getRouteIds
	 * hands out this same Vector rather than a copy.
	 */
	private Vector routeIds = new Vector();

	// ManeuverNumber;
	private int maneuverNumber = -1;

	/**
	 * Package-private, so code in this package can read scale, rotation and dpi directly; scale
	 * and rotation have no setters and are set only through the constructor.
	 */
	float scale;
	float rotation;
	int dpi;

	public RasterMapParameters(double lati, double longi, int width, int height, float scale, float rotation) {
		initialize(lati, longi, width, height, scale, rotation);
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRotation() {
		return rotation;
	}

	public int getManeuverNumber() {
		return maneuverNumber;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Changes only the size; center, scale and rotation stay as the constructor set them.
	 */
	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	/**
	 * Any int is stored unchecked; the default is -1.
	 */
	public void setManeuverNumber(int maneuverNumber) {
		this.maneuverNumber = maneuverNumber;
	}

	private void initialize(double latitude, double longitude, int imageWidth, int imageHeight, float scale, float rotation) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

		this.scale = scale;
		this.rotation = rotation;
	}

	public Vector getRouteIds() {
		return routeIds;
	}

	/**
	 * Keeps the caller's Vector itself, so later changes on either side are shared; it must be
	 * non-null if addRouteId is called afterwards.
	 */
	public void setRouteIds(Vector routeIds) {
		this.routeIds = routeIds;
	}

	/**
	 * Appends the whole byte array as one element of the route id Vector; duplicates are not
	 * filtered.
	 */
	public void addRouteId(byte[] routeIds) {
		this.routeIds.addElement(routeIds);
	}

	public boolean wantPOI() {
		return poiEnabled;
	}

	public void setWantPOI(boolean wantPOI) {
		this.poiEnabled = wantPOI;
	}

	public String getScaleType() {
		return scaleType;
	}

	/**
	 * Any string is stored as given; IMPERIAL_SCALE, METRIC_SCALE, BOTH_SCALE and NO_SCALE are the
	 * values this class defines.
	 */
	public void setScaleType(String scale) {
		this.scaleType = scale;
	}

	public byte getFormat() {
		return format;
	}

	public void setFormat(byte format) {
		this.format = format;
	}

	public boolean wantTraffic() {
		return trafficEnabled;
	}

	public void setWantTraffic(boolean wantTraffic) {
		this.trafficEnabled = wantTraffic;
	}

	public String getMapScheme() {
		return mapScheme;
	}

	public void setMapScheme(String scheme) {
		mapScheme = scheme;
	}

	public String getPoiScheme() {
		return poiScheme;
	}

	public void setPoiScheme(String poiScheme) {
		this.poiScheme = poiScheme;
	}

	public boolean wantAddress() {
		return addressEnabled;
	}

	public void setWantAddress(boolean value) {
		addressEnabled = value;
	}

	public int getDPI() {
	    return dpi;
	}

	public void setDPI(int newDpi) {
	    dpi = newDpi;
	}
}
