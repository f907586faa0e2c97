package com.jalnetec.nb.search.poi.images;

/**
 * Listener interface for POI image downloads. 
 */
public interface POIImageListener {
	
	/**
	 * Called every time an image download has completed. To get information 
	 * about each image download please check the POIImageInformation class.
	 * 
	 * @param info information of the POI Image Downloading
	 */
	void onImageDownloaded(POIImageInformation info);
	
}
