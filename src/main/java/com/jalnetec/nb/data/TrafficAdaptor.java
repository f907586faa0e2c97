/*
 * Wraps either a traffic incident or a congestion region behind one set of getters, so both can be
 * handled as one kind of item. Each constructor fixes the kind, and each getter branches on it to
 * read from the wrapped object or from fields held here. Distance to the item depends on the trip
 * position the caller sets through setCurrentPositionInTrip. Delay, and for congestion the
 * severity, are also values the caller sets.
 */
package com.jalnetec.nb.data;

import com.jalnetec.nb.internal.data.TrafficRegionImpl;

/**
 * Traffic Congestion and Traffic Incidents share the same type in the
 * rendering process.  The TrafficAdaptor insulates the layer from the traffic
 * class and makes the collection work smoothly.
 * 
 * 
 */
public class TrafficAdaptor {
    /**
     * Codes stored in type; isIncident treats any value other than TYPE_INCIDENT as congestion.
     */
    public static byte TYPE_CONGESTION = 1;
    public static byte TYPE_INCIDENT   = 2;
    
    private byte type;
    /**
     * Only one of trafficIncidentPlace and trafficCongestion is set, matching type; the other
     * stays null.
     */
    private TrafficIncidentPlace trafficIncidentPlace;
    private TrafficRegionImpl trafficCongestion;
    private int congestionSeverity;
    private double delay;
    private double currentPositionInTrip;
    
    private String road;
    
    /**
     * Rejecting null here lets every incident branch dereference trafficIncidentPlace without a
     * check.
     */
    public TrafficAdaptor(TrafficIncidentPlace trafficIncidentPlace) {
        if ( trafficIncidentPlace == null ) {
            throw new IllegalArgumentException("Traffic incident cannot be null");
        }
        this.trafficIncidentPlace = trafficIncidentPlace;
        this.type = TrafficAdaptor.TYPE_INCIDENT;
    }
    
    /**
     * Both the region and the road name must be non-null; getRoad returns this road for
     * congestion.
     */
    public TrafficAdaptor(TrafficRegionImpl trafficCongestion, String road) {
        if ( trafficCongestion == null || road == null ) {
            throw new IllegalArgumentException("Traffic congestion/maneuver cannot be null");
        }
        this.trafficCongestion = trafficCongestion;
        this.road = road;
        this.type = TrafficAdaptor.TYPE_CONGESTION;
        // Severity is copied once, so later changes to the region are not seen; only
        // setCongestionSeverity changes it afterwards.
        this.congestionSeverity = trafficCongestion.getCongestionStatus();
    }

    public byte getType() {
        return type;
    }
    
    /**
     * The caller must check getType to know whether the result is a TrafficIncidentPlace or a
     * TrafficRegionImpl.
     */
    public Object getNative() {
        if ( isIncident() ) {
            return trafficIncidentPlace;
        }
        return trafficCongestion;
    }

    
    /**
     * Update the current position in the trip which is used for
     * distance calculation.
     */
    public void setCurrentPositionInTrip(double currentPositionInTrip) {
        this.currentPositionInTrip = currentPositionInTrip;
    }
    
    public String getDescription() {
        // Congestion items have no description, so they return null.
        String ret = null;
        if ( this.isIncident() ) {
            ret = trafficIncidentPlace.getDescription();
        }
        return ret;
    }
    
    public String getRoad() {        
        String ret = null;
        if ( this.isIncident() ) {
            ret = trafficIncidentPlace.getRoad();
        } else {
            ret = road;
        }
        return ret; 
    }
    
    public double getDistanceToTrafficItem() {
        // Subtracts the caller-set trip position from the item's start and clamps at zero, so an
        // item already passed reports 0; for example, start 1200 and position 1500 give -300,
        // which is returned as 0.
        double ret = 0;
        if ( !isIncident() ) {
            double distance = trafficCongestion.getStartFromTrip()-currentPositionInTrip;
            ret = distance > 0 ? distance : 0;
        } else {
            double distance = trafficIncidentPlace.getDistanceFromStartOfTrip()-currentPositionInTrip;
            ret = distance > 0 ? distance : 0;
        }
        return ret;
    }
    
    public long getReportTime() {
        long ret = 0;
        if ( isIncident() ) {
            ret = trafficIncidentPlace.getEntryTime();
        } else {
            ret = trafficCongestion.getTimestamp();
        }
        return ret;        
    }
    
    public long getEndTime() {
        // Only incidents carry an end time; congestion returns 0.
        long ret = 0;
        if ( isIncident() ) {
            ret = trafficIncidentPlace.getEndTime();
        }
        return ret;        
    }    

    public double getLength() {
        // For congestion this returns the region's jam factor; incidents return 0.
        double ret = 0;
        if ( !isIncident() ) {
            ret = trafficCongestion.getJamFactor();
        }
        return ret;
    }
    
    public void setDelay(double delay) {
        this.delay = delay;
    }
    
    public double getDelay() {
        // Returns only what setDelay last stored, 0.0 if it was never called, for both kinds.
        double ret = 0;
        ret = delay;
        return ret;
    }

    public int getSeverity() {
        // For congestion this reads the copy taken in the constructor or set later, not the region
        // itself.
        int ret = 0;
        if ( isIncident() ) {
            ret = trafficIncidentPlace.getSeverity();
        } else {
            ret = congestionSeverity;
        }
        return ret;        
    }

    public double getStartFromTrip() {
        double ret = 0;
        if ( isIncident() ) {
            ret = trafficIncidentPlace.getDistanceFromStartOfTrip();
        } else {
            ret = trafficCongestion.getStartFromTrip();
        }
        return ret;        
    }

    public void setCongestionSeverity(int severity) {
        this.congestionSeverity = severity;
    }
    
    private boolean isIncident() {
        return type == TrafficAdaptor.TYPE_INCIDENT;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TRAFFIC ADAPTOR: "); 
        if ( type == TrafficAdaptor.TYPE_INCIDENT ) {
            sb.append(trafficIncidentPlace);
        } else {
            sb.append(trafficCongestion);
        }
        return sb.toString();
    }

    /**
     * Return the maneuver number that this traffic alert is on
     * @return maneuver number
     */
    public int getManeuverNumber() {
    	// -1 is only an initial value; both branches overwrite it with the wrapped object's
    	// maneuver number.
    	int maneuver=-1;
        if ( isIncident() ) {
        	maneuver = trafficIncidentPlace.getManNumber();
        } else {
        	maneuver = trafficCongestion.getManeuverNumber();
        }
        return maneuver;
	}
}
