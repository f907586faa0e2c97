package com.jalnetec.nb.search.poi.images;

import com.jalnetec.nb.data.POI;

import java.util.Vector;

import sdk.PoiImageManagerImpl;

/**
 * POI Image Manager APIs
 * POI Image Management has 2 tasks : <br>
 * 1. To Download POI Images from the server.<br>
 * 2. Provide Data Structures to hold those images for latter use by the applications.<br>
 * 
 * POI Image specific functions such as downloading poi images and storing them in the handler buffers are exposed via 
 * methods in this class.
 * 
 * From a client perspective, after calling downloadImagesForPOI(POI poi), the client calls
 * getThumbnailImageForPOI(POI poi) or getLargeImageForPOI(POI poi) to get the image for the POI. 
 * 
 */
public abstract class POIImageManager {
	
	/**
	 * Used to create a manager instance.
	 * @param config configuration of the image manager
	 * 
	 * @return POIImageManager(, non null)
	 * @throws IllegalArgumentException if config is null or if the config is not valid. 
	 */
	static public POIImageManager getInstance(POIImageManagerConfig config) {
		// The null check must come before valid(), since valid() is called on config.
		if (config == null) {
			throw new IllegalArgumentException("config is null");
		}

		// The config is checked only when the manager is created. The setters on
		// POIImageManagerConfig do not check values, so an invalid config is rejected here rather
		// than when a field is set.
		if (!config.valid())
			throw new IllegalArgumentException("config is not valid");

		// Callers only ever get this sdk implementation, typed as the abstract manager; the config
		// object is passed on as given.
		return new PoiImageManagerImpl(config);
	}
	
	/**
	 * Can be used to change the configuration parameters for the Image Manager.
	 * @param config updated config parameters for the Image Manager
	 */
	public abstract void updateConfig(POIImageManagerConfig config);

	/**
	 * Can be used to set a new listener for the image download.
	 * 
	 * @param listener listener that will be notified of any changes.
	 */
	public abstract void setImageDownloadListener(POIImageListener listener);
	
	/**
	 * Used by the client to trigger a download of thumbnail images for a set of 
	 * POIs.
	 * 
	 * @param poiObjects vector of POI objects to download images for.
	 * @return overall request id. 
	 */
	public abstract int downloadThumbnailImagesForSet(Vector poiObjects);
	
	/**
	 * Starts downloading images for the particular POI 
	 * @param poi an input POI to download images for
	 * @return request id for the image downloading request
	 */
	public abstract int downloadImagesForPOI(POI poi);

	/**
	 * Returns the thumbnail image for the poi.
	 * 
	 * @param poi an input POI to return thumbnail image for.
	 * @return thumbnail image as byte array.
	 */
	public abstract byte[] getThumbnailImageForPOI(POI poi);

	/**
	 * Returns the large image for the poi.
	 * 
	 * @param poi an input POI to return large image for.
	 * @return large image as byte array.
	 */
	public abstract byte[] getLargeImageForPOI(POI poi);

	
	/**
	 * This function must be called by the client if it does not wish to use the image manager any longer.
	 */
	public abstract void destroy();

	
	/**
	 * can be called by the client if it wishes to clear out any existing cached image data
	 */
	public abstract void clear();
	
	/**
	 * Can be invoked by the client if it wishes to cancel pending image downloads.
	 */
	public abstract void cancelDownloading();
	
}
