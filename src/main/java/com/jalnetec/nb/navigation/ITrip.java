package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.UpdatedPositionInformation;
import com.jalnetec.nb.search.poi.POISearchInformation;

/**
 * Interface of a navigation trip.
 */
public interface ITrip {

    /** -1 Ferry status representation */
    public static final int OFF_FERRY = -1;
    /** 0 Ferry status representation */
    public static final int ON_FERRY = 0;
    /** 1 Ferry status representation */
    public static final int CLOSE_TO_FERRY = 1;
    /** A fix outside this range of ferry is not close to a ferry. */
    public static final int FERRY_ENTRY_RADIUS = 500;

    /** No segment. */
    public static final int SEGMENT_NONE = -1;

    /** No maneuver. */
    public static final int MANEUVER_NONE = -1;

    /** At the current maneuver. */
    public static final int MANEUVER_CURRENT = -2;

    /** At beginning of run (before first maneuver). */
    public static final int MANEUVER_START = -3; // before first maneuver

    /** At a camera maneuver */
    public static final int MANEUVER_CAMERA = -4;

    /**
     * Maneuver markers -1 to -5 must stay distinct from each other.
     */
    public static final int MANEUVER_CAMERA_SPEEDING = -5;

    /** Normal maneuver. */
    public static final short MANEUVER_TYPE_NORMAL = 0;

    /** Linking maneuver between highways. */
    public static final short MANEUVER_TYPE_HWY = (short)1;

    /** Linking maneuver to destination. */
    public static final short MANEUVER_TYPE_DEST = (short)2;

    /** Initial maneuver, coming from the source point. */
    public static final short MANEUVER_TYPE_ORIGIN = (short)3;

    /** Merging two roads together. */
    public static final short MANEUVER_TYPE_MERGE = (short)4;

    /** Includes camera - could be normal/linking to highway. */
    public static final short MANEUVER_TYPE_CAMERA = (short)5;

    /** Ferry maneuver. */
    public static final short MANEUVER_TYPE_FERRY = (short)6;

    /** A maximum index keeper that is never actually used. */
    public static final short MANEUVER_TYPE_MAX = (short)7;

    // Navigation state.

    /** No valid state. */
    public static final short STATUS_INVALID = (short)0;

    /** Initial state. */
    public static final short STATUS_CREATED = (short)1;

    /** Waiting for XML router response. */
    public static final short STATUS_INITIAL_ROUTE = (short)2;

    /** Waiting for XML router response and GPS position. */
    public static final short STATUS_UPDATING_ROUTE = (short)3;

    /** Starting up. */
    public static final short STATUS_NAVIGATING_STARTUP = (short)4;

    /** Navigating. */
    public static final short STATUS_NAVIGATING = (short)5;
    
    /** Navigating ferry. */
    public static final short STATUS_NAVIGATING_FERRY = (short)6;

    /** Getting close to the end. */
    public static final short STATUS_ARRIVING = (short)7;

    /** Navigation finished. */
    public static final short STATUS_ARRIVED = (short)8;

    /** An error occured in navigation. */
    public static final short STATUS_ERROR = (short)9;

    /** Waiting for confirm-recalc agenda. */
    public static final short STATUS_CONFIRM_RECALC = (short)10;

    /** Getting a detour. */
    public static final short STATUS_GETTING_DETOUR = (short)11;

    /** Waiting for confirm-detour agenda. */
    public static final short STATUS_CONFIRM_DETOUR = (short)12;

    /** Waiting for an initial location. */
    public static final short STATUS_INITIAL_GPS = STATUS_CONFIRM_DETOUR;

    /** Waiting for GPS to restart. */
    public static final short STATUS_RESTART_GPS = (short)13;

    /** Timed out waiting for an input GPS fix while running. */
    public static final short STATUS_PAUSED = (short)14;

    /** waiting a GPS fix and waiting to restart a session */
    public static final short STATUS_PAUSED_WARM_GPS = (short)15;

    /** Will no longer attempt detours. */
    public static final short STATUS_NO_DETOUR = (short)16;

    /** Unpaved roads. */
    public static final short STATUS_UNPAVED_PRESENT = (short)17;

    /** Returns the route parameters. */
    public RouteParameters getRouteParameters();

    /** Returns the camera information. */
    public CameraInformation getCameraInfo();

    /** Returns the camera state. */
    public CameraState getCameraState();

    /** Returns the navigation state. */
    public NavigationState getNavigationState();

    /** Returns the route information. */
    public RouteInformation getRouteInfo();

    /** Return the traffic information. */
    public TrafficInformation getTrafficInfo();

    /** Returns the traffic state. */
    public TrafficState getTrafficState();

    /** Returns the vector map information. */
    public VectorMapInformation getVectorMapInfo();

    /** Returns the state of the voice announcements. */
    public AnnouncementState getAnnounceState();

    /** Returns all POIs on the route. */
    public POISearchInformation getPOIsOnRoute();

    /** Sets the given static trip. */
    public void setStaticTrip(boolean check);

    /** Destroys the trip and releases resources. */
    public void destroy();

    /** Returns <code>true</code> if the trip has been destroyed. */
    public boolean isDestroyed();

    /**
     * Returns information about the vehicle's current location.
     * 
     * @return The current updated position information.
     */
    public UpdatedPositionInformation getUpdatedPositionInformation();
}
