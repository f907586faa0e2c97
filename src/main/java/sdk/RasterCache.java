/*
 * Stores tile images in a memory cache and a persistent cache and reads them back memory first.
 * Sizes come from NBInternal integer properties, where -1 means use a default, and a memory size
 * of 0 gives a NullCache. Every method that touches both caches locks persistentCache before
 * memCache, keeping one lock order across threads.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugState;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.store.IHashStore;
import com.jalnetec.pal.store.ITileCache;

/**
 * Handle caching of tile images in memory and in persistent storage.
 */
public class RasterCache {

	private static final int DEFAULT_MEM_CACHE_SIZE = 121;
	private final ResultCallback persistentCache;
	private final ResultCallback memCache;

    private IDebug debug = Debug.getDebug(67108864L);

	/**
	 * With both properties at -1, memory holds 121 entries and the store holds 242.
	 */
	public RasterCache() {
		int memCacheSize = NBInternal.getInstance().getIntProperty(17);
		if (memCacheSize == -1)
			memCacheSize = DEFAULT_MEM_CACHE_SIZE;

		int storeCacheSize = NBInternal.getInstance().getIntProperty(24);
		if (storeCacheSize == -1)
			storeCacheSize = memCacheSize * 2;

		if (memCacheSize == 0)
			memCache = new NullCache();
		else
			memCache = new MemCache(new LastAccessSorter(), memCacheSize);

		persistentCache = createPersistentCache(storeCacheSize);
	}

	/**
	 * The image tile cache from NBInternal is used when present. Otherwise a record store is
	 * opened and wrapped in a HashStoreCache if its store is an IHashStore, or in a
	 * RecordStoreCache if not.
	 */
	private ResultCallback createPersistentCache(int storeCacheSize) {
		ResultCallback result = null;
		ITileCache tileCache = NBInternal.getInstance().getImageTileCache();
		if(tileCache != null) {
			result = new PersistentTileCache(tileCache, storeCacheSize);
		}
		
		if(result == null) {
			RecordStore rs = RecordStore.open("comnimtm",true);
			if(rs.getStore() instanceof IHashStore)
				result = new HashStoreCache(storeCacheSize, rs);
			else
				result = new RecordStoreCache(storeCacheSize, rs);
		}
		
		return result;
	}

	public void put(String key, Object obj, long maxAge, boolean fromPersistentCache) {
		CacheEntry entry = new CacheEntry(key, obj);
		entry.setMaxAge(maxAge);
		entry.fromPersistentCache = fromPersistentCache;

		synchronized (persistentCache) {
			// Entries marked as coming from the persistent cache are not pushed to memory here.
			if (!fromPersistentCache) {
				synchronized (memCache) {
					memCache.deliverResult(entry);
				}
			}
			if (entry.maxAge == 0)// only entries without a time to live are saved to the db.
				persistentCache.deliverResult(entry);
		}

		if (BuildConfig.QA_LOGGING) {
			DebugState state = DebugState.getInstance();
			QALogger.logRasterCacheState(state.TILE_MAP_MEM_CACHE_SIZE + state.TILE_MAP_STORE_CACHE_SIZE, state.TILE_MAP_MEM_CACHE_SIZE, state.TILE_MAP_STORE_CACHE_SIZE, state.TILE_MAP_PENDING_TILES, state.TILE_MAP_MEM_CACHE_DISCARD_COUNT + state.TILE_MAP_STORE_CACHE_DISCARD_COUNT);
		}
	}

	public Object getFromMemory(String key) {
		synchronized (memCache) {
			CacheEntry ce = memCache.getResult(key);
			if (ce != null) {
				if (BuildConfig.DEBUG_VERBOSE)
                    debug.info("From MemCache: " + key);
				return ce.getValue();
			}
		}
		return null;
	}

	public Object get(String key) {
		Object result = getFromMemory(key);
		if (result != null)
			return result;

		synchronized (persistentCache) {
			// Another thread may have added the entry while this one waited for the lock, so
			// memory is checked again before the slower persistent lookup.
			result = getFromMemory(key); //check memory cache again after acquiring the lock.
			if (result != null)
				return result;

			if (BuildConfig.DEBUG_VERBOSE)
                debug.info("Cache get trying db");
			CacheEntry ce = persistentCache.getResult(key);
			if (BuildConfig.DEBUG_VERBOSE) {
				if (ce != null)
                    debug.info("From PersistentCache: " + key);
			}
			// check if needs to save to mem cache
			if (ce != null && !ce.fromPersistentCache) {
				synchronized (memCache) {
					memCache.deliverResult(ce);
				}
			}
			return (ce != null) ? ce.getValue() : null;
		}
	}

	/**
	 * Clears the memory cache.
	 * 
	 * @param discardAll
	 *            means if contents in the persistent storage is discarded.
	 */
	public void clear(boolean discardAll) {
		// The memory cache is emptied either way; with discardAll the persistent cache gets
		// onStart, and without it the persistent cache gets onFinish.
		synchronized (persistentCache) {
			synchronized (memCache) {
				memCache.onStart();
			}
			if (discardAll) {
				persistentCache.onStart();
			} else {
				persistentCache.onFinish();
			}

		}
		if (BuildConfig.QA_LOGGING) {
			DebugState state = DebugState.getInstance();
			QALogger.logRasterCacheState(state.TILE_MAP_MEM_CACHE_SIZE + state.TILE_MAP_STORE_CACHE_SIZE, state.TILE_MAP_MEM_CACHE_SIZE, state.TILE_MAP_STORE_CACHE_SIZE, state.TILE_MAP_PENDING_TILES, state.TILE_MAP_MEM_CACHE_DISCARD_COUNT + state.TILE_MAP_STORE_CACHE_DISCARD_COUNT);
		}
	}

	/**
	 * Both memory cache types do nothing on onFinish, so memory contents stay in place.
	 */
	public void close() {
		synchronized (persistentCache) {
			synchronized (memCache) {
				memCache.onFinish();
			}
			persistentCache.onFinish();

		}
	}

	/**
	 * Empties memory and calls onCancel on the persistent cache, whereas clear calls onStart or
	 * onFinish on it.
	 */
	public void flush() {
		synchronized (persistentCache) {
			synchronized (memCache) {
				memCache.onStart();
			}
			persistentCache.onCancel();
		}
	}

}
