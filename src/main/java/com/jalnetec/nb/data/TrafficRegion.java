/*
 * Describes a stretch of route carrying traffic data: current and free-flow speed, one of the
 * three congestion codes, its start and length, and flags for new and real-time data.
 */
package com.jalnetec.nb.data;

public interface TrafficRegion {
    /**
     * Normal congestion
     */
    byte NORMAL_CONGESTION = 0;
    /**
     * Moderate congestion
     */    
    byte MODERATE_CONGESTION = 1;
    /**
     * Severe congestion
     */
    byte SEVERE_CONGESTION = 2;

    double getSpeed();

    byte getCongestionStatus();

    double getFreeFlowSpeed();

    boolean containsPosition(double range);

    double getLength();

    double getStart();

    double getStartFromTrip();

    boolean isNew();
  
    boolean isRealTime();

    int getManeuverNumber();

}
