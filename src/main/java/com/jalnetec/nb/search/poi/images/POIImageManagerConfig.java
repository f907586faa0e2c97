package com.jalnetec.nb.search.poi.images;

import com.jalnetec.pal.network.IConnectionHandler;

/**
 * Used to set configuration for the POI Image Manager
 * 
 */
public class POIImageManagerConfig {

	/**
	 * The defaults pass every check in valid() except the connection handler, which has no
	 * default. A freshly built config is therefore invalid until setConnectionHandler is called
	 * with a non-null value.
	 */
	private static final int DEFAULT_DOWNLOAD_THREAD_COUNT = 2;
	private static final int DEFAULT_THUMBNAIL_CACHE_SIZE = 100;
	private static final int DEFAULT_LARGE_CACHE_SIZE = 2000;

	private IConnectionHandler connectionHandler;
	private int downloadThreadCount;
	private int thumbnailImageCacheSize;
	private int largeImageCacheSize;

	/**
	 * Default constructor
	 */
	public POIImageManagerConfig() {
		this.downloadThreadCount = DEFAULT_DOWNLOAD_THREAD_COUNT;
		this.thumbnailImageCacheSize = DEFAULT_THUMBNAIL_CACHE_SIZE;
		this.largeImageCacheSize = DEFAULT_LARGE_CACHE_SIZE;
	}

	/**
	 * Returns true if the config parameters are valid or not
	 * @return true if the config parameters are valid or not
	 */
	public boolean valid() {
		// connection handler cannot be null
		if (connectionHandler == null) {
			// This method is the only place the documented limits are enforced; the setters accept
			// any value.
			return false;
		}

		// download thread count must be greater than 0
		if (this.downloadThreadCount <= 0) {
			return false;
		}

		// thumbnail image cache size must be greater than or equal to 0
		if (this.thumbnailImageCacheSize < 0) {
			// Zero passes, so a cache size of 0 is accepted for either cache.
			return false;
		}

		// large image cache size must be greater than or equal to 0
		if (this.largeImageCacheSize < 0) {
			return false;
		}

		return true;
	}

	/**
	 * Get Download Thread Count
	 * @return download thread count
	 */
	public int getDownloadThreadCount() {
		return downloadThreadCount;
	}

	/**
	 * Set Download Thread Count
	 * @param downloadThreadCount value of download thread count , must be positive
	 */
	public void setDownloadThreadCount(int downloadThreadCount) {
        this.downloadThreadCount  = downloadThreadCount;
	}

	/**
	 * Get IConnectionHandler
	 * @return IConnectionHandler Object
	 */
	public IConnectionHandler getConnectionHandler() {
		return connectionHandler;
	}

	/**
	 * Set IConnectionHandler
	 * @param connectionHandler non-null object
	 */
	public void setConnectionHandler(IConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
	}
	
	/**
	 * Get thumbnail image cache size
	 * @return thumbnail image cache size
	 */
	public int getThumbnailImageCahceSize()	{
		return thumbnailImageCacheSize;
	}
	
	/**
	 * Set thumbnail image cache size
	 * @param thumbnailImageCacheSize A non-negative value
	 */
	public void setThumbnailImageCahceSize(int thumbnailImageCacheSize) {
		this.thumbnailImageCacheSize = thumbnailImageCacheSize;
	}
	
	/**
	 * Get large image cache size
	 * @return large image cache size
	 */
	public int getLargeImageCahceSize() {
		return largeImageCacheSize;
	}
	
	/**
	 * Set large image cache size
	 * @param largeImageCacheSize A non-negative value
	 */
	public void setLargeImageCahceSize(int largeImageCacheSize) {
		this.largeImageCacheSize = largeImageCacheSize;
	}
	/**
	 * Compare two POIImageManagerConfig objects by their cache sizes and thread count.
	 */
	@Override
	public boolean equals(Object comp) {
		// Only the two cache sizes and the thread count are compared, so configs with different
		// connection handlers are equal. Null fails instanceof and gives false.
		if (comp instanceof POIImageManagerConfig) {
			POIImageManagerConfig psroComp = (POIImageManagerConfig) comp;
			if (psroComp.thumbnailImageCacheSize != this.thumbnailImageCacheSize) {
                return false;
			}
			if (psroComp.largeImageCacheSize != this.largeImageCacheSize) {
                return false;
			}
			if (psroComp.downloadThreadCount != this.downloadThreadCount) {
                return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get hashCode of POIImageManagerConfig object.
	 */
	@Override
	public int hashCode() {
        int hash = 1;
		// This uses the same three fields as equals, which keeps equal configs at equal hashes.
		// With the defaults it gives 1*25 + 100 + 2000 + 2 = 2127. Swapping the two cache sizes
		// gives the same hash, and large values wrap as int.
		hash = (hash * 25) + this.thumbnailImageCacheSize + this.largeImageCacheSize + this.downloadThreadCount;
		return hash;
	}

}
