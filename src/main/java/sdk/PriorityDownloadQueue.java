package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.FIFOQueue;
import com.jalnetec.util.PriorityQueue;
import com.jalnetec.util.Queue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides a small set of queues prioritized by their index.  For example, if you
 * have three levels -- 0, 1, and 2, an item at priority 1 is dequeued after all items
 * at priority 0, and before all items at priority 2.
 *
 * Additionally, there is an optional mechanism to order items within the same level by
 * their item id.
 */

class PriorityDownloadQueue {

    /**
     * One Queue per level, indexed by level number; index 0 is served first.
     */
    private Vector queues;
    /**
     * Holds items handed out by dequeue() until removeInProgress(); enqueue rejects them while
     * they are here.
     */
    private Vector inProgress;
    private int levelCount;
    /**
     * Only levels 0..maxLevel are served by dequeue() and purged by enqueue(). Lowering it with
     * setMaxLevel leaves the higher levels accepting items that are not dequeued.
     */
    private int maxLevel;

    public PriorityDownloadQueue(final int levelCount, final boolean usePriority) {

        if (levelCount < 1) {
            throw new IllegalArgumentException("queue priority levels must be one or more");
        }

        queues = new Vector();
        for (int i = 0; i < levelCount; i++) {
            // With usePriority, items within one level are ordered by PriorityComparator on
            // itemId; otherwise they keep insertion order.
            if (usePriority) {
                final PriorityQueue q = new PriorityQueue(new PriorityComparator());
                queues.addElement(q);
            } else {
                final FIFOQueue q = new FIFOQueue();
                queues.addElement(q);
            }
        }
        inProgress = new Vector();
        this.levelCount = levelCount;
        maxLevel = levelCount - 1;
    }

    public synchronized void setMaxLevel(final int maxLevel) {
        checkLevel(maxLevel);
        this.maxLevel = maxLevel;

    }

    public synchronized int getMaxLevel() {
        return maxLevel;
    }


    public synchronized boolean enqueue(final int targetLevel, final DownloadItem item) {

        checkNotNull(item);
        checkLevel(targetLevel);

        // An item already taken by a worker is not queued a second time.
        if (isInProgress(item)) {
            return false;
        }
        /** Do not add if already queued at this or a higher-priority level **/
        for (int i = 0; i <= targetLevel; i++) {
            // For example, an item queued at level 0 and enqueued again at level 2 is rejected
            // here.
            if (isQueuedAt(i, item)) {
                return false;
            }
        }

        // if this item is added to a higher priority queue, it should be expunged from the
        // other lower prio queues.

        for (int i = maxLevel; i > targetLevel; i--) {
            // Promotion: an item at level 2 enqueued at level 0 is removed from level 2 and then
            // added to level 0. Levels above maxLevel keep their copy.
            removeFromLevel(i, item);
        }


        final Queue target = (Queue) queues.elementAt(targetLevel);
        // The level is recorded on the item and reported to listeners as kind.
        item.kind = targetLevel;
        return target.enQueue(item);
    }

    public synchronized boolean enqueueAll(final int targetLevel, final Vector items) {
        checkLevel(targetLevel);
        checkNotNull(items);

        final int size = items.size();
        boolean someAdded = false;
        for (int i = 0; i < size; i++) {
            // The non-short-circuit | makes every item be attempted even after one succeeds. A
            // null element throws partway through, after the earlier items were already added.
            someAdded = someAdded | enqueue(targetLevel, (DownloadItem) items.elementAt(i));
        }
        return someAdded;
    }

    public synchronized DownloadItem dequeue() {

        /** returns null if no DownloadItems queued **/

        for (int i = 0; i <= maxLevel; i++) {
            final Object item = ((Queue) (queues.elementAt(i))).deQueue();
            if (item != null) {
                // The item is recorded before returning so that a concurrent enqueue of it is
                // rejected.
                inProgress.addElement(item);
                return (DownloadItem) item;
            }
        }
        return null;
    }

    public synchronized boolean isInProgress(final DownloadItem item) {
        checkNotNull(item);

        return inProgress.contains(item);
    }

    public synchronized boolean isQueuedAt(final int targetLevel, final DownloadItem item) {
        checkLevel(targetLevel);
        checkNotNull(item);

        final Queue source = (Queue) queues.elementAt(targetLevel);
        if (source.isInQueue(item)) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean isLevelEmpty(final int targetLevel) {
        checkLevel(targetLevel);
        final Queue source = (Queue) queues.elementAt(targetLevel);
        return source.isEmpty();
    }


    /**
     * Covers all levelCount levels regardless of maxLevel. In-progress items are not included.
     */
    public synchronized Vector drainAll() {
        final Vector v = new Vector();
        for (int i = 0; i < levelCount; i++) {
            final Queue q = (Queue) queues.elementAt(i);
            final Enumeration items = q.enumItems();
            while (items.hasMoreElements()) {
                v.addElement((DownloadItem) items.nextElement());
            }
            q.removeAll();
        }

        return v;
    }

    public synchronized Vector drainLevel(final int targetLevel) {
        checkLevel(targetLevel);

        final Vector v = new Vector();
        final Queue q = (Queue) queues.elementAt(targetLevel);
        final Enumeration items = q.enumItems();
        while (items.hasMoreElements()) {
            v.addElement((DownloadItem) items.nextElement());
        }
        q.removeAll();
        return v;
    }

    /**
     * Searches all queues for the provided item and removes it if it
     * is found.  The item will be removed from all queues.
     *
     * @param item  item to remove
     * @return true if it was successfully removed
     */
    public synchronized boolean removeItem(final DownloadItem item) {
        checkNotNull(item);
        boolean foundAndRemoved = false;
        // Every level is searched, including any above maxLevel; the result is true if any copy
        // was removed.
        for (int i = 0; i < levelCount; i++) {
            foundAndRemoved |= removeFromLevel(i, item);
        }

        return foundAndRemoved;
    }


    /**
     * Removes the provided item from the specified queue level.
     *
     * @param targetLevel  queue level off which to expunge
     * @param item  item to remove
     * @return true if it was successfully removed
     */
    public synchronized boolean removeFromLevel(final int targetLevel, final DownloadItem item) {
        checkLevel(targetLevel);
        checkNotNull(item);

        final Queue target = (Queue) queues.elementAt(targetLevel);
        return target.remove(item);
    }

    /**
     * Removes the provided item from the in-progress collection.
     *
     * @param item  item to remove
     * @return true if it was successfully removed
     */
    public synchronized boolean removeInProgress(final DownloadItem item) {
        checkNotNull(item);

        // Vector.removeElement removes the first element equal to item.
        return inProgress.removeElement(item);
    }


    private static class PriorityComparator implements Comparator {

        public PriorityComparator() {
            super();
        }

        /**
         * Non-DownloadItem arguments, and items with equal itemId, compare as equal.
         */
        public int compare(final Object itemA, final Object itemB) {

            if (! (itemA instanceof DownloadItem && itemB instanceof DownloadItem)) {
                return 0;
            }

            final DownloadItem a = (DownloadItem) itemA;
            final DownloadItem b = (DownloadItem) itemB;

            // Some arbitrary means of selecting an ordering.

            if (a.itemId < b.itemId) {
                // The smaller itemId orders first.
                return -1;
            } else if (a.itemId > b.itemId) {
                return 1;
            }
            return 0;
        }
    }

    private void checkLevel(final int level) {
        // Valid levels are 0..levelCount-1; this range does not depend on maxLevel.
        if (level < 0 || level >= levelCount) {
            throw new IllegalArgumentException("level not in valid range");
        }
    }

    private void checkNotNull(final Object objectToCheckIfNull) {
        if (objectToCheckIfNull == null) {
            throw new NullPointerException();
        }
    }
}
