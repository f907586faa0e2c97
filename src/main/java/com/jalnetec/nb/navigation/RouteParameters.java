package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Place;
import com.jalnetec.pal.gps.GPSPosition;

/**
 * Inputs for one route request. routeQueryType is set by the chosen constructor and may be
 * overwritten later by setRecalcReason.
 */
public class RouteParameters {
    
    // Route query type
    public final static byte ROUTE_UNKNOWN = 0;
    public final static byte ROUTE_FROM_PLACE = 1;
    public final static byte ROUTE_FROM_HISTORY = 2;
    public final static byte ROUTE_DETOUR = 3;
    public final static byte ROUTE_OFFROUTE = 4;
    public final static byte ROUTE_RECREATE = 5;
    
    private Place origin;

    private GPSHistory gpsHistory;

    private Place destination;

    private RouteOptions routeOptions;

    private RouteConfiguration routeConfiguration;

    private DetourParameters detourParameters;

    private RouteInformation routeInfo;

    /**
     * 0 matches no case in updateRouteQueryType, so the constructor's query type stands.
     */
    private int recalcReason = 0;

    private POI destPOI;

    private String language;

    private boolean staticTrip = false;

    private RoutePOIConfiguration poiConfiguration;

    private boolean initialRequest = false;

    /** signify the action that generate this route request. e.g. navigation */
    private String actionOrigin;
    
    /** Route query type */
    private byte routeQueryType = ROUTE_UNKNOWN;

    /**
     * setMaxAlternateRoutes accepts any value without a range check.
     */
    private static final int defaultMaxAlternateRoutes = 3;

    private int maxAlternateRoutes = defaultMaxAlternateRoutes;

    /**
     * Constructor of RouteParameters.
     * 
     * @param origin
     *            - origin of the route.
     * @param destination
     *            - destination of the route.
     * @param routeOptions
     *            - the route option(such as vehicle type, route type, pronun
     *            style) for building the route.
     * @param routeConfiguration
     *            - route configuration
     */
    public RouteParameters(Place origin, Place destination,
            RouteOptions routeOptions, RouteConfiguration routeConfiguration) {
        this.origin = origin;
        this.destination = destination;
        this.routeOptions = routeOptions;
        // A null configuration is replaced here, so getRouteConfiguration is never null right
        // after construction. setRouteConfiguration can still store null.
        this.routeConfiguration = (routeConfiguration == null)
                ? new RouteConfiguration() : routeConfiguration;
        
        routeQueryType = ROUTE_FROM_PLACE;
    }

    /**
     * Constructor of RouteParameters.
     * 
     * @param originFixHistory
     *            - origin fix history of the route.
     * @param destination
     *            - destination of the route.
     * @param routeOptions
     *            - the route option(such as vehicle type, route type, pronun
     *            style) for building the route.
     * @param routeConfiguration
     *            - route configuration
     */
    public RouteParameters(GPSHistory originFixHistory, Place destination,
            RouteOptions routeOptions, RouteConfiguration routeConfiguration) {
        this.gpsHistory = originFixHistory;
        this.destination = destination;
        this.routeOptions = routeOptions;
        this.routeConfiguration = (routeConfiguration == null)
                ? new RouteConfiguration() : routeConfiguration;
        
        routeQueryType = ROUTE_FROM_HISTORY;
    }

    /**
     * Constructor of RouteParameters.
     * 
     * @param originFixHistory
     *            - origin fix history of the route.
     * @param destination
     *            - destination of the route.
     * @param routeOptions
     *            - the route option(such as vehicle type, route type, pronun
     *            style) for building the route.
     * @param routeConfiguration
     *            - route configuration
     * @param oldRouteInfo
     *            - information of the current route.
     * @param detourParameters
     *            - parameters for describing detour.
     */
    public RouteParameters(GPSHistory originFixHistory, Place destination,
            RouteOptions routeOptions, RouteConfiguration routeConfiguration,
            RouteInformation oldRouteInfo, DetourParameters detourParameters) {
        this.gpsHistory = originFixHistory;
        this.destination = destination;
        this.routeOptions = routeOptions;
        this.routeConfiguration = (routeConfiguration == null)
                ? new RouteConfiguration() : routeConfiguration;
        this.routeInfo = oldRouteInfo;
        this.detourParameters = detourParameters;
        
        routeQueryType = ROUTE_DETOUR;
    }
    
    public byte getRouteQueryType() {
        return routeQueryType;
    }
    
    public void setRouteQueryType (byte routeQueryType) {
        this.routeQueryType = routeQueryType;
    }

    /**
     * Get destination of the route request.
     * 
     * @return destination.
     */
    public Place getDestination() {
        return destination;
    }

    /**
     * Get origin of the route request.
     * 
     * @return origin. return null if the route is from POI or from history
     *         position.
     */
    public Place getOrigin() {
        return origin;
    }

    /**
     * Get route option of the route request.
     * 
     * @return route option.
     */
    public RouteOptions getRouteOptions() {
        return routeOptions;
    }

    /**
     * Get RouteConfiguration
     * 
     * @return RouteConfiguration
     */
    public RouteConfiguration getRouteConfiguration() {
        return routeConfiguration;
    }

    /**
     * If this get route request is for the detoured route calculation.
     * 
     * @return true if this get route request is for the detoured route
     *         calculation.
     */
    public boolean isDetour() {
        // Depends only on recalcReason, not on the constructor used. A request built with the
        // detour constructor reports false until setRecalcReason(7) is called.
        return (recalcReason == 7);
    }

    /**
     * Get DetourParameters.
     * 
     * @return detour parameters for describing detour. null if current get route
     *         request is for the route calculation.
     */
    public DetourParameters getDetourParameters() {
        return detourParameters;
    }

    public void setDetourParameters(DetourParameters detourParameters) {
        this.detourParameters = detourParameters;
    }

    public void setDestination(Place destination) {
        this.destination = destination;
    }

    public void setOrigin(Place origin) {
        this.origin = origin;
    }
    
    public void setRouteConfiguration(RouteConfiguration routeConfiguration) {
        this.routeConfiguration = routeConfiguration;
    }

    public void setRouteOptions(RouteOptions routeOptions) {
        this.routeOptions = routeOptions;
    }

    public RouteInformation getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInformation routeInfo) {
        this.routeInfo = routeInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Gets the GPS position history which is used as the start point when
     * calculating the route.
     * 
     * @return The GPS position history. If the setter is not invoked, return
     *         null.
     */
    public GPSHistory getGpsHistory() {
        return gpsHistory;
    }

    /**
     * Sets the GPS position history.
     * 
     * @param gpsHistory
     *            The GPS position history.
     */
    public void setGpsHistory(GPSHistory gpsHistory) {
        this.gpsHistory = gpsHistory;
    }

    public int getRecalcReason() {
        return recalcReason;
    }

    /**
     * May overwrite routeQueryType. A setRouteQueryType call made before this one can be lost, so
     * order matters.
     */
    public void setRecalcReason(int recalcReason) {
        this.recalcReason = recalcReason;
        updateRouteQueryType();
    }

    public POI getDestPOI() {
        return destPOI;
    }

    public void setDestPOI(POI destPOI) {
        this.destPOI = destPOI;
    }

    public boolean isStaticTrip() {
        return staticTrip;
    }

    public void setStaticTrip(boolean staticTrip) {
        this.staticTrip = staticTrip;
    }

    /**
     * Gets the route POI configuration specified in this route parameter.
     * 
     * @return the route POI configuration
     */
    public RoutePOIConfiguration getPoiConfiguration() {
        return poiConfiguration;
    }

    /**
     * Sets the route POI configuration
     * 
     * @param poiConfiguration
     *            the route POI configuration to set
     */
    public void setPoiConfiguration(RoutePOIConfiguration poiConfiguration) {
        this.poiConfiguration = poiConfiguration;
    }

    public void setInitialRequest(boolean initialRequest) {
        this.initialRequest = initialRequest;
    }

    public boolean isInitialRequest() {
        return initialRequest;
    }

    /**
     * Gets action origin value.
     * 
     * @return action origin value if it has been set, null otherwise.
     */
    public String getActionOrigin() {
        return this.actionOrigin;
    }

    /**
     * Sets action origin.
     * 
     * @param actionOrigin
     *            the action origin to set.
     */
    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    /**
     * get maximum number of alternate route that might be returned.
     * 
     * @return maximum number alternate route
     */
    public int getMaxAlternateRoutes() {
        return maxAlternateRoutes;
    }

    /**
     * set maximum number of alternate route that might be returned.
     * 
     * @param maxAlternateRoutes
     *            maximum number alternate route
     */
    public void setMaxAlternateRoutes(int maxAlternateRoutes) {
        this.maxAlternateRoutes = maxAlternateRoutes;
    }
    
    private void updateRouteQueryType () {
        // Only reasons 3, 4, 5 and 7 change the query type. Every other reason keeps the current
        // value.
        switch (getRecalcReason()) {
        case 3: {
            setRouteQueryType(RouteParameters.ROUTE_RECREATE);
            break;
        }
        case 4:
        case 5: {
            setRouteQueryType(RouteParameters.ROUTE_OFFROUTE);
            break;
        }
        case 7: {
            
            setRouteQueryType(RouteParameters.ROUTE_DETOUR);
            break;
        }
        
        default: 
            // set in manual mode or using constructor
            break;
        }
    }

    /**
     * @return Returns the origin point of the route.
     */
    public GPSPoint getOriginPoint() {
        // GPS history takes priority over the origin place. If the history has fixes but neither
        // the latest nor the last heading fix is valid, the origin place is not consulted.
        if (this.gpsHistory != null && this.gpsHistory.getFixHistory().size() > 0) {
            // Obtain the latest valid GPS position.
            GPSPosition position = this.gpsHistory.getLatest();

            // Build the result from the location of the GPS position.
            if (position != null) {
                return new GPSPoint( position.getLatitude(), position.getLongitude() );
            } else {
                // If the latest is invalid, get the last-known valid.
                position = this.gpsHistory.getLastHeadingFix();
                if (position != null) {
                    return new GPSPoint( position.getLatitude(), position.getLongitude() );
                }
            }
        } else if (getOrigin() != null) {
            // If the origin is from a place transform it to a GPSPoint.
            return new GPSPoint(getOrigin().getLocation().getLatitude(),
                         getOrigin().getLocation().getLongitude() );
        }
        
        // No valid origin is available for this route.
        return new GPSPoint( -999.0, -999.0 );
    }

    /**
     * Always "IPA", regardless of language.
     */
    public String getSupportedPhoneticFormats() {
        return "IPA";
    }
} // RouteParameters
