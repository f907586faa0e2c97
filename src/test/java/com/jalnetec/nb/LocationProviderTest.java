/*
 * Exercises the location provider through the platform layer pal: each test sets a cell, Wi-Fi
 * networks or a GPS position, builds a provider with provider(), asks it for one fix or for
 * tracking, and reads what reached the listener from the Recorder. The provider and its context
 * are kept in fields so that destroyProvider can shut the provider down after each test. Fix
 * requests answer asynchronously, so every check first waits on recorder.await for the named
 * listener callback.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.jalnetec.nb.location.NBLocationConfig;
import com.jalnetec.nb.location.NBLocationListener;
import com.jalnetec.nb.location.NBLocationProvider;
import com.jalnetec.pal.location.NBGSMLocationTileEntry;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.wifi.IWifiNetwork;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class LocationProviderTest extends StandInTest {

	private NBContext context;
	private NBLocationProvider provider;
	private final Recorder recorder = new Recorder();
	/**
	 * Calls made on this listener are recorded, and await returns the arguments of the named call,
	 * so element [0] is the fix of locationUpdated or the code of onLocationError.
	 */
	private final NBLocationListener listener = (NBLocationListener) recorder.listener(NBLocationListener.class);

	/** The provider, without the warm-up fix; with a file name, its fixes are played back from that file. */
	private NBLocationProvider provider(String locationFilename) throws Exception {
		context = context(false);
		NBLocationConfig config = NBLocationConfig.createLocationConfig();
		config.setWarmUpFix(false);
		config.setLoopMode(false);
		// A null name leaves the provider on the platform's GPS; trackingPlaysFixesBackFromAFile
		// passes "track.gps" and writes that file only after this call, before tracking starts.
		config.setLocationFilename(locationFilename);
		provider = NBLocationProvider.getInstance(config);
		return provider;
	}

	@After
	public void destroyProvider() {
		// The null check covers destroyingTheProviderCancelsAPendingFix, which destroys the
		// provider itself and clears the field so that it is not destroyed twice.
		if (provider != null)
			provider.onDestroy();
	}

	/**
	 * Requests one fix in the given mode and returns the first argument of the next
	 * locationUpdated call, the fix itself.
	 */
	private NBLocation oneFix(int mode) throws Exception {
		provider.getOneFix(listener, mode);
		return (NBLocation) recorder.await("locationUpdated")[0];
	}

	@Test
	public void fastFixWithAColdGpsComesFromTheCellAndAccessPoints() throws Exception {
		provider(null);
		// No GPS position is set here, so the fast mode's answer has to come from the cell and the
		// access point.
		pal.getTelephonyManager().setCell(new GSMNetwork(310, 410, 1234, 5678, -70));
		pal.getWifiManager(null).setNetworks(new IWifiNetwork[] { new WIFINetwork("00:1a:2b:3c:4d:5e", -60) });
		NBLocation fix = oneFix(NBLocationProvider.LOCATION_FIX_FAST);
		assertEquals(NBLocation.FIX_TYPE_NETWORK, fix.getLocationType());
		assertEquals("TCS/wifi", fix.getLocationSourceType());
		assertEquals(50, fix.getAccuracy());
	}

	@Test
	public void gpsOnlyFixIsTheReceiversPositionEvenWithACell() throws Exception {
		provider(null);
		pal.getTelephonyManager().setCell(new GSMNetwork(310, 410, 1234, 5678, -70));
		// A cell is present as well, so GPS_ONLY must pass over it; the 1e-9 tolerance means the
		// receiver's coordinates come through unchanged.
		pal.getGPSProvider().setPosition(33.6405, -117.8443, 5);
		NBLocation fix = oneFix(NBLocationProvider.LOCATION_FIX_GPS_ONLY);
		assertEquals(NBLocation.FIX_TYPE_GPS, fix.getLocationType());
		assertEquals(33.6405, fix.getLatitude(), 1e-9);
		assertEquals(-117.8443, fix.getLongitude(), 1e-9);
	}

	@Test
	public void networkOnlyFixAsksAgainOnceOtherAccessPointsAreSeen() throws Exception {
		provider(null);
		pal.getTelephonyManager().setCell(new GSMNetwork(310, 410, 1234, 5678, -70));
		// These two access points are replaced by two others before the second request.
		pal.getWifiManager(null).setNetworks(new IWifiNetwork[] { new WIFINetwork("00:00:00:00:00:01", -60),
				new WIFINetwork("00:00:00:00:00:02", -70) });
		NBLocation first = oneFix(NBLocationProvider.LOCATION_FIX_NETWORK_ONLY);
		assertEquals("TCS/wifi", first.getLocationSourceType());
		pal.getWifiManager(null).setNetworks(new IWifiNetwork[] { new WIFINetwork("00:00:00:00:00:03", -60),
				new WIFINetwork("00:00:00:00:00:04", -70) });
		// With new access points the second fix must differ in latitude from the first, so the
		// provider asked again instead of reusing its first answer.
		NBLocation second = oneFix(NBLocationProvider.LOCATION_FIX_NETWORK_ONLY);
		assertNotEquals(first.getLatitude(), second.getLatitude(), 1e-9);
	}

	/** A cached cell (mnc 41, mcc 310, cell 5678, lac 1234) is no answer for one whose digits run the same. */
	@Test
	public void networkOnlyFixTakesOnlyTheSameCellFromTheCache() throws Exception {
		provider(null);
		NBGSMLocationTileEntry cached = new NBGSMLocationTileEntry();
		cached.setMCC(310);
		cached.setMNC(41);
		cached.setCellID(5678);
		cached.setLAC(1234);
		cached.setErrorRadius(1000);
		// The raw Vector holds the single tile entry, which putLocationTile stores in the
		// platform's cache before any fix is asked.
		Vector tile = new Vector();
		tile.addElement(cached);
		pal.getLocationCache().putLocationTile(tile);
		// mcc, mnc, lac and cell all equal the cached entry, so the fix comes from the local
		// cache.
		pal.getTelephonyManager().setCell(new GSMNetwork(310, 41, 1234, 5678, -70));
		assertEquals("TCS/cell/local", oneFix(NBLocationProvider.LOCATION_FIX_NETWORK_ONLY).getLocationSourceType());
		// Same mcc and mnc, but lac 234 and cell 56781 match no cached entry, so the answer must
		// come from "TCS/gsm" instead.
		pal.getTelephonyManager().setCell(new GSMNetwork(310, 41, 234, 56781, -70));
		assertEquals("TCS/gsm", oneFix(NBLocationProvider.LOCATION_FIX_NETWORK_ONLY).getLocationSourceType());
	}

	@Test
	public void singleSourceFixesReportTheirErrors() throws Exception {
		provider(null);
		// With the GPS disabled a GPS-only fix cannot be had, so onLocationError carries 9030; the
		// network-only request below expects the same code.
		pal.getGPSProvider().setEnabled(false);
		provider.getOneFix(listener, NBLocationProvider.LOCATION_FIX_GPS_ONLY);
		assertEquals(9030, recorder.await("onLocationError")[0]);
		// no cell, and Wi-Fi off
		pal.getWifiManager(null).enableWifi(false);
		provider.getOneFix(listener, NBLocationProvider.LOCATION_FIX_NETWORK_ONLY);
		assertEquals(9030, recorder.await("onLocationError")[0]);
	}

	@Test
	public void trackingReportsEachGpsFixUntilStopped() throws Exception {
		provider(null);
		// Tracking starts before any position exists; each later setPosition then yields its own
		// locationUpdated call, checked in order by latitude.
		provider.startReceivingFixes(listener);
		pal.getGPSProvider().setPosition(1.5, 2.5, 10);
		assertEquals(1.5, ((NBLocation) recorder.await("locationUpdated")[0]).getLatitude(), 1e-9);
		pal.getGPSProvider().setPosition(1.6, 2.6, 10);
		assertEquals(1.6, ((NBLocation) recorder.await("locationUpdated")[0]).getLatitude(), 1e-9);
		// Draining the context's tasks lets the stop take effect before the receiver is checked to
		// be off.
		provider.stopReceivingFixes(listener);
		drainTasks(context);
		assertFalse(pal.getGPSProvider().isOn());
	}

	@Test
	public void trackingPlaysFixesBackFromAFile() throws Exception {
		// Writes two 32-byte little-endian records (4+4+4+4+2+2+2+1+1+2+4+2) into the 64-byte
		// buffer; record i starts with 1000 + i, and its latitude 10 + i and longitude -20 are
		// stored as degrees divided by 5.36441803e-6 and rounded, so they read back within 1e-5.
		ByteBuffer file = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 2; i++) {
			file.putInt(1000 + i).putInt(0);
			file.putInt((int) Math.round((10 + i) / 5.36441803e-6)).putInt((int) Math.round(-20 / 5.36441803e-6));
			file.putShort((short) 0).putShort((short) 0).putShort((short) 0).put((byte) 0).put((byte) 8);
			file.putShort((short) 3).putInt(0).putShort((short) 0);
		}
		provider("track.gps");
		// The file is saved after provider() named it but before tracking starts; its records
		// arrive in file order, latitude 10 then 11.
		pal.getFileFactory().saveFile("track.gps", file.array(), 0, 64);
		provider.startReceivingFixes(listener);
		assertEquals(10, ((NBLocation) recorder.await("locationUpdated")[0]).getLatitude(), 1e-5);
		NBLocation second = (NBLocation) recorder.await("locationUpdated")[0];
		assertEquals(11, second.getLatitude(), 1e-5);
		assertEquals(-20, second.getLongitude(), 1e-5);
		provider.stopReceivingFixes(listener);
	}

	@Test
	public void destroyingTheProviderCancelsAPendingFix() throws Exception {
		provider(null);
		// An accurate fix is requested and its tasks drained so that the request is under way
		// before onDestroy; after a second drain the receiver must be off.
		provider.getOneFix(listener, NBLocationProvider.LOCATION_FIX_ACCURATE);
		drainTasks(context);
		provider.onDestroy();
		// Nulled so that the @After method does not destroy the provider a second time.
		provider = null;
		drainTasks(context);
		assertFalse(pal.getGPSProvider().isOn());
	}
}
