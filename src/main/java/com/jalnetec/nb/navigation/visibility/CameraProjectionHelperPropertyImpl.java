package com.jalnetec.nb.navigation.visibility;

public class CameraProjectionHelperPropertyImpl implements
    CameraProjectionHelperProperty {

    /**
     * Zero by default. The setters below reject negatives, so these stay non-negative.
     */
    private int frustumWidthExtend=0;
    private int frustumHeightExtend=0;

    /**
     * Other fields are stored unchecked. Scale and map field width default to zero, and
     * calculateViewCamera divides by both, so set them first.
     */
    private double lon;
    private double lat;

    private double heading;
    private int zoomLevel;

    private double scale;

    private int mapFieldHeightPx;
    private int mapFieldWidthPx;

    private int avatarToMapBottomPx;

    public CameraProjectionHelperPropertyImpl() {
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public int getMapFieldHeightPx() {
        return mapFieldHeightPx;
    }
    public void setMapFieldHeightPx(int mapFieldHeightPx) {
        this.mapFieldHeightPx = mapFieldHeightPx;
    }
    public int getMapFieldWidthPx() {
        return mapFieldWidthPx;
    }
    public void setMapFieldWidthPx(int mapFieldWidthPx) {
        this.mapFieldWidthPx = mapFieldWidthPx;
    }
    public int getAvatarToMapBottomPx() {
        return avatarToMapBottomPx;
    }
    public void setAvatarToMapBottomPx(int avatarToMapBottomPx) {
        this.avatarToMapBottomPx = avatarToMapBottomPx;
    }

    public double getLon() {
        return this.lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return this.lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getHeading() {
        return this.heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty#getFrustumWidthExtend()
     */
    public int getFrustumWidthExtend() {
        return frustumWidthExtend;
    }

    /**
     * Set the extend width of the view field. Should be zero
     * (which is the default) or positive, or IllegalArgumentException will be thrown.
     *
     * @param frustumWidthExtend the extend width
     */
    public void setFrustumWidthExtend(int frustumWidthExtend) {
        // Throws before assigning, so a rejected value leaves the previous one in place.
        if(frustumWidthExtend < 0) {
            throw new IllegalArgumentException("Should not be negative value");
        }
        this.frustumWidthExtend = frustumWidthExtend;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty#getFrustumHeightExtend()
     */
    public int getFrustumHeightExtend() {
        return this.frustumHeightExtend;
    }

    /**
     * Set the extend height of the view field at the top. Should be zero
     * (which is the default) or positive, or IllegalArgumentException will be thrown.
     *
     * @param frustumHeightExtend the extend height
     */
    public void setFrustumHeightExtend(int frustumHeightExtend) {
        if(frustumHeightExtend < 0) {
            throw new IllegalArgumentException("Should not be negative value");
        }
        this.frustumHeightExtend = frustumHeightExtend;
    }

}
