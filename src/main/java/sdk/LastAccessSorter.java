package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.util.Vector;

public class LastAccessSorter implements Comparator, ChunkListener
{
	public void accept(Vector entries)
	{
		HeapSort.sort(entries, this);
	}

	/**
	 * Sorter for MemCache eviction; equal access times compare as 1, not 0.
	 */
	public int compare(Object one, Object two)
	{
		CacheEntry ce_one = (CacheEntry) one;
		CacheEntry ce_two = (CacheEntry) two;
		// oldest access first, so the least recently used entries
		// end up at low indexes
		if (ce_one.lastAccessTime < ce_two.lastAccessTime)
		{
			return -1;
		}
		return 1;

	}

}
