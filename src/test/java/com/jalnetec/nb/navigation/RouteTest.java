package com.jalnetec.nb.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.fileset.ConfigDataFactory;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.stubs.TemplateLibraryWriter;
import com.jalnetec.util.Spatial;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class RouteTest extends StandInTest {

	/** The navigation filesets, in the order of the IConfigData indexes. */
	private static final String[] FILESETS = { "directions", "images", "voice", "voice_properties",
			"arrow_mapping", "hov_mapping" };

	private static final FilesetTemplateReader TEMPLATES = new FilesetTemplateReader() {
		public InputStream getFilesetTemplateStream() {
			return TemplateLibraryWriter.open();
		}
	};

	/** The navigation configuration as an application reads it: filesets downloaded, read by ConfigDataFactory. */
	private IConfigData[] navigationConfig(NBContext context) throws Exception {
		final Recorder recorder = new Recorder();
		FilesetListener accepting = (FilesetListener) Proxy.newProxyInstance(FilesetListener.class.getClassLoader(),
				new Class[] { FilesetListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						recorder.invoke(proxy, method, args);
						return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
				});
		FilesetProperty[] properties = new FilesetProperty[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++)
			properties[i] = new FilesetProperty(FILESETS[i]);
		FilesetHandler handler = FilesetHandler.getHandler(accepting, TEMPLATES, context);
		handler.startRequest(new FilesetParameters(properties));
		recorder.await("onRequestComplete");
		ConfigDataFactory factory = new ConfigDataFactory(context);
		IConfigData[] config = new IConfigData[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++) {
			InputStream file = new ByteArrayInputStream(handler.getFileset(properties[i]).getFileData(FILESETS[i]));
			config[i] = factory.getConfigData(new ConfigDataFactory.FilesetDataConfig(TEMPLATES, file, FILESETS[i]));
		}
		return config;
	}

	private static Place place(String street, double lat, double lon) {
		Location location = new Location("", "", street, "Springfield", "", "IL", "62701", "US");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return new Place(street, location);
	}

	/** Routes between two places through the public handler; returns what the listener was handed. */
	private Object[] route(Place origin, Place destination, int alternates, String outcome) throws Exception {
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
		Object[] result = recorder.await(outcome);
		recorder.await("onRequestComplete");
		return result;
	}

	@Test
	public void routesFromOriginToDestinationWithAlternates() throws Exception {
		Place origin = place("Main St", 39.78, -89.65);
		Place destination = place("Oak Ave", 39.80, -89.60);
		Vector trips = (Vector) route(origin, destination, 2, "onRouteProcessed")[0];
		assertEquals(2, trips.size());
		double line = Spatial.losDistance(39.78, -89.65, 39.80, -89.60, null);
		RouteInformation main = ((ITrip) trips.elementAt(0)).getRouteInfo();
		RouteInformation alternate = ((ITrip) trips.elementAt(1)).getRouteInfo();
		for (int i = 0; i < trips.size(); i++) {
			RouteInformation route = ((ITrip) trips.elementAt(i)).getRouteInfo();
			assertEquals(TripErrorCode.RE_NONE, route.getRouteError());
			assertEquals("Oak Ave", route.getDestination().getName());
			assertEquals(2, route.getManeuverCount());
			NavManeuver arrival = route.getManeuver(1);
			assertEquals(39.80, arrival.getPoint().latitude, 1e-9);
			assertEquals(-89.60, arrival.getPoint().longitude, 1e-9);
			assertEquals(route.getManeuver(0).getDistance(), arrival.getDistanceFromStartOfTrip(), 1e-6);
			assertEquals(route.getTotalDistance() / 13.4, route.getActualTripTime(0), 1);
		}
		// the first route runs along the line, the alternate round it
		assertEquals(line, main.getTotalDistance(), line * 0.01);
		assertTrue(alternate.getTotalDistance() > main.getTotalDistance() + 1);
		assertEquals("KP.", main.getManeuver(0).getCommand());
		assertFalse(Arrays.equals(main.getRouteID(), alternate.getRouteID()));
	}

	@Test
	public void withoutAlternatesTheOneRouteIsTheReplysOwnManeuvers() throws Exception {
		Vector trips = (Vector) route(place("Main St", 39.78, -89.65), place("Oak Ave", 39.80, -89.60), 1,
				"onRouteProcessed")[0];
		assertEquals(1, trips.size());
		RouteInformation route = ((ITrip) trips.elementAt(0)).getRouteInfo();
		assertEquals(2, route.getManeuverCount());
		assertTrue(route.getRouteID().length > 0);
		assertEquals(Spatial.losDistance(39.78, -89.65, 39.80, -89.60, null), route.getTotalDistance(),
				route.getTotalDistance() * 0.01);
	}

	@Test
	public void anOriginTheServerRejectsComesBackAsARouteError() throws Exception {
		Vector trips = (Vector) route(place("Nowhere", 95, -89.65), place("Oak Ave", 39.80, -89.60), 1,
				"onRouteProcessed")[0];
		RouteInformation route = ((ITrip) trips.elementAt(0)).getRouteInfo();
		assertEquals(TripErrorCode.RE_BAD_ORIGIN, route.getRouteError());
		assertEquals(0, route.getManeuverCount());
	}
}
