/*
 * Runs traffic incident searches around one point with a severity filter. Severity 1 returns eight
 * incidents, the third of which is checked in detail, and severity 7 makes the request fail. The
 * search helper only starts the request and returns the Recorder, so each test awaits the callback
 * it expects.
 */
package com.jalnetec.nb.search.traffic;

import static org.junit.Assert.assertEquals;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.search.SearchScheme;

import org.junit.Test;

import sdk.SeverityFilter;

public class TrafficSearchTest extends StandInTest {

	private Recorder search(String severity) throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		SeverityFilter filter = new SeverityFilter();
		filter.addSeverity(severity);
		TrafficSearchHandler.getHandler((TrafficSearchListener) recorder.listener(TrafficSearchListener.class),
				context).startRequest(new TrafficSearchParameters(new GPSPoint(47.6, -122.3),
						SearchScheme.ATLASBOOK_STANDARD, filter));
		return recorder;
	}

	@Test
	public void findsTheIncidentsOfTheSeverityAskedAroundThePoint() throws Exception {
		TrafficSearchInformation result = (TrafficSearchInformation) search("1").await("onTrafficSearch")[0];
		assertEquals(8, result.getResultCount());
		TrafficIncidentPlace incident = result.getPOI(2).getTrafficIncidentPlace();
		assertEquals(TrafficIncidentPlace.MAJOR, incident.getSeverity());
		assertEquals("Route 3", incident.getRoad());
		assertEquals(3, incident.getType());
		assertEquals(47.6, incident.getLocation().getLatitude(), 0.02);
		// The third incident lies 1200 from the search point, within a tolerance of 0.1.
		assertEquals(1200.0, result.getPOI(2).getDistance(), 0.1);
	}

	@Test
	public void aRefusedSearchReachesTheListenerAsAnError() throws Exception {
		// A refused request comes through onRequestError, and its NBException carries error code
		// 4002.
		assertEquals(4002, ((NBException) search("7").await("onRequestError")[0]).getErrorCode());
	}
}
