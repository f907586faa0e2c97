/*
 * Fetches POI photos in the background and keeps them in two record-store caches, one for
 * thumbnails and one for large images. Public calls check the cache first, then queue each miss on
 * a DownloadManager2 as a PoiImageDownloadItem. The downloader calls back here to get each URL, to
 * hand over the response stream, and to report progress or errors. The streamed bytes are stored
 * in the matching ImageCache and passed to the registered POIImageListener. Config changes and
 * global life-cycle events rebuild, empty or shut down the downloader and both caches, and QA
 * builds log each image's status along the way.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.nb.search.POIDetailsData;
import com.jalnetec.nb.search.poi.images.POIImageInformation;
import com.jalnetec.nb.search.poi.images.POIImageListener;
import com.jalnetec.nb.search.poi.images.POIImageManager;
import com.jalnetec.nb.search.poi.images.POIImageManagerConfig;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class PoiImageManagerImpl extends POIImageManager implements GlobalLifeCycleListener, DownloadItemListener {

	private static final String LOG_PREFIX = "[PIM] ";
	private static final String THUMBNAIL_CACHE_NAME = "poi_thumbnail_images";
	private static final String LARGE_CACHE_NAME = "poi_large_images";
	/**
	 * Item kinds passed to DownloadItem. TYPE_THUMBNAIL and TYPE_LARGE are also the category byte
	 * in QA logs, and toImageType maps processor ids through these same values.
	 */
	private static final int TYPE_THUMBNAIL = 0;
	private static final int TYPE_LARGE = 1;
	private static final int TYPE_OTHER = 2;
	private POIImageManagerConfig config;
	private POIImageListener imageListener;
	private DownloadManager2 downloader;
	private final ImageCache thumbnailCache;
	private final ImageCache largeCache;
	
	public PoiImageManagerImpl(POIImageManagerConfig config) {
		// Registering here is what lets onLifeCycleEvent clear or shut down this manager; destroy
		// unregisters it.
		NBInternal.getInstance().addLifeCycleListener(this);
		this.thumbnailCache = new ImageCache("thumbnail");
		this.largeCache = new ImageCache("large");
		// applyConfig needs both ImageCache objects, so it runs after they are built. On these
		// fresh caches its clear and release steps only log, because their state is still none.
		this.applyConfig(config);
	}

	/**
	 * Order matters. The old downloader is stopped and replaced first. Then both caches are
	 * released, and initialize deletes and recreates their stores empty. Releasing must come
	 * before initializing, because ImageCache.initialize does nothing while a cache is ready. The
	 * clear step inside closeCache also pauses and empties the new downloader, which stays paused
	 * until a download method resumes it.
	 */
	private void applyConfig(POIImageManagerConfig config) {
		this.config = config;
		this.createDownloader();
		this.closeCache();
		this.initThumbnailCache();
		this.initLargeCache();
	}

	private void createDownloader() {
		// The previous downloader's queue is dropped and it is shut down before the replacement is
		// built.
		this.stopDownloader();
		this.downloader = new DownloadManager2(
				this.config.getConnectionHandler(),
				this,
				this.config.getDownloadThreadCount(),
				2);
	}

	private void initThumbnailCache() {
		this.thumbnailCache.initialize(
				THUMBNAIL_CACHE_NAME,
				this.config.getThumbnailImageCahceSize());
	}

	private void initLargeCache() {
		// The configured large-cache size is divided by 40 to get the slot count. For example,
		// 4000 gives 100 slots, while any value from 0 to 39 gives 0, which makes the cache a
		// NullCache that refuses every put.
		int slotSize = this.config.getLargeImageCahceSize() / 40;
		this.largeCache.initialize(
				LARGE_CACHE_NAME,
				slotSize);
	}

	@Override
	public void updateConfig(POIImageManagerConfig config) {
		// Null or invalid configs are rejected before any state changes. An equal config is
		// ignored, so the caches keep their images and the queued downloads go on.
		if (config == null || !config.valid()) {
			throw new IllegalArgumentException("Config is null or invalid");
		}
		if (!config.equals(this.config)) {
			this.applyConfig(config);
		}
	}

	@Override
	public void setImageDownloadListener(POIImageListener listener) {
		this.imageListener = listener;
	}

	@Override
	public int downloadThumbnailImagesForSet(Vector pois) {
		// All queued work at every level is dropped first, so each call replaces the previous set
		// instead of adding to it.
		this.downloader.pause();
		this.downloader.removeAll();
		// On null or empty input the method returns before resume, so the downloader is left
		// paused with an empty queue.
		if (pois == null || pois.size() == 0) {
			this.downloader.removeAll();
			return 0;
		}
		
		int queued = 0;
		for (int i = 0, size = pois.size(); i < size; i++) {
			// Each element is cast to POI, so an element of any other type throws
			// ClassCastException.
			POI poi = (POI) pois.elementAt(i);
			if (poi.getEnhancedData() != null) {
				String itemId = poi.getEnhancedData().getID();
				if (!StringUtil.stringEmpty(itemId)) {
					// A POI is queued only if it has enhanced data, a non-empty ID and no cached
					// thumbnail. queueDownload skips POIs with no thumbnail URL, and they are not
					// counted. For example, five POIs with two cached and one lacking a URL return
					// 2.
					if (this.getCachedImage(itemId, true) == null) {
						if (this.queueDownload(1, poi, true)) {
							++queued;
						}
					}
				}
			}
		}

		this.downloader.resume();
		return queued;
	}

	@Override
	public int downloadImagesForPOI(POI poi) {
		this.downloader.pause();
		// Only level-1 items, which are the set thumbnails, are dropped. Level-0 items queued
		// earlier for another POI stay in the queue beside this one's.
		this.downloader.removeAllAtLevel(1);

		if (poi == null) {
			return 0;
		}
		int queued = 0;
		// The thumbnail and the large image are checked and queued separately, both at level 0, so
		// the result is 0, 1 or 2.
		if (poi.getEnhancedData() != null) {
			if (this.getCachedImage(poi.getEnhancedData().getID(), true) == null) {
				if (this.queueDownload(0, poi, true)) {
					++queued;
				}
			}
		}
		if (poi.getDetails() != null) {
			if (this.getCachedImage(poi.getDetails().getID(), false) == null) {
				if (this.queueDownload(0, poi, false)) {
					++queued;
				}
			}
		}
		this.downloader.resume();
		return queued;
	}
	
	@Override
	public byte[] getThumbnailImageForPOI(POI poi) {
		// Both getters only read the cache and never start a download. They return null while the
		// cache is not in the ready state.
		if (poi == null || poi.getEnhancedData() == null) {
			return null;
		}
		return this.getCachedImage(poi.getEnhancedData().getID(), true);
	}

	@Override
	public byte[] getLargeImageForPOI(POI poi) {
		if (poi == null || poi.getDetails() == null) {
			return null;
		}
		return this.getCachedImage(poi.getDetails().getID(), false);
	}

	@Override
	public void destroy() {
		// Shutdown stops the downloader and releases both caches before unregistering. Afterwards
		// the downloader field is null.
		this.shutdown();
		NBInternal.getInstance().removeLifeCycleListener(this);
	}
	
	@Override
	public void clear() {
		Debug.log(LOG_PREFIX + "Clearing cache...", 2L, (byte) 8);
		// Queued downloads are dropped before the caches are emptied.
		this.cancelDownloading();

		// Invalidating moves ready caches to the cleared state, so get and put stop working while
		// the QA log reads their records. clear2 then releases each cache and recreates its store
		// empty.
		this.largeCache.invalidate();
		this.thumbnailCache.invalidate();
		if (BuildConfig.QA_LOGGING) {
			this.logCacheContents();
		}
		this.largeCache.clear2();
		this.thumbnailCache.clear2();

		Debug.log(LOG_PREFIX + "... cache cleared!", 2L, (byte) 8);
	}

	@Override
	public void cancelDownloading() {
		// The null check covers calls made after stopDownloader, such as clear running from
		// closeCache during shutdown.
		if (this.downloader != null) {
			this.downloader.pause();
			this.downloader.removeAll();
		}
	}

	private void closeCache() {
		Debug.log(LOG_PREFIX + "Closing cache...", 2L, (byte) 8);
		// clear leaves the caches ready with fresh empty stores, and release then drops them to
		// state none, so a following initialize rebuilds them.
		this.clear();
		this.largeCache.release();
		this.thumbnailCache.release();
		Debug.log(LOG_PREFIX + "... cache closed!", 2L, (byte) 8);
	}

	private void shutdown() {
		Debug.log(LOG_PREFIX + "Destroying...", 2L, (byte) 8);
		// The downloader is stopped before the caches close, so the cancel step in closeCache
		// finds it null and skips it.
		this.stopDownloader();
		this.closeCache();
		Debug.log(LOG_PREFIX + "... destroyed", 2L, (byte) 8);
	}

	private void stopDownloader() {
		if (this.downloader != null) {
			this.downloader.pause();
			this.downloader.removeAll();
			this.downloader.shutdown();
			// The null field tells cancelDownloading and a later createDownloader that no
			// downloader is running.
			this.downloader = null;
		}
	}
	
	/**
	 * Returns the cached bytes, or null on a miss or when the chosen cache is not ready.
	 */
	private byte[] getCachedImage(String itemId, boolean thumbnail) {
		CacheEntry entry = null;
		if (thumbnail) {
			entry = this.thumbnailCache.get(itemId);
		} else {
			entry = this.largeCache.get(itemId);
		}
		if (entry != null) {
			return (byte[]) entry.getValue();
		} else {
			return null;
		}
	}

	private boolean queueDownload(int level, POI poi, boolean thumbnail) {
		String itemId = null;
		String url = null;
		if (thumbnail) {
			EnhancedPOIData data = poi.getEnhancedData();
			// Thumbnail URLs come from the enhanced data's thumbnail-photo-url value, and
			// large-image URLs come from the details' photo-url content. Each item ID comes from
			// the same object as its URL.
			url = data.getDataValue("thumbnail-photo-url");
			itemId = data.getID();
		} else {
			POIDetailsData data = poi.getDetails();
			url = data.getContentByKey("photo-url");
			itemId = data.getID();
		}
		// An empty URL means there is nothing to fetch. Returning false leaves the caller's count
		// unchanged.
		if (StringUtil.stringEmpty(url)) {
			return false;
		} else {
			PoiImageDownloadItem item = new PoiImageDownloadItem((thumbnail) ? TYPE_THUMBNAIL : TYPE_LARGE, itemId, url, thumbnail);
			// The place name is carried only for QA status logs.
			item.placeName = this.getPlaceName(poi);
			this.downloader.enqueue(level, item);
			return true;
		}
	}

	private String getPlaceName(POI poi) {
		Place place = poi.getPlace();
		if (place != null) {
			return place.getName();
		}
		return null;
	}

	private byte[] readStream(InputStream is) {
		ByteArrayOutputStream baos = null;
		// The stream is read in 1000-byte chunks until it ends. An IOException discards whatever
		// was read and returns null, and onDownloadItemStreamAvailable then reports failure.
		byte[] buffer = new byte[1000];
		int bytes;
		
		byte[] image = null;
		try {
			baos = new ByteArrayOutputStream();
			while ((bytes = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, bytes);
			}
			baos.flush();
			image = baos.toByteArray();
		} catch (IOException ioe) {
			Debug.log(LOG_PREFIX + "Image can't be read", 2L, (byte) 1);
			Debug.log(ioe, 2L, (byte) 1);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}
		return image;
	}

	/**
	 * Returns false when the target cache is not ready or has a slot count of 0 or less. The
	 * caller then logs a QA status and does not fail the download.
	 */
	private boolean storeInCache(String itemId, byte[] image, boolean thumbnail) {
		CacheEntry entry = new CacheEntry(itemId, image);
		boolean stored = false;
		if (thumbnail) {
			stored = this.thumbnailCache.put(entry);
		} else {
			stored = this.largeCache.put(entry);
		}
		return stored;
	}

	private static void logImageStatus(byte status, String itemId, String place, byte catId, int length, String url) {
		if (BuildConfig.QA_LOGGING) {
			NBQALogger.logPOIImageStatus(itemId, place, catId, length, url, status);
		}
	}
	
	/**
	 * Each cache is locked on its own monitor, the same one its synchronized methods use, so it
	 * cannot be released or rebuilt while its records are read. Each cache has its own try block,
	 * so a failure on one still lets the other be logged.
	 */
	private void logCacheContents() { // only in QA
		if (BuildConfig.QA_LOGGING) {
			try {
				synchronized (this.largeCache) {
					RecordStore store = this.largeCache.getRecordStore();
					if (store != null) {
						this.logCacheRecords(store, (byte) TYPE_LARGE);
					}
				}
			} catch (Exception e) {
				Debug.log(LOG_PREFIX + "Can't log Large cache clearing", 2L, (byte) 4);
			}
			
			try {
				synchronized (this.thumbnailCache) {
					RecordStore store = this.thumbnailCache.getRecordStore();
					if (store != null) {
						this.logCacheRecords(store, (byte) TYPE_THUMBNAIL);
					}
				}
			} catch (Exception e) {
				Debug.log(LOG_PREFIX + "Can't log Thumbnail cache clearing", 2L, (byte) 4);
			}
		}
	}
	
	private void logCacheRecords(RecordStore store, byte category) { // only in QA
		// A null enumerator means there is nothing to log. Empty or undecodable records are
		// skipped, and each decoded image is logged with status 4, the same status that
		// notifyEvent uses.
		NimRecordEnumerator enumerator = store.enumerateRecords(null);
		if (enumerator == null) {
			return;
		}
		
		byte[] temp = null;
		while (enumerator.hasNextElement()) {
			temp = store.getRecord(enumerator.nextRecordId());
			CacheEntry entry = null;
			if (temp != null && temp.length > 0) {
				entry = CacheEntrySerializer.deserialize(temp);
				if (entry != null) {
					byte[] image = (byte[]) entry.getValue();
					logImageStatus(
							(byte) 4,
							entry.getKey(),
							"", // don't know place name
							category,
							image.length,
							""); // don't know URL
				}
			}
			temp = null;
		}
	}
	
	private byte toByteFlag(boolean thumbnail) {
		// true gives TYPE_THUMBNAIL (0), and false gives TYPE_LARGE (1).
		return (byte) ((thumbnail) ? TYPE_THUMBNAIL : TYPE_LARGE);
	}
	
	private byte toImageType(int type) {
		byte imageType;
		// Maps a processor id to the QA image-type byte: 0 gives 1, 1 gives 3 and 2 gives 2. Any
		// other value falls through the default label into the thumbnail case and gives 1; for
		// example, 7 gives 1.
		switch (type) {
		default:
		case TYPE_THUMBNAIL:
			imageType = 1;
			break;
		case TYPE_LARGE:
			imageType = 3;
			break;
		case TYPE_OTHER:
			imageType = 2;
			break;
		}
		return imageType;
	}

	/**
	 * Wraps a ResultCallback cache over a named RecordStore with a small state machine. initialize
	 * moves none to ready, invalidate moves ready to cleared, clear2 rebuilds a cleared or ready
	 * cache back to ready, and release returns it to none. Only a ready cache answers get and
	 * accepts put.
	 */
	private static class ImageCache implements EventListener {

		private static final String CACHE_LOG_PREFIX = "[CACHE] ";

		private static final byte STATE_NONE = 0;
		private static final byte STATE_CLEARED = 1;
		private static final byte STATE_READY = 2;

		private RecordStore store = null;
		/**
		 * This is either a RecordStoreCache over store or, when the slot count is 0 or less, a
		 * NullCache with no record store opened.
		 */
		private ResultCallback cache = null;

		private String cacheName;
		private String storeName;
		private int maxSize;
		private byte state = STATE_NONE;

		/**
		 * Full constructor. Creates not-opened POI image cache.
		 * 
		 * @param cacheName
		 *            cache name (for logging)
		 */
		public ImageCache(String cacheName) {
			this.cacheName = cacheName;
		}

		/**
		 * Open cache with limited size (nothing is stored if <code>maxSize</code>
		 * is not positive).
		 * 
		 * @param storeName
		 *            RecordStore name
		 * @param maxSize
		 *            max records stored
		 */
		public synchronized void initialize(String storeName, int maxSize) {
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "initializing (" + this.cacheName + ")...",
					2L, (byte) 8);
			// A ready cache is left as it is, so a new name or size takes effect only after
			// release. A cleared cache is rebuilt here.
			if (this.state == STATE_READY) {
				Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "cache (" + this.cacheName + ") already initialized",
						2L, (byte) 2);
				return;
			}

			this.storeName = storeName;
			this.maxSize = maxSize;
			// If the store cannot be created, the state stays what it was, so get and put keep
			// returning null and false.
			if (this.createStore(this.storeName, this.maxSize)) {
				this.state = STATE_READY;
			}
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "... (" + this.cacheName + ") initialize finished: "
					+ (this.state == STATE_READY), 2L, (byte) 8);
		}

		private boolean createStore(String storeName, int maxSize) {
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "Creating empty cache for (" + this.cacheName + ")...",
					2L, (byte) 8);
			try {
				// Deleting first makes every cache start empty. The exception is ignored so that a
				// missing store does not stop creation.
				RecordStore.delete(storeName);
			} catch (NimStoreException nse) {
			}
			try {
				if (maxSize > 0) {
					this.store = RecordStore.open(storeName, true);
					this.cache = new RecordStoreCache(maxSize, this.store, this);
				} else {
					this.cache = new NullCache();
				}
			} catch (NimStoreException nse) {
				Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "cache (" + this.cacheName + ") creating failed",
						2L, (byte) 1);
				Debug.log(nse, 2L, (byte) 1);
				this.store = null;
				this.cache = null;
				return false;
			}
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "... cache (" + this.cacheName + ") created",
					2L, (byte) 8);
			return true;
		}

		/**
		 * Release cache.
		 */
		public synchronized void release() {
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "releasing (" + this.cacheName + ")...", 2L,
					(byte) 8);
			if (this.state == STATE_NONE) {
				Debug.log(
						LOG_PREFIX + CACHE_LOG_PREFIX + "cache (" + this.cacheName + ") was not initialized",
						2L, (byte) 2);
				return;
			}

			try {
				// If onCancel throws, the fields keep their values, but the state still drops to
				// none, so get and put stop working either way.
				this.cache.onCancel();
				this.cache = null;
				this.store = null;
			} catch (NimStoreException nse) {
				Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "cache (" + this.cacheName + ") release failed",
						2L, (byte) 1);
				Debug.log(nse, 2L, (byte) 1);
			}
			this.state = STATE_NONE;
			Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "... (" + this.cacheName + ") released", 2L,
					(byte) 8);
		}

		/**
		 * Retrieves cache-to-store attached RecordStore.
		 * 
		 * @return RecordStore
		 */
		public synchronized RecordStore getRecordStore() {
			return this.store;
		}

		/**
		 * Search for entry by key.
		 * 
		 * @param key
		 *            entry's key
		 * @return null if no entry found
		 */
		public synchronized CacheEntry get(String key) {
			if (this.state == STATE_READY) {
				return this.cache.getResult(key);
			}
			return null;
		}

		/**
		 * Puts cache entry into cache.
		 * 
		 * @param entry
		 *            cache entry to store
		 */
		public synchronized boolean put(CacheEntry entry) {
			// Returns true once the entry has been handed to the cache and onFinish has run,
			// whether or not the cache keeps it. A slot count of 0 or less is refused even when
			// the cache is ready.
			if (this.state == STATE_READY && this.maxSize > 0) {
				this.cache.deliverResult(entry);
				this.cache.onFinish();
				return true;
			}
			return false;
		}

		/**
		 * Marks cache as invalid.
		 */
		public synchronized void invalidate() {
			if (this.state == STATE_READY) {
				this.state = STATE_CLEARED;
			}
		}

		// releases the cache and recreates an empty store if it was initialized
		public synchronized void clear2() {
			// Runs for cleared or ready caches (state 1 or 2) and does nothing for one that was
			// never initialized. If the store cannot be recreated, the cache stays in state none
			// after release.
			if (this.state >= STATE_CLEARED) {
				this.release();
				if (this.createStore(this.storeName, this.maxSize)) {
					this.state = STATE_READY;
				} else {
					Debug.log(LOG_PREFIX + CACHE_LOG_PREFIX + "cache (" + this.cacheName + ") clear failed",
							2L, (byte) 1);
				}
			}
		}

		public void notifyEvent(ResultCallback cache2, int eventPurge, String key) {
			// The category comes from the display name given in the constructor, so only the name
			// large maps to TYPE_LARGE. The entry is read through get, which returns null unless
			// the cache is ready, and status 4 is logged only when eventPurge is 0 and the entry
			// is found.
			int category = this.cacheName.equals("large") ? TYPE_LARGE : TYPE_THUMBNAIL;
			CacheEntry entry = this.get(key);
			if (entry != null && eventPurge == 0) {
				logImageStatus(
						(byte) 4,
						entry.getKey(),
						"", // don't know place name
						(byte) category,
						((byte[])entry.getValue()).length,
						""); // don't know URL
			}
		}
	}

	/**
	 * Download job for one image. byteCount is filled in when the stream is read, and
	 * queueDownload sets placeName for the QA logs.
	 */
	private static class PoiImageDownloadItem extends DownloadItem {

		public final String itemId2;
		public final String url;
		public final boolean thumbnail;
		public int byteCount;
		public String placeName;

		/**
		 * Full constructor.
		 */
		public PoiImageDownloadItem(int type, String itemId, String url, boolean thumbnail) {
			super(type);
			this.itemId2 = itemId;
			this.url = url;
			this.thumbnail = thumbnail;
		}

		/**
		 * Check equality of this item to given object.
		 * 
		 * @param obj
		 *            object to test equality to
		 * @return true if equals to given object
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof PoiImageDownloadItem)) {
				return false;
			}
			PoiImageDownloadItem that = (PoiImageDownloadItem) obj;
			// Equality uses only thumbnail, itemId2 and url, and hashCode combines exactly these
			// fields, so the two stay consistent. type, byteCount and placeName are ignored.
			return this.thumbnail == that.thumbnail &&
					(this.itemId2 == null ? that.itemId2 == null : this.itemId2.equals(that.itemId2)) &&
					(this.url == null ? that.url == null : this.url.equals(that.url));
		}

		@Override
		public String toString() {
			StringBuffer hash = new StringBuffer();
			hash.append("POIDownloadItem");
			hash.append("(" + this.itemId2);
			hash.append("; " + this.thumbnail + ")");
			return hash.toString();
		}

		@Override
		public int hashCode() {
			// Example: a large item with a null ID and a null URL hashes to 31 * (31 * (31 * 17 +
			// 0) + 0) + 0 = 506447.
			int result = 17;
			result = 31 * result + (this.thumbnail ? 1 : 0);
			result = 31 * result + (this.itemId2 == null ? 0 : this.itemId2.hashCode());
			result = 31 * result + (this.url == null ? 0 : this.url.hashCode());
			return result;
		}
	}

	/**
	 * Errors are only logged. No listener is told and nothing is cached.
	 */
	public void onDownloadItemError(int state, DownloadItem item, NBException error) {
		Debug.log(LOG_PREFIX + "Image - " + item + " error", 2L, (byte) 1);
		Debug.log(error, 2L, (byte) 1);
	}

	/**
	 * toImageType turns processorId into the QA image type. Outside QA builds this callback only
	 * logs.
	 */
	public void onDownloadItemProcessed(int state, DownloadItem item, int processorId) {
		Debug.log(LOG_PREFIX + "Image - " + item + " processed: " + processorId, 2L, (byte) 8);
		if (BuildConfig.QA_LOGGING) {
			PoiImageDownloadItem realItem = (PoiImageDownloadItem) item;
			logImageStatus(toImageType(processorId),
					realItem.itemId2,
					realItem.placeName,
					toByteFlag(realItem.thumbnail),
					realItem.byteCount,
					realItem.url);
		}
	}

	/**
	 * Supplies the address to fetch. QA builds first log status 0, with byteCount still 0 for an
	 * item whose stream has not been read.
	 */
	public String onBuildDownloadItemUrl(DownloadItem item) {
		if (BuildConfig.QA_LOGGING) {
			PoiImageDownloadItem realItem = (PoiImageDownloadItem) item;
			logImageStatus(
					(byte) 0,
					realItem.itemId2,
					realItem.placeName,
					toByteFlag(realItem.thumbnail),
					realItem.byteCount,
					realItem.url);
		}
		return ((PoiImageDownloadItem) item).url;
	}

	/**
	 * A failed cache store does not stop delivery: the listener still gets the bytes and the
	 * method returns true. Only a failed read returns false and skips the listener.
	 */
	public boolean onDownloadItemStreamAvailable(int state, DownloadItem item, InputStream is) {
		byte[] image = this.readStream(is);
		if (image != null) {
			PoiImageDownloadItem realItem = (PoiImageDownloadItem) item;
			realItem.byteCount = image.length;
			if (!this.storeInCache(realItem.itemId2, image, realItem.thumbnail)) {
				if (BuildConfig.QA_LOGGING) {
					logImageStatus(
							(byte) 5,
							realItem.itemId2,
							realItem.placeName,
							toByteFlag(realItem.thumbnail),
							realItem.byteCount,
							realItem.url);
				}
			}
			if (this.imageListener != null) {
				ImageDownloadResult result = new ImageDownloadResult();
				result.setImageData(new POIImageInformation.POIImageData(realItem.itemId2, image, realItem.thumbnail));
				this.imageListener.onImageDownloaded(result);
			}
			return true;
		}
		return false;
	}

	public void onLifeCycleEvent(short eventType) {
		Debug.log(LOG_PREFIX + "onLifeCycleEvent(" + eventType + ")", 2L, (byte) 8);
		// Event 2 empties both caches but keeps the manager usable. Event 1 shuts it down, and the
		// downloader stays null until updateConfig applies a different config.
		if (eventType == 2) {
			this.clear();
		} else if (eventType == 1) {
			this.shutdown();
		}
	}
}
