package sdk;

import com.jalnetec.nb.navigation.MapProperty;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.TurnMapProperty;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.Spatial;

/**
 * The turn map prefetch (the sibling of the sliding PrefetchManager): for the next maneuvers from the
 * position on the route, the turn map camera is set on the maneuver's turn point (the destination for the
 * arrival), looking along the way the turn is reached, tilted (perspective turn maps) or from above, and the
 * tiles it sees are requested from the tile cache.
 */
public class MapPrefetcher extends FrustumClipper {
    private VectorTileCache tileCache;
    private VectorMapProperty vectorMapProperty;
    private TurnMapProperty turnMapProperty;

    public MapPrefetcher(VectorTileHandler vth, NavigationContext context) {
        vectorMapProperty = vth.getProperty();
        tileCache = (VectorTileCache) vth.getVectorMap();
        turnMapProperty = new TurnMapProperty(context.getNavPreferences());
    }

    public void process(NavigationSession navSession, NavigationContext context) {
        route = navSession;
        Preferences prefs = context.getNavPreferences();
        int first = navSession.getNavigationState().getCurrRoutePos().getClosestManeuver();
        if (first < 0) {
            return;
        }
        int count = prefs.isSlidingVecMapMode()
                ? vectorMapProperty.getNum_prefetch_turnmap_maneuvers_sliding_mode()
                : vectorMapProperty.getNum_prefetch_turnmap_maneuvers_dashboard_view();
        boolean perspective = prefs.isTurnMapPerspective();
        setCameraParams(turnMapProperty.getCameraProjectionParameters(
                perspective ? MapProperty.MAP_MODE_3D_PORTRAIT : MapProperty.MAP_MODE_2D_PORTRAIT));
        RouteInformation routeInfo = navSession.getRouteInfo();
        int tz = vectorMapProperty.getTz();
        double[] mercX = new double[1];
        double[] mercY = new double[1];
        int[] tileX = new int[1];
        int[] tileY = new int[1];
        for (int i = first; i < routeInfo.getManeuverCount() && i < first + count; i++) {
            NavManeuver maneuver = routeInfo.getManeuver(i);
            if (NavUtils.isNonCommand(maneuver.getCommand()) || !maneuver.isPolylineComplete()) {
                continue;
            }
            // the heading the turn is seen along: from the point the maneuver arrow starts at to the turn
            double heading = computeManeuverDistance(maneuver, prefs.getManeuverArrowPxBefore() * prefs.getVecmap_scale());
            double lat = maneuver.getPoint().latitude;
            double lon = maneuver.getPoint().longitude;
            if (NavUtils.getCommandCategory(maneuver.getCommand()) == 2) {
                lat = ((RouteInfoImpl) routeInfo).getDestination().getLocation().getLatitude();
                lon = ((RouteInfoImpl) routeInfo).getDestination().getLocation().getLongitude();
            }
            initCamera(lat, prefs.getAspectRatio());
            if (perspective) {
                setTiltView(heading, cameraParams.getMaxViewDist());
            } else {
                setTopDownView(heading);
            }
            computeTrig();
            Spatial.mercatorForward(lat, lon, mercX, mercY);
            originX = mercX[0];
            originY = mercY[0];
            Spatial.mercatorToTile(mercX[0], mercY[0], tz, tileX, tileY, 0);
            // the tiles round the turn point as far as the camera can see
            double tileMeters = cameraState.mercatorScale
                    * (Spatial.tileToMercatorX(1, 0.0, tz) - Spatial.tileToMercatorX(0, 0.0, tz));
            int reach = 1 + (int) ((Math.abs(cameraState.frustumDistance) + cameraParams.getMaxZClip()) / tileMeters);
            for (int x = tileX[0] - reach; x <= tileX[0] + reach; x++) {
                for (int y = tileY[0] - reach; y <= tileY[0] + reach; y++) {
                    if (tileCache.getFreeSlots() <= 0) {
                        return;
                    }
                    if (isTileVisible(x, y, tz)) {
                        tileCache.getTile(x, y, tz, true, 1);
                    }
                }
            }
        }
    }

    public void reset() {
        super.reset();
        vectorMapProperty = null;
        tileCache = null;
        turnMapProperty = null;
    }
}
