/*
 * Holds one traffic incident as a Place: its road, description, severity and type codes, four
 * timestamps, and where it sits along a route as a distance from the start of the trip and a
 * distance from the start of man number manNumber. Every accessor stores or returns its field as
 * given with no checks, so any int is accepted as a severity or type; the constants below are the
 * named codes callers compare against. The announced and old flags are set by callers, and
 * toString joins the main fields on one line.
 */
package com.jalnetec.nb.data;

/**
 * This class represents a traffic report incident.  Type of
 * incident, description, geo-position and affected road will also be available
 */
public class TrafficIncidentPlace extends Place {

    /**
     * severity is meant to take one of the severity constants below, while type and incidentType
     * are two separate int fields with their own setters, so setting one leaves the other
     * unchanged.
     */
    private int severity, type;
    private long entryTime, databaseEntryTime, startTime, endTime;
    private String road, description;
    private int incidentType;
    private double distanceFromStartOfTrip;
    private double distanceFromStartOfMan;
    private int manNumber;
    private boolean old;
    /**
     * Public and false by default, so callers read and write it directly rather than through an
     * accessor; it is the last value printed by toString.
     */
    public boolean announced = false;

    private int oiid;

    /**
     * Incident types
     */
    public static final int ACCIDENT = 1;
    public static final int CONGESTION = 2;
    public static final int DISABLED_VEHICLE = 3;
    public static final int ROAD_HAZARD = 4;
    public static final int UNSCHEDULED_CONSTRUCTION = 5;
    public static final int SCHEDULDED_CONSTRUCTION = 6;
    public static final int PLANNED_EVENT = 7;
    public static final int MASS_TRANSIT = 8;
    public static final int OTHER_NEWS = 9;
    /**
     * The codes skip 10, so MISC is 11, and NO_INCIDENT uses -1 to stay outside the positive range
     * of real incident codes.
     */
    public static final int MISC = 11;
    public static final int NO_INCIDENT = -1;

    /**
     * Severity levels
     */
    public static final int SEVERE = 0;
    public static final int MAJOR = 1;
    public static final int MINOR = 2;
    public static final int LOW_IMPACT = 3;

    /**
     * Get the description of the incident
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the descripton of the incident
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }

    public long getDatabaseEntryTime() {
        return databaseEntryTime;
    }

    public void setDatabaseEntryTime(long databaseEntryTime) {
        this.databaseEntryTime = databaseEntryTime;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    /**
     * get severity of the incident
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * Set the severity of the incident
     */
    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public double getDistanceFromStartOfMan() {
        return distanceFromStartOfMan;
    }

    public void setDistanceFromStartOfMan(double distanceFromStartOfMan) {
        this.distanceFromStartOfMan = distanceFromStartOfMan;
    }

    public double getDistanceFromStartOfTrip() {
        return distanceFromStartOfTrip;
    }

    public void setDistanceFromStartOfTrip(double distanceFromStartOfTrip) {
        this.distanceFromStartOfTrip = distanceFromStartOfTrip;
    }

    public int getManNumber() {
        return manNumber;
    }

    public void setManNumber(int manNumber) {
        this.manNumber = manNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public int getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(int incidentType) {
        this.incidentType = incidentType;
    }

    public int getOiid() {
        return oiid;
    }

    public void setOiid(int oiid) {
        this.oiid = oiid;
    }

    public String toString() {
        // The concatenation already starts from a String, so each ' ' char is appended as a space
        // rather than added as a number; road A1, description closed, severity 0, distance 12.5,
        // man 3 prints as Incident: A1 closed 0 12.5 3 false.
        return ("Incident: " + road + ' ' + description + ' ' + severity
                + ' ' + distanceFromStartOfTrip + ' ' + manNumber + ' ' + announced);
    }
}
