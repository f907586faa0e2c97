package com.jalnetec.nb.data;

/**
 * Class for embedded information for bi directional speed cameras
 * 
 * 
 */
public class SpeedCameraSegment {
  
    /**
     * On Route flag.
     */
    private boolean onRoute = false;
    
    /**
     * the maneuver number.
     */
    private int maneuver = 0;
    
    /**
     * the segment number.
     */
    private int segment = 0;
    
    /**
     * 
     * @return the onRoute
     */
    public boolean getOnRoute() {
        // Fields default to false, 0 and 0, so an unset segment cannot be told apart from maneuver
        // 0, segment 0.
        return onRoute;
    }

    /**
     * @param onRoute the onRoute to set
     */
    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }

    /**
     * @return the maneuver
     */
    public int getManeuver() {
        return maneuver;
    }

    /**
     * @param maneuver the maneuver to set
     */
    public void setManeuver(int maneuver) {
        this.maneuver = maneuver;
    }

    /**
     * @return the segment
     */
    public int getSegment() {
        return segment;
    }

    /**
     * @param segment the segment to set
     */
    public void setSegment(int segment) {
        this.segment = segment;
    }

}
