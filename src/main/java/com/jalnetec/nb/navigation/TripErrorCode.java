package com.jalnetec.nb.navigation;

/**
 * <p>
 * This interface contains the error codes returned by the routing APIs. Each error code constitute
 * a failure condition for which an event is generated to the audience.
 * </p>
 */
public interface TripErrorCode {

    /**
     * Routing is successful.
     */
    public static final short RE_NONE = 3000;

    /**
     * Connection timeout happened during routing operation.
     */
    public static final short RE_TIMED_OUT = 3001;

    /**
     * The destination specified by the user is not routable. Routable means there is road enough
     * near the specified target, that the engine can find a route from somewhere else.
     */
    public static final short RE_BAD_DESTINATION = 3002;

    /**
     * The origin specified by the user is not routable.
     */
    public static final short RE_BAD_ORIGIN = 3003;

    /**
     * A route through a given origin and destination could not be found. This normally indicates a
     * disconnected road system (or that one of the specified points was not routable) but can also
     * occur if multiple larger ferries must be used.
     */
    public static final short RE_CANNOT_ROUTE = 3004;

    /**
     * The specified origin and destination are the same.
     */
    public static final short RE_EMPTY_ROUTE = 3005;

    /**
     * Connection error happened during routing operation.
     */
    public static final short RE_NET_ERROR = 3006;

    /**
     * Unknown error happened during routing operation.
     */
    public static final short RE_UNKNOWN_ERROR = 3007;

    /**
     * The destination or origin could not be mapped to input parameters.
     */
    public static final short RE_NO_MATCH = 3008;

    /**
     * An error occurred on the server.
     */
    public static final short RE_SERVER_ERROR = 3009;
    
    /**
     * No detour available.
     */
    public static final short RE_NO_DETOUR = 3010;
    
    /**
     * Proposed ped route is too long/far
     */
    public static final short RE_PED_ROUTE_TOO_LONG = 3011;
}
