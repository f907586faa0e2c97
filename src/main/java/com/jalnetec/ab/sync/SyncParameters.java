package com.jalnetec.ab.sync;

/**
 * An instance of this class carries the sync data to be used in a
 * {@link SyncHandler#startRequest(SyncParameters) startRequest} of a
 * {@link SyncHandler}.
 * 
 */

public class SyncParameters implements SyncDBNames {
    /**
     * Kept exactly as passed and not copied. A null or empty array is returned unchanged by
     * getSyncData.
     */
    private SyncData[] syncData;

    /**
     * Construct an object with sync data in it.
     * 
     * To determine the appropriate sync data, one may use the {@link
     * SyncStatusHandler#startRequest(SyncStatusParameters)
     * startRequest} method of
     * {@link SyncStatusHandler} to retrieve the
     * {@link SyncStatusInformation sync information}.
     * 
     * @param data
     *            the sync data parameter for the request.
     */
    public SyncParameters(SyncData[] data) {
        syncData = data;
    }

    /**
     * Get the sync data
     * 
     * @return the sync data
     * 
     */
    public SyncData[] getSyncData() {
        return syncData;
    }
}
