package com.jalnetec.nb.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.fileset.ConfigDataFactory;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.FormattedText;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.stubs.TemplateLibraryWriter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Guidance while navigating through NavController against the stand-in server: the announcements played
 * along a route, the turn text, lanes and overhead sign in the navigation state, the street name audio fetched.
 */
public class GuidanceTest extends StandInTest {

	/**
	 * navigationConfig returns one config entry per name, in this order.
	 */
	private static final String[] FILESETS = { "directions", "images", "voice", "voice_properties",
			"arrow_mapping", "hov_mapping" };

	/**
	 * The same template library is read both for the fileset request and for parsing each file.
	 */
	private static final FilesetTemplateReader TEMPLATES = new FilesetTemplateReader() {
		public InputStream getFilesetTemplateStream() {
			return TemplateLibraryWriter.open();
		}
	};

	/** The stand-in's route: along Road 1A to the middle point, keep straight onto Road 1B, arrive. */
	static final double[] ORIGIN = { 39.68, -89.65 };
	static final double[] DESTINATION = { 39.70, -89.60 };
	/**
	 * The halfway point of the route: (39.68 + 39.70) / 2 = 39.69 and (-89.65 + -89.60) / 2 =
	 * -89.625.
	 */
	static final double[] MIDDLE = { 39.69, -89.625 };

	private NBContext context;
	private Recorder routes;
	private Recorder navigation;
	private NavController controller;
	private ITrip trip;
	/** The file names of each announcement played, in order; each is played at once. */
	private final Vector played = new Vector();

	private IConfigData[] navigationConfig() throws Exception {
		final Recorder recorder = new Recorder();
		FilesetProperty[] properties = new FilesetProperty[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++)
			properties[i] = new FilesetProperty(FILESETS[i]);
		// a listener that records its calls and accepts every download
		FilesetListener listener = (FilesetListener) Proxy.newProxyInstance(FilesetListener.class.getClassLoader(),
				new Class[] { FilesetListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						Object result = recorder.invoke(proxy, method, args);
						// Only boolean methods are forced to true; every other method returns what
						// the recorder gave.
						return method.getReturnType() == boolean.class ? Boolean.TRUE : result;
					}
				});
		FilesetHandler handler = FilesetHandler.getHandler(listener, TEMPLATES, context);
		handler.startRequest(new FilesetParameters(properties));
		// The files are read only after the fileset request has completed.
		recorder.await("onRequestComplete");
		ConfigDataFactory factory = new ConfigDataFactory(context);
		IConfigData[] config = new IConfigData[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++) {
			InputStream file = new ByteArrayInputStream(handler.getFileset(properties[i]).getFileData(FILESETS[i]));
			config[i] = factory.getConfigData(new ConfigDataFactory.FilesetDataConfig(TEMPLATES, file, FILESETS[i]));
		}
		return config;
	}

	@Before
	public void startController() throws Exception {
		// Set first: navigationConfig, called below, uses this field.
		context = context(false);
		routes = new Recorder();
		navigation = new Recorder();
		controller = NavController.getInstance(context, Preferences.getInstance(), navigationConfig(),
				(RouteListener) routes.listener(RouteListener.class), (NavListener) navigation.listener(NavListener.class),
				new AnnouncementListener() {
					public void play(NavAudio audio) {
						Vector names = new Vector();
						for (Enumeration e = audio.getAudioFileNames(); e.hasMoreElements();)
							names.addElement(e.nextElement());
						played.addElement(names);
						// The audio is started and played at once, so the controller goes on
						// without waiting, and each announcement is recorded before the next one
						// is made.
						audio.onAudioStarted();
						audio.onAudioPlayed();
					}

					public void playTone(byte type) {
					}
				});
	}


	private void startNavigation(RouteConfiguration configuration) throws Exception {
		startNavigation(configuration, DESTINATION);
	}

	private void startNavigation(RouteConfiguration configuration, double[] destination) throws Exception {
		GPSHistory history = new GPSHistory(10);
		// A single fix, fraction 0: at the origin, facing the destination.
		history.addPosition(fix(ORIGIN, destination, 0));
		Location location = new Location("", "", "Oak Ave", "Springfield", "", "IL", "62701", "US");
		location.setLatitude(destination[0]);
		location.setLongitude(destination[1]);
		controller.doNav(new RouteParameters(history, new Place("Oak Ave", location),
				new RouteOptions("", RouteOptions.FASTEST_ROUTE, RouteOptions.CAR, 0), configuration));
		// The route must complete before it is made the active route.
		trip = (ITrip) ((Vector) routes.await("onRouteProcessed")[0]).elementAt(0);
		routes.await("onRequestComplete");
		controller.setActiveRoute(trip);
	}

	/** Ends navigating: the trip is let go, with the street name audio kept for it. */
	@After
	public void endNavigation() {
		controller.destroy(trip);
	}

	/** Feeds fixes from one point towards the next, a step of the way apart, up to a fraction of the way. */
	private void drive(double[] from, double[] to, double step, double end) throws Exception {
		// The 1e-9 keeps the last step: 0.2 added up four times gives 0.8000000000000002, just
		// over 0.8.
		for (double f = step; f <= end + 1e-9; f += step) {
			controller.updateNav(fix(from, to, f), trip);
			// Each fix is awaited before the next, so announcements keep the order of the drive.
			navigation.await("onPositionUpdated");
		}
	}

	/** The pieces of a text block, a "|" before each that starts a new line. */
	static String text(FormattedTextBlock block) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < block.getFormattedTextCount(); i++)
			text.append(block.getFormattedText(i).isNewLine() ? "|" : " ").append(block.getFormattedText(i).getText());
		// Only a leading space is trimmed; a leading "|" stays.
		return text.toString().trim();
	}

	/** The street name keys of the route's roads: Road 1A, Road 1B. */
	private String[] streets() {
		NavManeuver turn = trip.getRouteInfo().getManeuver(0);
		// The first maneuver's current road is Road 1A and its turn road is Road 1B.
		return new String[] { turn.getCurrentRoadInfo().getPronun(), turn.getTurnRoadInfo().getPronun() };
	}

	/** Waits for the street name audio of a road to come in. */
	private boolean hasAudio(String key) throws InterruptedException {
		// Up to 50 polls 100 ms apart, about 5 seconds.
		for (int i = 0; i < 50 && !trip.getRouteInfo().hasAudioFile(key); i++)
			Thread.sleep(100);
		return trip.getRouteInfo().hasAudioFile(key);
	}

	@Test
	public void theTurnAndTheArrivalAreAnnouncedAlongTheRoute() throws Exception {
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.LANE_GUIDANCE, true);
		startNavigation(configuration);
		String[] streets = streets();
		// The turn street's audio must be in before driving, because the announcements name it.
		assertTrue(hasAudio(streets[1]));
		drive(ORIGIN, MIDDLE, 0.1, 1);
		// on the way: what to keep to and for how long; before the turn: in how far, what turn, onto which street;
		// at the turn: which lanes to use
		assertEquals(Arrays.asList(new String[] { "continue", "on", streets[0], "for", "one", "and", "a-half", "miles" }), played.elementAt(0));
		assertEquals(Arrays.asList(new String[] { "in", "half-a", "mile", "keep-straight", "onto", streets[1] }), played.elementAt(1));
		assertEquals(Arrays.asList(new String[] { "use-the", "center-lanes", "keep-straight", "onto", streets[1] }), played.elementAt(2));
		// asked for: the instruction of the moment
		controller.announce(-1, trip);
		// At the middle point the turn is behind, so the instruction names Road 1B.
		assertEquals(Arrays.asList(new String[] { "continue", "on", streets[1], "for", "one", "and", "a-half", "miles" }), played.lastElement());
		drive(MIDDLE, DESTINATION, 0.2, 1);
		assertEquals(Arrays.asList(new String[] { "arrive" }), played.lastElement());
		// the arrival announced, the next fix arrives
		controller.updateNav(fix(MIDDLE, DESTINATION, 1), trip);
		assertEquals(8, trip.getNavigationState().getStatus());
	}

	@Test
	public void theLanesAndTheArrivalTextAreInTheNavigationState() throws Exception {
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.LANE_GUIDANCE, true);
		configuration.setProperty(RouteConfiguration.OVERHEAD_SIGNS, true);
		startNavigation(configuration);
		FormattedTextBlock turn = trip.getRouteInfo().getManeuverText(0, false, false);
		assertEquals("Keep straight onto Road 1B", text(turn).split("\\|")[0]);
		assertEquals(FormattedText.BOLD_STYLE, turn.getFormattedText(2).getFontStyle());
		assertEquals("sign-" + streets()[1], trip.getRouteInfo().getManeuver(0).getOverheadSignInformation().getOverheadSignName());
		drive(ORIGIN, MIDDLE, 0.2, 0.8);
		// before the turn: the lanes, the straight arrows highlighted, the HOV lane with its character
		LaneInformation lanes = trip.getNavigationState().getLaneInformation();
		assertEquals(3, lanes.getLaneCount());
		String[] chars = new String[3];
		for (int i = 0; i < 3; i++) {
			LaneGuidanceItem lane = lanes.getElementAt(i);
			chars[i] = new String(lane.getHighlighted()) + "/" + new String(lane.getNonHighlighted());
		}
		assertEquals(Arrays.asList(new String[] { "S/s", "S/L", "S/R" }), Arrays.asList(chars));
		drive(MIDDLE, DESTINATION, 0.2, 0.8);
		assertEquals("Destination|0.3 mi", text(trip.getNavigationState().getArrivalText()));
	}

	@Test
	public void aTurnCloselyFollowedByTheArrivalShowsItInItsStackText() throws Exception {
		// a short route: the arrival comes some 300 m after the turn
		double[] destination = { 39.684, -89.645 };
		// The halfway point of this shorter route: (39.68 + 39.684) / 2 = 39.682 and (-89.65 +
		// -89.645) / 2 = -89.6475.
		double[] middle = { 39.682, -89.6475 };
		startNavigation(new RouteConfiguration(), destination);
		// The drive stops at 0.6 of the way, still before the turn.
		drive(ORIGIN, middle, 0.2, 0.6);
		// the stacked arrival, and the stack distance: the 405 ft left to the turn
		assertEquals("Then Destination|405 ft", text(trip.getNavigationState().getStackText()));
		assertEquals("Then Destination|405 ft", text(trip.getRouteInfo().getStackText(1, false, false)));
	}

	@Test
	public void nearingTheTurnItsOverheadSignIsInTheNavigationState() throws Exception {
		// the signs come from the enhanced content of the destination's country
		controller.setDataManager(enhancedContent(context, ORIGIN, true, false));
		RouteConfiguration configuration = new RouteConfiguration();
		configuration.setProperty(RouteConfiguration.OVERHEAD_SIGNS, true);
		startNavigation(configuration);
		// the signs of the turns ahead are fetched; nearing the turn, its sign is shown once it is in
		NavigationState state = trip.getNavigationState();
		drive(ORIGIN, MIDDLE, 0.2, 0.8);
		// Up to 19 more fixes 100 ms apart, each 0.005 further on, reaching at most 0.895 of the
		// way, still short of the turn.
		for (int i = 1; i < 20 && !state.isOverheadSignInfoAvailable(); i++) {
			Thread.sleep(100);
			controller.updateNav(fix(ORIGIN, MIDDLE, 0.8 + 0.005 * i), trip);
			navigation.await("onPositionUpdated");
		}
		assertTrue(state.isOverheadSignInfoAvailable());
		NavOverheadSignInformation sign = state.getOverheadSignInformation();
		assertEquals("sign-" + streets()[1], sign.getOverheadSignName());
		assertTrue(new String(sign.getOverheadSignData()).startsWith("4/us-signs/sign-" + streets()[1] + "@1\n"));
		assertTrue(new String(sign.getOverheadSignDataPortrait()).startsWith("4/us-signs/sign-" + streets()[1] + "-portrait@1\n"));
	}

	@Test
	public void theStreetNameAudioMissingFromTheRouteIsFetched() throws Exception {
		Recorder requests = new Recorder();
		// Added before navigation starts, so the street name audio request is seen.
		context.addNBGlobalListener((NBGlobalListener) requests.listener(NBGlobalListener.class));
		startNavigation(new RouteConfiguration());
		// the route names its roads but carries no audio for them: it is asked for after the route
		while (!requests.await("onRequestStart")[0].equals("pronun"))
			;
		String[] streets = streets();
		assertTrue(hasAudio(streets[0]));
		assertTrue(hasAudio(streets[1]));
	}

	@Test
	public void inVoiceModeTheInstructionsNameNoStreet() throws Exception {
		// The audio mode is a shared preference; the finally restores street mode so other tests
		// keep it.
		Preferences.getInstance().setAudioMode(Preferences.NAV_AUDIO_VOICE);
		try {
			startNavigation(new RouteConfiguration());
			controller.updateNav(fix(ORIGIN, MIDDLE, 0.1), trip);
			navigation.await("onPositionUpdated");
			assertEquals(Arrays.asList(new String[] { "continue", "for", "one", "and", "a-half", "miles" }), played.elementAt(0));
			// In voice mode the road carries no street name key.
			assertEquals("", trip.getRouteInfo().getManeuver(0).getCurrentRoadInfo().getPronun());
		} finally {
			Preferences.getInstance().setAudioMode(Preferences.NAV_AUDIO_STREET);
		}
	}
}
