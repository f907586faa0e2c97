/*
 * Adapts an ITileCache to ResultCallback: lookups wrap stored tile bytes in a CacheEntry,
 * deliveries store the entry value, onStart resets the store and onCancel closes it.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.pal.store.ITileCache;
import com.jalnetec.pal.store.NimStoreException;

public class PersistentTileCache implements ResultCallback {

	ITileCache tileCache;
	private IDebug log = Debug.getDebug(67108864L);

	/**
	 * Opens the tile cache and sets its record limit before any get or put.
	 */
	public PersistentTileCache(ITileCache tileCache, int maxEntries){

		this.tileCache = tileCache;

		this.tileCache.open();

		this.tileCache.setMaxRecords(maxEntries);
	}

	public CacheEntry getResult(String key){
		CacheEntry result = null;
		try{
			byte[] bytes = tileCache.getTile(key);
			if(bytes != null){
				log.info("PersistentTileCache.get hit");
				result = new CacheEntry(key, bytes);
			}
		}catch (NimStoreException nex){
			log.warn(nex);
		}
		return result;
	}
	public void deliverResult(CacheEntry entry){
		try{
			log.info("PersistentTileCache.put ");
			// The cast needs a byte-array value; a ClassCastException is not caught here.
			tileCache.putTile(entry.key, (byte[])entry.value);
		}catch (NimStoreException nex ){
			log.warn(nex);
		}
	}
	public void onStart(){
		tileCache.reset();
	}
	public void onCancel(){
		tileCache.close();
	}
	public void onFinish(){
	}
}
