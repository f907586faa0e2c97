/*
 * Tests EnhancedDataManager for the country "USA": syncing its city list, selecting a city and
 * downloading the tiles its manifest names, then reading those tiles through the DataManager
 * interface, including from a second manager built on a new context without a sync. The sync and
 * download recorders are fields because synced() installs them as the manager's listeners and
 * select() and the tests await on them afterwards. A test must sync before it selects, since
 * select works on the cities the sync returned, and only then process the downloads.
 */
package com.jalnetec.nb.contentmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;

import org.junit.Test;

import sdk.DataItemIdentifier;
import sdk.DataManager;

public class EnhancedDataManagerTest extends StandInTest {

	private final Recorder sync = new Recorder();
	private final Recorder download = new Recorder();

	/** Syncs the manager (with recorders as its listeners) and returns the city list received. */
	private EnhancedDataCityInformation[] synced(EnhancedDataManager manager) throws Exception {
		// Listeners are set before startDataSync so that no callback of the sync is missed.
		manager.setDataSyncListener((EnhancedDataSyncListener) sync.listener(EnhancedDataSyncListener.class));
		manager.setCityTileDownloadListener((EnhancedDataDownloadStatusListener) download
				.listener(EnhancedDataDownloadStatusListener.class));
		manager.startDataSync();
		// Returns on onMetaDataChanged without waiting for onRequestComplete; a caller that needs
		// the sync finished awaits that itself.
		return (EnhancedDataCityInformation[]) sync.await("onMetaDataChanged")[0];
	}

	/** The manager of the USA's content. */
	private EnhancedDataManager manager() throws Exception {
		return manager(context(false));
	}

	private EnhancedDataManager manager(NBContext context) {
		// Country "USA", language "en-US", "1", and a 480 x 800 screen at 160; the last three data
		// types also take 1 << 20 = 1048576 as their last argument.
		EnhancedDataManagerParameters parameters = new EnhancedDataManagerParameters(context,
				pal.getConnectionHandler(), "USA", "en-US", "1", 480, 800, 160);
		parameters.setLocation(new GPSPoint(0, 0));
		parameters.setEnhancedCityModel(true, "cities", "bin", false);
		parameters.setMotorwayJunctionObjects(true, "junctions", "bin", 1 << 20);
		parameters.setRealisticSigns(true, "signs", "png", 1 << 20);
		parameters.setSpeedLimitSigns(true, "speed", "png", 1 << 20);
		parameters.setTextureCachePath("textures");
		return EnhancedDataManager.create(parameters);
	}

	/** Selects the second city and returns it once its manifest is in. */
	private EnhancedDataCityInformation select(EnhancedDataManager manager, EnhancedDataCityInformation[] cities) throws Exception {
		// The city is marked selected before selectCities; the second argument of
		// onItemDownloadProgress is the city once its manifest is in.
		cities[1].setSelection(true);
		manager.selectCities(new EnhancedDataCityInformation[] { cities[1] });
		return (EnhancedDataCityInformation) download.await("onItemDownloadProgress")[1];
	}

	@Test
	public void syncGivesTheCitiesOfTheCountryWithTheirBoxesAndProjections() throws Exception {
		EnhancedDataManager manager = manager();
		EnhancedDataCityInformation[] cities = synced(manager);
		sync.await("onRequestComplete");
		assertEquals(3, cities.length);
		// Cities usa-city1 to usa-city3 each have a box 0.2 degrees high whose projection origin
		// lies 0.1 east of the box's minimum longitude.
		for (int i = 0; i < 3; i++) {
			String id = "usa-city" + (i + 1);
			assertEquals(id, cities[i].getCityID());
			Box box = manager.getBox(id);
			assertEquals(0.2, box.getMaximumLatitude() - box.getMinimumLatitude(), 1e-9);
			assertEquals(box.getMinimumLongitude() + 0.1, manager.getProjectionParameters(id).getOriginLon(), 1e-9);
		}
		assertEquals("USA: 3 cities", manager.getCitySummaryDisplay());
	}

	/** A destroyed manager hears no more connectivity changes. */
	@Test
	public void aDestroyedManagerIgnoresConnectivityChanges() throws Exception {
		NBContext context = context(false);
		EnhancedDataManager manager = manager(context);
		// After destroy and drained tasks the connectivity change is fired; the test passes when
		// that call returns without an exception.
		manager.setUserConfig(new EnhancedDataConfig(true, false, 0));
		manager.destroy();
		drainTasks(context);
		pal.getConnectivityManager().fireConnectivityChanged();
	}

	@Test
	public void aSelectedCityGetsTheTilesOfItsManifestReadBackAlsoByTheNextManager() throws Exception {
		EnhancedDataManager manager = manager();
		EnhancedDataCityInformation selected = select(manager, synced(manager));
		assertEquals("usa-city2", selected.getCityID());
		assertTrue(selected.isSelected());
		Box[] tiles = manager.getBoxes("usa-city2");
		// The manifest gives four tiles, the first named "0_0" and starting at the city box's
		// minimum latitude.
		assertEquals(4, tiles.length);
		assertEquals("0_0", tiles[0].getName());
		assertEquals(manager.getBox("usa-city2").getMinimumLatitude(), tiles[0].getMinimumLatitude(), 1e-9);
		manager.processAllDownloadRequests();
		download.await("onRequestComplete");
		// Pass 0 checks the manager that downloaded; pass 1 destroys it and builds another on a
		// new context, which must find the same tiles in what the first one kept.
		for (int m = 0; m < 2; m++) {
			if (m == 1) { // the next manager, from what the first one kept, unsynced
				manager.destroy();
				manager = manager(NBContext.getNBContext(pal, config));
			}
			DataManager data = (DataManager) manager;
			for (int i = 0; i < 4; i++) {
				// i / 2 + "_" + i % 2 gives 0_0, 0_1, 1_0 and 1_1 for i = 0 to 3; each tile's data
				// begins with "0/usa-city2/", its name, "@1" and a newline.
				DataItemIdentifier tile = DataItemIdentifier.create((byte) 0, "usa-city2", i / 2 + "_" + i % 2);
				assertTrue(data.isDataAvailableForUse(tile));
				assertTrue(new String(data.getData(tile, false)).startsWith("0/usa-city2/" + tile.getDataitemId() + "@1\n"));
			}
			EnhancedDataCityInformation city = manager.getCityList()[1];
			assertTrue(city.isSelected() && city.isDataCompleted());
			assertTrue(manager.isCityDataAvailable("usa-city2"));
			assertEquals(100, city.getCityDownloadedStatusPercentage());
		}
	}
}
