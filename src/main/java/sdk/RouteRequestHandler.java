/*
 * Runs one route request at a time and turns its reply into navigation sessions for a
 * RouteListener. startRequest stores the parameters, derives the detour and enhanced-route flags,
 * and starts a RouteNetworkRequest that calls back into this handler; requestInProgress stays true
 * until onReply or a session callback clears it. On a reply, handleRouteReply builds one
 * NavigationSession per route, lets the first session's route info parse the reply, links and
 * prepares the routes, then picks the listener callback from the change-options, detour and recalc
 * flags. currentTrip and routeInfo hold the chosen trip, and its navigation state is copied into
 * every new session.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.navigation.GuidanceInformation;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteConfiguration;
import com.jalnetec.nb.navigation.RouteHandler;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.RouteListener;
import com.jalnetec.nb.navigation.RouteParameters;
import com.jalnetec.nb.navigation.VectorMapInformation;
import com.jalnetec.pal.gps.Point;
import com.jalnetec.util.MathUtil;
import com.jalnetec.util.Spatial;

import java.util.Vector;

public class RouteRequestHandler extends RouteHandler implements SessionListener {

    private RouteListener listener;
    private RouteNetworkRequest routeNetworkRequest;
    private RouteParameters parameters;
    /**
     * Declared volatile so a read from another thread sees the latest write; set in startRequest
     * and cleared by onReply and the session callbacks.
     */
    private volatile boolean requestInProgress;
    private Preferences preferences;
    /**
     * Set from outside; makes notifyProcessed report a recalc and the analytics log "recalc", and
     * is reset after each reply processed without error.
     */
    private boolean recalcPending = false;
    private boolean detour = false;
    /**
     * Takes precedence over every other case in notifyProcessed and, unlike recalcPending, is not
     * reset by handleRouteReply.
     */
    private boolean changeOptionsPending = false;
    private NavigationSession currentTrip;
    private RouteInfoImpl routeInfo;
    private NavStateListener queryListener;
    private boolean enhancedRoute = false;
    private int replyIndex = 0;
    private boolean replyInProgress = false;
    private NBContext context;
    private GuidanceInformation guidance;
    /**
     * When non-null, new sessions are built from configData; otherwise from guidance, which is
     * null when the three-argument constructor was used.
     */
    private IConfigData[] configData;

    private RouteRequestHandler(RouteListener listener, NBContext context, Preferences preferences, IConfigData[] configData, GuidanceInformation guidance) {
        this.listener = listener;
        this.preferences = preferences;
        this.context = context;
        this.configData = configData;
        this.guidance = guidance;
    }

    public RouteRequestHandler(RouteListener listener, NBContext context, Preferences preferences, IConfigData[] configData) {
        this(listener, context, preferences, configData, null);
    }

    public RouteRequestHandler(RouteListener listener, NBContext context, Preferences preferences, GuidanceInformation guidance) {
        this(listener, context, preferences, null, guidance);
    }

    public RouteRequestHandler(RouteListener listener, NBContext context,
                               Preferences preferences) {
        this(listener, context, preferences, null, null);
    }

    /**
     * Cancel the current request.  Ignored if not current request is in progress
     */
    public void cancelRequest() {
        // Only cancels; requestInProgress is left for the callbacks to clear.
        if (requestInProgress) {
            routeNetworkRequest.cancel();
        }
    }

    public RouteInformation getRouteInfo2() {
        return routeInfo;
    }

    public RouteParameters getParameters() {
        return parameters;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.RouteHandler#isRequestInProgress()
     */
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    @Override
    public boolean isReplyInProgress() {
        return replyInProgress;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.RouteHandler#startRequest(com.jalnetec.nb.navigation.RouteParameters)
     */
    @Override
    public void startRequest(RouteParameters routeParameters) {
        // A second call before a callback clears requestInProgress throws.
        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress!");
        } else {
            int sessionID = (int) context.getNavSessionId();
            parameters = routeParameters;

            detour = parameters.isDetour();
            RouteConfiguration config = parameters.getRouteConfiguration();
            enhancedRoute = config.isEnabled(RouteConfiguration.ENHANCED_ROUTE);
            listener.onRequestStart(this);

            routeNetworkRequest = new RouteNetworkRequest(parameters, this,
                    preferences);
            // The flags are set before start() so the state is in place for any callback the
            // request triggers.
            requestInProgress = true;
            replyInProgress = false;
            if (BuildConfig.QA_LOGGING) {

                NBQALogger.logRouteQuery(parameters.getRouteQueryType(), parameters.getOriginPoint().getLatitude(),
                        parameters.getOriginPoint().getLongitude(),
                        parameters.getDestination().getLocation().getLatitude(),
                        parameters.getDestination().getLocation().getLongitude(),
                        parameters.getRouteOptions());
                // do not display route recalc reason on NavSTART
                if (parameters.getRecalcReason() != 0) {
                    NBQALogger.logNavSessionRecalc(sessionID, (byte) parameters.getRecalcReason());
                }
                // The offset goes through times 3600 and divround by 1609; an offset of 10 gives
                // 36000 divided by 1609, about 22.
                boolean isSpeedLimitOffect = preferences.getSpeedLimitOffset4Debug() > 0;
                NBQALogger.logSpeedLimitInfo(config.isEnabled(RouteConfiguration.SPEED_LIMITS),
                        preferences.isSpeedDisplayEnable(), preferences.isSpeedAlertEnable(),
                        (byte) preferences.getSpeedingWarningType(), preferences.getSpeedingWarningLevel(),
                        preferences.isZoneAlertEnable(), (byte) preferences.getZoneAlertType(), isSpeedLimitOffect,
                        isSpeedLimitOffect ? (int)MathUtil.divround((long)(preferences.getSpeedLimitOffset4Debug()*3600), 1609) : 0);
            }
            routeNetworkRequest.start();
        }
    }

    public void setRecalcPending(boolean pending) {
        recalcPending = pending;
    }

    public void setChangeOptionsPending(boolean pending) {
        changeOptionsPending = pending;
    }

    /**
     * @return Returns the listener.
     */
    public RouteListener getListener() {
        return listener;
    }

    public void onSessionStart(Request request) {
        requestInProgress = false;
        if (listener != null) {
            listener.onRequestCancelled(this);
        }
    }

    private NavigationSession createNavigationTrip() {
        NavigationSession trip = null;
        if (configData != null) {
            trip = new NavigationSession(parameters, preferences, configData);
        } else {
            trip = new NavigationSession(parameters, preferences, guidance);
        }
        return trip;
    }

    /**
     * Any exception, including the "empty route" thrown when no route is counted, becomes an
     * NE_INTERNAL_ERROR through onSessionError, so the listener gets onRequestError instead of a
     * processed callback.
     */
    public void handleRouteReply(TreeNode node) {

        DebugLog.logObjectErrorFlagged(1024L,
                "Processing route reply");
        try {
            replyInProgress = true;
            replyIndex = 0;
            int numRoute = RouteInfoImpl.countRoutes(node);
            if (numRoute < 1) {
                throw new IllegalArgumentException("empty route");
            } else {
                // createTrips fills the vector and copies it into the array, so both hold the same
                // sessions in the same order.
                Vector sessions = new Vector(numRoute);
                NavigationSession[] tempSessions = new NavigationSession[numRoute];
                createTrips(sessions, tempSessions);
                NavigationSession trip = tempSessions[0];
                RouteInfoImpl rri = (RouteInfoImpl)trip.getRouteInfo();
                // parseRoute is called once, on the first session's route info, with the whole
                // sessions vector, the previous trip and the parameters.
                rri.parseRoute(sessions, node, currentTrip, parameters);
                // Emptied so the loop below can add the sessions back in the same order, each one
                // whether or not its route is usable.
                sessions.removeAllElements();

                for (int i = 0; i < numRoute; i++) {
                    // iron out routes linkage
                    if (i > 0) {
                        // Each route info from the second on copies the one before it; with three
                        // routes, route 1 copies route 0, then route 2 copies the already linked
                        // route 1.
                        linkRouteInfo((RouteInfoImpl)tempSessions[i - 1].getRouteInfo(),
                                (RouteInfoImpl)tempSessions[i].getRouteInfo());
                    }
                    trip = tempSessions[i];
                    rri = (RouteInfoImpl)trip.getRouteInfo();
                    // Only routes with error code 3000 are prepared and logged; the others still
                    // reach the listener.
                    if (rri.getRouteError() == 3000) {
                        prepareTrip(trip);
                        logRouteInfo(rri);
                    }
                    sessions.addElement(trip);
                }
                // After the loop rri is the last route's info. For a detour with an existing
                // routeInfo, that object takes the new destination and extent unless the last
                // route's code is 3010, and the extent only when exactly two corner points come
                // back.
                if (routeInfo != null && detour && rri.getRouteError() != 3010) {
                    routeInfo.setDestination(rri.getDestination());
                    Point[] newRegion = rri.getOverallRouteExtent();
                    if (newRegion != null && newRegion.length == 2) {
                        routeInfo.setOverallRouteExtent(newRegion[0], newRegion[1]);
                    }
                }
                // A single route becomes the current trip at once, which also sets routeInfo and
                // notifies queryListener; with several, currentTrip is not changed here.
                if (numRoute == 1) {
                    setCurrentTrip((ITrip) trip);
                }
                notifyProcessed(sessions);
                // Analytics run only when the last route's code is 3000 and config entry 14 is
                // enabled; each session then logs a sample point and a route state.
                if (rri.getRouteError() == 3000 &&
                        NBInternal.getInstance().getConfig().isEnabled(14)) {
                    for (int i = 0 ; i < numRoute ; i++) {
                        NavigationSession s = (NavigationSession)sessions.elementAt(i);
                        RouteInfoImpl r = (RouteInfoImpl)s.getRouteInfo();
                        Analytics.logSamplePoint(r.getRouteID(), (int)r.getActualTripTime(0), (float)r.getTotalDistance());

                        if (!recalcPending && !detour) { // A New Route, not a recalc
                            AnalyticsManager.logRouteState(r.getRouteID(), "new-route", (int)r.getActualTripTime(0), (float)r.getTotalDistance(), 0f);
                        } else {
                            // A recalc or detour also reports the distance travelled on earlier
                            // trips, carried over by preserveNavigationState.
                            AnalyticsManager.logRouteState(r.getRouteID(), "recalc", (int)r.getActualTripTime(0), (float)r.getTotalDistance(), (float)s.getNavigationState().getPreviousTripsDistanceTraveled());
                        }
                    }
                }
                // Reached only on a pass without exception, so after a failure the recalc flag and
                // reason are kept.
                recalcPending = false;
                parameters.setRecalcReason(0);
                replyInProgress = false;
            }
        } catch (Exception e) {
            onSessionError(routeNetworkRequest,
                    new NBException(NBException.NE_INTERNAL_ERROR, e));
        }
    }

    private void linkRouteInfo(RouteInfoImpl previous, RouteInfoImpl current) {
        if (previous != null && current != null) {
            current.copyFrom(previous);
        } else {
            throw new IllegalArgumentException("invalid route info: null");
        }
    }

    /**
     * Builds tempSessions.length sessions; each gets the current trip's navigation state, the
     * static-trip flag when the parameters ask for it, and NBInternal's user data cast to
     * VectorMapInformation.
     */
    private void createTrips(Vector sessions, NavigationSession[] tempSessions) {
        NavigationSession trip = null;
        int iter = tempSessions.length;
        for (int i = 0; i < iter; i++) {
            trip = createNavigationTrip();
            preserveNavigationState(trip);
            if (parameters.isStaticTrip()) {
                trip.setStaticTrip(true);
            }
            VectorMapInformation vi = (VectorMapInformation) NBInternal
                    .getInstance().getUserData();
            trip.setMapInformation(vi);
            sessions.addElement(trip);
        }
        sessions.copyInto(tempSessions);
    }

    /**
     * Picks one listener callback in priority order: change-options, then a detour that is not a
     * recalc, then a recalc, which receives only the first session, then a plain route; a detour
     * with recalcPending set gives onRecalcProcessed. queryListener hears only in the last two
     * cases.
     */
    private void notifyProcessed(Vector sessions) {
        if (changeOptionsPending) {
            listener.onChangeRouteOptionsProcessed(sessions);
            DebugLog.logObjectErrorFlagged(1024L,
                    "onChangeRouteOptionsProcessed complete");
        } else if (detour && !recalcPending) {
            listener.onDetourProcessed(sessions);
            DebugLog.logObjectErrorFlagged(1024L,
                    "onDetourProcessed complete");
        } else {
            if (recalcPending) {
                listener.onRecalcProcessed((ITrip) sessions.elementAt(0));
                DebugLog.logObjectErrorFlagged(1024L,
                        "onRecalcProcessed complete");
            } else {
                listener.onRouteProcessed(sessions);
                DebugLog.logObjectErrorFlagged(1024L,
                        "onRouteProcessed complete");
            }

            if (enhancedRoute) {
                if (queryListener != null) {
                    queryListener.onQueryCompleted(2);
                }
            } else {
                if (queryListener != null) {
                    queryListener.onQueryCompleted(2);
                }
            }
        }

    }

    /**
     * Falls back to the request's origin point when the route has no origin place.
     */
    private void logRouteInfo(RouteInfoImpl routeInfo) {
        if (BuildConfig.QA_LOGGING) { // NON-NLS
            NBQALogger.logRouteId(routeInfo.getRouteID());
            NBQALogger.logPlace("start", routeInfo.getOrigin()); // NON-NLS
            NBQALogger.logPlace("dest", routeInfo.getDestination()); // NON-NLS
            Place origin = routeInfo.getOrigin();
            double startLat = 0;
            double startLon = 0;
            if (origin == null) {
                startLat = parameters.getOriginPoint().getLatitude();
                startLon = parameters.getOriginPoint().getLongitude();
            } else {
                startLat = origin.getLocation().getLatitude();
                startLon = origin.getLocation().getLongitude();
            }
            NBQALogger.logRouteReply(startLat, startLon,
                    routeInfo.getDestination().getLocation().getLatitude(),
                    routeInfo.getDestination().getLocation().getLongitude(),
                    HashUtil.hexlify(routeInfo.getRouteID()));
        }
    }

    /**
     * Seeds the session with the latest GPS fix when there is a history, asks for an instruction
     * on the next maneuver and records the start region.
     */
    private void prepareTrip(NavigationSession trip) {
        if (parameters.getGpsHistory() != null)
            ((NavigationStateImpl) trip.getNavigationState()).setLatestFix(parameters
                        .getGpsHistory().getLatest());
        if (enhancedRoute || !enhancedRoute) {
            trip.getAnnounceState().setInstructOnNext(true);
            setStartRegion((RouteInfoImpl) trip.getRouteInfo());
        }
    }

    private void preserveNavigationState(NavigationSession newTrip) {
        if (currentTrip != null) {
            DebugLog.logObjectInfoBit10("Preserving old Navigation State from previous trip"); //NON-NLS
            ((NavigationStateImpl) newTrip.getNavigationState()).copyState(currentTrip
                    .getNavigationState());
        }
    }

    /**
     * Measures from the latest GPS fix, else the origin place, to the first point of the first
     * maneuver's polyline.
     */
    private void setStartRegion(RouteInfoImpl routeInfo) {
        if (routeInfo == null) {
            return;
        }

        double startRegionDistance = 0;
        double startRegionLat = 0;
        double startRegionLon = 0;
        double gpsLat = 0;
        double gpsLon = 0;
        double startRegionRadius = -1;

        if (parameters.getGpsHistory() != null && parameters.getGpsHistory().getLatest() != null) {
            gpsLat = parameters.getGpsHistory().getLatest().getLatitude();
            gpsLon = parameters.getGpsHistory().getLatest().getLongitude();
        } else if (parameters.getOrigin() != null) {
            gpsLat = parameters.getOrigin().getLocation().getLatitude();
            gpsLon = parameters.getOrigin().getLocation().getLongitude();
        }

        if (routeInfo != null && routeInfo.getManeuverCount() > 0) {
            DataPolyLine firstManeuverPolyLine = routeInfo.getManeuver(0).getDataPolyLine();
            if (firstManeuverPolyLine != null &&
                    firstManeuverPolyLine.getNumSegments() > 0) {
                startRegionLat = firstManeuverPolyLine.getLat(0);
                startRegionLon = firstManeuverPolyLine.getLon(0);
            }
        }

        // A coordinate of exactly 0 counts as unknown and skips this, leaving the radius at -1.
        // Otherwise radius = max(1.5 × distance, tolerance): a distance of 100 with a tolerance of
        // 200 gives 200, a distance of 300 gives 450.
        if (gpsLat != 0 && gpsLon != 0 && startRegionLat != 0 && startRegionLon != 0) {
            startRegionDistance = Spatial.losDistance(gpsLat, gpsLon,
                    startRegionLat, startRegionLon, null);
            startRegionRadius = Math.max(1.5 * startRegionDistance, preferences.getOrToleranceDist());
            if (BuildConfig.QA_LOGGING) {
                NBQALogger.logNavStartupRegion(startRegionLat, startRegionLon,
                        startRegionRadius, startRegionDistance);
            }
        }
        // The radius, latitude and longitude are stored in the trip cost, length and duration
        // slots of the route info.
        routeInfo.setTripCost(startRegionRadius);
        routeInfo.setTripLength(startRegionLat);
        routeInfo.setTripDuration(startRegionLon);
    }

    /**
     * Runs after handleRouteReply; it only clears the flag and reports completion, and an
     * exception from the listener is logged and passed on as onRequestError.
     */
    public void onReply(Request request, TreeNode node) {
        try {

            requestInProgress = false;
            if (listener != null) {
                listener.onRequestComplete(this);
            }
        } catch (Exception e) {
            Debug.log("Internal Exception on route handling",
                    1024L, (byte) 2);
            Debug.log(e, 1024L, (byte) 2);

            if (listener != null) {
                listener.onRequestError(
                        new NBException(NBException.NE_INTERNAL_ERROR, e), this);
            }
        }
    }

    public void onSessionError(Request request, NBException exception) {
        requestInProgress = false;
        listener.onRequestError(exception, this);
    }

    public void onProgress(Request request, int progress) {
        if (listener != null) {
            listener.onRequestProgress(progress, this);
        }
    }

    public void onSessionEnd(Request request) {
        requestInProgress = false;
        listener.onRequestTimedOut(this);
    }

    /**
     * @param listener The listener to set.
     */
    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public NavStateListener getQueryListener() {
        return queryListener;
    }

    public void setQueryListener(NavStateListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * The trip is cast to NavigationSession. Null clears currentTrip but leaves routeInfo on the
     * previous route; queryListener is notified either way.
     */
    public void setCurrentTrip(ITrip trip) {
        this.currentTrip = (NavigationSession) trip;
        if (currentTrip != null) {
            routeInfo = (RouteInfoImpl) this.currentTrip.getRouteInfo();
        }
        if (queryListener != null) {
            queryListener.onQueryCompleted(2);
        }
    }

    public ITrip getCurrentTrip() {
        return currentTrip;
    }
}
