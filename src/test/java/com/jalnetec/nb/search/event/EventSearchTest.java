/*
 * Runs an event venue search for concerts around one point through EventSearchHandler and checks
 * the result passed to the listener: three venues, one concert category summary of three events,
 * and event contents keyed by id. The Recorder turns listener callbacks into values the test can
 * wait on; onEventSearch carries the result, and onRequestComplete must follow it.
 */
package com.jalnetec.nb.search.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Event;
import com.jalnetec.nb.data.EventPOI;
import com.jalnetec.nb.data.EventSummary;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.search.SearchScheme;

import org.junit.Test;

import sdk.EventSearchFilter;

public class EventSearchTest extends StandInTest {

	@Test
	public void findsVenuesWithTheEventsOfTheTypeAskedTheirSummaryAndContents() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		EventSearchHandler handler = EventSearchHandler.getHandler(
				(EventSearchListener) recorder.listener(EventSearchListener.class), context);
		EventSearchFilter filter = new EventSearchFilter();
		filter.setEventType("concert");
		// The start time given in the filter comes back as the first performance's start, and its
		// end is asserted two hours (7200 seconds) later.
		filter.setStartTime(1700000000L);
		handler.startRequest(new EventVenueSearchParameters(new GPSPoint(34.0, -118.0),
				SearchScheme.ATLASBOOK_STANDARD, filter));

		EventSearchInformation result = (EventSearchInformation) recorder.await("onEventSearch")[0];
		assertEquals(3, result.getPOICount());
		// Index 1 is the second venue, so its name and its event's name both end in 2.
		EventPOI venue = result.getPOI(1);
		assertEquals("Venue 2", venue.getPlace().getName());
		assertEquals(34.0, venue.getPlace().getLocation().getLatitude(), 0.01);
		Event event = venue.getEventPlace().getEvent(0);
		assertEquals("concert 2", event.getName());
		assertEquals(1700000000L, event.getEventPerformance(0).getStartTime());
		assertEquals(1700000000L + 7200, event.getEventPerformance(0).getEndTime());

		EventSummary summary = result.getSummary(0);
		assertEquals(1, result.getEventSummaryCount());
		assertEquals(3, summary.getCount());
		assertEquals("concert", summary.getCategory().getCode());
		assertEquals(3, result.getEventCount());
		assertEquals("concert-3", result.getEventContent(2).getFilter("event-content-id"));
		assertFalse(result.hasMoreResults());
		recorder.await("onRequestComplete");
	}
}
