/*
 * Tests the map tile handler. On creation it reports the base map, route and traffic source URLs.
 * It then delivers newly fetched tiles through onMapTile and returns cached ones directly in the
 * vector from startRequest. Every request, even one answered wholly from the cache, ends with
 * onRequestComplete. Further tests cover a tile past the map's edge, which reports error 5404, and
 * a raster map returned with its POIs and traffic incidents.
 */
package com.jalnetec.nb.maptile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.map.RasterMapHandler;
import com.jalnetec.nb.map.RasterMapInformation;
import com.jalnetec.nb.map.RasterMapListener;
import com.jalnetec.nb.map.RasterMapParameters;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.nb.search.traffic.TrafficSearchInformation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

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
		// Tile i goes to column x + i % 2 and row y + i / 2, so area(10, 20, 6) covers (10,20),
		// (11,20), (10,21) and (11,21).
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

		// Nothing is cached yet, so the returned vector is empty and all four tiles arrive as
		// onMapTile callbacks.
		assertEquals(0, handler.startRequest(area(10, 20, 6)).size());
		Hashtable downloaded = new Hashtable();
		for (int i = 0; i < 4; i++) {
			MapTileInformation tile = (MapTileInformation) recorder.await("onMapTile")[0];
			// 0x89 is the first byte of the PNG signature. Masking with 0xFF turns the signed byte
			// -119 into 137 before comparing.
			assertEquals(0x89, tile.getTile()[0] & 0xFF); // a PNG
			// Tiles are stored by map key, so the cached answer can be matched tile by tile rather
			// than by position.
			downloaded.put(tile.getMapTile().getMapKey(), tile.getTile());
		}
		recorder.await("onRequestComplete");
		assertEquals(4, downloaded.size());

		// The same area asked again returns all four tiles at once. Each must be byte for byte the
		// tile downloaded, and the request still completes.
		Vector cached = handler.startRequest(area(10, 20, 6));
		assertEquals(4, cached.size());
		for (int i = 0; i < 4; i++) {
			MapTileInformation tile = (MapTileInformation) cached.elementAt(i);
			assertArrayEquals((byte[]) downloaded.get(tile.getMapTile().getMapKey()), tile.getTile());
		}
		recorder.await("onRequestComplete");
	}

	@Test
	public void aRouteTileAskedAgainForTheSameRouteComesFromTheCache() throws Exception {
		Recorder recorder = new Recorder();
		MapTileHandler handler = handler(recorder);
		// The last source URL is awaited before any tile is asked for.
		recorder.await("onTrafficUrl");
		for (int i = 0; i < 2; i++) {
			MapTileParameters parameters = new MapTileParameters();
			// Both rounds ask for the same route tile, with the same bytes { 1, 2, 3 }. The
			// returned size equals i: 0 the first time, when the tile is downloaded, and 1 the
			// second time, when it comes from the cache.
			parameters.addRequestTile(new MapTile(10, 20, 6, MapTile.TILE_TYPE_ROUTE, 0, 256, MapTile.RESOLUTION_LOW,
					MapTile.FORMAT_PNG, new byte[] { 1, 2, 3 }, false));
			assertEquals(i, handler.startRequest(parameters).size());
			recorder.await("onRequestComplete");
		}
	}

	@Test
	public void aTileOutsideTheMapIsReportedAsAnError() throws Exception {
		Recorder recorder = new Recorder();
		MapTileHandler handler = handler(recorder);
		recorder.await("onTrafficUrl"); // the sources are in: the queue need not poll for them
		MapTileParameters parameters = new MapTileParameters();
		// At zoom 6, a power-of-two tile grid has 64 columns, numbered 0 to 63, so x = 64 lies
		// just past its edge.
		parameters.addRequestTile(new MapTile(64, 0, 6, MapTile.TILE_TYPE_MAP, 0, 256, MapTile.RESOLUTION_LOW,
				MapTile.FORMAT_PNG, false));
		handler.startRequest(parameters);
		assertEquals(5404, ((NBException) recorder.await("onRequestError")[0]).getErrorCode());
		recorder.await("onRequestComplete"); // the last tile failed: the request is over
		// After the error and the completion callback, the handler no longer reports a request in
		// progress.
		assertTrue(!handler.isRequestInProgress());
	}

	@Test
	public void aRasterMapShowsTheAreaAskedWithItsPlacesAndIncidents() throws Exception {
		Recorder recorder = new Recorder();
		RasterMapHandler handler = RasterMapHandler.getHandler((RasterMapListener) recorder
				.listener(RasterMapListener.class), context(false));
		// Centre 33.6, -117.7, a 120 x 80 image and scale 10, as the assertions below confirm.
		RasterMapParameters parameters = new RasterMapParameters(33.6, -117.7, 120, 80, 10f, 0f);
		parameters.setWantPOI(true);
		parameters.setWantTraffic(true);
		handler.startRequest(parameters);
		// onMap carries the map information, the POI results and the traffic results, in that
		// order.
		Object[] map = recorder.await("onMap");
		RasterMapInformation information = (RasterMapInformation) map[0];
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(information.getImageData()));
		assertEquals(120, image.getWidth());
		assertEquals(80, image.getHeight());
		assertEquals(10f, information.getScale(), 0);
		assertEquals(33.6, information.getCenterLocation().getLatitude(), 1e-9);
		POISearchInformation pois = (POISearchInformation) map[1];
		assertEquals(5, pois.getResultCount());
		for (int i = 0; i < pois.getResultCount(); i++) {
			Location at = pois.getPOI(i).getPlace().getLocation();
			// Each of the five POIs, placed on a 120 x 80 image with its origin at 0,0, must fall
			// on a pixel inside the image.
			int[] pixel = information.transformLLToMap(0, 0, 120, 80, at.getLatitude(), at.getLongitude());
			assertTrue(pixel[0] >= 0 && pixel[0] < 120 && pixel[1] >= 0 && pixel[1] < 80);
		}
		assertEquals(3, ((TrafficSearchInformation) map[2]).getResultCount());
		recorder.await("onRequestComplete");
	}
}
