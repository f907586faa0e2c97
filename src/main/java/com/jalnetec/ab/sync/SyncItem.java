package com.jalnetec.ab.sync;

import com.jalnetec.nb.data.Place;

/**
 * A SyncItem instance stores the information of a place in a sync
 * database.
 * 
 * SyncItem instances are
 * {@link SyncData#addSyncItem(SyncItem) added} into the {@link
 * SyncData} for sync databases before starting the sync process.
 * Instances are also retrieved from a {@link SyncData} to get the
 * place instances.
 * 
 * Synchronization of a place in the sync database is defined using
 * {@link #SYNC_ADD}, {@link #SYNC_MODIFY}, and
 * {@link #SYNC_DELETE} operations.
 * 
 */

public class SyncItem {
    /**
     * Sync type: the place in the sync item should be added into the
     * server database.
     */
    public static final byte SYNC_ADD = 1;
    /**
     * Sync type: the place in the sync item should be modified in the
     * server database.
     */
    public static final byte SYNC_MODIFY = 2;
    /**
     * Sync type: the place in the sync item should be deleted from the
     * server database.
     */
    public static final byte SYNC_DELETE = 3;

    private Place place;
    /**
     * Stays null for every sync type until setPlaceMessageInfo is called.
     */
    private SyncPlaceMessageInfo placeMessageInfo;
    private String itemId;
    private long modifiedTime;
    /**
     * Always SYNC_ADD, SYNC_MODIFY or SYNC_DELETE. The constructor used picks the value and
     * nothing changes it afterwards.
     */
    private byte syncType;

    /**
     * Construct a sync item for an add or modify operation.
     * 
     * @param syncPlace
     *            instance of a place included in this sync item.
     * @param sId
     *            identity of the sync item.
     * @param modifiedTime
     *            the time when the place was last modified,
     *            represented in milliseconds elapsed since January
     *            1, 1970.
     * @param isNew
     *            <code>true</code> for {@link #SYNC_ADD},
     *            <code>false</code> for {@link #SYNC_MODIFY}.
     */
    public SyncItem(Place syncPlace, String sId, long modifiedTime, boolean isNew) {
        place = syncPlace;
        itemId = sId;
        this.modifiedTime = modifiedTime;
        // The boolean chooses only between add and modify. Delete items come only from the
        // one-argument constructor.
        syncType = (isNew) ? SYNC_ADD : SYNC_MODIFY;
    }

    /**
     * Construct a sync item for a delete operation.
     * 
     * For other operations see
     * {@link #SyncItem(Place, String, long, boolean) the other constructor}.
     * 
     * @param sId
     *            identity of the sync item to delete.
     */
    public SyncItem(String sId) {
        // A delete item carries only its ID: place stays null and modifiedTime stays 0. Check
        // getSyncType() before relying on getSyncPlace() or getModifiedTime().
        itemId = sId;
        syncType = SYNC_DELETE;
    }

    /*
     * Get the sync place in this item.
     */
    public Place getSyncPlace() {
        return place;
    }

    /*
     * Get the id in this item.
     */
    public String getId() {
        return itemId;
    }

    /*
     * Get the last modified time of this item.
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Get the sync type of this item.
     * 
     * The type is one of the constants defined in this class.
     * 
     */
    public byte getSyncType() {
        return syncType;
    }

    public SyncPlaceMessageInfo getPlaceMessageInfo() {
        return placeMessageInfo;
    }

    public void setPlaceMessageInfo(SyncPlaceMessageInfo placeMessageInfo) {
        this.placeMessageInfo = placeMessageInfo;
    }
}
