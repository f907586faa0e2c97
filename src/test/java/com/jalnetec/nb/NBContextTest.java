/*
 * Covers the NBContext life cycle and the server traffic it carries. A task queued while suspended
 * runs after resume, masterClear empties the stores, and destroy invalidates the context so that a
 * new one is created. Reverse geocoding runs over the socket or over HTTP POST, chosen by the
 * boolean given to context(...). Global listeners hear of the request start, the connection and
 * the identity receipt, and connectivity listeners hear of platform changes.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.geocode.ReverseGeocodeHandler;
import com.jalnetec.nb.geocode.ReverseGeocodeInformation;
import com.jalnetec.nb.geocode.ReverseGeocodeListener;
import com.jalnetec.nb.geocode.ReverseGeocodeParameters;
import com.jalnetec.pal.network.ConnectivityListener;

import org.junit.Test;

public class NBContextTest extends StandInTest {

	/**
	 * Reverse geocodes one point and returns the location from onReverseGeocode, after also
	 * waiting for onRequestComplete.
	 */
	private Location reverseGeocode(NBContext context, double lat, double lon) throws Exception {
		Recorder recorder = new Recorder();
		ReverseGeocodeHandler handler = ReverseGeocodeHandler.getHandler(
				(ReverseGeocodeListener) recorder.listener(ReverseGeocodeListener.class), context);
		handler.startRequest(new ReverseGeocodeParameters(lat, lon));
		Object[] args = recorder.await("onReverseGeocode");
		recorder.await("onRequestComplete");
		return ((ReverseGeocodeInformation) args[0]).getLocation();
	}

	@Test
	public void contextStartsResetsRunsTasksAndIsDestroyed() throws Exception {
		NBContext context = context(false);
		assertTrue(context.isValid());
		context.reset(pal, config);
		final Recorder recorder = new Recorder();
		final Runnable task = (Runnable) recorder.listener(Runnable.class);
		// The task is queued while the context is suspended and awaited only after resume.
		context.suspend();
		context.putTaskQueueEvent(task);
		context.resume();
		recorder.await("run");
		context.masterClear();
		assertTrue(context.getStores().isEmpty());
		context.destroy();
		assertFalse(context.isValid());
		// After destroy, context(false) builds a fresh context rather than handing back the
		// destroyed one.
		assertNotSame(context, context(false));
	}

	@Test
	public void reverseGeocodeOverTheSocketAnswersForThePoint() throws Exception {
		Location location = reverseGeocode(context(false), 33.6405, -117.8443);
		assertEquals(33.6405, location.getLatitude(), 1e-9);
		assertEquals(-117.8443, location.getLongitude(), 1e-9);
		// The street name shows the point rounded to three decimals: 33.6405 becomes 33.641 and
		// -117.8443 becomes -117.844.
		assertEquals("Street at 33.641,-117.844", location.getStreet());
	}

	@Test
	public void reverseGeocodeOverHttpPost() throws Exception {
		Location location = reverseGeocode(context(true), -33.8568, 151.2153);
		assertEquals(151.2153, location.getLongitude(), 1e-9);
	}

	@Test
	public void globalAndConnectivityListenersAreTold() throws Exception {
		NBContext context = context(false);
		Recorder global = new Recorder();
		context.addNBGlobalListener((NBGlobalListener) global.listener(NBGlobalListener.class));
		Recorder connectivity = new Recorder();
		context.registerConnectivityListener((ConnectivityListener) connectivity.listener(ConnectivityListener.class));
		reverseGeocode(context, 1, 2);
		// onRequestStart names the reverse-geocode request. The connectivity listener is then
		// checked by firing a change from the platform's connectivity manager.
		assertEquals("reverse-geocode", global.await("onRequestStart")[0]);
		global.await("onConnectionOpen");
		pal.getConnectivityManager().fireConnectivityChanged();
		connectivity.await("onConnectivityChanged");
	}

	@Test
	public void anIdenReceiptOnTheNewerProtocolAssignsAClientGuid() throws Exception {
		NBContext context = context(true);
		// Property 11 is set to 5 and the context is reset so the value takes effect. The identity
		// receipt then succeeds, and a client GUID is stored in the network config.
		config.setProperty(11, "5");
		context.reset(pal, config);
		Recorder global = new Recorder();
		context.addNBGlobalListener((NBGlobalListener) global.listener(NBGlobalListener.class));
		reverseGeocode(context, 48.8584, 2.2945);
		assertFalse(((IdenInformation) global.await("onIden")[0]).isIdenFailed());
		assertTrue(config.getNetworkConfig().getClientGuid().length > 0);
	}
}
