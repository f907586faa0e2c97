/*
 * One cache entry: a tower's network, its last update time and its score.
 */
package com.jalnetec.nb.location.internal;

import com.jalnetec.pal.telephony.AbstractNetworkType;

public class NBCellTowerCacheItem{
	
	public AbstractNetworkType mNetwork = null;
	public long mLastUpdatedTime = 0;
	public int mCount = 0;

};
