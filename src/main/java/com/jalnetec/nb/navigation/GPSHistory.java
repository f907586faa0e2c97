package com.jalnetec.nb.navigation;

import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.Spatial;

import java.util.Vector;

/**
 * Keeps a state bearing cache of the most recently received GPS fixes, both in 
 * general and with good heading information.
 */
public class GPSHistory {

    /**
     * Passed to isHeadingGood to decide whether a fix counts as a heading fix.
     */
    private double headingTolerance;

    /**
     * The latest fix. Usually this will be the current one. 
     */
    private GPSPosition latestPosition;
    /**
     * These flags, not null checks, decide presence. clear() empties held positions in place and
     * leaves the references non-null.
     */
    private boolean hasLatestPosition;

    /**
     * System time in seconds when the latest fix was added.
     */
    private long latestTime;

    /**
     * The latest fix with good heading information.
     */
    private GPSPosition lastHeadingFix;
    private boolean hasLastHeadingFix;

    private boolean headingFixIsCurrent;

    private static final int MAX_HISTORY_AGE = 300; // in GPS time units
    private static final double MAX_LOS_DISTANCE = 500;
    private static final double MIN_LOS_DISTANCE = 30;

    /**
     * Create a blank history.
     * 
     * @param headingTolerance The minimum angle for which the heading on a fix is considered good.
     */
    public GPSHistory(double headingTolerance){
        this.headingTolerance = headingTolerance;
        clear();
    }

    /**
     * Copy constructor
     * 
     * @param other The history record to duplicate.
     */
    public GPSHistory(GPSHistory other){
        // Clearing first leaves the flags false when the other history holds no positions.
        clear();
        this.headingTolerance = other.headingTolerance;
        if (other.latestPosition != null){
            this.latestPosition = (GPSPosition)other.latestPosition.copy();
            this.hasLatestPosition = other.hasLatestPosition;
            this.latestTime = other.latestTime;
        }
        if (other.lastHeadingFix != null){
        	this.lastHeadingFix = (GPSPosition)other.lastHeadingFix.copy();
            this.hasLastHeadingFix = other.hasLastHeadingFix;
        }
        this.headingFixIsCurrent = other.headingFixIsCurrent;
    }

    /**
     * Clear all state.
     */
    public void clear(){
        // addPosition keeps the caller's object without copying, so clearing here also empties
        // that caller-held position.
        if (latestPosition != null){
        	latestPosition.clear();
        }
        this.hasLatestPosition = false;
        this.latestTime = 0L;
        if (lastHeadingFix != null){
            lastHeadingFix.clear();
        }
        this.hasLastHeadingFix = false;
        this.headingFixIsCurrent = false;
    }

    /**
     * Get the fix history.
     * 
     * @return A Vector of GPSPosition objects with 0-2 elements, the latest fix first.
     */
    public Vector getFixHistory(){
        Vector v = new Vector(2);
        if (hasLatestPosition){
            v.addElement(latestPosition);
        }
        // The heading fix is listed only when it is not the latest itself, so the same object
        // never appears twice.
        if (hasLastHeadingFix && ! headingFixIsCurrent){
            v.addElement(lastHeadingFix);
        }
        return v;
    }

    /**
     * Add a new position fix.
     * 
     * @param gps The new fix. If its heading is good it also becomes the last heading fix.
     */
    public void addPosition(GPSPosition gps){
        latestPosition = gps;
        hasLatestPosition = true;
        // Whole seconds of wall-clock time, compared in getValidFixFromHistory.
        latestTime = System.currentTimeMillis() / 1000;

        if (latestPosition.isHeadingGood(headingTolerance)){
            lastHeadingFix = latestPosition;
            hasLastHeadingFix = true;
            headingFixIsCurrent = true;
        }
        else{
            headingFixIsCurrent = false;
            if (lastHeadingFix != null){
                // The heading fix expires once the latest is more than MAX_HISTORY_AGE GPS time
                // units newer. clear() empties the stored object itself.
                if (latestPosition.getTime() > lastHeadingFix.getTime() + MAX_HISTORY_AGE){
                    lastHeadingFix.clear();
                    hasLastHeadingFix = false;
                }
            }
        }
    }

    /**
     * Get the latest position.
     * 
     * @return The latest position object or null if one has not been injected.
     */
    public GPSPosition getLatest(){
        return hasLatestPosition ? latestPosition : null;
    }

    /**
     * Get the most recent fix with good heading.
     * 
     * @return The position object or null if one has not been injected.
     */
    public GPSPosition getLastHeadingFix(){
        return hasLastHeadingFix ? lastHeadingFix : null;
    }

    /**
     * Get the latest fix if it was added recently enough.
     * 
     * @param improvementInSeconds Maximum age in seconds, or -1 for no limit.
     * @return The latest position, or null if there is none or it is too old.
     */
    public GPSPosition getValidFixFromHistory(int improvementInSeconds){
        long currentSystemTime = System.currentTimeMillis() / 1000;
        // The bound is strict and in truncated seconds, e.g. a limit of 5 accepts fixes added 0 to
        // 4 seconds ago.
        if (latestPosition != null && hasLatestPosition && (improvementInSeconds == -1 || (currentSystemTime - latestTime) < improvementInSeconds)){
            return latestPosition;
        }

        return null;
    }

    /**
     * Create a clone.
     * 
     * @return A new copy.
     */
    public GPSHistory copy(){
        return new GPSHistory(this);
    }

    /**
     * Calculate a bearing based on the latest fix and the last fix with good heading.
     * @return The bearing, or -999.0 if it cannot be determined.
     */
    public double calculateLastHeading(){
        // The bearing is discarded when the two fixes are too close or too far apart.

    	double angle[] = {-999.0};

    	// losDistance writes the bearing into angle[0]. If either fix is missing, -999.0 is
    	// returned unchanged.
    	if (hasLastHeadingFix && hasLatestPosition){
            double distance = Spatial.losDistance(latestPosition.getLatitude(), latestPosition.getLongitude(), lastHeadingFix.getLatitude(), lastHeadingFix.getLongitude(), angle);

            // The negated form also rejects a NaN distance. Only distances from 30 inclusive up to
            // 500 exclusive keep the bearing.
            if (!(distance >= MIN_LOS_DISTANCE) || !(distance < MAX_LOS_DISTANCE)){
            	angle[0] = -999.0;
            }
        }

        return angle[0];
    }
}
