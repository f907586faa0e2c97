package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;

/*
 * Information regarding the current state of traffic as it
 * relates to the vehicle's position on the route
 */
public class TrafficState
{

    /**
     * Set only when a congestion is announced. It is the distance at that moment and is not
     * refreshed as the vehicle moves.
     */
    private double nextCongestionDistance;

    /**
     * Also written for in-congestion regions, so length and severity can describe a region other
     * than nextCongestion.
     */
    private double nextCongestionLength;

    private int nextCongestionManeuver;

    private double nextIncidentDistance;

    private int nextIncidentManeuver;

    private int nextIncidentSeverity;

    private int nextCongestionSeverity;

    /**
     * Kept across processing cycles. Null means no incident is being tracked ahead.
     */
    private TrafficIncidentPlace nextIncident;

    /**
     * Kept across processing cycles until the position passes the region's end. Null means no
     * congestion is being tracked.
     */
    private TrafficRegionImpl nextCongestion;

    /**
     * The trip argument is not used. All fields start at 0 or null.
     */
    public TrafficState(ITrip trip)
    {
    }

    /**
     * Gets the distance to the upcoming congestion/jam area.
     * 
     * @return Returns the current congestionDistance.
     */
    public double getNextCongestionDistance()
    {
        return nextCongestionDistance;
    }

    /**
     * Sets the current congestionDistance.

     */
    public void setNextCongestionDistance(double nextCongestionDistance)
    {
        this.nextCongestionDistance = nextCongestionDistance;
    }

    public double getNextCongestionLength()
    {
        return this.nextCongestionLength;
    }
    public void setNextCongestionLength(double s)
    {
        this.nextCongestionLength = s;
    }

    /**
     * Gets the maneuver associated with the congestionDistance.
     * 
     * @return Returns the current congestionManeuver.
     */
    public int getNextCongestionManeuver()
    {
        return nextCongestionManeuver;
    }

    /**
     * Sets the maneuver associated with the congestionDistance.

     */
    public void setNextCongestionManeuver(int nextCongestionManeuver)
    {
        this.nextCongestionManeuver = nextCongestionManeuver;
    }

    /**
     * Gets the distance to the upcoming incident.
     * 
     * @return Returns the current incidentDistance.
     */
    public double getNextIncidentDistance()
    {
        return nextIncidentDistance;
    }

    /**
     * Sets the distance to the upcoming incident.

     */
    public void setNextIncidentDistance(double nextIncidentDistance)
    {
        this.nextIncidentDistance = nextIncidentDistance;
    }

    /**
     * Gets the maneuver associated with the incident.
     * 
     * @return Returns the current incidentManeuver.
     */
    public int getNextIncidentManeuver()
    {
        return nextIncidentManeuver;
    }

    /**
     * Sets the maneuver associated with the incident.

     */
    public void setNextIncidentManeuver(int nextIncidentManeuver)
    {
        this.nextIncidentManeuver = nextIncidentManeuver;
    }

    /**
     * Gets the severity of the upcoming incident.
     * 
     * @return Returns the current incidentSeverity.
     */
    public int getNextIncidentSeverity()
    {
        return nextIncidentSeverity;
    }

    /**
     * Sets the severity of the upcoming incident.

     */
    public void setNextIncidentSeverity(int nextIncidentSeverity)
    {
        this.nextIncidentSeverity = nextIncidentSeverity;
    }

    public int getNextCongestionSeverity()
    {
        return this.nextCongestionSeverity;
    }

    public void setNextCongestionSeverity(int value){
        this.nextCongestionSeverity = value;
    }

    /**
     * Gets the incident currently upcoming.
     * 
     * @return Returns current incident
     */
    public TrafficIncidentPlace getNextIncident()
    {
        return this.nextIncident;
    }

    /**
     * Sets the currently upcoming incident
     * 
     * @param incident The incident
     */
    public void setNextIncident(TrafficIncidentPlace incident)
    {
        this.nextIncident = incident;
    }

    public TrafficRegionImpl getNextCongestion()
    {
        return this.nextCongestion;
    }

    public void setNextCongestion(TrafficRegionImpl value)
    {
        this.nextCongestion = value;
    }

}
