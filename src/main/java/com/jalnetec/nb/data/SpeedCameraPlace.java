package com.jalnetec.nb.data;

/**
 * Represents speed camera places search results.
 * 
 * 
 */
public class SpeedCameraPlace extends Place {

    /**
     * Inherits equals and hashCode from Place, so limit, heading, status, flags and segment do not
     * affect equality. limit and heading read 0.0 until set.
     */
    private double limit = 0.0;

    private double heading = 0.0;

    private String status;

    private boolean biDirectional = false;

    private String description;

    /**
     * speed camera segment data.
     */
    private SpeedCameraSegment cameraSegment;
    
    /**
     * Announcement flags.
     */
    public boolean isAnnounced;

    /**
     * Public flags set directly by callers, separate from isAnnounced. There are no accessors, and
     * they start false.
     */
    public boolean isSpeedingAnnounced;
    
    private boolean speedingPlay;

    private boolean warningPlay;

    private static final String SPEED_CAMERA_CODE_Z = "Z";

    private static final String SPEED_CAMERA_CODE_A = "A";

    private static final String SPEED_CAMERA_CODE_L = "L";

    /**
     * @return the biDirectional flag
     */
    public boolean isBiDirectional() {
        return biDirectional;
    }

    /**
     * Set the bidirectional of the speed camera
     * 
     * @param biDirectional
     */
    
    public void setBiDirectional(boolean biDirectional) {
        this.biDirectional = biDirectional;
    }

    /**
     * @return the camera section data
     */
    public SpeedCameraSegment getCameraSegment() {
        // Null until setCameraSegment is called.
        return cameraSegment;
    }

    /**
     * 
     * @param cameraSegment
     */
    public void setCameraSegment(SpeedCameraSegment cameraSegment) {
        this.cameraSegment = cameraSegment;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description if it is provided in the speedcamera data
     * 
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the heading
     */
    public double getHeading() {
        return heading;
    }

    /**
     * @param heading
     */
    public void setHeading(double heading) {
        this.heading = heading;
    }

    /**
     * @return the limit
     */
    public double getLimit() {
        return limit;
    }

    /**
     * @param limit
     */
    public void setLimit(double limit) {
        this.limit = limit;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return speed limit status
     */
    public boolean isSpeedingPlay() {
        return speedingPlay;
    }

    /**
     * @param speedingPlay
     */
    public void setSpeedingPlay(boolean speedingPlay) {
        this.speedingPlay = speedingPlay;
    }

    /**
     * @return warning limit status
     */
    public boolean isWarningPlay() {
        return warningPlay;
    }

    /**
     * @param warningPlay
     */
    public void setWarningPlay(boolean warningPlay) {
        this.warningPlay = warningPlay;
    }

}
