package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.store.IHashStore;
import com.jalnetec.pal.store.NimStoreException;

/**
 * Implements simple cache using a HashStore.
 */
class HashStoreCache implements ResultCallback {

	private IHashStore hashStore;
	private String storeName;
	private int maxRecords;
	/**
	 * Simple log for errors
	 */
	private IDebug log = Debug.getDebug(67108864L);

	/**
	 * @param maxRecords maximum number of entries in cache
	 */
	HashStoreCache(int maxRecords, RecordStore rstore){
		storeName = rstore.getName();
		this.maxRecords = maxRecords;
		// The store must be an IHashStore, or this cast throws.
		hashStore = (IHashStore) rstore.getStore();
		hashStore.setMaxRecords(maxRecords);
		if(BuildConfig.DEBUG){
			log.info("Using Persistent HashCache");
		}
	}
	/**
	 * Either gets value object from DB or returns null on miss.
	 */
	public CacheEntry getResult(String key){
		CacheEntry result = null;
		try{
			ensureOpen();
			byte[] bytes = hashStore.get(key);
			if(bytes != null){
				log.info("DBCache.get hit");
				result = new CacheEntry(key, bytes);
			}
		}catch (NimStoreException nex){
			log.warn(nex);
		}
		return result;
	}
	/**
	 * Stores a value object in the hash store.
	 */
	public void deliverResult(CacheEntry entry){
		try{
			log.info("DBCache.put ");
			ensureOpen();
			// entry.value must be a byte[]. A ClassCastException is not caught here.
			hashStore.put(entry.key, (byte[])entry.value);
		}catch (NimStoreException nex ){
			log.warn(nex);
		}
	}
	/**
	 * Clears and closes the hash store.
	 */
	public void onStart(){
		if(hashStore == null){
			return;
		}
		hashStore.clear();
		hashStore.close();
		// Once the store is nulled, the next get or put reopens it by name through ensureOpen.
		hashStore = null;
	}
	public void onCancel(){
		if(hashStore == null){
			return;
		}
		onFinish();
		hashStore.close();
		hashStore = null;
	}
	public void onFinish(){
	}
	/**
	 * Opens the RecordStore if not opened.
	 */
	private void ensureOpen(){
		if(hashStore == null){
			hashStore = (IHashStore) RecordStore.open(storeName, true).getStore();
			// The limit is set again because it belongs to the store object, and a reopened store
			// is a new one.
			hashStore.setMaxRecords(maxRecords);
		}
	}
}
