package com.jalnetec.nb.search.poi.images;

/**
 * This interface allows clients to get access to the images returned as
 * a result of a POI image download.
 */
public interface POIImageInformation {

    /**
     * Returns the number of images for the requested POIs.
     * 
     * @return image count.
     */
    int getImageCount();
    
    /**
     * Returns the POI Image Data for the supplied index
     * @param index The index of the image data to be retrieved
     * @return The POI Image Data for the requested index
     */
    POIImageData getImage(int index);
    
    /**
     * Contains all information for the requested POI Image.
     */
    public static class POIImageData {
    	/**
    	 * The image array is stored as given, not copied, so the caller and every holder of this
    	 * object share one buffer. The final field fixes only the reference, not the bytes.
    	 */
    	public POIImageData(String poiID, byte[] image, boolean isThumbnail) {
    		this.poiID = poiID;
    		this.image = image;
    		this.isThumbnail = isThumbnail;
    	}
    	
    	/**
    	 * The associated POI ID for which the image was requested
    	 */
    	public final String poiID;
    	
    	/**
    	 * The binary image data
    	 */
    	public final byte[] image;
    	
    	/**
    	 * Whether the image is a thumbnail
    	 */
    	public final boolean isThumbnail;
    }
}
