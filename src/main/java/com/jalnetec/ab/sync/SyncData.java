package com.jalnetec.ab.sync;

import java.util.Vector;

/**
 * The SyncData class holds client sync information.
 * 
 * Such as sync database name, generation, local data ID and
 * the {@link SyncItem sync items}.
 * 
 */
public class SyncData {
    /**
     * Items keep the order they were added in. addSyncItem does no checks, so null or repeated
     * items are kept as given.
     */
    private Vector items;
    private String name;
    private long generation;
    private long syncId;

    /**
     * Create a sync data instance.
     * 
     * @param syncName
     *            sync database name, should use values from
     *            {@link SyncDBNames}.
     * @param syncGeneration
     *            sync generation number.
     * @param clientId
     *            local sync data identity.
     */
    public SyncData(String syncName, long syncGeneration, long clientId) {
        // Starts with room for one item; the Vector grows as items are added, and a new instance
        // reports a count of 0.
        items = new Vector(1);
        name = syncName;
        generation = syncGeneration;
        syncId = clientId;
    }

    /**
     * Add a sync item to the sync item list
     * 
     * @param syncItem
     *            a sync item instance
     * 
     */
    public void addSyncItem(SyncItem syncItem) {
        items.addElement(syncItem);
    }

    /**
     * Get the total count of sync items in this sync data
     * 
     * @return sync item count, <code>0</code> if no sync items have
     *         been added.
     * 
     */
    public int getSyncCount() {
        return items.size();
    }

    /**
     * Get a sync item at a specific position.
     * 
     * Note that the retrievable range is
     * <code>0...getSyncCount()-1</code>.
     * 
     * @param index
     *            position where the item is in the sync item list.
     * @return the sync item instance.
     * @throws IndexOutOfBoundsException
     *             if given index is out of range
     * 
     */
    public SyncItem getSyncItem(int index) throws IndexOutOfBoundsException {
        // Only addSyncItem fills the Vector, so every element is a SyncItem or null and this cast
        // cannot fail.
        return (SyncItem) items.elementAt(index);
    }

    /**
     * Get the sync database name associated with this sync data.
     * 
     * @return sync database name.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Get the generation of the sync data.
     * 
     * @return sync data generation number.
     */
    public long getGeneration() {
        return generation;
    }

    /**
     * Get the client sync data ID.
     * 
     * @return sync data ID assigned in the construction of this
     *         instance.
     * 
     */
    public long getId() {
        return syncId;
    }
}
