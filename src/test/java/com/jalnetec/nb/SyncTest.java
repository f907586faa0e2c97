/*
 * Synchronises place databases through SyncHandler and reads their generations through
 * SyncStatusHandler. Each SyncData names a database, the generation the client last had and an id
 * that the reply echoes. Items either add a place under a local id or delete by server id. One
 * test plays two devices against one database, the second starting from generation 0 so it
 * receives what the first added.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.sync.SyncDBNames;
import com.jalnetec.ab.sync.SyncData;
import com.jalnetec.ab.sync.SyncHandler;
import com.jalnetec.ab.sync.SyncInformation;
import com.jalnetec.ab.sync.SyncItem;
import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncParameters;
import com.jalnetec.ab.sync.SyncStatusHandler;
import com.jalnetec.ab.sync.SyncStatusInformation;
import com.jalnetec.ab.sync.SyncStatusParameters;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;

import org.junit.Test;

public class SyncTest extends StandInTest {

	private final Recorder recorder = new Recorder();
	private final SyncListener listener = (SyncListener) recorder.listener(SyncListener.class);

	/**
	 * A place with street "<name> St" at the given latitude and longitude -117.8.
	 */
	private static Place place(String name, double lat) {
		Location location = new Location();
		location.setStreet(name + " St");
		location.setLatitude(lat);
		location.setLongitude(-117.8);
		return new Place(name, location);
	}

	private SyncInformation sync(NBContext context, SyncData data) throws Exception {
		SyncHandler.getHandler(listener, context).startRequest(new SyncParameters(new SyncData[] { data }));
		// One SyncData goes up, so the first SyncInformation of onSync answers it;
		// onRequestComplete must come after it.
		SyncInformation info = ((SyncInformation[]) recorder.await("onSync")[0])[0];
		recorder.await("onRequestComplete");
		return info;
	}

	@Test
	public void placesAreMergedWithWhatOthersSynced() throws Exception {
		NBContext context = context(false);
		SyncData added = new SyncData(SyncDBNames.SYNC_FAVORITES, 0, 7);
		added.addSyncItem(new SyncItem(place("Home", 33.6), "local-1", 1000000L, true));
		added.addSyncItem(new SyncItem(place("Work", 33.7), "local-2", 2000000L, true));
		SyncInformation first = sync(context, added);
		// Two adds from generation 0 take the server to generation 1 with two places, and nothing
		// comes back to the sender, so the sync count is 0.
		assertEquals(1, first.getGeneration());
		assertEquals(2, first.getServerPlacesCount());
		assertEquals(7, first.getId());
		assertEquals(0, first.getSyncCount());
		// another device, from generation 0, deletes Home and receives Work
		SyncData other = new SyncData(SyncDBNames.SYNC_FAVORITES, 0, 8);
		// The one-argument item deletes by the server id the first sync mapped from "local-1".
		other.addSyncItem(new SyncItem(first.getServerMappingID("local-1")));
		SyncInformation second = sync(context, other);
		// The delete makes generation 2 with one place left, and the device receives Work as an
		// add under the server id of "local-2", its latitude and modified time intact.
		assertEquals(2, second.getGeneration());
		assertEquals(1, second.getServerPlacesCount());
		SyncItem work = second.getSyncItem(0);
		assertEquals(1, second.getSyncCount());
		assertEquals(SyncItem.SYNC_ADD, work.getSyncType());
		assertEquals(first.getServerMappingID("local-2"), work.getId());
		assertEquals("Work", work.getSyncPlace().getName());
		assertEquals(33.7, work.getSyncPlace().getLocation().getLatitude(), 1e-9);
		assertEquals(2000000L, work.getModifiedTime());
	}

	@Test
	public void aGenerationTheServerNeverGaveIsInconsistent() throws Exception {
		// Generation 5 is asked of a place inbox that no test syncs, so the reply must report
		// failure and inconsistency.
		SyncInformation info = sync(context(false), new SyncData(SyncDBNames.SYNC_PLACE_INBOX, 5, 1));
		assertTrue(info.hasSyncFailed());
		assertTrue(info.isInConsistent());
	}

	@Test
	public void statusAnswersEachDatabasesGeneration() throws Exception {
		NBContext context = context(false);
		SyncData recents = new SyncData(SyncDBNames.SYNC_RECENTS, 0, 1);
		recents.addSyncItem(new SyncItem(place("Cafe", 33.5), "local-1", 1000000L, true));
		sync(context, recents);
		SyncStatusHandler.getHandler(listener, context).startRequest(
				new SyncStatusParameters(new String[] { SyncDBNames.SYNC_RECENTS, "unknown" }));
		// Status entries follow the request order: the recents, synced once, are at generation 1,
		// and the unknown name reads 0.
		SyncStatusInformation[] status = (SyncStatusInformation[]) recorder.await("onStatusUpdate")[0];
		assertEquals(SyncDBNames.SYNC_RECENTS, status[0].getSyncName());
		assertEquals(1, status[0].getSyncGeneration());
		assertEquals(0, status[1].getSyncGeneration());
	}
}
