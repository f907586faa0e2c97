/*
 * Bundles one trip's route, preferences and per-trip state objects behind the ITrip getters. The
 * two constructors differ only in what RouteInfoImpl is built from: configuration data or guidance
 * information. Both make a NavigationStateImpl from the preferences and a RouteTrafficInfo. The
 * vector map and on-route POI results are supplied later through setters. destroy releases the
 * route information, drops it and the guidance, then marks the session so that isDestroyed reports
 * it.
 */
package sdk;

import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.UpdatedPositionInformation;
import com.jalnetec.nb.navigation.AnnouncementState;
import com.jalnetec.nb.navigation.CameraInformation;
import com.jalnetec.nb.navigation.CameraState;
import com.jalnetec.nb.navigation.GuidanceInformation;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.MapState;
import com.jalnetec.nb.navigation.NavigationState;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.RouteParameters;
import com.jalnetec.nb.navigation.TrafficInformation;
import com.jalnetec.nb.navigation.TrafficState;
import com.jalnetec.nb.navigation.VectorMapInformation;
import com.jalnetec.nb.search.poi.POISearchInformation;

/**
 * A trip: one route of a route reply (RouteRequestHandler makes one a route)
 * with the state that navigating it keeps.
 */
public class NavigationSession implements ITrip {

    private RouteParameters routeParameters;
    private Preferences preferences;
    private RouteInfoImpl routeInfo;
    private NavigationStateImpl navigationState;
    /**
     * These initializers run before the constructor body. Each of these objects is therefore
     * handed this while routeParameters, preferences, navigationState, routeInfo and trafficInfo
     * are still null.
     */
    private CameraInformation cameraInfo = new CameraInformation(this);
    /**
     * This is the imported navigation CameraState, which shadows the class of the same name in
     * this package.
     */
    private CameraState cameraState = new CameraState(this);
    private RouteTrafficInfo trafficInfo;
    private TrafficState trafficState = new TrafficState(this);
    private AnnouncementState announceState = new AnnouncementState(this);
    private MapState mapState = new MapState(this);
    private UpdatedPositionInformation updatedPosition = new UpdatedPositionInformation();
    private NavAudioSource guidance = new NavAudioSource(this);
    /**
     * Stays null until setMapInformation is called; the same holds for poisOnRoute and
     * setSearchResults.
     */
    private VectorMapInformation vectorMap;
    private POISearchInformation poisOnRoute;
    /**
     * False unless setStaticTrip(true) is called, so isRouteMode on a new session returns false.
     */
    private boolean staticTrip;
    private boolean destroyed;

    public NavigationSession(RouteParameters parameters, Preferences preferences, IConfigData[] configData) {
        this.routeParameters = parameters;
        this.preferences = preferences;
        navigationState = new NavigationStateImpl(preferences);
        routeInfo = new RouteInfoImpl(this, configData);
        trafficInfo = new RouteTrafficInfo(this);
    }

    public NavigationSession(RouteParameters parameters, Preferences preferences, GuidanceInformation gi) {
        this.routeParameters = parameters;
        this.preferences = preferences;
        navigationState = new NavigationStateImpl(preferences);
        routeInfo = new RouteInfoImpl(this, gi);
        trafficInfo = new RouteTrafficInfo(this);
    }

    public RouteParameters getRouteParameters() {
        return routeParameters;
    }

    public Preferences getNavPreferences() {
        return preferences;
    }

    public CameraInformation getCameraInfo() {
        return cameraInfo;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public NavigationState getNavigationState() {
        return navigationState;
    }

    public RouteInformation getRouteInfo() {
        return routeInfo;
    }

    public TrafficInformation getTrafficInfo() {
        return trafficInfo;
    }

    public TrafficState getTrafficState() {
        return trafficState;
    }

    public AnnouncementState getAnnounceState() {
        return announceState;
    }

    public MapState getMapState() {
        return mapState;
    }

    /**
     * Returns the NavAudioSource made at construction under its NavigationGuidance type, or null
     * once destroy has run.
     */
    public NavigationGuidance getNavigationGuidance() {
        return guidance;
    }

    public VectorMapInformation getVectorMapInfo() {
        return vectorMap;
    }

    public void setMapInformation(VectorMapInformation info) {
        vectorMap = info;
    }

    public POISearchInformation getPOIsOnRoute() {
        return poisOnRoute;
    }

    public void setSearchResults(POISearchInformation results) {
        poisOnRoute = results;
    }

    public UpdatedPositionInformation getUpdatedPositionInformation() {
        return updatedPosition;
    }

    public void setStaticTrip(boolean check) {
        staticTrip = check;
    }

    /** @return true for a route preview (a static trip), not a route being driven */
    public boolean isRouteMode() {
        return staticTrip;
    }

    public void destroy() {
        // The null check lets destroy run more than once: a second call skips release and only
        // sets the fields again.
        if (routeInfo != null) {
            routeInfo.release();
            routeInfo = null;
        }
        // Only route information and guidance are dropped; the camera, traffic, announcement and
        // map state objects stay reachable through their getters.
        guidance = null;
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
