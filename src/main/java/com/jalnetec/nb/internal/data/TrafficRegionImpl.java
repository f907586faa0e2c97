package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.TrafficRegion;

import java.util.Date;

import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * This class implements the TrafficRegion interface and represents a traffic flow region parsed from an element.
 * The region is identified by its location name.
 * 
 */
public class TrafficRegionImpl implements TrafficRegion {
	/**
	 * This name alone gives the region its identity: equals and hashCode use nothing else.
	 */
	private String location;
	private double length;
	private double start;
	/**
	 * Starts empty, which getCongestionStatus maps to CONGESTION_NONE.
	 */
	private String congestionCode = "";
	private double freeFlowSpeed;
	private double speed;
	private double jamFactor;
	private int newFlag;
	private int realTimeFlag;
	private boolean active = false;
	private boolean estimated = false;
	private int maneuverNumber;
	public final static int CONGESTION_NONE = 0;
	public final static int CONGESTION_MODERATE = 1;
	public final static int CONGESTION_HEAVY = 2;
	private double tripStart;
	private long timestamp;
	
	/**
	 * 
	* Retrieve the timestamp of this region.
	 *
	 *
	 * @return The timestamp in milliseconds as in <code>System.currentTimeMillis()</code>
	 */
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long time) {
		timestamp = time;
	}
	
	/**
	 * @return double Speed value
	 */
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	/**
	 * Raises the stored free flow speed to the current speed. Otherwise getDelay, which reads the
	 * field directly, could see a lower free flow speed than the getter reports.
	 */
	public void ensureFreeFlowAtLeastSpeed() {
	    if (freeFlowSpeed < speed) {
	    	freeFlowSpeed=speed;
	    }
	}

    /**
     * Gets congestion code. "R" marks heavy and "Y" moderate congestion.
     */
    public String getCongestionCode(){
    	return congestionCode;
    }
    
    public void setCongestionCode(String code){
    	congestionCode=code;
    }    
	/**
	 * @return double The greater of the free flow speed and the current speed over this region
	 */
	public double getFreeFlowSpeed() {
		// The result is never below speed, even when the stored field is lower.
		return freeFlowSpeed>=speed?freeFlowSpeed:speed;
	}
	public void setFreeFlowSpeed(double speed) {
		freeFlowSpeed= speed;
	}

	/**
	 * Public constructor for the Traffic Region.
	 * 
	 * @param element
	 *            The element from which the traffic flow data should be extracted
     * @param tripOffset double
     * @param maneuverNumber int
	 */
	public TrafficRegionImpl(TreeNode element, double tripOffset, int maneuverNumber) {
		location = StringAttributes.getStringOrEmpty(element, "location");
		length = DoubleAttributes.getDouble(element, "length");
		start = DoubleAttributes.getDouble(element, "start");
		// The region is placed on the trip by adding its road offset to the trip offset. For
		// example, trip offset 1200 and start 300 give 1500, and getEndFromTrip adds length to
		// that.
		tripStart = tripOffset + start;
		this.maneuverNumber = maneuverNumber;
	}

	/**
	 * 
	 * Retrieve the name of this location.
	 * 
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Retrieve the length of this traffic event.
	 * 
	 * @return The length
	 */
	public double getLength() {
		return length;
	}

	/**
	 * Gets the starting point of this traffic event on its road (road offset);
	 * 
	 * @return The start distance along the road
	 */
	public double getStart() {
		return start;
	}

	public void setLength(double d) {
		length = d;
	}
	public void setNewFlag ( int i ) {
		newFlag = i;
	}	
	public void setRealTimeFlag ( int i ) {
		realTimeFlag = i;
	}
	public int getNewFlag() {
		return newFlag;
	}
	public int getRealTimeFlag() {
		return realTimeFlag;
	}

	/**
	 * Gets the distance along the trip from the beginning of this vector
	 * 
	 * @return The start distance along the trip
	 */
	public double getTripOffset() {
		return tripStart;
	}
	
	/**
	 * Gets the TripOffset (double getTripOffset()) plus Length(double getLength())
	 * @return a double value which is the sum of start + length
	 */
	public double getEndFromTrip(){
		return tripStart + length;
	}

	/**
	 * Determines if this traffic flow item is active or not.
	 * 
	 * @return boolean True if this item is active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active flag for this traffic section.
	 * 
     * @param b boolean
	 */
	public void setActive(boolean b) {
		active = b;
	}

	/**
	 * Determines if this traffic flow region is estimated.
	 * 
	 * @return boolean True if the traffic region is estimated
	 */
	public boolean isEstimated() {
		return estimated;
	}

	/**
	 * @param b
	 *            boolean The estimated flag
	 */
	public void setEstimated(boolean b) {
		estimated = b;
	}

    /**
     * Gets the maneuver number this region belongs to.
     */
    public int getManeuverNumber() {
        return maneuverNumber;
    }
    public double getJamFactor(){
    	return jamFactor;
    }
    public void setJamFactor(double jamFactor){
    	this.jamFactor=jamFactor;
    }

	/**
	 * Gets the extra travel time over this region compared with travelling at free flow speed.
	 * 
	 * @return the delay, or 0 when it cannot be computed
	 */
	public double getDelay() {
	    // Returns 0 for non-positive length or speeds and for traffic at or above free flow. This
	    // also rules out division by zero.
	    if (length<=0 || speed<=0 || freeFlowSpeed<=0 || speed>=freeFlowSpeed){
	        return 0;
	    }
		// Travel time at the current speed minus travel time at free flow. For example, length
		// 1000, speed 10 and free flow 20 give 100 - 50 = 50, in length per speed units.
		return length / speed - length / freeFlowSpeed;
	}

    /**
     * @param _offset distance along the trip
     * @return true if the offset lies within this region
     */
    public boolean containsPosition(double _offset) {
        // Both ends are inclusive. An offset where one region ends and the next starts lies in
        // both.
        return tripStart <= _offset && tripStart + length >= _offset;
    }
    
    public byte getCongestionStatus(){
    	// Matching ignores case, so "r" and "y" also count. Any other code, including empty, means
    	// no congestion.
    	if (congestionCode.equalsIgnoreCase("R")) {
    		return CONGESTION_HEAVY;
    	} else if (congestionCode.equalsIgnoreCase("Y")){
    		return CONGESTION_MODERATE;
    	} else {
    		return CONGESTION_NONE;
    	}
    }
    
    public double getStartFromTrip() {
        return tripStart;
    }
    
    public boolean isNew() {
    	// Only the value 1 counts as set. Any other flag value reads as false.
    	return (newFlag==1);
    }

    public boolean isRealTime() {
    	return (realTimeFlag==1);
    }

    public boolean isCongestedRealTime() {
    	return (getCongestionStatus() != CONGESTION_NONE && isRealTime());
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Regions with the same location are equal whatever their maneuver, offsets or speeds.
		if (obj instanceof TrafficRegionImpl) {
			TrafficRegionImpl region = (TrafficRegionImpl) obj;
			return location.equals(region.getLocation());
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
	    return location.hashCode();
	}

	public String toString() {
		// An unset timestamp of 0 prints as the epoch.
		return "Traffic Region " + location + ' ' + maneuverNumber + ' '
				+ active + ' ' + estimated + ' '
				+ length + ' ' + jamFactor + ' '
				+ start + ' ' + tripStart + ' ' + congestionCode + ' '
				+ speed+' '+freeFlowSpeed+' '+newFlag+' '+realTimeFlag+' '+new Date(timestamp);
	}
}
