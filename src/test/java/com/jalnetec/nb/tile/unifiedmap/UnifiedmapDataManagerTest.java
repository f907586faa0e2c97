/*
 * Tests the unified map data manager's prefetch over a route box and the tile store beneath it.
 * The prefetch test configures only the "roads" layer, builds a box over four zoom 15 tiles, waits
 * for the roads tiles to be written, then checks the LAM tile, the day and night material files,
 * and that an unconfigured layer leaves no directory. The store tests put, remove and clear tiles
 * in a TileStoreImpl over "tiles" and check the files behind them.
 */
package com.jalnetec.nb.tile.unifiedmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.QuadrangleBoundingBox;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import sdk.StreamTile;
import sdk.TileStoreImpl;

public class UnifiedmapDataManagerTest extends StandInTest {

	/** The tile store file of a layer's zoom 15 tile. */
	private static String tile(String layer, int x, int y) {
		// E.g. tile("roads", 5240, 12662) gives "unified/roads/roads-15-5240-12662".
		return "unified/" + layer + "/" + layer + "-15-" + x + "-" + y;
	}

	@Test
	public void theConfiguredLayerIsPrefetchedForARouteBoxWhereTheLamHasItsTiles() throws Exception {
		UnifiedmapParameters parameters = new UnifiedmapParameters();
		parameters.setNbContext(context(false));
		parameters.setConnHandler(pal.getConnectionHandler());
		parameters.setFileMgr(pal.getFileFactory());
		parameters.setRootDir("unified");
		parameters.setNbgmVersion(1);
		parameters.setLanguage("en-US");
		parameters.setScreenWidth(480);
		parameters.setScreenHeight(800);
		parameters.setScreenResolution(160);
		parameters.addLayerConfig(new UnifiedmapParameters.LayerConfig("roads", 10));
		UnifiedmapDataManagerInternal manager = (UnifiedmapDataManagerInternal) UnifiedmapDataManager.create(parameters);

		// a box over the 2 x 2 zoom 15 tiles from x, y (mercator coordinates of the tiles' centres)
		int x = 5240, y = 12662;
		double[] mx = new double[4], my = new double[4];
		for (int i = 0; i < 4; i++) {
			// Tile i is column x + i % 2 and row y + i / 2; with 2^15 tiles at zoom 15, dividing
			// by 2^14 spans 0 to 2, so x maps to -π to π and y is flipped so row 0 is at π.
			mx[i] = ((x + i % 2 + 0.5) / (1 << 14) - 1) * Math.PI;
			my[i] = (1 - (y + i / 2 + 0.5) / (1 << 14)) * Math.PI;
		}
		// Prefetch runs in the background: the loop below polls every 50 ms for up to 10 s for
		// both roads tiles, and endLayerInformation is called after it whether they came or not.
		manager.prefetchActiveTiles(new QuadrangleBoundingBox[] { new QuadrangleBoundingBox(mx, my,
				QuadrangleBoundingBox.HORIZONTAL_RECTANGLE) }, (byte) 2);

		// roads have the tiles whose x + y is even
		for (long end = System.currentTimeMillis() + 10000; !(pal.getFileFactory().hasFile(tile("roads", x, y))
				&& pal.getFileFactory().hasFile(tile("roads", x + 1, y + 1))) && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		manager.endLayerInformation();
		assertTrue(pal.getFileFactory().hasFile(tile("roads", x, y)));
		assertTrue(pal.getFileFactory().hasFile(tile("roads", x + 1, y + 1)));
		assertFalse(pal.getFileFactory().hasFile(tile("roads", x + 1, y)));
		assertFalse(pal.getFileFactory().hasFile(tile("roads", x, y + 1)));
		// The LAM tile is zoom 7, its coordinates the zoom 15 ones shifted right by 8: 5240 >> 8 =
		// 20 and 12662 >> 8 = 49.
		assertTrue(pal.getFileFactory().hasFile("unified/LAM/LAM-7-" + (x >> 8) + "-" + (y >> 8)));
		assertFalse(pal.getFileFactory().hasFile("unified/buildings")); // not configured
		assertArrayEquals("MAT day".getBytes(), pal.getFileFactory().getFile("unified/Material/day/MAT___1"));
		assertArrayEquals("MAT night".getBytes(), pal.getFileFactory().getFile("unified/Material/night/MAT___1"));
	}

	/** A removed tile leaves the store: its file is deleted and it is found no more. */
	@Test
	public void aRemovedTileLeavesTheStore() throws Exception {
		context(false);
		// The tile put below is kept as the file "tiles/roads-15-1-2".
		TileStoreImpl store = new TileStoreImpl(1, "tiles");
		store.put(new StreamTile("roads-15-1-2", "1", "sum", new ByteArrayInputStream("tile".getBytes()), false));
		// get supplies the stored instance that remove then takes out.
		store.remove(store.get("roads-15-1-2"));
		assertFalse(pal.getFileFactory().hasFile("tiles/roads-15-1-2"));
		assertNull(store.get("roads-15-1-2"));
	}

	/** A cleared store is empty: a full store, once cleared, takes new tiles. */
	@Test
	public void aClearedStoreTakesNewTiles() throws Exception {
		context(false);
		TileStoreImpl store = new TileStoreImpl(1, "tiles");
		// A 1 << 20 byte tile (1048576 bytes) goes into a store built with 1; after clear, a small
		// tile must still be written to its file.
		store.put(new StreamTile("roads-15-1-2", "1", "sum", new ByteArrayInputStream(new byte[1 << 20]), false));
		store.clear();
		store.put(new StreamTile("roads-15-1-3", "1", "sum", new ByteArrayInputStream("tile".getBytes()), false));
		assertTrue(pal.getFileFactory().hasFile("tiles/roads-15-1-3"));
	}
}
