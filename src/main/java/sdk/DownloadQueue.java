package sdk;

import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Download Queue implementation specific for the Download Manager.
 * <p>
 * The queue holds a fixed number of priority level queues. Each queue contains zero or more
 * entries and operates independently in FIFO manner. Level zero has the highest priority.
 * </p>
 * <p>
 * Users can add items to specific level queue using the method {@link #enqueue(int level, DataItemIdentifier item) };
 * a level outside the valid range causes an {@link IllegalArgumentException}.
 * </p>
 * <p>
 * An item is not added if it is pending or already queued at the same or a higher priority level. When it is added,
 * it is removed from the lower priority queues up to the current output level.
 * </p>
 * <p>
 * The output level limits which queues are served: items are taken from level zero up to and
 * including the output level, lower levels first.
 * </p>
 * <p>
 * Additionally, this Download Queue keeps the number of remaining retries of each item.
 * When an attempt fails, user can enqueue the item with retries left via
 * {@link #enqueueWithRetries(int level, DataItemIdentifier item, int remainingRetries)}.
 * </p>
 * <p>
 * This implementation disallows null value.
 * </p>
 * <p>
 * When taking elements from the queue, the element is marked pending and stays in the queue until it is removed
 * by calling {@link #removeEntry} or {@link #removeItem}.
 * </p>
 */
public class DownloadQueue {

    /**
     * One queued request for an item at a fixed level. Once markPending is called, the flag is
     * never cleared; the entry leaves the queue only through the remove and clear methods.
     */
    public class Entry {
        /**
         * This private entry constructor limition prevents illegal way of instantiation.
         *
         * @param item       the data item
         * @param level      the priority level
         * @param retries    the number of remaining retries
         */
        private Entry(DataItemIdentifier item, int level, int retries) {
            this.item = item;
            this.level = level;
            this.pending = false;
            this.retriesLeft = retries;
        }

        public DataItemIdentifier getItem() {
            return item;
        }

        public int getLevel() {
            return level;
        }

        public boolean isPending() {
            return pending;
        }

        public void markPending() {
            pending = true;
        }

        public int getRetriesLeft() {
            return retriesLeft;
        }

        /**
         * While any retries remain, this uses one up and returns true. At 0 it returns false and
         * the count stays 0.
         */
        public boolean consumeRetry() {
            if (retriesLeft > 0) {
                retriesLeft--;
                return true;
            }
            return false;
        }

        // Instance data
        private DataItemIdentifier item;
        private int level;
        private boolean pending;
        private int retriesLeft;

        // Default and maximum number of retries
        private static final int maxRetries = 3;
    }

    /**
     * Construct the download queue with the specified number of priority levels.
     *
     * @param levels the number of priority levels for queuing.
     * @throws IllegalArgumentException if levels is less than 1
     */
    public DownloadQueue(int levels) {
        if (levels < 1)
            throw new IllegalArgumentException("queue priority levels must be one or more");

        // Each level gets its own Vector. The level count is fixed here and bounds every level
        // check.
        queues = new Vector[levels];

        for (int i = 0; i < levels; i++) {
            queues[i] = new Vector();
        }

        priorityLevelCount = levels;
    }

    /**
     * Sets the output level.
     *
     * @param level queue level from which elements are taken.
     * @throws IllegalArgumentException if level is not in the valid range.
     */
    public synchronized void setLevel(int level) {
        checkLevel(level);
        // Changing the output level moves no entries. It changes which levels takeNext serves,
        // which levels isPending searches and which copies canEnqueue removes.
        currentLevel = level;
    }

    /**
     * Returns the output level.
     *
     * @return the output level
     */
    public synchronized int getLevel() {
        return currentLevel;
    }

    /**
     * Captures the decision of whether the given <code>item</code>
     * should be enqueued at priority <code>level</code> with an initial value of
     * <code>retries</code> retry attempts.
     *
     * @param level   the target queue level to which the item will get appended.
     * @param item    the data item.
     * @param retries the initial number of remaining retries associated with the item.
     * @return true if <code>item</code> can be enqueued; false otherwise.
     * @throws IllegalArgumentException if <code>level</code> is not in the valid range.
     * @throws NullPointerException     if <code>item</code> is null.
     */
    private boolean canEnqueue(int level, DataItemIdentifier item, int retries) {
        // Despite its name, this has a side effect: on success it removes lower-priority copies.
        // It must only be called right before the item is added.
        checkNotNull(item);
        checkLevel(level);
        checkRetries(retries);

        // A pending item is never queued again at any level. Note that isPending only looks up to
        // the current output level.
        if (isPending(item) == true) {
            return false;

        } else {

            // Rejects the item if the same one sits at this level or any higher-priority level,
            // pending or not.
            for (int i = 0; i <= level; i++) {
                if (containsItem(i, item) == true) {
                    return false;
                }
            }

            // Remove the item from all lower priority queues.
            for (int i = currentLevel; i > level; i--) {
                // Only levels up to currentLevel are cleaned. With currentLevel 1, enqueueing at 0
                // moves an item out of level 1; with currentLevel 0, the level-1 copy stays.
                // Matching here is by dataset and item id.
                removeItem(i, item.getDatasetId(), item.getDataitemId());
            }

            return true;
        }
    }

    private void insertItem(int level, DataItemIdentifier item, int remainingRetries) {
        if (canEnqueue(level, item, remainingRetries) == true) {
            DebugLog.logObjectErrorBit38("[DQ] insertElement = level: " + level + ", remainingRetries: " + remainingRetries + ", itemId: " + item); // (thread-safe)

            // Appends at the tail, so each level is served FIFO and a retried item goes behind
            // everything already queued.
            queues[level].addElement(new Entry(item, level, remainingRetries));
        }
    }

    /**
     * Enqueue an item at a particular priority level.
     * <p>
     * Each enqueued item given default number of remaining retries which is 3.
     * </p>
     *
     * @param level the priority-level at which to append the item.
     * @param item  the data item.
     * @throws IllegalArgumentException if <code>level</code> is not in the valid range.
     * @throws NullPointerException     if <code>item</code> is null.
     */
    public synchronized void enqueue(int level, DataItemIdentifier item) {
        // New items start with the maximum of 3 retries.
        insertItem(level, item, Entry.maxRetries);
    }

    /**
     * Enqueue an item at a particular priority level with specified number of remaining retries.
     * <p>
     * Each enqueued item given packaged with its remaining number of retries.
     * </p>
     *
     * @param level              the priority level at which to append the item.
     * @param item               the data item.
     * @param remainingRetries the remaining retries
     * @throws IllegalArgumentException if <code>level</code> is not in valid range,
     *                 or remaining retry times is not in the valid range.
     * @throws NullPointerException     if <code>item</code> is null.
     */
    public synchronized void enqueueWithRetries(int level, DataItemIdentifier item, int remainingRetries) {
        // remainingRetries must be 0 to 3. Otherwise IllegalArgumentException is thrown before any
        // copy is removed.
        insertItem(level, item, remainingRetries);
    }

    /**
     * Enqueue the input list of items in the given order.
     *
     * @param level the priority-level at which to append the item.
     * @param items the item vector to enqueue.
     * @throws ClassCastException       if an invalid object exists in the list.
     * @throws IllegalArgumentException if <code>level</code> is not in the valid range.
     * @throws NullPointerException     if <code>items</code> is null.
     */
    public synchronized void enqueueAll(int level, Vector items) {
        checkLevel(level);
        checkNotNull(items);
        // Items are enqueued one by one, so if an element fails validation, the ones before it
        // stay queued.
        for (int i = 0; i < items.size(); i++) {
            DataItemIdentifier.validate(items.elementAt(i));
            enqueue(level, (DataItemIdentifier) items.elementAt(i));
        }
    }

    /**
     * This method takes the next non-pending element from the queue, searching from
     * level zero up to the current output level.
     * <p>
     * However paused datatypes are not taken from queue see {@link sdk.DownloadManager#pauseDatatype(byte)} and {@link sdk.DownloadManager#resumeDatatype(byte)}
     * </p>
     * <p>
     * An element in the queue is NOT actually removed until the takenElement element has been
     * processed and then one of the remove methods is called.
     * </p>
     *
     * @param pausedDatatypes a boolean array. It maintains the pause/resume state of all datatypes.
     *                                   See {@link sdk.DownloadManager#pauseDatatype(byte)} and {@link sdk.DownloadManager#resumeDatatype(byte)}
     * @return the data item with highest priority from the queue.
     */
    public synchronized Entry takeNext(boolean[] pausedDatatypes) {
        // Lower levels come first and each level is FIFO; levels above currentLevel are not
        // served. The returned entry stays in its queue, marked pending, until removeEntry or
        // removeItem drops it.
        for (int levelIndex = 0; levelIndex <= currentLevel; levelIndex++) {
            for (int itemIndex = 0; itemIndex < queues[levelIndex].size(); itemIndex++) {

                Entry item = (Entry) queues[levelIndex].elementAt(itemIndex);

                // The type of each non-pending entry indexes pausedDatatypes, so a type outside
                // the array throws. Skipped entries keep their place.
                if (item.isPending() == false && pausedDatatypes[item.getItem().getType()] == false) {
                    item.markPending();
                    DebugLog.logObjectErrorBit38("[DQ] peekNextAndMarkPending = level: " + item.level + ", remainingRetries: " + item.retriesLeft + ", itemId: " + item.item); // (thread-safe)

                    return item;
                }
            }

        }
        return null;
    }

    /**
     * Check whether an element of a queue up to the current output level has the same id as
     * the given item and is currently pending.
     *
     * @param item the data item.
     * @return true if such a pending element is found, false otherwise.
     */
    public synchronized boolean isPending(DataItemIdentifier item) {
        checkNotNull(item);
        // Levels above currentLevel are not searched, so an item pending there reports false.
        for (int levelIndex = 0; levelIndex <= currentLevel; levelIndex++) {
            for (int itemIndex = 0; itemIndex < queues[levelIndex].size(); itemIndex++) {
                Entry e = (Entry) queues[levelIndex].elementAt(itemIndex);

                if (e != null && e.pending == true && e.item.equals(item) == true) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check whether an element with the same id as the given item exists in the queue.
     *
     * @param level the level at which to contains the item.
     * @param item  the data item.
     * @return true if the item exists in the queue, false otherwise.
     */
    public synchronized boolean containsItem(int level, DataItemIdentifier item) {
        checkLevel(level);
        checkNotNull(item);

        // Matches by equals, with pending entries included.
        Enumeration enum1 = queues[level].elements();
        while (enum1.hasMoreElements()) {
            DataItemIdentifier curItem = ((Entry) enum1.nextElement()).getItem();
            if (item.equals(curItem) == true) {
                DebugLog.logObjectErrorBit38("[DQ] isItemInQueue = level: " + level + ", item: " + item + ", in queue."); //( thread-safe)
                return true;
            }
        }
        DebugLog.logObjectErrorBit38("[DQ] isItemInQueue = level: " + level + ", item: " + item + ", NOT in queue."); //( thread-safe)
        return false;
    }

    /**
     * Return true if and only if the specified level queue is empty.
     *
     * @param level priority level queue index.
     * @return true if the queue is empty, false otherwise.
     */
    public synchronized boolean isQueueEmpty(int level) {
        checkLevel(level);
        DebugLog.logObjectErrorBit38("[DQ] isQueueEmpty = level: " + level + ", isEmpty: " + queues[level].isEmpty()); //( thread-safe)

        return queues[level].isEmpty();
    }

    /**
     * Removes all entries in the queue.
     */
    public synchronized void clearAll() {
        for (int i = 0; i < priorityLevelCount; i++) {
            DebugLog.logObjectErrorBit38("[DQ] removeAll = level: " + i); //( thread-safe)
            // Pending entries are removed too, so the worker holding one later gets false from
            // removeEntry.
            queues[i].removeAllElements();
        }
    }

    /**
     * Removes all entries at a single priority level.
     *
     * @param level priority level queue from which to remove contents.
     * @throws IllegalArgumentException if level is not in the valid range.
     */
    public synchronized void clearLevel(int level) {
        checkLevel(level);
        DebugLog.logObjectErrorBit38("[DQ] removeAll = level: " + level); //( thread-safe)
        queues[level].removeAllElements();
    }

    /**
     * Attempts to remove the entry from the Download Queue.
     *
     * @param entry the entry to be removed
     * @return true if entries with the same dataset id and item id were removed at the level of the entry;
     * false if none was found.
     * @throws NullPointerException if <code>entry</code> is null.
     */
    public synchronized boolean removeEntry(Entry entry) {
        checkNotNull(entry);
        DataItemIdentifier item = entry.getItem();
        // Removes every entry with the same ids at that level, not only this instance. It returns
        // false when a clear or remove has already dropped them.
        return removeItem(entry.getLevel(), item.getDatasetId(), item.getDataitemId());
    }

    /**
     * Remove entries that comply with the specification.
     * <p>
     * All elements with the same datasetId and itemId as provided are removed; null ids
     * are compared as empty strings.
     * </p>
     *
     * @param level      the priority-level of the underlying FIFO from which the item is removed.
     * @param datasetId, the associated dataset id.
     * @param itemId     the unique item id
     * @return boolean value specifies the status of removing an item from queue.
     * @throws IllegalArgumentException if <code>level</code> is not in the valid range.
     * @throws NullPointerException     if <code>datasetId</code> is null.
     */
    public synchronized boolean removeItem(int level, String datasetId, String itemId) {
        checkLevel(level);
        checkNotNull(datasetId);
        boolean removed = false;
        boolean delete = false;

        String safeDatasetId = StringUtil.safeString(datasetId);
        String safeItemId = StringUtil.safeString(itemId);

        // The index advances only when nothing was removed, because removeElementAt shifts the
        // following entries down by one. removeDatasets and removeByType walk their queue the same
        // way.
        for (int itemIndex = 0; itemIndex < queues[level].size(); ) {
            DataItemIdentifier curItem = ((Entry) queues[level].elementAt(itemIndex)).getItem();

            delete = false;

            if (safeDatasetId.equals(StringUtil.safeString(curItem.getDatasetId())) == true) {

                if (safeItemId.equals(StringUtil.safeString(curItem.getDataitemId())) == true) {
                    delete = true;
                }
            }

            if (delete == true) {
                queues[level].removeElementAt(itemIndex);
                removed = true;
            } else {
                itemIndex++;
            }
        }
        DebugLog.logObjectErrorBit38("[DQ] remove = level: " + level + ", datasetId: " + datasetId + ", itemId: " + itemId + ", itemRemoved: " + removed); //( thread-safe)
        return removed;
    }

    /**
     * Remove all entries related to particular dataset(s).
     *
     * @param level      the priority-level of the underlying FIFO from which the item is removed.
     * @param datasetIds a list of dataset ids.
     * @throws IllegalArgumentException if <code>level</code> is not in the valid range.
     * @throws NullPointerException     if <code>datasetIds</code> is null.
     */
    public synchronized void removeDatasets(int level, String[] datasetIds) {
        checkLevel(level);
        checkNotNull(datasetIds);
        boolean delete = false;
        for (int itemIndex = 0; itemIndex < queues[level].size(); ) {
            DataItemIdentifier curItem = ((Entry) queues[level].elementAt(itemIndex)).getItem();

            delete = false;

            for (int i = 0; i < datasetIds.length; i++) {
                String datasetId = StringUtil.safeString(datasetIds[i]);

                // Unlike removeItem, the entry's own dataset id is compared as is, without
                // safeString.
                if (datasetId.equals(curItem.getDatasetId()) == true) {
                    delete = true;
                    break;
                }
            }

            if (delete == true) {
                DebugLog.logObjectErrorBit38("[DQ] remove = level: " + level + ", item: " + curItem + ", itemIndex: " + itemIndex); //( thread-safe)
                queues[level].removeElementAt(itemIndex);
            } else {
                itemIndex++;
            }

        }

    }

    /**
     * Removes every entry of this type at one level, pending ones included.
     */
    public synchronized void removeByType(int level, byte type) {
        checkLevel(level);
        for (int itemIndex = 0; itemIndex < queues[level].size(); ) {

            DataItemIdentifier curItem = ((Entry) queues[level].elementAt(itemIndex)).getItem();

            if (curItem.getType() == type) { // delete
                DebugLog.logObjectErrorBit38("[DQ] remove = level: " + level + ", item: " + curItem + ", type: " + type); //( thread-safe)
                queues[level].removeElementAt(itemIndex);
            } else {
                itemIndex++;
            }
        }
    }

    // --- DownloadQueue Private Role Methods ---

    /**
     * Checks the <code>level</code> argument to ensure it is a valid queue index.
     *
     * @param level priority level for operation.
     * @throws IllegalArgumentException if level is not a valid queue index.
     */
    private void checkLevel(int level) {
        if (level < 0 || level >= priorityLevelCount)
            throw new IllegalArgumentException("level not in valid range");
    }

    /**
     * Checks the retries to ensure it is a valid value.
     *
     * @param retries number of remaining retries for operation.
     * @throws IllegalArgumentException if retries is not in the valid range.
     */
    private void checkRetries(int retries) {
        // The allowed range is 0 to maxRetries, that is 0 to 3.
        if (retries < 0 || retries > Entry.maxRetries)
            throw new IllegalArgumentException("remaining retry times not in valid range");
    }

    /**
     * Checks for null value in the given <code>item</code>.
     *
     * @param item the value to check
     * @throws NullPointerException if the given <code>item</code> is null.
     */
    private void checkNotNull(Object item) {
        if (item == null) {
            throw new NullPointerException();
        }
    }

    // --- Instance Data ---

    private final Vector queues[];
    private final int priorityLevelCount;

    /**
     * Starts at 0, so only level 0 is served until setLevel raises it.
     */
    private int currentLevel = 0;

}
