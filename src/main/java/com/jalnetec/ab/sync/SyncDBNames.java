package com.jalnetec.ab.sync;

/**
 * SyncDBNames provides the names in the server for each of the sync databases
 * 
 * The SyncDBNames interface provides sync database names. Valid sync
 * database names to access the server should only be chosen from these
 * constants. The constants offered by this class are parameter types for
 * other APIs in the Sync package.
 * 
 * To get information about the databases, an application should call
 * the
 * {@link SyncStatusHandler#startRequest(SyncStatusParameters) startRequest}
 * method in
 * {@link SyncStatusHandler} and obtain the
 * {@link SyncStatusInformation sync information} instances for each
 * of the sync databases.
 * 
 */

public interface SyncDBNames {
    /**
     * A sync database name, the database stores recent places.
     */
    public static final String SYNC_RECENTS = "recents";

    /**
     * A sync database name, the database stores favorite places.
     */
    public static final String SYNC_FAVORITES = "favorites";

    /**
     * A sync database name, the database stores places which have
     * pending messages related to them.
     */
    public static final String SYNC_PLACE_INBOX = "placeinbox";
}
