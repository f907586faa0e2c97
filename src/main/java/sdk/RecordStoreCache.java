package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugState;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

/**
 * Implements a cache using a record store. When full, the oldest entry is replaced.
 */
public class RecordStoreCache implements ResultCallback{

	private CacheIndex index;
	private RecordStore store;
	private IDebug log = Debug.getDebug(67108864L);
	private EventListener evictionListener;

	/**
	 * @param maxRecords maximum number of entries in cache
	 */
	public RecordStoreCache(int maxRecords, RecordStore store){
		this.store = store;
		index = new CacheIndex(maxRecords);
		evictionListener = null;
		// The index is rebuilt from stored records first. Their load order becomes the eviction
		// order.
		loadExistingRecords();
		if(BuildConfig.DEBUG || BuildConfig.QA_LOGGING){
			DebugState.getInstance().TILE_MAP_STORE_CACHE_TOTAL_SIZE = maxRecords;
		}
	}
	/**
	 * Use this constructor to employ an eviction listener.
	 */
	public RecordStoreCache(int maxRecords, RecordStore store, EventListener evictionListener){
		this(maxRecords, store);
		this.evictionListener = evictionListener;
	}
	/**
	 * Either gets value object from DB or returns null on miss.
	 */
	public CacheEntry getResult(String key){
		CacheEntry result = null;
		try{
			CacheIndex.IndexEntry indexEntry = index.find(key);
			if(indexEntry != null){
				// The index entry's data size holds the store record ID.
				byte[] array = store.getRecord(indexEntry.getDataSize());
				if(array != null && array.length > 0){
					if(BuildConfig.DEBUG_VERBOSE){
						log.info("DBCache.get hit: " + key);
					}
					// A record that fails to deserialize gives null, which is treated as a miss.
					result = CacheEntrySerializer.deserialize(array);
				}
			}else{
				if(BuildConfig.DEBUG_VERBOSE){
					log.info("DBCache.get miss: " + key);
				}
			}
		}catch (NimStoreException nex){
			log.warn(nex);
		}
		return result;
	}
	/**
	 * Stores a value object in DB. Replaces the oldest entry if DB is full.
	 */
	public void deliverResult(CacheEntry entry){
		try{
			if(BuildConfig.DEBUG_VERBOSE){
				log.info("DBCache.put: " + entry.key);
			}
			byte[] objectAsByteArray = CacheEntrySerializer.serialize(entry);
			// Non-byte[] values serialize to null and are not stored.
			if(entry.value == null || objectAsByteArray == null){
				return;
			}
			// Updating an existing key rewrites its record but keeps its ring position. Eviction
			// therefore follows first insertion, not last use.
			CacheIndex.IndexEntry indexEntry = index.find(entry.key);
			if(indexEntry == null){
				//Adding New Tile.
				if(index.isFull()){
					//If the cache is full,replace the oldest tile
					CacheIndex.IndexEntry replacedEntry = index.peekOldest();
					// The listener sees the evicted key before pollOldest drops it. After add, the
					// same slot object holds the new key.
					if(replacedEntry!=null){
						if(evictionListener != null){
							evictionListener.notifyEvent(this, 0, replacedEntry.getKey());
						}
						int recordID = index.pollOldest();
						if(recordID != -1){
							// The oldest record is overwritten in place, so the store does not
							// grow past the index capacity.
							store.setRecord(recordID, objectAsByteArray, 0, objectAsByteArray.length, false);
							index.add(recordID,entry.key);
						}
					}
				}else{
					//If we have empty space in the cache
					if(objectAsByteArray != null ){
						int recordID = store.addRecord(objectAsByteArray, 0, objectAsByteArray.length, false);
						index.add(recordID,entry.key);
					}
				}
			}else{
				// Updating existing record
				store.setRecord(indexEntry.getDataSize(), objectAsByteArray, 0, objectAsByteArray.length, false);
			}
			
			if(BuildConfig.DEBUG || BuildConfig.QA_LOGGING){
				DebugState.getInstance().TILE_MAP_STORE_CACHE_SIZE = index.size();
				if(BuildConfig.DEBUG){
					Debug.updateDebugState();
				}
			}
		}catch (NimStoreException nex ){
			log.warn(nex);
		}
	}
	/**
	 * Clears the cache.
	 */
	public void onStart(){
		// Store and index are cleared together, so no index entry points at a removed record.
		store.clear();
		index.clear();
		
		if(BuildConfig.DEBUG || BuildConfig.QA_LOGGING){
			DebugState.getInstance().TILE_MAP_STORE_CACHE_SIZE = index.size();
			if(BuildConfig.DEBUG){
				Debug.updateDebugState();
			}
		}
	}
	public void onCancel(){
		// Saved before closing.
		store.save();
		store.close();
	}
	public void onFinish(){
		store.save();
	}
	/**
	 * Loads any existing records from the cache into the index.
	 */
	private void loadExistingRecords(){
		try {
			NimRecordEnumerator e = store.enumerateRecords(null);
			CacheEntry entry = null;
			if(e != null){
				while(e.hasNextElement()){
					int id = e.nextRecordId();
					byte[] array = store.getRecord(id);
					if(array != null && array.length > 0){
						entry = CacheEntrySerializer.deserialize(array);
						// Once the index is full, add skips later records, but they stay in the
						// store.
						index.add(id, entry.key);
					}
				}
			}else{
				// Without an enumerator, record IDs are taken to run from 1 to getNumRecords.
				int maxID = store.getNumRecords();
				for(int id = 1; id <= maxID; id++){
					byte[] array = store.getRecord(id);
					if(array != null && array.length > 0){
						entry = CacheEntrySerializer.deserialize(array);
						index.add(id, entry.key);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure stops the load, and records indexed so far are kept.
			log.warn("DBCache cannot be initizled");
			log.warn(ex);
		}
	}

}
