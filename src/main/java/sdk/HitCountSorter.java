/*
 * Sorts cache entries in place by ascending hit count, so the least-hit entries come first; a tie
 * compares as 1 and never as 0.
 */
package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.util.Vector;

class HitCountSorter implements Comparator, ChunkListener
{
	public void accept(Vector entries)
	{
		HeapSort.sort(entries, this);
	}

	public int compare(Object one, Object two)
	{
		CacheEntry ls_one = (CacheEntry) one;
		CacheEntry ls_two = (CacheEntry) two;
		if (ls_one.hitCount < ls_two.hitCount)
		{
			return -1;
		}
		return 1;

	}

}
