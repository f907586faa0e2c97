/*
 * Drives NavController along a route and feeds it GPS fixes, then checks what the recording
 * listeners and the trip's state report. Each test starts with startNavigation. It asks for a
 * route from one fix at the origin and waits for onRouteProcessed and then onRequestComplete. It
 * then makes the first trip active. Fixes then go through updateNav, and the results are read back
 * from the trip's navigation, camera, traffic and POI state. Each await on a Recorder holds an
 * assertion until the callback it depends on has come in. The speed camera test sets the
 * Preferences instance back in a finally block so later tests see it unchanged.
 */
package com.jalnetec.nb.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.DetourAvoid;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.data.IUpdatePosition;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.SpeedCameraPlace;
import com.jalnetec.nb.data.TrafficRegion;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.util.Spatial;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sdk.NavigationSession;

/**
 * Navigation through NavController against the stand-in router: a route from a fix history to a
 * destination, then GPS fixes fed along it and off it.
 */
public class NavigationTest extends StandInTest {

	/** The route's first leg runs from here to the middle point, its second on to the destination. */
	static final double[] ORIGIN = { 39.78, -89.65 };
	static final double[] DESTINATION = { 39.80, -89.60 };

	private NBContext context;
	/**
	 * startController sets these afresh before every test: routes records RouteListener calls and
	 * navigation records NavListener calls.
	 */
	private Recorder routes;
	private Recorder navigation;
	private NavController controller;

	@Before
	public void startController() throws Exception {
		context = context(false);
		routes = new Recorder();
		navigation = new Recorder();
		navigation.answer = Boolean.TRUE; // a recalculation may go on
		// The announcement listener is a Recorder that no test keeps, so its calls go unchecked.
		// Every call in a test uses this one controller.
		controller = NavController.getInstance(context, Preferences.getInstance(), navigationConfig(context),
				(RouteListener) routes.listener(RouteListener.class), (NavListener) navigation.listener(NavListener.class),
				(AnnouncementListener) new Recorder().listener(AnnouncementListener.class));
	}


	/**
	 * The midpoint is the average of the two points' coordinates: (39.78 + 39.80) / 2 = 39.79 and
	 * (-89.65 + -89.60) / 2 = -89.625. The first leg ends here.
	 */
	private static double[] middle() {
		return new double[] { (ORIGIN[0] + DESTINATION[0]) / 2, (ORIGIN[1] + DESTINATION[1]) / 2 };
	}

	/** Starts navigating from a fix at the origin; returns the trip made active. */
	private ITrip startNavigation(RouteConfiguration configuration) throws Exception {
		// Uses the fastest car route and no POI configuration.
		return startNavigation(configuration, new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0));
	}

	private ITrip startNavigation(RouteConfiguration configuration, RouteOptions options) throws Exception {
		return startNavigation(configuration, options, null);
	}

	private ITrip startNavigation(RouteConfiguration configuration, RouteOptions options, RoutePOIConfiguration pois)
			throws Exception {
		// The history holds only the fix at the origin, heading toward the middle, so the route is
		// asked for from there.
		GPSHistory history = new GPSHistory(10);
		history.addPosition(fix(ORIGIN, middle(), 0));
		RouteParameters parameters = new RouteParameters(history, place("Oak Ave", DESTINATION), options,
				configuration);
		parameters.setPoiConfiguration(pois);
		controller.doNav(parameters);
		// The trips arrive first, and the end of the request is awaited after them, so the request
		// has finished before any fix is fed.
		Vector trips = (Vector) routes.await("onRouteProcessed")[0];
		routes.await("onRequestComplete");
		ITrip trip = (ITrip) trips.elementAt(0);
		// Only the first trip is made active, and every later updateNav call is given this same
		// trip.
		controller.setActiveRoute(trip);
		return trip;
	}

	/** Feeds fixes along the first leg; returns the remaining trip distance after each. */
	private double[] driveFirstLeg(ITrip trip, double[] fractions) throws Exception {
		double[] remaining = new double[fractions.length];
		for (int i = 0; i < fractions.length; i++) {
			// Fraction f puts the fix f of the way from the origin to the middle. Waiting for
			// onPositionUpdated before reading the state makes each reading come from the fix just
			// sent.
			controller.updateNav(fix(ORIGIN, middle(), fractions[i]), trip);
			navigation.await("onPositionUpdated");
			remaining[i] = trip.getNavigationState().getTripRemainDistance();
		}
		return remaining;
	}

	@Test
	public void fixesAlongTheRouteAdvanceTheNavigationState() throws Exception {
		ITrip trip = startNavigation(new RouteConfiguration());
		double total = trip.getRouteInfo().getTotalDistance();
		double[] remaining = driveFirstLeg(trip, new double[] { 0.1, 0.2, 0.3 });
		NavigationState state = trip.getNavigationState();
		assertTrue(state.isOnRoute());
		assertTrue(state.isInitialRouteMatch());
		assertEquals(0, state.getCurrRoutePos().getClosestManeuver());
		// the trip remaining shrinks with each fix, by the distance driven
		double leg = Spatial.losDistance(ORIGIN[0], ORIGIN[1], middle()[0], middle()[1], null);
		// Worked case: after the 0.3 fix the remaining distance is the total minus 0.3 × leg,
		// within 1% of the leg. Leg is the straight distance from the origin to the middle.
		assertEquals(total - leg * 0.3, remaining[2], leg * 0.01);
		assertTrue(remaining[0] > remaining[1] && remaining[1] > remaining[2]);
		// The first maneuver ends at the middle, so 0.7 of the leg is left to the turn and 0.3 has
		// been driven.
		assertEquals(leg * 0.7, state.getTurnRemainDistance(), leg * 0.01);
		assertEquals(leg * 0.3, state.getDistanceFromStartofTrip(), leg * 0.01);
		assertEquals("KP.", state.getTurnCode());
		assertEquals(5, state.getStatus());
		// The status carried by the state-change callback must match the 5 that getStatus reports.
		assertEquals(5, ((Integer) navigation.await("onStateChange")[0]).intValue());
		// the position update handed on by the dispatcher, at the fix on the route
		Object[] update = navigation.await("onNavUpdateCompleted");
		assertTrue(update[0] == trip);
		IUpdatePosition position = (IUpdatePosition) update[1];
		// The reported latitude lies past the origin and no further north than the state's
		// adjusted latitude, with a tiny allowance for rounding.
		assertTrue(position.getLat() > ORIGIN[0] && position.getLat() <= state.getAdjustedLatitude() + 1e-9);
		assertEquals(13, position.getSpeed(), 1e-9);
	}

	@Test
	public void fixesOffTheRouteAreAnsweredWithARouteFromThere() throws Exception {
		ITrip trip = startNavigation(new RouteConfiguration());
		driveFirstLeg(trip, new double[] { 0.1, 0.2 });
		// leave the route sideways, a kilometre off it
		double[] off = { ORIGIN[0] + 0.01 + (middle()[0] - ORIGIN[0]) * 0.3, ORIGIN[1] - 0.01 + (middle()[1] - ORIGIN[1]) * 0.3 };
		// Sends at most three fixes and stops as soon as a recalculation is flagged. Each fix is
		// 0.3 along the leg, shifted 0.01 degrees north and west, and heads toward the
		// destination.
		for (int i = 0; i < 3 && !trip.getNavigationState().isRecalcRoute(); i++)
			controller.updateNav(fix(off, DESTINATION, 0.001 * i), trip);
		assertTrue(trip.getNavigationState().isRecalcRoute());
		assertTrue(navigation.await("beforeUpdateRoute")[0] == trip);
		// The recalculated route is a new trip with its own route ID, and its first point is
		// within 0.001 degrees of the off-route latitude.
		ITrip recalculated = (ITrip) routes.await("onRecalcProcessed")[0];
		// the new route starts at the last fix off the route
		NavManeuver first = recalculated.getRouteInfo().getManeuver(0);
		assertEquals(off[0], first.getDataPolyLine().getLat(0), 0.001);
		assertFalse(Arrays.equals(trip.getRouteInfo().getRouteID(), recalculated.getRouteInfo().getRouteID()));
		assertTrue(recalculated.getNavigationState().getPreviousTripsDistanceTraveled() >= 0);
	}

	@Test
	public void drivingTheWrongWayAlongTheRouteRecalculates() throws Exception {
		ITrip trip = startNavigation(new RouteConfiguration());
		driveFirstLeg(trip, new double[] { 0.1, 0.2 });
		// turn round on the route: matched, but heading against it
		for (int i = 0; i < 3 && !trip.getNavigationState().isRecalcRoute(); i++)
			controller.updateNav(fix(middle(), ORIGIN, 0.8 + 0.01 * i), trip);
		// Fixes from the middle toward the origin at fraction 0.8 land at 0.2 of the leg, where
		// the last forward fix was, but heading back. Status 3 is accepted in place of on-route,
		// since the refusal test reads 3 as a route update under way.
		assertTrue(trip.getNavigationState().isRecalcRoute());
		assertTrue(trip.getNavigationState().isOnRoute() || trip.getNavigationState().getStatus() == 3);
		assertTrue(routes.await("onRecalcProcessed")[0] != trip);
	}

	@Test
	public void aRecalculationTheListenerRefusesIsNotAskedFor() throws Exception {
		// Set before navigating so that every beforeUpdateRoute call is answered false.
		navigation.answer = Boolean.FALSE;
		ITrip trip = startNavigation(new RouteConfiguration());
		driveFirstLeg(trip, new double[] { 0.1, 0.2 });
		double[] off = { ORIGIN[0] + 0.01, ORIGIN[1] - 0.01 };
		// All three fixes are sent whether or not a recalculation has been flagged.
		for (int i = 0; i < 3; i++)
			controller.updateNav(fix(off, DESTINATION, 0.001 * i), trip);
		assertTrue(trip.getNavigationState().isRecalcRoute());
		assertTrue(navigation.await("beforeUpdateRoute")[0] == trip);
		// no route update under way
		assertTrue(trip.getNavigationState().getStatus() != 3);
	}

	@Test
	public void aDetourAvoidsTheRouteItIsAskedToAvoid() throws Exception {
		ITrip trip = startNavigation(new RouteConfiguration());
		driveFirstLeg(trip, new double[] { 0.1 });
		// The avoid names the current route from position 0, so the detour has to leave all of it.
		DetourAvoid avoid = new DetourAvoid(trip.getRouteInfo().getRouteID());
		avoid.setStart(0);
		DetourParameters detour = new DetourParameters();
		detour.addDetourAvoid(avoid);
		GPSHistory history = new GPSHistory(10);
		history.addPosition(fix(ORIGIN, middle(), 0.1));
		controller.doDetour(new RouteParameters(history, place("Oak Ave", DESTINATION),
				new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0), new RouteConfiguration(),
				trip.getRouteInfo(), detour));
		Vector detours = (Vector) routes.await("onDetourProcessed")[0];
		RouteInformation route = ((ITrip) detours.elementAt(0)).getRouteInfo();
		assertEquals(TripErrorCode.RE_NONE, route.getRouteError());
		assertFalse(Arrays.equals(trip.getRouteInfo().getRouteID(), route.getRouteID()));
		// round the avoided straight route: longer than the line from the fix to the destination
		GPSPositionData start = fix(ORIGIN, middle(), 0.1);
		double line = Spatial.losDistance(start.getLatitude(), start.getLongitude(), DESTINATION[0], DESTINATION[1], null);
		// Going round the avoided route makes the detour more than 1% longer than the straight
		// line from the 0.1 fix.
		assertTrue(route.getTotalDistance() > line * 1.01);
	}

	@Test
	public void changedRouteOptionsComeBackAsNewRoutes() throws Exception {
		ITrip trip = startNavigation(new RouteConfiguration());
		GPSHistory history = new GPSHistory(10);
		history.addPosition(fix(ORIGIN, middle(), 0.1));
		// Only the route type changes, to shortest. The reply must begin at the 0.1 fix and keep
		// the destination's name.
		controller.doChangeRouteOptions(new RouteParameters(history, place("Oak Ave", DESTINATION),
				new RouteOptions("", RouteOptions.SHORTEST_ROUTE, RouteOptions.CAR, 0), new RouteConfiguration()));
		Vector changed = (Vector) routes.await("onChangeRouteOptionsProcessed")[0];
		RouteInformation route = ((ITrip) changed.elementAt(0)).getRouteInfo();
		assertEquals(TripErrorCode.RE_NONE, route.getRouteError());
		assertEquals(fix(ORIGIN, middle(), 0.1).getLatitude(), route.getManeuver(0).getDataPolyLine().getLat(0), 1e-5);
		assertEquals(trip.getRouteInfo().getDestination().getName(), route.getDestination().getName());
	}

	@Test
	public void trafficAlongTheRouteReachesTheListener() throws Exception {
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.TRAFFIC, true);
		Recorder traffic = new Recorder();
		traffic.answer = Boolean.TRUE;
		// Set before navigating so that traffic fetched for the new trip reaches this recorder.
		controller.setOnTrafficUpdateListener((OnTrafficUpdateListener) traffic.listener(OnTrafficUpdateListener.class));
		ITrip trip = startNavigation(configuration);
		// while navigating, the traffic along the route is asked for and handed on
		driveFirstLeg(trip, new double[] { 0.1 });
		TrafficInformation info = (TrafficInformation) traffic.await("onUpdate")[0];
		assertTrue(info == trip.getTrafficInfo());
		// each leg in two regions, the second of the route at half speed, the third at a quarter
		assertEquals(2, info.getTrafficRegionsCount(1));
		assertEquals(TrafficRegion.MODERATE_CONGESTION, info.getTrafficRegion(0, 1).getCongestionStatus());
		assertEquals(TrafficRegion.SEVERE_CONGESTION, info.getTrafficRegion(1, 0).getCongestionStatus());
		double leg = Spatial.losDistance(ORIGIN[0], ORIGIN[1], middle()[0], middle()[1], null);
		double leg2 = Spatial.losDistance(middle()[0], middle()[1], DESTINATION[0], DESTINATION[1], null);
		// Delay at 13.4: the second half of the first leg at half speed takes twice as long,
		// adding (leg / 2) / 13.4. The first half of the second leg at a quarter speed takes four
		// times as long, adding 3 × (leg2 / 2) / 13.4 = leg2 × 1.5 / 13.4. The check allows one
		// second either way.
		assertEquals(leg / 2 / 13.4 + leg2 * 1.5 / 13.4, trip.getRouteInfo().getTotalTripDelaySeconds(0), 1);
		assertEquals("R", trip.getRouteInfo().getTrafficColor());
		// and on the application's request
		TrafficHandler handler = TrafficHandler.getTrafficHandler(
				new TrafficParameters(TrafficParameters.STATE_START, 0, "session"), (NavigationSession) trip,
				(NavListener) traffic.listener(NavListener.class));
		// The application's request goes through TrafficHandler and is answered with
		// onTrafficUpdated on the recorder handed to it, not through the controller.
		handler.startRequest(null);
		assertTrue(traffic.await("onTrafficUpdated")[0] == trip);
		assertNotNull(trip.getTrafficInfo());
	}

	@Test
	public void aSpeedCameraOfTheRouteIsShownWhenItComesNear() throws Exception {
		// Preferences.getInstance() is shared by every test, so the finally block turns cameras
		// off again even when an assertion fails.
		Preferences.getInstance().setUSE_SPEED_CAMERAS(true);
		try {
			ITrip trip = startNavigation(new RouteConfiguration(),
					new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0, 1));
			Vector cameras = trip.getCameraInfo().getSpeedCameras();
			assertEquals(1, cameras.size());
			SpeedCameraPlace camera = (SpeedCameraPlace) cameras.elementAt(0);
			assertEquals(13.4, camera.getLimit(), 1e-9);
			double leg = Spatial.losDistance(ORIGIN[0], ORIGIN[1], middle()[0], middle()[1], null);
			driveFirstLeg(trip, new double[] { 0.1 });
			assertTrue(trip.getCameraState().isShowSpeedCamera());
			// The distances put the camera at 0.4 of the first leg: 0.4 − 0.1 = 0.3 leg at this
			// fix, 0.4 − 0.35 = 0.05 at the next, and at 0.45 it is behind.
			assertEquals(leg * 0.3, trip.getCameraState().getSpeedCameraRemainDistance(), leg * 0.01);
			assertEquals(13.4, trip.getCameraState().getAllowedSpeed(), 1e-9);
			driveFirstLeg(trip, new double[] { 0.35 });
			assertEquals(leg * 0.05, trip.getCameraState().getSpeedCameraRemainDistance(), leg * 0.01);
			// past the camera: no camera ahead on the route
			driveFirstLeg(trip, new double[] { 0.45 });
			assertFalse(trip.getCameraState().isCamerasOnRoute());
			assertFalse(trip.getCameraState().isShowSpeedCamera());
		} finally {
			Preferences.getInstance().setUSE_SPEED_CAMERAS(false);
		}
	}

	@Test
	public void placesAlongTheRouteAreSearchedWhileNavigating() throws Exception {
		RoutePOIConfiguration pois = new RoutePOIConfiguration("");
		pois.setSearchDistance(1000);
		pois.setSearchWidth(200);
		pois.setResultCount(3);
		ITrip trip = startNavigation(new RouteConfiguration(),
				new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0), pois);
		// Sends up to 39 fixes, 100 ms apart, each 0.01 further along the leg, until POIs arrive.
		// The last fix is therefore at most 0.39 of the leg.
		for (int i = 1; i < 40 && trip.getPOIsOnRoute() == null; i++) {
			controller.updateNav(fix(ORIGIN, middle(), 0.01 * i), trip);
			Thread.sleep(100);
		}
		POISearchInformation found = trip.getPOIsOnRoute();
		assertNotNull(found);
		assertTrue(found.getResultCount() > 0);
		// each place is given its tile at the route map's zoom
		assertEquals(Preferences.getInstance().getrouteMapTz(), found.getPOI(0).getPlace().getLocation().getTz());
		// and lies in the route's corridor: less than half its width from the route, ahead of the fix searched
		// from (one on the first leg) by at most the search distance
		double[] route = new double[1];
		// Only the heading out-parameter is used here: the bearing of the straight line from the
		// origin to the destination.
		Spatial.losDistance(ORIGIN[0], ORIGIN[1], DESTINATION[0], DESTINATION[1], route);
		double leg = Spatial.losDistance(ORIGIN[0], ORIGIN[1], middle()[0], middle()[1], null);
		for (int i = 0; i < found.getResultCount(); i++) {
			Location at = found.getPOI(i).getPlace().getLocation();
			double[] heading = new double[1];
			double distance = Spatial.losDistance(ORIGIN[0], ORIGIN[1], at.getLatitude(), at.getLongitude(), heading);
			// This is the angle between the place's bearing and the route's. So distance × sin
			// gives its sideways offset, and distance × cos gives how far along the route it lies
			// from the origin.
			double off = Math.toRadians(heading[0] - route[0]);
			// A width of 200 allows at most 100 on either side.
			assertTrue(Math.abs(distance * Math.sin(off)) < pois.getSearchWidth() / 2);
			double ahead = found.getPOI(i).getDistance();
			assertTrue(ahead > 0 && ahead <= pois.getSearchDistance());
			// Subtracting how far ahead the place was gives where along the route the search
			// started. That must be at the origin, allowing 1 for rounding, or up to 0.4 of the
			// leg, just past the last fix polled.
			double fix = distance * Math.cos(off) - ahead;
			assertTrue(fix > -1 && fix < leg * 0.4);
		}
	}

	@Test
	public void drivingFasterThanTheSpeedLimitOfTheRouteHighlightsItsSign() throws Exception {
		// the speed limit signs come from the enhanced content of the destination's country
		controller.setDataManager(enhancedContent(context, ORIGIN, false, true));
		// The SPEED_LIMITS property is set so the route's speed regions this test waits for are
		// asked for.
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.SPEED_LIMITS, true);
		ITrip trip = startNavigation(configuration);
		// the route's speed regions ask for their signs, shown once they are in
		NavigationState state = trip.getNavigationState();
		// Runs up to 19 passes, each feeding one fix and sleeping 100 ms, until the state holds a
		// SpeedLimitsState.
		for (int i = 1; i < 20 && state.getSpeedLimitsState() == null; i++) {
			driveFirstLeg(trip, new double[] { 0.01 * i });
			Thread.sleep(100);
		}
		SpeedLimitsState limit = state.getSpeedLimitsState();
		assertTrue(state.isSpeedLimitinfoAvailable());
		assertEquals(13.4, limit.getSpeedLimit(), 1e-9);
		assertEquals("limit-48", limit.getSpeedLimitSignName());
		assertTrue(new String(limit.getSpeedLimitSignData()).startsWith("5/us-speed-limits/limit-48@1\n"));
		assertFalse(limit.speeding());
		// just over the limit, below the warning level: the highlighted sign, not yet speeding
		GPSPositionData over = fix(ORIGIN, middle(), 0.25);
		// 14.4 is 1 over the 13.4 limit. The sign switches to its highlighted name, but speeding()
		// stays false.
		over.setSpeed(14.4);
		controller.updateNav(over, trip);
		navigation.await("onPositionUpdated");
		assertEquals("limit-48-highlighted", state.getSpeedLimitsState().getSpeedLimitSignName());
		assertFalse(state.getSpeedLimitsState().speeding());
		// faster than the limit by more than the warning level: the highlighted sign
		GPSPositionData fast = fix(ORIGIN, middle(), 0.3);
		// 20 is 6.6 over the limit, which makes speeding() true while the sign stays highlighted.
		fast.setSpeed(20);
		controller.updateNav(fast, trip);
		navigation.await("onPositionUpdated");
		limit = state.getSpeedLimitsState();
		assertTrue(limit.speeding());
		assertEquals("limit-48-highlighted", limit.getSpeedLimitSignName());
	}
}
