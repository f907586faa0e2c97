/*
 * Tests route requests through RouteHandler between two fixed points: route() builds the handler
 * with the navigation config, asks for the fastest car route with up to the given number of
 * routes, and returns the trips from onRouteProcessed once the request has completed. Route
 * lengths are judged against the straight-line distance from Spatial.losDistance, and a rejected
 * origin must come back as an error inside the trip rather than as no trip.
 */
package com.jalnetec.nb.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Place;
import com.jalnetec.util.Spatial;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class RouteTest extends StandInTest {

	static final double[] ORIGIN = { 39.78, -89.65 };
	static final double[] DESTINATION = { 39.80, -89.60 };

	/** Routes between two places through the public handler; returns the trips the listener was handed. */
	private Vector route(Place origin, Place destination, int alternates) throws Exception {
		// ALTERNATE_ROUTES is on only when more than one route is asked, setMaxAlternateRoutes
		// caps the count, and the last RouteOptions argument 0 sets no avoid flags.
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		RouteHandler handler = RouteHandler.getHandler((RouteListener) recorder.listener(RouteListener.class),
				context, Preferences.getInstance(), navigationConfig(context));
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.ALTERNATE_ROUTES, alternates > 1);
		RouteParameters parameters = new RouteParameters(origin, destination,
				new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0), configuration);
		parameters.setMaxAlternateRoutes(alternates);
		handler.startRequest(parameters);
		Vector trips = (Vector) recorder.await("onRouteProcessed")[0];
		recorder.await("onRequestComplete");
		return trips;
	}

	/** The default options ask to avoid no road feature; options that set some ask for each of them. */
	@Test
	public void theDefaultOptionsAvoidNothing() throws Exception {
		context(false);
		// Default options produce a TPS node without children; AVOID_TOLL | AVOID_FERRY produces
		// two.
		assertEquals(0, RouteOptions.getDefaultRouteOptions().toTPS().getChildCount());
		assertEquals(2, new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR,
				RouteOptions.AVOID_TOLL | RouteOptions.AVOID_FERRY).toTPS().getChildCount());
	}

	@Test
	public void routesFromOriginToDestinationWithAlternates() throws Exception {
		Vector trips = route(place("Main St", ORIGIN), place("Oak Ave", DESTINATION), 2);
		assertEquals(2, trips.size());
		// The straight-line distance between the points, which the main route must match within
		// 1%.
		double line = Spatial.losDistance(ORIGIN[0], ORIGIN[1], DESTINATION[0], DESTINATION[1], null);
		RouteInformation main = ((ITrip) trips.elementAt(0)).getRouteInfo();
		RouteInformation alternate = ((ITrip) trips.elementAt(1)).getRouteInfo();
		for (int i = 0; i < trips.size(); i++) {
			RouteInformation route = ((ITrip) trips.elementAt(i)).getRouteInfo();
			assertEquals(TripErrorCode.RE_NONE, route.getRouteError());
			assertEquals("Oak Ave", route.getDestination().getName());
			// Two maneuvers each: the second is the arrival at DESTINATION, reached after exactly
			// the first maneuver's distance.
			assertEquals(2, route.getManeuverCount());
			NavManeuver arrival = route.getManeuver(1);
			assertEquals(DESTINATION[0], arrival.getPoint().latitude, 1e-9);
			assertEquals(DESTINATION[1], arrival.getPoint().longitude, 1e-9);
			assertEquals(route.getManeuver(0).getDistance(), arrival.getDistanceFromStartOfTrip(), 1e-6);
			// Trip time is the total distance divided by 13.4, within 1; e.g. a total of 5000
			// gives about 373.
			assertEquals(route.getTotalDistance() / 13.4, route.getActualTripTime(0), 1);
		}
		// the first route runs along the line, the alternate round it
		assertEquals(line, main.getTotalDistance(), line * 0.01);
		assertTrue(alternate.getTotalDistance() > main.getTotalDistance() + 1);
		assertEquals("KP.", main.getManeuver(0).getCommand());
		// The alternate must carry a route id of its own.
		assertFalse(Arrays.equals(main.getRouteID(), alternate.getRouteID()));
	}

	@Test
	public void withoutAlternatesTheOneRouteIsTheReplysOwnManeuvers() throws Exception {
		Vector trips = route(place("Main St", ORIGIN), place("Oak Ave", DESTINATION), 1);
		assertEquals(1, trips.size());
		RouteInformation route = ((ITrip) trips.elementAt(0)).getRouteInfo();
		assertEquals(2, route.getManeuverCount());
		assertTrue(route.getRouteID().length > 0);
		assertEquals(Spatial.losDistance(ORIGIN[0], ORIGIN[1], DESTINATION[0], DESTINATION[1], null),
				route.getTotalDistance(), route.getTotalDistance() * 0.01);
	}

	@Test
	public void anOriginTheServerRejectsComesBackAsARouteError() throws Exception {
		// Latitude 95 lies outside -90 to 90; the handler still returns one trip, carrying
		// RE_BAD_ORIGIN and no maneuvers.
		Vector trips = route(place("Nowhere", new double[] { 95, -89.65 }), place("Oak Ave", DESTINATION), 1);
		RouteInformation route = ((ITrip) trips.elementAt(0)).getRouteInfo();
		assertEquals(TripErrorCode.RE_BAD_ORIGIN, route.getRouteError());
		assertEquals(0, route.getManeuverCount());
	}
}
