/*
 * Tests analytics: events and event details sent through StatisticsHandler, events logged with
 * AnalyticsManager and sent with a later query or upload, and stored events or configuration that
 * outlive a destroyed context. Analytics.received() collects what was sent as TreeNode elements,
 * and each test notes its size before acting so that only newer entries are checked.
 * Analytics.priority and maxHoldTime are static and shared across tests, so tests that change them
 * rely on standInDefaults to restore 5 and 3600. Client properties set through config switch on
 * what a test needs, such as the poi category with 47.
 */
package com.jalnetec.nb.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.geocode.GeocodeHandler;
import com.jalnetec.nb.geocode.GeocodeListener;
import com.jalnetec.nb.geocode.GeocodeParameters;
import com.jalnetec.nb.search.poi.POISearchHandler;
import com.jalnetec.nb.search.poi.POISearchListener;
import com.jalnetec.nb.search.poi.POISearchParameters;
import com.jalnetec.stubs.Analytics;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;

public class AnalyticsTest extends StandInTest {

	/**
	 * The route id passed with every route-state and arrival event.
	 */
	private static final byte[] ROUTE = { 7, 1, 2, 3 };

	@After
	public void standInDefaults() {
		// priority is what the configuration reply reports for each category, as the first test
		// checks with 3, and maxHoldTime is the hold time it reports.
		Analytics.priority = 5;
		Analytics.maxHoldTime = 3600;
	}

	/** The names of the events the stand-in received from the given index on (each analytics-event's child). */
	private static Vector eventsFrom(int first) {
		// A node without children yields "" so that the names stay aligned with received; e.g.
		// with first 4 and six nodes received, two names come back.
		Vector received = Analytics.received();
		Vector names = new Vector();
		for (int i = first; i < received.size(); i++) {
			Enumeration e = ((TreeNode) received.elementAt(i)).getChildren();
			names.addElement(e.hasMoreElements() ? ((TreeNode) e.nextElement()).getName() : "");
		}
		return names;
	}

	@Test
	public void handlerSendsTheEventsAndGetsTheConfiguration() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		AnalyticsParameters parameters = new AnalyticsParameters();
		parameters.addRouteStateEvent(11, 1, 2, ROUTE, AnalyticsManager.ROUTE_STATE_NEW_ROUTE, 60, 1200f, 0f);
		// Sampled before the request is started, so eventsFrom(before) sees only what this request
		// sent.
		int before = Analytics.received().size();
		Analytics.priority = 3;

		AnalyticsHandler handler = StatisticsHandler.getAnalyticsHandler(
				(AnalyticsListener) recorder.listener(AnalyticsListener.class), context);
		handler.startRequest(parameters);

		Object[] call = recorder.await("onAnalyticsInformation");
		AnalyticsInformation info = (AnalyticsInformation) call[0];
		// The second argument is the handler itself, so a listener can tell which handler
		// answered.
		assertSame(handler, call[1]);
		// A direct request reports 1; the upload that a later query triggers in
		// loggedEventsGoUpWhenTheNextQueryStarts reports 2.
		assertEquals(1, info.getResultCode());
		assertEquals(3, info.getRouteTrackingPriority());
		assertEquals(3, info.getGpsProbePriority());
		assertEquals(3600, info.getMaxHoldTime());
		assertEquals(0, info.getPOIPriority()); // the poi category is asked only with client property 47
		assertSame(handler, recorder.await("onRequestComplete")[0]);
		assertEquals("route-state-event", eventsFrom(before).elementAt(0));
	}

	/** AAA parameters send their event details, and no events. */
	@Test
	public void aaaParametersSendTheirEventDetails() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		// TYPE_AAA parameters carry an event detail rather than events; the phone number becomes
		// the detail's first child, whose number attribute is the local part "1234567".
		AnalyticsParameters parameters = new AnalyticsParameters(AnalyticsParameters.TYPE_AAA);
		parameters.addEventDetail("sub-1", AnalyticsParameters.EVENT_DETAIL_TYPE_SUB,
				new PhoneNumber(PhoneNumber.MOBILE_NUMBER, "1", "555", "1234567"));
		int before = Analytics.received().size();

		StatisticsHandler.getAnalyticsHandler((AnalyticsListener) recorder.listener(AnalyticsListener.class), context)
				.startRequest(parameters);

		assertEquals(1, ((AnalyticsInformation) recorder.await("onAnalyticsInformation")[0]).getResultCode());
		// The first new entry is the event-detail node itself, not an analytics-event, so it is
		// read directly instead of through eventsFrom.
		TreeNode detail = (TreeNode) Analytics.received().elementAt(before);
		assertEquals("event-detail", detail.getName());
		assertEquals("subscription", StringAttributes.getString(detail, "type"));
		assertEquals("1234567", StringAttributes.getString(detail.getChild(0), "number"));
	}

	@Test
	public void loggedEventsGoUpWhenTheNextQueryStarts() throws Exception {
		NBContext context = context(false);
		// Property 14 is enabled before the manager's first upload in every test that logs events
		// through AnalyticsManager.
		config.enable(14, true);
		Recorder recorder = new Recorder();
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		AnalyticsManager.upload(); // the first upload fetches the configuration
		// Waiting here makes sure the configuration is in before the size is sampled and events
		// are logged.
		recorder.await("onRequestComplete");
		int before = Analytics.received().size();

		// Both events are only logged here; the geocode request started below takes them up, and
		// that upload answers with result code 2.
		AnalyticsManager.logRouteState(ROUTE, AnalyticsManager.ROUTE_STATE_NEW_ROUTE, 60, 1200f, 0f);
		AnalyticsManager.logArrival(new POI(new Place("Home", new Location()), 0), ROUTE);
		Recorder geocode = new Recorder();
		GeocodeParameters parameters = new GeocodeParameters(new Location("221B Baker St, London", "GB"));
		GeocodeHandler.getHandler((GeocodeListener) geocode.listener(GeocodeListener.class), context)
				.startRequest(parameters);

		assertEquals(2, ((AnalyticsInformation) recorder.await("onAnalyticsInformation")[0]).getResultCode());
		Vector names = eventsFrom(before);
		assertTrue(names.contains("route-state-event"));
		assertTrue(names.contains("arrival-event"));
		geocode.await("onGeocode");
	}

	/** The arrival event (type 23) is stored whole: after a reload, the tick uploads it once its hold time is up. */
	@Test
	public void aStoredArrivalGoesUpOnTheTickAfterAReload() throws Exception {
		NBContext context = context(false);
		config.enable(14, true);
		Analytics.maxHoldTime = 20; // the upload slack is 20 s: any stored event is due
		Recorder recorder = new Recorder();
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		AnalyticsManager.upload();
		recorder.await("onRequestComplete");
		Thread.sleep(1500); // past the first tick, which finds nothing stored; the next check is 20 s on
		AnalyticsManager.logArrival(new POI(new Place("Home", new Location()), 0), ROUTE);
		// Destroying the context leaves the arrival in storage; the new context made by
		// getNBContext with the same pal and config reloads it.
		context.destroy();
		int before = Analytics.received().size();

		NBContext.getNBContext(pal, config);
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));

		// No upload() follows the reload: the tick alone sends the stored arrival.
		assertEquals(1, ((AnalyticsInformation) recorder.await("onAnalyticsInformation")[0]).getResultCode());
		assertEquals("arrival-event", eventsFrom(before).elementAt(0));
	}

	/** A search's event keeps its reply's cookie and its provider session id through the store (protocol above 5). */
	@Test
	public void aSearchEventWithACookieReadsBackWhole() throws Exception {
		NBContext context = context(false);
		// Property 11 is set to "6" before the first upload, and context.reset applies the changed
		// config to the existing context.
		config.setProperty(11, "6");
		config.enable(14, true);
		config.enable(47, true); // the poi category: its priority lets search events be logged
		context.reset(pal, config);
		Recorder recorder = new Recorder();
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		AnalyticsManager.upload(); // the first upload fetches the configuration
		recorder.await("onRequestComplete");
		POISearchParameters parameters = new POISearchParameters(new GPSPoint(40.0, -75.0), "standard");
		parameters.setSearchName("coffee");
		// This provider session id must come back as the asr-provider-session-id attribute of the
		// stored event after the reload.
		parameters.setProvSessionId("asr-7");
		Recorder search = new Recorder();
		POISearchHandler.getHandler((POISearchListener) search.listener(POISearchListener.class), context)
				.startRequest(parameters);
		search.await("onLocalSearch");
		drainTasks(context); // the SDK's task thread stores the event
		context.destroy();
		int before = Analytics.received().size();

		NBContext.getNBContext(pal, config);
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		AnalyticsManager.upload();
		recorder.await("onRequestComplete");
		// The first node sent after the reload holds the search-query-event; its cookie's state
		// bytes, read as UTF-8, must equal "coffee/0".
		TreeNode event = ChildLookup.getUniqueChild((TreeNode) Analytics.received().elementAt(before),
				"search-query-event");
		assertEquals("asr-7", StringAttributes.getString(event, "asr-provider-session-id"));
		TreeNode cookie = ChildLookup.getUniqueChild(event, "search-event-cookie");
		assertEquals("stand-in", StringAttributes.getString(cookie, "provider-id"));
		assertEquals("coffee/0", new String(cookie.getAttribute("state"), "UTF-8"));
	}

	/** The nav-invocation priority is stored with the configuration: after a reload, the event is logged before any fetch. */
	@Test
	public void aNavInvocationIsLoggedAfterAReload() throws Exception {
		NBContext context = context(false);
		config.enable(36, true); // the nav-invocation category: its priority lets the event be logged
		Recorder recorder = new Recorder();
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		AnalyticsManager.upload(); // the first upload fetches the configuration
		recorder.await("onRequestComplete");
		// The context is destroyed right after the configuration fetch, so only the stored
		// configuration can carry the nav-invocation priority into the new context.
		context.destroy();
		int before = Analytics.received().size();

		NBContext.getNBContext(pal, config);
		AnalyticsManager.setAnalyticsListener((AnalyticsListener) recorder.listener(AnalyticsListener.class));
		// Logged in the new context before any fetch; the upload then sends exactly this one
		// event.
		AnalyticsManager.logNavInvocationEvent(new NavInvocationEvent("j2me", "carrier", "1.0", true));
		AnalyticsManager.upload();
		recorder.await("onRequestComplete");
		assertEquals("[nav-invocation-event]", eventsFrom(before).toString());
	}
}
