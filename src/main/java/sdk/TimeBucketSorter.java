/*
 * Orders cache entries for eviction using ten-minute age buckets measured from one clock reading
 * taken in accept. Entries in different buckets sort oldest access first; within a bucket fewer
 * hits come first, then older access. For example, at 1,000,000 ms an entry last read at 0 is in
 * bucket 1 and one read at 500,000 is in bucket 0, so the first sorts earlier.
 */
package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.util.Vector;

class TimeBucketSorter implements Comparator, ChunkListener
{

	private long				currentTime			= 0;
	private static final long	BUCKET_MILLIS		= 10 * 60 * 1000;

	public void accept(Vector entries)
	{
		// The time is fixed once per sort, so every comparison uses the same buckets.
		currentTime = System.currentTimeMillis();
		HeapSort.sort(entries, this);
	}

	public int compare(Object one, Object two)
	{
		CacheEntry ce_one = (CacheEntry) one;
		CacheEntry ce_two = (CacheEntry) two;

		if (((currentTime - ce_one.lastAccessTime) / BUCKET_MILLIS) != 
		    ((currentTime - ce_two.lastAccessTime) / BUCKET_MILLIS))
			
		{
			if (ce_one.lastAccessTime < ce_two.lastAccessTime)
			{
				return -1;
			}
			return 1;
		}
		else
		{
			if (ce_one.hitCount < ce_two.hitCount)
			{
				return -1;
			}
			else
			{
				if (ce_one.hitCount > ce_two.hitCount)
					return 1;

				if (ce_one.lastAccessTime < ce_two.lastAccessTime)
				{
					return -1;
				}
				return 1;
			}
		}
	}

}
