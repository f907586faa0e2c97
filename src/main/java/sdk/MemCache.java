/*
 * Keeps cache entries in a Hashtable up to a fixed count. getResult drops an entry whose maxAge
 * has passed since its creation and touches a live one. When deliverResult finds the table full,
 * it has the sorter order all entries, then evicts the expired ones plus the first fifth in sort
 * order before storing the new one. onStart and onCancel empty the table, and debug or QA builds
 * copy sizes and discard counts into DebugState.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugState;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.build.BuildConfig;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MemCache implements ResultCallback
{	
	private Hashtable			entries		= null;
	private int					maxSize		= 0;
	private ChunkListener		sorter		= null;
 
	private IDebug debug = Debug.getDebug(67108864L);

	public MemCache(ChunkListener c, int size)
	{
		super();
		sorter = c;
		maxSize = size;
		entries = new Hashtable();

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_MEM_CACHE_TOTAL_SIZE = size;
		}
	}

	/**
	 * A maxAge of 0 means no expiry. Otherwise an entry with createdTime 1000 and maxAge 500 is
	 * treated as missing and removed once the clock passes 1500.
	 */
	public CacheEntry getResult(String key)
	{
		CacheEntry ce = (CacheEntry) entries.get(key);
		if (ce == null)
			return null;

		if (ce.maxAge > 0 && ce.createdTime + ce.maxAge < System.currentTimeMillis())
		{
			entries.remove(key);
			ce = null;
		}

		if (ce != null)
		{
			if (BuildConfig.DEBUG_VERBOSE)
                debug.info("MemCache.get hit: " + key);
			ce.touch();
		}
		else
		{
			if (BuildConfig.DEBUG_VERBOSE)
                debug.info("MemCache.get miss: " + key);
		}

		return ce;

	}

	public void deliverResult(CacheEntry entry)
	{
		if (BuildConfig.DEBUG_VERBOSE)
            debug.info("MemCache.put:" + entry.key);
		// Eviction runs only when the count equals maxSize exactly; putting an existing key
		// replaces its entry.
		if (entries.size() == maxSize)
		{
			if (BuildConfig.DEBUG_VERBOSE)
	            debug.info("MemCache.put shrink");
			evictEntries();
		}
		entries.put(entry.key, entry);

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_MEM_CACHE_SIZE = entries.size();
			if (BuildConfig.DEBUG) {
				Debug.updateDebugState();
			}
		}
	}

	public void onStart()
	{
		entries.clear();

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_MEM_CACHE_SIZE = entries.size();
			if (BuildConfig.DEBUG) {
				Debug.updateDebugState();
			}
		}
	}

	public void onCancel()
	{		
		onStart();
	}

	public void onFinish()
	{
	}

	private void evictEntries()
	{
		Vector entryArray = new Vector(maxSize);
		for (Enumeration allEntries = entries.elements(); allEntries.hasMoreElements();)
		{
			entryArray.addElement(allEntries.nextElement());
		}

		sorter.accept(entryArray);

		// With maxSize 121, the first 24 entries in sort order are removed, plus any expired ones
		// further along; the sorter decides which entries come first.
		int firstMbToDiscard = maxSize / 5;
		int discardedCount = 0;

		long time = System.currentTimeMillis();

		// The loop can read maxSize elements because eviction is only entered when the table holds
		// exactly that many.
		for (int i = 0; i < maxSize; i++)
		{
			CacheEntry one = (CacheEntry) entryArray.elementAt(i);

			if (one.maxAge > 0 && one.createdTime + one.maxAge < time)
			{
				entries.remove(one.key);
				discardedCount++;
			}
			else if (i < firstMbToDiscard)
			{
				entries.remove(one.key);
				discardedCount++;
			}
		}

		if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
			DebugState.getInstance().TILE_MAP_MEM_CACHE_DISCARD_COUNT += discardedCount;
			DebugState.getInstance().TILE_MAP_MEM_CACHE_SIZE = entries.size();
			if (BuildConfig.DEBUG) {
				Debug.updateDebugState();
			}
		}
		
		entryArray = null;
	}

}
