package com.jalnetec.nb.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.DataRoad;
import com.jalnetec.nb.data.DataVectorTile;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.util.Spatial;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sdk.VectorTileListener;

/**
 * Vector map tiles from the stand-in tile server: the tiles round a point through VectorMapHandler, and the
 * tiles prefetched along a route while navigating it through NavController.
 */
public class VectorMapTest extends StandInTest {

	static final double[] POINT = { 39.78, -89.65 };
	/** The route runs from POINT to the middle point, turns there and goes on to the destination. */
	static final double[] DESTINATION = { 39.80, -89.60 };
	/**
	 * MIDDLE is the coordinate average of POINT and DESTINATION, so route() passes it at fraction
	 * 0.5.
	 */
	static final double[] MIDDLE = { 39.79, -89.625 };

	/**
	 * The Preferences singleton outlives each test, so every value changed here is set back after
	 * it.
	 */
	private final Preferences preferences = Preferences.getInstance();

	@Before
	public void vectorMaps() {
		preferences.setNAV_VECMAP(true);
		// With no delay, prefetching starts at once.
		preferences.setInitialPrefetchDelay(0);
	}

	@After
	public void noVectorMaps() {
		preferences.setNAV_VECMAP(false);
		preferences.setInitialPrefetchDelay(10);
		preferences.setSlidingVecMapMode(true);
		preferences.setnavQueryNumTiles(16);
	}

	@Test
	public void theTilesRoundAPointAreFetched() throws Exception {
		context(false);
		Recorder recorder = new Recorder();
		VectorMapProperty property = new VectorMapProperty(preferences);
		VectorMapHandler handler = VectorMapHandler.getVectorMapHandler(property,
				(VectorTileListener) recorder.listener(VectorTileListener.class));
		VectorMapInformation map = handler.getVectorMap();
		int tz = property.getTz();
		int[] x = new int[1];
		int[] y = new int[1];
		Spatial.latlonToTile(POINT[0], POINT[1], tz, x, y);
		// the tile of the point and the eight round it, asked for as the map does: not there yet
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				assertNull(map.getTile(x[0] + i, y[0] + j, tz, true, VectorMapInformation.TILE_FLAGS_LOCK));
		handler.startRequest();
		Object[] received = recorder.await("onTilesReceived");
		assertTrue(received[1] == handler);
		assertEquals(9, map.getTiles().size());
		DataVectorTile tile = map.getTile(x[0], y[0], tz, false, VectorMapInformation.TILE_FLAGS_NONE);
		assertNotNull(tile);
		assertEquals(tz, tile.tz);
		assertNull(map.getTile(x[0], y[0], tz + 1, false, VectorMapInformation.TILE_FLAGS_NONE)); // not held at another zoom
		// the roads by priority: the tile's row street first
		assertEquals(2, tile.roads.size());
		DataRoad street = (DataRoad) tile.roads.elementAt(0);
		// Roads are labelled by the tile's row (y) and column (x).
		assertEquals("Street " + y[0], street.label);
		assertEquals(DataRoad.ROAD_ARTERIAL, street.type);
		assertEquals(VectorMapProperty.MIN_PRIORITY, street.priority);
		assertEquals("Avenue " + x[0], ((DataRoad) tile.roads.elementAt(1)).label);
		assertEquals(1, tile.areas.size());
	}

	@Test
	public void aCancelledRequestIsReportedAndItsTilesAreAskedForAgain() throws Exception {
		context(false);
		Recorder recorder = new Recorder();
		VectorMapProperty property = new VectorMapProperty(preferences);
		VectorMapHandler handler = VectorMapHandler.getVectorMapHandler(property,
				(VectorTileListener) recorder.listener(VectorTileListener.class));
		int[] x = new int[1];
		int[] y = new int[1];
		Spatial.latlonToTile(POINT[0], POINT[1], property.getTz(), x, y);
		// Only the point's own tile is asked for before the request is started and then cancelled
		// at once.
		handler.getVectorMap().getTile(x[0], y[0], property.getTz(), true, VectorMapInformation.TILE_FLAGS_LOCK);
		handler.startRequest();
		handler.cancelRequest();
		assertTrue(recorder.await("onRequestCancelled")[0] == handler);
		// the tile is still wanted: the next start fetches it
		handler.startRequest();
		recorder.await("onTilesReceived");
		assertTrue(hasTiles(handler.getVectorMap(), new double[][] { POINT }));
	}

	@Test
	public void theMapRoundTheStartIsPrefetchedForTheRoute() throws Exception {
		NavController controller = controller(context(false));
		// The map round the start fix is prefetched before any route exists. Up to 2 s (20 * 100
		// ms) is then allowed for its nine tiles.
		controller.prefetchInitialMap(fix(0), 1);
		VectorMapInformation map = startNavigation(controller, new RouteConfiguration()).getVectorMapInfo();
		for (int i = 0; i < 20 && map.getTiles().size() < 9; i++)
			Thread.sleep(100);
		assertEquals(9, map.getTiles().size());
		assertTrue(hasTiles(map, new double[][] { POINT }));
	}

	@Test
	public void theTilesAlongTheRouteArePrefetchedWhileNavigating() throws Exception {
		// the sliding map: the tiles under a window round the route ahead
		VectorMapInformation map = navigate(route());
		assertTrue(hasTiles(map, route()));
	}

	@Test
	public void turnMapsArePrefetchedForTheTurnsAhead() throws Exception {
		// the dashboard view: only the tiles the turn maps of the turn and of the arrival see
		preferences.setSlidingVecMapMode(false);
		VectorMapInformation map = navigate(new double[][] { MIDDLE, DESTINATION });
		assertTrue(hasTiles(map, new double[][] { MIDDLE, DESTINATION }));
		// A point 0.2 along the first leg, which neither turn map sees.
		assertFalse(hasTiles(map, new double[][] { along(POINT, MIDDLE, 0.2) }));
	}

	@Test
	public void theRouteMapComesWithTheRouteLeavingOutTheTilesHeld() throws Exception {
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.ROUTE_MAP, true);
		// This caps the tiles per route-map query at eight.
		preferences.setnavQueryNumTiles(8);
		NavController controller = controller(context(false));
		VectorMapInformation map = startNavigation(controller, configuration).getVectorMapInfo();
		// the first tiles along the route, as many as asked
		assertEquals(8, map.getTiles().size());
		assertTrue(hasTiles(map, new double[][] { POINT }));
		// The destination's tile is not among the first eight.
		assertFalse(hasTiles(map, new double[][] { DESTINATION }));
		// asked again, the route map holds the rest of the tiles along it
		assertTrue(map == startNavigation(controller, configuration).getVectorMapInfo());
		assertTrue(hasTiles(map, route()));
	}

	/** Navigates the route, feeding fixes along its first leg until the map holds the tiles of the points. */
	private VectorMapInformation navigate(double[][] points) throws Exception {
		NavController controller = controller(context(false));
		ITrip trip = startNavigation(controller, new RouteConfiguration());
		VectorMapInformation map = trip.getVectorMapInfo();
		// Up to 29 fixes are fed, each 0.01 further along the first leg and 100 ms apart.
		for (int i = 1; i < 30 && !hasTiles(map, points); i++) {
			controller.updateNav(fix(0.01 * i), trip);
			Thread.sleep(100);
		}
		return map;
	}

	/** Points along the route, which runs straight from POINT through MIDDLE to DESTINATION. */
	private static double[][] route() {
		// Eleven points at fractions 0 to 1 in tenths, so both ends are included and MIDDLE is the
		// sixth.
		double[][] route = new double[11][];
		for (int i = 0; i < route.length; i++)
			route[i] = along(POINT, DESTINATION, i / 10.0);
		return route;
	}

	private static double[] along(double[] from, double[] to, double fraction) {
		return new double[] { from[0] + (to[0] - from[0]) * fraction, from[1] + (to[1] - from[1]) * fraction };
	}

	/** Whether the map holds the tiles (at the route map's zoom) of all the points. */
	private boolean hasTiles(VectorMapInformation map, double[][] points) {
		// The zoom is the route map's, not the handler property's used in the handler tests.
		int tz = preferences.getrouteMapTz();
		int[] x = new int[1];
		int[] y = new int[1];
		for (int i = 0; i < points.length; i++) {
			Spatial.latlonToTile(points[i][0], points[i][1], tz, x, y);
			if (map.getTile(x[0], y[0], tz, false, VectorMapInformation.TILE_FLAGS_NONE) == null)
				return false;
		}
		return true;
	}

	private NavController controller(NBContext context) throws Exception {
		return NavController.getInstance(context, preferences, navigationConfig(context),
				(RouteListener) routes.listener(RouteListener.class),
				(NavListener) new Recorder().listener(NavListener.class),
				(AnnouncementListener) new Recorder().listener(AnnouncementListener.class));
	}

	/**
	 * JUnit builds a fresh instance for each test, so each test has its own recorder. controller()
	 * and startNavigation() share it.
	 */
	private final Recorder routes = new Recorder();

	/** A fix a fraction of the way along the first leg, heading along it at 13 m/s. */
	private GPSPositionData fix(double fraction) {
		return fix(POINT, MIDDLE, fraction);
	}

	private ITrip startNavigation(NavController controller, RouteConfiguration configuration) throws Exception {
		GPSHistory history = new GPSHistory(10);
		history.addPosition(fix(0));
		controller.doNav(new RouteParameters(history, place("Oak Ave", DESTINATION),
				new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0), configuration));
		ITrip trip = (ITrip) ((Vector) routes.await("onRouteProcessed")[0]).elementAt(0);
		controller.setActiveRoute(trip);
		return trip;
	}
}
