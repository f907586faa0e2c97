package com.jalnetec.nb.maptile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.StandInTest;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class MapTileTest extends StandInTest {

	private MapTileHandler handler(Recorder recorder) throws Exception {
		NBContext context = context(false);
		config.setProperty(33, "2"); // tile download threads
		return MapTileHandler.getHandler((MapTileListener) recorder.listener(MapTileListener.class),
				pal.getConnectionHandler(), context);
	}

	/** The base map tiles of a 2 x 2 area at zoom level z. */
	private static MapTileParameters area(int x, int y, int z) {
		MapTileParameters parameters = new MapTileParameters();
		for (int i = 0; i < 4; i++)
			parameters.addRequestTile(new MapTile(x + i % 2, y + i / 2, z, MapTile.TILE_TYPE_MAP, i, 256,
					MapTile.RESOLUTION_LOW, MapTile.FORMAT_PNG, false));
		return parameters;
	}

	@Test
	public void downloadsTheTilesOfAnAreaThenServesThemFromTheCache() throws Exception {
		Recorder recorder = new Recorder();
		MapTileHandler handler = handler(recorder);
		String tiles = "http://127.0.0.1:" + server.getPort() + "/tiles/";
		assertTrue(((MapTileSourceInformation) recorder.await("onMapUrl")[0]).getUrl().startsWith(tiles + "base_map/"));
		assertTrue(((MapTileSourceInformation) recorder.await("onRouteUrl")[0]).getUrl().startsWith(tiles + "route/"));
		assertTrue(((MapTileSourceInformation) recorder.await("onTrafficUrl")[0]).getUrl().startsWith(tiles + "traffic/"));

		assertEquals(0, handler.startRequest(area(10, 20, 6)).size());
		Hashtable downloaded = new Hashtable();
		for (int i = 0; i < 4; i++) {
			MapTileInformation tile = (MapTileInformation) recorder.await("onMapTile")[0];
			assertEquals(0x89, tile.getTile()[0] & 0xFF); // a PNG
			downloaded.put(tile.getMapTile().getMapKey(), tile.getTile());
		}
		recorder.await("onRequestComplete");
		assertEquals(4, downloaded.size());

		Vector cached = handler.startRequest(area(10, 20, 6));
		assertEquals(4, cached.size());
		for (int i = 0; i < 4; i++) {
			MapTileInformation tile = (MapTileInformation) cached.elementAt(i);
			assertArrayEquals((byte[]) downloaded.get(tile.getMapTile().getMapKey()), tile.getTile());
		}
		recorder.await("onRequestComplete");
	}

	@Test
	public void aTileOutsideTheMapIsReportedAsAnError() throws Exception {
		Recorder recorder = new Recorder();
		MapTileHandler handler = handler(recorder);
		MapTileParameters parameters = new MapTileParameters();
		parameters.addRequestTile(new MapTile(64, 0, 6, MapTile.TILE_TYPE_MAP, 0, 256, MapTile.RESOLUTION_LOW,
				MapTile.FORMAT_PNG, false));
		handler.startRequest(parameters);
		assertEquals(5404, ((NBException) recorder.await("onRequestError")[0]).getErrorCode());
	}
}
