/*
 * Drives the app2app command parser with URL strings and checks what it reports through a
 * recording listener. A navigation command yields onNavigationResult with the start place, the end
 * place and the route options as numbers. A URL with a number field that cannot be parsed yields
 * onException.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.app2app.App2appHandler;
import com.jalnetec.ab.app2app.App2appListener;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;

import org.junit.Test;

public class App2appTest {

	private final StandInTest.Recorder recorder = new StandInTest.Recorder();
	/**
	 * Each command URL below begins with the prefix given to the handler here.
	 */
	private final App2appHandler handler = App2appHandler.getHandler(
			(App2appListener) recorder.listener(App2appListener.class), "vznavigator:app2app");

	@Test
	public void aRouteCommandIsDispatchedAsNavigation() throws Exception {
		handler.processCommand("vznavigator:app2app?commands=N&immediate=T&mygpsloc=Y&name2=Office&lat2=33.6"
				+ "&lon2=-117.8&navroutetype=shortest&navavoid=HT&navvehicletype=truck&navshow=SJ&navtraffic=D");
		Object[] args = recorder.await("onNavigationResult");
		assertEquals(Boolean.TRUE, args[0]);
		assertEquals(Location.MY_GPS, ((Place) args[1]).getLocation().getType());
		Place end = (Place) args[2];
		assertEquals("Office", end.getName());
		assertEquals(33.6, end.getLocation().getLatitude(), 1e-9);
		// avoid highways and tolls, a truck, the shortest route, show S and J, traffic D
		assertEquals(6, args[3]);
		assertEquals(1, args[4]);
		assertEquals(1, args[5]);
		assertEquals(3, args[6]);
		assertEquals((short) 2, args[7]);
	}

	@Test
	public void aDestinationThatIsNotTheGpsFixIsAccepted() throws Exception {
		// With mygpsloc2=N the end is not the GPS fix, so the third argument is the named place
		// Office.
		handler.processCommand("vznavigator:app2app?commands=N&mygpsloc=Y&mygpsloc2=N&name2=Office&lat2=33.6&lon2=-117.8");
		assertEquals("Office", ((Place) recorder.await("onNavigationResult")[2]).getName());
	}

	@Test
	public void aMalformedUrlIsReportedAsAnException() throws Exception {
		// Here lat2 is not a number, so the parse failure reaches the listener's onException as a
		// NumberFormatException.
		handler.processCommand("vznavigator:app2app?commands=N&lat2=north");
		assertTrue(recorder.await("onException")[0] instanceof NumberFormatException);
	}
}
