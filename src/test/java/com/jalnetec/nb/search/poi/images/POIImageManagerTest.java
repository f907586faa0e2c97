/*
 * Exercises POIImageManager on places from a POI search. The places helper runs an extended bakery
 * search and collects its POIs, and manager builds an image manager with a given number of
 * download threads whose download callbacks go to a Recorder. The tests cover downloading the
 * thumbnails of a set and reading them back, a photo that cannot be fetched, and a details search
 * that adds a large photo. Each test ends by destroying its manager.
 */
package com.jalnetec.nb.search.poi.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.search.poi.POISearchHandler;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.nb.search.poi.POISearchListener;
import com.jalnetec.nb.search.poi.POISearchParameters;
import com.jalnetec.nb.search.poi.images.POIImageInformation.POIImageData;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class POIImageManagerTest extends StandInTest {

	/**
	 * Set by places, so that a later details search can reuse the context of the search that found
	 * the POI.
	 */
	private NBContext context;

	/** The places of a premium POI search, as many as asked; the server gives each a thumbnail photo URL. */
	private Vector places(int count) throws Exception {
		context = context(false);
		Recorder recorder = new Recorder();
		POISearchParameters parameters = new POISearchParameters(new GPSPoint(40.0, -75.0), "atlasbook-standard");
		parameters.setSearchName("bakery");
		parameters.setDesiredResultCount(count);
		parameters.enableExtendedPOI(true, true, false);
		POISearchHandler.getHandler((POISearchListener) recorder.listener(POISearchListener.class), context)
				.startRequest(parameters);
		POISearchInformation result = (POISearchInformation) recorder.await("onLocalSearch")[0];
		Vector pois = new Vector();
		for (int i = 0; i < result.getResultCount(); i++)
			pois.addElement(result.getPOI(i));
		return pois;
	}

	private POIImageManager manager(Recorder recorder, int threads) {
		POIImageManagerConfig imageConfig = new POIImageManagerConfig();
		imageConfig.setConnectionHandler(pal.getConnectionHandler());
		imageConfig.setDownloadThreadCount(threads);
		POIImageManager manager = POIImageManager.getInstance(imageConfig);
		manager.setImageDownloadListener((POIImageListener) recorder.listener(POIImageListener.class));
		return manager;
	}

	@Test
	public void downloadsTheThumbnailsOfASetThenKeepsThem() throws Exception {
		Vector pois = places(4);
		Recorder recorder = new Recorder();
		POIImageManager manager = manager(recorder, 2);
		// The returned count is one download for each of the four places' thumbnails. With two
		// threads the callbacks have no fixed order, so the images are keyed by POI id.
		assertEquals(4, manager.downloadThumbnailImagesForSet(pois));
		Hashtable images = new Hashtable();
		for (int i = 0; i < 4; i++) {
			POIImageInformation info = (POIImageInformation) recorder.await("onImageDownloaded")[0];
			POIImageData data = info.getImage(0);
			assertTrue(data.isThumbnail);
			assertEquals(0x89, data.image[0] & 0xFF); // a PNG
			images.put(data.poiID, data.image);
		}
		POI first = (POI) pois.elementAt(0);
		assertArrayEquals((byte[]) images.get("bakery 1"), manager.getThumbnailImageForPOI(first));
		// Its thumbnail is already held, so asking again for this POI starts no download.
		assertEquals(0, manager.downloadImagesForPOI(first));
		manager.destroy();
	}

	@Test
	public void aPhotoMissingOnTheServerGivesNoImage() throws Exception {
		Vector pois = places(5);
		Recorder recorder = new Recorder();
		POIImageManager manager = manager(recorder, 1);
		// The fifth place is the one whose photo is missing, yet one download is still started for
		// it.
		POI missing = (POI) pois.elementAt(4);
		assertEquals(1, manager.downloadImagesForPOI(missing));
		assertEquals(1, manager.downloadImagesForPOI((POI) pois.elementAt(0)));
		// one download thread: the missing photo was tried first
		assertEquals("bakery 1", ((POIImageInformation) recorder.await("onImageDownloaded")[0]).getImage(0).poiID);
		// The failed download leaves nothing stored, so the thumbnail lookup gives null.
		assertNull(manager.getThumbnailImageForPOI(missing));
		manager.destroy();
	}

	@Test
	public void theDetailsOfAPOIBringItsLargePhoto() throws Exception {
		POI poi = (POI) places(3).elementAt(1);
		Recorder search = new Recorder();
		POISearchHandler.getHandler((POISearchListener) search.listener(POISearchListener.class), context)
				.startRequest(new POISearchParameters(poi, "atlasbook-standard"));
		POISearchInformation details = (POISearchInformation) search.await("onLocalSearch")[0];
		assertEquals(1, details.getResultCount());
		// The details reply is delivered on the same POI object that was passed in, which now
		// carries its details.
		assertTrue(details.getPOI(0) == poi);
		assertEquals("bakery 2", poi.getDetails().getID());

		Recorder recorder = new Recorder();
		POIImageManager manager = manager(recorder, 1);
		assertEquals(2, manager.downloadImagesForPOI(poi)); // its thumbnail and its large photo
		POIImageData large = null;
		for (int i = 0; i < 2; i++) {
			POIImageData data = ((POIImageInformation) recorder.await("onImageDownloaded")[0]).getImage(0);
			if (!data.isThumbnail)
				large = data;
		}
		assertEquals("bakery 2", large.poiID);
		assertEquals(0x89, large.image[0] & 0xFF); // a PNG
		assertArrayEquals(large.image, manager.getLargeImageForPOI(poi));
		// The large photo has more bytes than the thumbnail of the same POI.
		assertTrue(large.image.length > manager.getThumbnailImageForPOI(poi).length);
		manager.destroy();
	}
}
