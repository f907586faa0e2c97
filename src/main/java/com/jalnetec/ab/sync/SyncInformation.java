package com.jalnetec.ab.sync;

import java.util.Hashtable;

/**
 * An instance of this class includes the information about the sync
 * result of a sync database.
 * 
 * An instance of this class is returned with
 * {@link SyncListener#onSync(SyncInformation[], SyncHandler) onSync}
 * from {@link SyncListener} after a sync is completed.
 * 
 */

public abstract class SyncInformation extends SyncData {
    /**
     * Set once by the constructor. Since it is protected, subclasses can still change the count
     * that getServerPlacesCount reports.
     */
    protected int count;

    /**
     * Protected, so only subclasses build instances. Name, generation and client ID go to
     * SyncData, so each instance starts with an empty item list.
     */
    protected SyncInformation(String syncName, long syncGeneration, long clientId, int recordCount) {
        super(syncName, syncGeneration, clientId);
        count = recordCount;
    }

    /**
     * Get the total number of places in the sync database.
     * 
     * @return the total number of places in the sync database.
     * 
     */
    public int getServerPlacesCount() {
        return count;
    }

    /**
     * Check if a sync process has failed.
     * 
     * @return <code>true</code> if the sync process has failed.
     * 
     */
    public abstract boolean hasSyncFailed();

    /**
     * Check if the sync database is full.
     * 
     * @return if the sync database is full.
     * 
     */
    public abstract boolean isFull();

    /**
     * Get the number of excess places beyond the limit of maximum
     * places allowed in the sync database.
     * 
     * @return excess count.
     * @see #isInConsistent()
     * 
     */
    public abstract int getExcessCount();

    /**
     * Check if the sync database is out of sync with the server.
     * 
     * @return if the sync database is in an inconsistent state.
     * @see #getExcessCount()
     * 
     */
    public abstract boolean isInConsistent();

    public abstract String getServerMappingID(String lID) throws IllegalArgumentException;
    
    /**
     * A raw Hashtable, so the subclass decides the key and value types.
     */
    public abstract Hashtable getClientServerMappings();
}
