package com.jalnetec.nb.geocode;

/**
 * Defaults: not routable, scale 1, language null, local road avoidance off. Coordinates are stored
 * as given, with no range check.
 */
public class ReverseGeocodeParameters {
    private double latitude;
    private double longitude;
    private boolean routable=false;
    /**
     * Starts at 1, not 0, so a request that never sets it still carries a non-zero scale.
     */
    private float scale = 1f;
    private String language;
    private boolean localRoadAvoidance = false;

    /**
     * @param latitude
     * @param longitude
     */
    public ReverseGeocodeParameters(double latitude, double longitude) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * @return Returns the latitude.
     */
    public double getLatitude() {
        return latitude;
    }
    /**
     * @param latitude The latitude to set.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    /**
     * @return Returns the longitude.
     */
    public double getLongitude() {
        return longitude;
    }
    /**
     * @param longitude The longitude to set.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the routable
     */
    public boolean isRoutable() {
        return routable;
    }

    /**
     * @param routable the routable to set
     */
    public void setRoutable(boolean routable) {
        this.routable = routable;
    }
    
    /**
     * @return the scale
     */
    public float getScale() {
        return scale;
    }
    
    /**
     * @param scale the scale to set
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        // Stored as given; null means no language was chosen.
        this.language = language;
    }
    
    /**
     * @return the localRoadAvoidance
     */
    public boolean getLocalRoadAvoidance() {
        return localRoadAvoidance;
    }
    
    /**
     * @param localRoadAvoidance
     */
    public void setLocalRoadAvoidance(boolean localRoadAvoidance) {
        this.localRoadAvoidance = localRoadAvoidance;
    }

}
