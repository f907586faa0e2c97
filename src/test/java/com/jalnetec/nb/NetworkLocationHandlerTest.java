/*
 * Asks the network location handler to place cells. A known GSM and CDMA pair is located with
 * source TCS/cdma-bid and accuracy 1000. An unknown cell, and an extended query reporting one
 * moved access point, both fail with 9030.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.nb.location.network.LocationMovedPoint;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.location.network.NetworkLocationInformation;
import com.jalnetec.nb.location.network.NetworkLocationListener;
import com.jalnetec.nb.location.network.NetworkLocationParameters;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;

import org.junit.Test;

public class NetworkLocationHandlerTest extends StandInTest {

	private final Recorder recorder = new Recorder();

	/** Starts a request with a recording listener that lets the location settings be used. */
	private void locate(NBContext context, NetworkLocationParameters parameters) {
		recorder.answer = Boolean.TRUE;
		NetworkLocationHandler.getHandler((NetworkLocationListener) recorder.listener(NetworkLocationListener.class),
				context).startRequest(parameters);
	}

	@Test
	public void knownCellsAreLocated() throws Exception {
		NetworkLocationParameters parameters = new NetworkLocationParameters(new GSMNetwork(310, 410, 1234, 5678, -70));
		// The reply's source names CDMA, the cell type added second.
		parameters.addNetworkType(new CDMANetwork(4139, 1, 12, -80));
		locate(context(false), parameters);
		NetworkLocationInformation location = (NetworkLocationInformation) recorder.await("onLocation")[0];
		assertEquals("TCS/cdma-bid", location.getSource());
		assertEquals(1000, location.getAccuracy());
	}

	@Test
	public void unknownCellsAndAMovedPointReportAreAnsweredWithAFailure() throws Exception {
		NBContext context = context(false);
		locate(context, new NetworkLocationParameters(new GSMNetwork(1, 1, 1, 1, -70)));
		assertEquals(9030, recorder.await("onFailure")[0]);
		// The report has no cell, only the extended-query flag and one moved point.
		NetworkLocationParameters report = new NetworkLocationParameters();
		report.setWantExtendedLocationQuery(true);
		report.addLocationMovedPoint(new LocationMovedPoint("001a2b3c4d5e", 0, 1700000000));
		locate(context, report);
		assertEquals(9030, recorder.await("onFailure")[0]);
	}
}
