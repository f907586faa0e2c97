package sdk;

import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.nb.navigation.TurnMapProperty;
import com.jalnetec.nb.navigation.VectorMapProperty;
import com.jalnetec.util.Spatial;

/**
 * The turn map prefetch (the sibling of the sliding PrefetchManager): for the next maneuvers from the
 * position on the route, the camera of the turn map is set on the maneuver's turn point looking along
 * the maneuver, and the tiles it sees are requested from the tile cache.
 */
public class MapPrefetcher extends FrustumClipper {
    private NavigationContext context;
    private VectorTileCache tileCache;
    private VectorMapProperty vectorMapProperty;

    public MapPrefetcher(VectorTileHandler vth, NavigationContext context) {
        this.context = context;
        vectorMapProperty = vth.getProperty();
        tileCache = (VectorTileCache) vth.getVectorMap();
        setCameraParams(new TurnMapProperty(context.getNavPreferences()).getCameraProjectionParameters((byte) 0));
    }

    public void process(NavigationSession navSession, NavigationContext navContext) {
        route = navSession;
        context = navContext;
        int first = navSession.getNavigationState().getCurrRoutePos().getClosestManeuver();
        if (first < 0) {
            return;
        }
        int count = context.getNavPreferences().isSlidingVecMapMode()
                ? vectorMapProperty.getNum_prefetch_turnmap_maneuvers_sliding_mode()
                : vectorMapProperty.getNum_prefetch_turnmap_maneuvers_dashboard_view();
        RouteInformation routeInfo = navSession.getRouteInfo();
        int tz = vectorMapProperty.getTz();
        double[] mercX = new double[1];
        double[] mercY = new double[1];
        int[] tileX = new int[1];
        int[] tileY = new int[1];
        for (int i = first; i < routeInfo.getManeuverCount() && i < first + count; i++) {
            NavManeuver maneuver = routeInfo.getManeuver(i);
            DataPoint turn = maneuver.getPoint();
            initCamera(turn.latitude, context.getNavPreferences().getAspectRatio());
            // the camera looks down at the turn point from its height, behind it by its distance to the avatar
            double height = cameraParams.getCameraHeight();
            double behind = cameraParams.getCameraToAvatarHorizontalMeters();
            setTiltView(((TrafficManeuver) maneuver).getCurrentHeading(), Math.sqrt(height * height + behind * behind));
            computeTrig();
            Spatial.mercatorForward(turn.latitude, turn.longitude, mercX, mercY);
            originX = mercX[0];
            originY = mercY[0];
            Spatial.mercatorToTile(mercX[0], mercY[0], tz, tileX, tileY, 0);
            // the tiles round the turn point as far as the camera sees
            int reach = 1 + (int) (cameraParams.getMaxViewDist() / (cameraState.mercatorScale
                    * (Spatial.tileToMercatorX(1, 0.0, tz) - Spatial.tileToMercatorX(0, 0.0, tz))));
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
    }
}
