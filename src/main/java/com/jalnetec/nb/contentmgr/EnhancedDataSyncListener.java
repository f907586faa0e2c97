package com.jalnetec.nb.contentmgr;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Listens to the city list sync ({@link EnhancedDataManager#startDataSync()}).
 */
public interface EnhancedDataSyncListener extends NBHandlerListener {

	/** The city list received from the server (copies). */
	public void onMetaDataChanged(EnhancedDataCityInformation[] cities);
}
