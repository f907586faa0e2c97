/*
 * Geocodes a structured address and a free-form one, once with the context flag false and once
 * with it true, and checks the results. An empty free-form address must end in onRequestError with
 * code 2000.
 */
package com.jalnetec.nb.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Location;

import org.junit.Test;

public class GeocodeTest extends StandInTest {

	/**
	 * Each call makes its own recorder and handler, and returns the arguments of the callback
	 * named by outcome.
	 */
	private Object[] geocode(NBContext context, Location address, String outcome) throws Exception {
		Recorder recorder = new Recorder();
		GeocodeHandler handler = GeocodeHandler.getHandler((GeocodeListener) recorder.listener(GeocodeListener.class),
				context);
		handler.startRequest(new GeocodeParameters(address));
		return recorder.await(outcome);
	}

	private void geocodesTwoAddresses(boolean http) throws Exception {
		NBContext context = context(http);
		Location first = new Location("", "1 Main St", "Main St", "Springfield", "", "IL", "62701", "US");
		GeocodeInformation one = (GeocodeInformation) geocode(context, first, "onGeocode")[0];
		// The two-argument Location is a free-form address with its country code, here "GB".
		GeocodeInformation two = (GeocodeInformation) geocode(context, new Location("221B Baker St, London", "GB"),
				"onGeocode")[0];
		assertEquals(1, one.getResultCount());
		assertEquals("Springfield", one.getLocation(0).getCity());
		assertEquals("221B Baker St, London", two.getLocation(0).getAddress());
		// With a delta of 1e-6, the two latitudes must differ by more than that amount.
		assertNotEquals(one.getLocation(0).getLatitude(), two.getLocation(0).getLatitude(), 1e-6);
	}

	@Test
	public void geocodesTwoAddressesOverTheSocket() throws Exception {
		geocodesTwoAddresses(false);
	}

	@Test
	public void geocodesTwoAddressesOverHttp() throws Exception {
		geocodesTwoAddresses(true);
	}

	@Test
	public void emptyFreeFormAddressIsRejected() throws Exception {
		// Only the country is given, and the free-form text is empty.
		Object[] error = geocode(context(false), new Location("", "US"), "onRequestError");
		assertEquals(2000, ((NBException) error[0]).getErrorCode());
	}
}
