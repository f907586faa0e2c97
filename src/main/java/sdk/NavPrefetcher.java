/*
 * Requests map tiles ahead of the vehicle during navigation by building quadrangle boxes and
 * passing them to the unified map data manager. process is the entry point. In sliding map mode it
 * feeds a widening corridor of boxes along the route while on route, or one box around the
 * position when off route or recalculating. Turn-map boxes for upcoming maneuvers follow unless
 * sliding mode has turn prefetch switched off. Each path clears the shared boxes vector before
 * filling and submitting it, and keeps its own progress between calls; release resets that
 * progress and reset drops references.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.CameraProjectionParameters;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteConfiguration;
import com.jalnetec.nb.navigation.UnifiedMapProperty;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelper;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelperFactory;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelperPropertyImpl;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;

import java.util.Vector;

public class NavPrefetcher extends FrustumClipper {
    private NavigationContext host;
    private Preferences prefs;
    private Vector boxes = new Vector();
    private UnifiedMapProperty mapProperty;
    private CameraProjectionParameters cameraParams3;
    private DataManager dataManager;
    private boolean prefetching = false;
    /**
     * Position of the last off-route box; -999 in both means none yet, so the next off-route call
     * prefetches at once.
     */
    private double lastLatitude = -999;
    private double lastLongitude = -999;
    private static final double NO_VALUE = -1;
    /**
     * Lengths of successive route windows, indexed by windowIndex. Each pairs with the entry in
     * WINDOW_OVERLAPS that sets how far before a window's end the next one is requested.
     */
    private static final double[] WINDOW_DISTANCES = {1200.0, 3000.0, 6000.0};
    private static final double[] WINDOW_OVERLAPS = {300.0, 800.0, 1400.0};

    private static final int MAX_WINDOW_INDEX = WINDOW_DISTANCES.length - 1;

    // route distance up to which tiles were requested; NO_VALUE once the end of the route was reached
    private double segmentRemaining2 = 0;
    /**
     * Index of the window last requested, -1 before the first. It is read from WINDOW_OVERLAPS
     * only while segmentRemaining2 is positive, and by then it is at least 0.
     */
    private int windowIndex = -1;

    /**
     * Route content regions of model type 1 kept by collectContentRegions for the window being
     * built.
     */
    private Vector contentRegions = new Vector();

    private double cosLatitude;

    private double metersPerDegree;

    /**
     * Set by updateSegmentScale: extLength is how far each quad reaches past its piece's end, and
     * windowWidth is the quad's half-width.
     */
    private double extLength;

    private double windowWidth;

    public NavPrefetcher(NavigationContext host) {
        this.host = host;
        mapProperty = new UnifiedMapProperty(host.getNavPreferences());
        prefs = host.getNavPreferences();
        // Camera settings under key 2 are used for turn boxes; the default setting is used when
        // preferences hold none.
        cameraParams3 = prefs.getCameraProjectionParameters((byte) 2);
        if (cameraParams3 == null) {
            cameraParams3 = prefs.getDefaultCameraSetting((byte) 2);
        }
    }

    /**
     * True when off route or when a route recalculation is pending. Corridor prefetching pauses in
     * this state, while off-route point prefetching runs.
     */
    private boolean needsRecalc(NavigationStateImpl state) {
        return !state.isOnRoute() || state.isRecalcRoute();
    }

    @Override
    public void process(NavigationSession route, NavigationContext host) {
        // Route, preferences and data manager are refreshed on every call because the other
        // methods read them from fields.
        this.prefs = host.getNavPreferences();
        this.route = route;
        this.dataManager = host.getDataManager();
        clearBoxes();
        NavigationStateImpl state = (NavigationStateImpl) route.getNavigationState();
        boolean sliding_mode = prefs.isSlidingVecMapMode();
        if (sliding_mode) {
            prefetchAlongRoute(route, host);
            if (needsRecalc(state)) {
                double distance = 0;
                // First off-route call records and prefetches the position immediately; distance
                // stays 0 so the block below does not repeat it.
                if (lastLatitude == -999 && lastLongitude == -999) {
                    lastLatitude = state.getAdjustedLatitude();
                    lastLongitude = state.getAdjustedLongitude();
                    //QA logger begin
                    if (BuildConfig.QA_LOGGING) {
                        NBQALogger.logPrefetchWindow(state.getAdjustedLatitude(), state.getAdjustedLongitude()
                            , -999, -999, -1, -1);
                    }
                    //QA logger end
                    addPoint(state.getAdjustedLatitude(), state.getAdjustedLongitude());
                } else {
                    distance = Spatial.losDistance(lastLatitude, lastLongitude, state.getAdjustedLatitude(), state.getAdjustedLongitude(), null);
                }
                // Later off-route calls prefetch again only after moving more than 100 from the
                // last prefetched point: 80 does nothing, and 120 moves the point and fetches.
                if (distance > 100) {
                    //QA logger begin
                    if (BuildConfig.QA_LOGGING) {
                        NBQALogger.logPrefetchWindow(state.getAdjustedLatitude(), state.getAdjustedLongitude()
                            , -999, -999, -1, -1);
                    }
                    //QA logger end
                    lastLatitude = state.getAdjustedLatitude();
                    lastLongitude = state.getAdjustedLongitude();
                    addPoint(state.getAdjustedLatitude(), state.getAdjustedLongitude());
                }
            } else {
                // Back on route the point is forgotten, so leaving the route again prefetches at
                // once.
                lastLatitude = -999;
                lastLongitude = -999;
            }
        }
        // Turn boxes are fetched when not in sliding mode, or in sliding mode when the turn-map
        // preference allows it.
        if ((sliding_mode && prefs.getTurnMapPrefetchSliding())
            || !sliding_mode) {
            prefetchTurns(route, host);
        }
    }

    public boolean isPrefetching() {
        return prefetching;
    }

    public void setPrefetching(boolean prefetching) {
        this.prefetching = prefetching;
    }

    private void clearBoxes() {
        boxes.removeAllElements();
    }

    /**
     * Replaces the pending boxes with one square of the initial prefetch extent around the point
     * and submits it tagged 1. Nothing is sent when there is no unified map data manager.
     */
    public void addPoint(double lat, double lon) {
        clearBoxes();
        boxes.addElement(buildBoundingBox(lat, lon, prefs.getIniPrefetchExtent()));
        if (host.getUnifiedmapDataManager() != null) {
            host.getUnifiedmapDataManager().prefetchActiveTiles(
                toBoxArray(), (byte) 1);
        }
    }

    private static QuadrangleBoundingBox buildBoundingBox(double lat, double lon, double extensionDistance) {
        double[] merclats = new double[4];
        double[] merclons = new double[4];
        Spatial.merBoundingBox(lat, lon, extensionDistance, merclats, merclons);
        return new QuadrangleBoundingBox(merclats, merclons, 2);
    }

    private QuadrangleBoundingBox[] toBoxArray() {
        QuadrangleBoundingBox[] bboxes = new QuadrangleBoundingBox[boxes.size()];
        for (int i = 0; i < boxes.size(); i++) {
            bboxes[i] = (QuadrangleBoundingBox) boxes.elementAt(i);
        }
        return bboxes;
    }

    /**
     * Passes a result from uncoveredLength to addPrefetchQuad: each uncoveredLength call sets it
     * for the piece that call measured.
     */
    private boolean segment3d = false;

    /**
     * Keeps regions of model type 1, skipping only those whose city is not downloaded and whose
     * dataset is excluded at the same time. A null list yields none.
     */
    private void collectContentRegions() {
        contentRegions.removeAllElements();
        Vector cr = route.getRouteInfo().getExtendedContentRegions();
        int size = (cr == null) ? 0 : cr.size();
        for (int i = 0; i < size; i++) {
            RouteContent content = (RouteContent) cr.elementAt(i);
            if (content.getModelType() == 1
                && (!dataManager.isCityNotDownloaded(content.getDatasetId()) || !dataManager.isDatasetExcluded(content.getDatasetId()))) {
                contentRegions.addElement(content);
            }
        }
    }

    /**
     * Returns how much of the route interval to take before cutting it at a content-region
     * boundary, with 0 meaning no cut, and sets segment3d for that piece. Only the first
     * overlapping region counts. With a region from 500 to 900: 400–600 returns 100 and true,
     * 500–600 returns 0 and false, and 800–1000 returns 100 and false.
     */
    private double uncoveredLength(double startDistance, double endDistance) {
        boolean enhanced = route.getRouteParameters().getRouteConfiguration().isEnabled(RouteConfiguration.ENHANCED_CONTENT_MODEL);
        // Without regions, or with the enhanced content model off, every piece is taken whole and
        // marked true.
        if (contentRegions.isEmpty() || !enhanced) {
            segment3d = true;
            return 0;
        }
        for (int i = 0; i < contentRegions.size(); i++) {
            RouteContent content = (RouteContent) contentRegions.elementAt(i);
            double start = content.getRangeStart();
            double end = content.getRangeEnd();
            if (endDistance <= start || startDistance >= end) {
                continue;
            }
            if (startDistance >= start && endDistance <= end) {
                segment3d = false;
                return 0;
            }
            if (endDistance > start && startDistance < start) {
                segment3d = true;
                return start - startDistance;
            }
            if (startDistance >= start && startDistance < end) {
                segment3d = false;
                return end - startDistance;
            }
        }
        // No region overlaps: the whole piece is taken and marked true.
        segment3d = true;
        return 0;
    }

    /**
     * Puts corridor prefetching back to its start, so the next call builds a new first window.
     */
    private void resetSegmentState() {
        segmentRemaining2 = 0;
        windowIndex = -1;
    }

    /**
     * Extends the prefetched corridor along the route. Each refill starts at the distance
     * travelled and reaches WINDOW_DISTANCES[windowIndex] further, and the next refill waits until
     * the vehicle is within that window's overlap of its end. From 0 this fetches 0–1200, then at
     * 900 fetches 900–3900, then at 3100 fetches 3100–9100. After that every window is 6000 long
     * and is refilled 1400 before its end.
     */
    protected void prefetchAlongRoute(NavigationSession route, NavigationContext host) {
        clearBoxes();
        NavigationStateImpl state = (NavigationStateImpl) route.getNavigationState();

        if (needsRecalc(state)) {
            return;
        }

        // NO_VALUE means an earlier window reached the last maneuver, so nothing more is fetched
        // until release resets it.
        if (segmentRemaining2 == NO_VALUE) {
            return;
        }
        double traveled = state.getDistanceFromStartofTrip();
        // A negative trip distance is treated as the start of the trip.
        if (traveled < 0) {
            traveled = 0;
        }
        // wait until the vehicle gets close to the end of the area already requested
        if (segmentRemaining2 > 0 && traveled < segmentRemaining2 - WINDOW_OVERLAPS[windowIndex]) {
            return;
        }
        collectContentRegions();

        // widen the window each time it is refilled
        if (windowIndex < MAX_WINDOW_INDEX) {
            windowIndex++;
        }

        RouteInfoImpl routeInfo = (RouteInfoImpl) route.getRouteInfo();
        NavManeuver navManeuver = null;

        // The scaling is refreshed before quads are built, because addPrefetchQuad reads its
        // fields.
        updateSegmentScale(route);


        double[] opmlat0 = new double[]{0};
        double[] opmlon0 = new double[]{0};
        double[] endpoint_lat = new double[]{0};
        double[] endpoint_lon = new double[]{0};

        // The walk starts at the matched maneuver and segment, from the adjusted position rather
        // than the segment's first vertex.
        int maneuverPatternIndex = state.getCurrRoutePos().getClosestManeuver();
        int curPoly = state.getCurrRoutePos().getClosestSegment();
        int collectionSize = routeInfo.getManeuverCount();
        // From here segmentRemaining2 adds up the route distance covered by the quads being built,
        // starting at the distance travelled.
        segmentRemaining2 = traveled;

        double threshold = segmentRemaining2 + WINDOW_DISTANCES[windowIndex];
        boolean clear_state = true;
        // The outer loop goes over maneuvers and the inner over their polyline segments. Both stop
        // once the running distance reaches threshold, and clear_state stays true only when the
        // maneuvers run out first.
        for (int i = maneuverPatternIndex; i < collectionSize; i++) {
            if (segmentRemaining2 >= threshold) {
                clear_state = false;
                break;
            }
            int start;
            navManeuver = routeInfo.getManeuver(i);
            if (i == maneuverPatternIndex) {
                opmlat0[0] = state.getAdjustedLatitude();
                opmlon0[0] = state.getAdjustedLongitude();
                start = curPoly;
            } else {
                start = 0;
                // Later maneuvers start from their polyline's first vertex.
                navManeuver.getDataPolyLine().get(start, opmlat0, opmlon0, null, null);
            }
            int numPoly = navManeuver.getDataPolyLine().getNumSegments();
            while (start < numPoly - 1) {
                if (segmentRemaining2 >= threshold) {
                    clear_state = false;
                    break;
                }
                boolean addQuad = true;
                // Reads the segment's end vertex into endpoint_lat/endpoint_lon.
                if (navManeuver.getDataPolyLine().get(start + 1, endpoint_lat, endpoint_lon, null, null)) {
                }
                double segmentLength = Spatial.losDistance(opmlat0[0], opmlon0[0], endpoint_lat[0], endpoint_lon[0], null);
                double segmentRemaining = threshold - segmentRemaining2;
                // A segment longer than what is left of the window is cut at the window's end by
                // linear interpolation; 400 long with 100 left ends a quarter of the way along.
                // The running distance then equals threshold, so the loops stop on the next check.
                if (segmentLength > segmentRemaining) {
                    double deltaLat = endpoint_lat[0] - opmlat0[0];
                    double deltaLon = endpoint_lon[0] - opmlon0[0];
                    endpoint_lat[0] = opmlat0[0] + segmentRemaining / segmentLength * deltaLat;
                    endpoint_lon[0] = opmlon0[0] + segmentRemaining / segmentLength * deltaLon;

                    segmentLength = segmentRemaining;
                    addQuad = false;
                }
                // The piece may be cut again at a content-region boundary. start is then not
                // advanced, so the next round continues on the same segment from the cut point.
                double uncovered = uncoveredLength(segmentRemaining2, segmentRemaining2 + segmentLength);

                if (uncovered != 0) {
                    double deltaLat = endpoint_lat[0] - opmlat0[0];
                    double deltaLon = endpoint_lon[0] - opmlon0[0];
                    endpoint_lat[0] = opmlat0[0] + uncovered / segmentLength * deltaLat;
                    endpoint_lon[0] = opmlon0[0] + uncovered / segmentLength * deltaLon;
                    segmentLength = uncovered;
                    addQuad = false;
                }
                if (addQuad) {
                    start++; //increment if the current line segment is finished
                }
                // This piece's length is added and a quad is emitted for it; its end becomes the
                // next piece's start.
                segmentRemaining2 += segmentLength;
                addPrefetchQuad(opmlat0[0], opmlon0[0], endpoint_lat[0], endpoint_lon[0], segment3d);
                opmlat0[0] = endpoint_lat[0];
                opmlon0[0] = endpoint_lon[0];
            }
        }
        // The maneuvers ran out before threshold was reached, so the corridor is marked complete.
        if (clear_state) {
            segmentRemaining2 = NO_VALUE;
        }
        //QA logging begin
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logPrefetchWindow(state.getAdjustedLatitude(), state.getAdjustedLongitude()
                , opmlat0[0], opmlon0[0], traveled, segmentRemaining2);
        }
        //QA logging end
        if (host.getUnifiedmapDataManager() != null && !boxes.isEmpty()) {
            host.getUnifiedmapDataManager().prefetchActiveTiles(
                toBoxArray(), (byte) 2);
        }
    }

    /**
     * Converts the preference extension length and window width into the units addPrefetchQuad
     * uses. It divides them by a fixed factor scaled by the cosine of the destination's latitude,
     * so the same lengths give larger values nearer the poles.
     */
    private void updateSegmentScale(NavigationSession route) {
        //Scale the extension length and half window width according to the latitude.
        cosLatitude = Math.cos(Math.toRadians(((RouteInfoImpl) route.getRouteInfo()).getDestination().getLocation().getLatitude()));
        metersPerDegree = cosLatitude * 6366197.7236758135D;
        extLength = mapProperty.getSegPrefetcExtLength() / metersPerDegree;
        windowWidth = mapProperty.getSegPrefetchWindowWidth() / metersPerDegree;
    }

    /**
     * Builds one rectangle in Mercator space around the piece from p1 to p2. It runs from p1 to a
     * point extLength past p2 in the piece's direction and reaches windowWidth to each side.
     * Identical end points give no direction, so nothing is added and false is returned.
     */
    private final boolean addPrefetchQuad(double p1lat, double p1lon, double p2lat, double p2lon, boolean para_three) {
        double[] mer1Lat = new double[]{0};
        double[] mer1Lon = new double[]{0};
        double[] mer2Lat = new double[]{0};
        double[] mer2Lon = new double[]{0};

        Spatial.mercatorForward(p1lat, p1lon, mer1Lat, mer1Lon);
        Spatial.mercatorForward(p2lat, p2lon, mer2Lat, mer2Lon);
        double dy = mer1Lon[0] - mer2Lon[0];
        double dx = mer2Lat[0] - mer1Lat[0];

        if (dy == 0 && dx == 0) {
            return false;
        }
        MathVector vector = new MathVector(mer2Lat[0] - mer1Lat[0], mer2Lon[0] - mer1Lon[0], 0.0D);
        MathVector end = new MathVector(mer2Lat[0], mer2Lon[0], 0);
        MathVector begin = new MathVector(mer1Lat[0], mer1Lon[0], 0);
        MathVector midPoint = new MathVector();
        MathVector left = new MathVector();
        MathVector nw = new MathVector();
        MathVector.normalize(left, vector, extLength);
        MathVector.add(midPoint, end, left);
        MathVector up = new MathVector(0.0, 0.0, 1.0);
        MathVector crossProduct = new MathVector();
        // The cross product with the vertical axis gives the in-plane perpendicular to the piece,
        // which is then scaled to windowWidth.
        MathVector.crossProduct(crossProduct, vector, up);
        MathVector.normalize(crossProduct, crossProduct, windowWidth);
        double[] lats = new double[4];
        double[] lons = new double[4];
        // nw, ne, se and sw are one reused MathVector. Each corner is copied into lats/lons before
        // the next add or subtract overwrites it, so the order of these steps matters.
        MathVector.add(nw, begin, crossProduct);
        lats[0] = nw.x;
        lons[0] = nw.y;
        MathVector ne = nw;
        MathVector.add(ne, midPoint, crossProduct);
        lats[1] = ne.x;
        lons[1] = ne.y;
        MathVector se = ne;
        MathVector.subtract(se, midPoint, crossProduct);
        lats[2] = se.x;
        lons[2] = se.y;
        MathVector sw = se;
        MathVector.subtract(sw, begin, crossProduct);
        lats[3] = sw.x;
        lons[3] = sw.y;

        QuadrangleBoundingBox bbox = new QuadrangleBoundingBox(lats, lons, 1);
        // Carries para_three, the caller's segment3d, in the box's parameter map under the 3D
        // download key.
        bbox.getParameterMap().put("PARA_KEY_UMAP_3D_DOWNLOAD", new Boolean(para_three));
        boxes.addElement(bbox);
        //QA logging start, re-calculate to latitude / longitude
        if (BuildConfig.QA_LOGGING_VERBOSE) {
            Spatial.mercatorReverse(lats, lons, scratchA, scratchB, 4);
            NBQALogger.logPrefetchArea(p1lat, p1lon, p2lat, p2lon, scratchA[0], scratchB[0], scratchA[1], scratchB[1]
                , scratchA[2], scratchB[2], scratchA[3], scratchB[3]);
        }
        //QA logging end
        return true;
    }

    /*
     * Prefetch tiles for turn maps
     * */

    private static final int TURN_BEHIND_LIMIT = 15;
    /**
     * Turn boxes cover up to TURN_AHEAD_LIMIT maneuvers from the closest one. A new batch is
     * requested once the closest maneuver is above the last requested index minus
     * TURN_BEHIND_LIMIT.
     */
    private static final int TURN_AHEAD_LIMIT = 20;
    private static final int NO_INDEX = -1;
    private static final int PREFETCH_DONE = -100;
    /**
     * Holds NO_INDEX before any request, PREFETCH_DONE once a batch reached the last maneuver, and
     * otherwise the highest maneuver index requested.
     */
    private int lastTurnIndex = NO_INDEX;
    private double turnHeading;

    private void resetTurnIndex() {
        lastTurnIndex = NO_INDEX;
    }

    /**
     * Requests camera-view boxes for upcoming maneuvers in batches. After a batch ending at 19, a
     * closest maneuver of 4 does nothing because 4 is not above 19-15, while 5 requests 5 to 24.
     */
    public void prefetchTurns(NavigationSession route, NavigationContext host) {
        clearBoxes();
        NavigationStateImpl state = (NavigationStateImpl) route.getNavigationState();
        if (lastTurnIndex == PREFETCH_DONE) {
            return;
        }
        this.route = route;
        // Once a batch exists, nothing is requested while off route or recalculating.
        if (lastTurnIndex != NO_INDEX && needsRecalc(state)) {
            return;
        }
        RouteInfoImpl routeInfo = (RouteInfoImpl) route.getRouteInfo();
        int collectionSize = routeInfo.getManeuverCount();
        int minIndex = 0;
        int maxIndex = 0;
        // The first call while off route takes maneuvers 0 to 19.
        if (needsRecalc(state)) {
            minIndex = 0;
            maxIndex = TURN_AHEAD_LIMIT - 1;
        } else {
            minIndex = route.getNavigationState().getCurrRoutePos().getClosestManeuver();
            if (minIndex > lastTurnIndex - TURN_BEHIND_LIMIT) {
                maxIndex = minIndex - 1 + TURN_AHEAD_LIMIT;
            } else {
                return;
            }
        }
        // When the batch reaches the last maneuver, the loop runs up to the count and prefetching
        // is marked done.
        if (collectionSize - 1 <= maxIndex) {
            maxIndex = collectionSize;
            lastTurnIndex = PREFETCH_DONE;
        } else {
            lastTurnIndex = maxIndex;
        }
        NavManeuver navMan = null;
        // Maneuvers without a command are skipped. The loop stops at the first missing maneuver or
        // at the first commanded one whose polyline is not yet complete.
        for (int i = minIndex; i <= maxIndex; i++) {
            if ((navMan = routeInfo.getManeuver(i)) != null) {
                if (!NavUtils.isNonCommand(navMan.getCommand())) {
                    if (navMan.isPolylineComplete()) {
                        prefetchTurnTiles(i);
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logPrefetchWindow(state.getAdjustedLatitude(), state.getAdjustedLongitude()
                , -999, -999, route.getNavigationState().getCurrRoutePos().getClosestManeuver(), lastTurnIndex);
        }
        // Submitted tagged 3, and only when a manager exists and a box was built.
        if (host.getUnifiedmapDataManager() != null && !boxes.isEmpty()) {


            host.getUnifiedmapDataManager().prefetchActiveTiles(
                toBoxArray(), (byte) 3);
        }
    }

    /**
     * Shared helper and property object; prefetchTurnTiles overwrites the property's heading and
     * location for each maneuver.
     */
    private CameraProjectionHelper cameraHelper = CameraProjectionHelperFactory.getCameraProjectionHelper();
    private CameraProjectionHelperPropertyImpl cameraProperty = new CameraProjectionHelperPropertyImpl();

    private void prefetchTurnTiles(int maneuverIndex) {
        if (maneuverIndex == -1) {
            return;
        }
        NavManeuver man = route.getRouteInfo().getManeuver(maneuverIndex);
        if (man == null) {
            return;
        }
        if (!man.isPolylineComplete()) {
            return;
        }

        // The result is used as the camera heading, and -999 skips the maneuver.
        turnHeading = computeManeuverDistance(man, prefs.getManeuverArrowPxBefore() * prefs.getVecmap_scale());

        if (turnHeading == -999.0) {
            return;
        }

        double lat = 0;
        double lon = 0;
        // Maneuvers of command category 2 use the route destination as the location; all others
        // use their own point.
        if (NavUtils.getCommandCategory(man.getCommand()) == 2) {
            lat = ((RouteInfoImpl) route.getRouteInfo()).getDestination().getLocation().getLatitude();
            lon = ((RouteInfoImpl) route.getRouteInfo()).getDestination().getLocation().getLongitude();
        } else {
            lat = man.getPoint().latitude;
            lon = man.getPoint().longitude;
        }
        if (BuildConfig.DEBUG) {
            Debug.log("Fetching tiles for turn: " + maneuverIndex, 4096L, (byte) 8);
        }
        cameraProperty.setHeading(turnHeading);
        cameraProperty.setLat(lat);
        cameraProperty.setLon(lon);
        QuadrangleBoundingBox box = cameraHelper.calcViewBoundingBox(cameraParams3, cameraProperty);
        boxes.addElement(box);
        //QA logging start, re-calculate to latitude / longitude
        if (BuildConfig.QA_LOGGING) {
            double[] lats = new double[4];
            double[] lons = new double[4];
            double[] reversedLats = new double[4];
            double[] reversedLons = new double[4];
            double[] pointLats = new double[1];
            double[] pointLons = new double[1];
            for (int i = 0; i < 4; i++) {
                box.getPoint(i, pointLats, pointLons);
                lats[i] = pointLats[0];
                lons[i] = pointLons[0];
            }
            Spatial.mercatorReverse(lats, lons, reversedLats, reversedLons, 4);
            NBQALogger.logPrefetchArea(0, 0, 0, 0, reversedLats[0], reversedLons[0], reversedLats[1], reversedLons[1]
                , reversedLats[2], reversedLons[2], reversedLats[3], reversedLons[3]);
        }
        //QA logging end
    }

    @Override
    public void release() {
        // Clears corridor and turn progress, so a following route starts from its first window and
        // first turn batch.
        resetSegmentState();
        resetTurnIndex();
    }

    @Override
    public void reset() {
        // After this, process, addPoint and the prefetch methods would dereference the nulled
        // boxes and prefs, so the instance cannot be used again.
        super.reset();
        host = null;
        prefs = null;
        cameraHelper = null;
        cameraProperty = null;
        boxes = null;
        mapProperty = null;
        cameraParams3 = null;
    }
}
