package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.pal.network.HttpResponseException;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.IHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DownloadManager will perform the server exchange for downloads
 * of the type <DownloadItem/>. This class may be used to
 * download any content.
 */

public class DownloadManager2 {

    /** Status for onDownloadItemProcessed - indicates successful processing. */
    public static final int STATUS_SUCCESS = 0;

    /** Status for onDownloadItemProcessed - indicates failure to process. */
    public static final int STATUS_FAILURE = 1;

    /**
     * Status for onDownloadItemProcessed - indicates that the download was removed from the queue.
     */
    public static final int STATUS_REMOVED = 2;

    /**
     * Default priority for download items.
     */
    private static final int DEFAULT_PRIORITY = 1;

    /**
     * Lowest possible priority for download items.
     */
    private static final int LOWEST_PRIORITY = 0;

    public static final String LOG_PREFIX = "[DM] ";

    private IConnectionHandler connectionHandler;

    private PriorityDownloadQueue queue;

    /**
     * Synchronization lock shared by the manager and its download threads.
     */
    private final Object lock = new Object();

    /**
     * While set, the download threads do not take items from the queue.
     */
    private volatile boolean paused = false;

    private DownloadItemListener listener;

    /**
     * One worker per slot; the length equals threadCount, and shutdown() clears each slot after
     * stopping its thread.
     */
    private final DownloadThread[] threads;
    private int threadCount;

    /**
     * Constructor for DownloadManager.
     *
     * @param connectionHandler The network connection for making requests to the server.
     * @param listener The associated listener for download manager.
     * @param numberOfConnections The number of worker threads to create.
     */
    public DownloadManager2(final IConnectionHandler connectionHandler, final DownloadItemListener listener,
            final int numberOfConnections) {
        // One priority level with itemId ordering, so every item shares level 0.
        this(connectionHandler, listener, numberOfConnections, 1, true);
    }

    /**
     * priorityLevels becomes the queue's level count and must be at least 1, or the queue
     * constructor throws IllegalArgumentException.
     */
    public DownloadManager2(final IConnectionHandler connectionHandler, final DownloadItemListener listener,
            final int numberOfConnections, final int priorityLevels) {
        this(connectionHandler, listener, numberOfConnections, priorityLevels, true);
    }

    /**
     * Constructor for DownloadManager.
     *
     * @param connectionHandler The network connection for making requests to the server.
     * @param listener The associated listener for download manager.
     * @param threadCount The number of worker threads to create.
     * @param maxQueueLevel The largest priority level of this download manager
     * @param usePriority Use priority-based queuing
     */
    public DownloadManager2(final IConnectionHandler connectionHandler, final DownloadItemListener listener,
            final int threadCount, final int maxQueueLevel, final boolean usePriority) {
        this.connectionHandler = connectionHandler;
        this.listener = listener;
        this.threadCount = threadCount;

        // The queue exists before any worker starts, because workers call dequeue() as soon as
        // they run. maxQueueLevel is a level count: 3 gives levels 0, 1 and 2.
        queue = new PriorityDownloadQueue(maxQueueLevel, usePriority);

        // Workers start here. A threadCount of 0 creates no workers, so items are queued but never
        // downloaded; a negative count throws NegativeArraySizeException.
        threads = new DownloadThread[this.threadCount];

        for (int i = 0; i < this.threadCount; i++) {
            threads[i] = new DownloadThread();
            threads[i].start();
        }
    }



    /**
     * Pause the DownloadThread.
     */
    public void pause() {
        // paused is volatile and workers test it before every dequeue, so no wake-up is needed. A
        // worker already downloading finishes its current item.
        paused = true;
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "paused");
    }

    /**
     * Resume the DownloadThread.
     */
    public void resume() {
        // The flag is cleared before notifyAll so that woken workers see the unpaused state when
        // they re-check it under the lock.
        paused = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "started");
    }

    /**
     * Stops all download threads of this download manager.
     */
    public void shutdown() {
        // stopThread wakes a waiting worker; a worker in the middle of a download exits after that
        // item. Slots are nulled, so a second shutdown() throws NullPointerException and the
        // manager cannot be restarted.
        for (int i = 0; i < threadCount; i++) {
            threads[i].stopThread();
            threads[i] = null;
        }
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "destroyed");
    }

    /**
     * Method to add a new DownloadItem to the list to be downloaded. This can then be
     * called sequentially and the items will be downloaded automatically.
     *
     * @param item The DownloadItem to be added to the list.
     */
    public void enqueue(final DownloadItem item) {
        // LOWEST_PRIORITY is 0, and level 0 is the level the queue serves first.
        enqueue(LOWEST_PRIORITY, item);
    }

    /**
     * Method to add a new DownloadItem to the appropriate queue level to be downloaded. This can
     * then be called sequentially and the items will be downloaded automatically.
     *
     * @param targetLevel The priority level of this queue to enqueue this item.
     * @param item The DownloadItem to be added to the list.
     */
    public void enqueue(final int targetLevel, final DownloadItem item) {
        // enqueue returns false when the item is in progress or already queued at this or a
        // lower-numbered level; no worker is woken then. An invalid level throws
        // IllegalArgumentException and a null item throws NullPointerException.
        if (queue.enqueue(targetLevel, item)) {
            DebugLog.logObjectErrorBit40(LOG_PREFIX + "added: " + targetLevel + "; " + item);
            // Workers test the queue and wait while holding lock, so notifying under the same lock
            // means an enqueue cannot slip in between a worker's empty check and its wait.
            synchronized (lock) {
               lock.notifyAll();
            }
        }
    }

    /**
     * Method to add a Vector of DownloadItems to the list to be downloaded. These
     * will all be downloaded automatically.
     *
     * @param items A vector of items to be added.
     */
    public void enqueueAll(final Vector items) {
        enqueueAll(LOWEST_PRIORITY, items);
    }

    /**
     * Method to add a Vector of DownloadItems to the list to be downloaded. These
     * will all be downloaded automatically.
     *
     * @param targetLevel The priority level to enqueue this vector's items.
     * @param items A vector of items to be added.
     */
    public void enqueueAll(final int targetLevel, final Vector items) {
        // Workers are woken only if at least one item was actually added.
        if (queue.enqueueAll(targetLevel, items)) {
            DebugLog.logObjectErrorBit40(LOG_PREFIX + "added items: " +  targetLevel);
            synchronized (lock) {
               lock.notifyAll();
            }
        }
    }

    /**
     * Removes an item from the queue.  Does not guarantee that the item is not currently
     * being processed.  If the item is successfully removed, onDownloadItemProcessed
     * is called.
     *
     * @param item  item to remove
     */
    public void remove(final DownloadItem item) {
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "remove item: " + item);
        // Only queued items are removed. An item a worker has already taken stays in progress and
        // still gets its own processed callback from downloadItem.
        if (queue.removeItem(item)) {
           notifyProcessed(item, STATUS_REMOVED);
           DebugLog.logObjectErrorBit40(LOG_PREFIX + "item removed");
        }
    }

    /**
     * Removes all items from the queue.  Note that this does not guarantee that previously
     * in-process items have been canceled, but it guarantees that all removed items will have had
     * onDownloadItemProcessed called.
     */
    public void removeAll() {
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "remove all items");
        // The queue is emptied under its own lock, and the listener callbacks run afterwards
        // without holding it.
        final Vector items = queue.drainAll();
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            final DownloadItem item = (DownloadItem) items.elementAt(i);
            notifyProcessed(item, STATUS_REMOVED);
           DebugLog.logObjectErrorBit40(LOG_PREFIX + "removed: " + item);
        }
    }

    /**
     * Removes all items from the queue at that level.
     */
    public void removeAllAtLevel(final int targetLevel) {
        DebugLog.logObjectErrorBit40(LOG_PREFIX + "remove all items: " + targetLevel);
        // The queue validates targetLevel and throws IllegalArgumentException when it is out of
        // range.
        final Vector items = queue.drainLevel(targetLevel);
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            final DownloadItem item = (DownloadItem) items.elementAt(i);
            notifyProcessed(item, STATUS_REMOVED);
           DebugLog.logObjectErrorBit40(LOG_PREFIX + "removed: " + item);
        }
    }


    public void onIdle() {
    }

    private String buildUrl(final DownloadItem item) {
        return resolveListener(item).onBuildDownloadItemUrl(item);
    }

    private void notifyProcessed(final DownloadItem item, final int status) {
        // item.kind is the level the item was last enqueued at.
        resolveListener(item).onDownloadItemProcessed(item.kind, item, status);
    }

    /**
     * The manager-wide listener takes precedence over the item's own listener; with neither set,
     * IllegalArgumentException is thrown.
     */
    private DownloadItemListener resolveListener(final DownloadItem item) {

        if (listener != null) {
            return listener;
        } else if (item.listener != null) {
            return item.listener;
        }
        // Oops - this listener code will boom.

        throw new IllegalArgumentException(  );
    }

    /**
     * Worker thread that takes items from the queue and downloads them. The downloaded
     * stream is handed to the item's listener.
     * <p/>
     * This thread waits while paused or while there are no items to download.
     */
    private class DownloadThread extends Thread {

        /**
         * Indicates to the thread to shutdown
         */
        private volatile boolean stopped = false;


        public DownloadThread(  ) {
            super("Download Thread");
        }

        /**
         * The run method for the DownloadThread object.
         */
        @Override
        public void run() {

            DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread starting state: " + (paused ? "PAUSED" : "RESUMED"));

            // Throwable is caught per item, so one failing download, including an Error, does not
            // end the worker.
            while (!stopped) {

                try {
                    // takeNextItem may return null after a wake-up that found nothing; the loop
                    // then re-checks stopped and asks again.
                    final DownloadItem item = takeNextItem();
                    if (item != null) {
                        downloadItem(item);
                    }
                } catch (Throwable t) {
                    DebugLog.logObjectErrorBit40(t);
                }

            }
            DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread exiting");
        }


        /**
         * Stops this thread. Wakes the thread if it is currently waiting.
         */
        public void stopThread() {
            // stopped is set under lock, so a worker cannot miss it between its check and
            // lock.wait().
            synchronized (lock) {
                stopped = true;
                lock.notifyAll();
            }
        }



            /**
             * Removes an element from the front of queue. If there is none, or while
             * paused, this method waits for a notification; it may return null.
             *
             * @return The element taken from the front of queue, or null.
             */
        private DownloadItem takeNextItem() {
            DownloadItem nextItem = null;
            do {
                try {
                    synchronized (lock) {
                        if (paused == false && stopped == false) {
                            // dequeue() also records the item as in progress; downloadItem's
                            // finally block removes it.
                            nextItem = queue.dequeue();
                            if (nextItem != null) {

                                DebugLog.logObjectErrorBit40(LOG_PREFIX + "Got element: " + nextItem);

                                return nextItem;
                            }
                        }
                        if (stopped == false) {
                            DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread waiting ...");
                            lock.wait();
                        }
                    }
                }
                catch (InterruptedException ie) {

                    DebugLog.logExceptionErrorBit40(ie);
                }

                DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread woke up ...");

            } while (paused == true && stopped == false);
            return nextItem;
        }

        /**
         * Every attempt ends with exactly one onDownloadItemProcessed call, preceded by
         * onDownloadItemError on failure. The status is SUCCESS only when the listener returns
         * true for the stream.
         */
        private void downloadItem(final DownloadItem item) {
            InputStream stream = null;
            boolean success = false;
            IHttpConnection conn = null;
            final DownloadConnectionConfig connConfig = new DownloadConnectionConfig(item);
            try {
                try {
                    conn = connectionHandler.openHttpConnection(connConfig);
                } catch(IOException e) {
                    // An I/O failure while opening the connection is reported as
                    // NE_CONNECTION_NOT_FOUND.
                    throw new NBException(NBException.NE_CONNECTION_NOT_FOUND, " Fail to open connection. ", e);
                }
                if (conn == null) {
                    throw new NBException(NBException.NE_CONNECTION_NOT_FOUND, "null returned getting connection for " + connConfig.hostName);
                }

                stream = conn.openInputStream();
                if (stream == null) {
                    throw new NBException(NBException.NE_HTTP_NOT_FOUND, "null returned opening stream from " + connConfig.hostName);
                }

                int totalContent = 0;
                try {
                    // A missing header makes parseInt(null) throw NumberFormatException; the
                    // length then stays 0.
                    totalContent = Integer.parseInt(conn.getHeaderField("content-length"));
                } catch (Exception e) {
                    DebugLog.logObjectErrorBit40("Fail to get content length:" + e.getMessage());
                }

                // memorize the Etag
                String srvEtag = conn.getHeaderField("ETag");
                if (srvEtag != null) {
                    item.responseValues.put("ETag", srvEtag);
                }
                // setState receives the content length, or 0 when it is unknown or malformed.
                item.setState(totalContent);

                // The listener consumes the stream, and its return value selects STATUS_SUCCESS or
                // STATUS_FAILURE.
                success = resolveListener(item).onDownloadItemStreamAvailable(item.kind, item, stream);

                stream.close();
            } catch (final NBException nbe) {
                DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread NBException thrown downloading " + connConfig.hostName);
                DebugLog.logExceptionErrorBit40(nbe);
                resolveListener(item).onDownloadItemError(item.kind, item, nbe);
            } catch (final HttpResponseException hre) {
                DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread unhandled exception thrown downloading " + connConfig.hostName);
                DebugLog.logExceptionErrorBit40(hre);

                // The HTTP status is mapped to an NB error code, and the inner exception is kept
                // as the cause.
                resolveListener(item).onDownloadItemError(item.kind, item,
                        new NBException(NBException.translateHttpStatusErrorCode(hre.getHttpResponseCode()),
                                hre.getInnerException()));
            } catch (final Exception e) {
                DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread unhandled exception thrown downloading " + connConfig.hostName);
                DebugLog.logExceptionErrorBit40(e);
                resolveListener(item).onDownloadItemError(item.kind, item,
                        new NBException(NBException.NE_IO_EXCEPTION_ERROR, e));
            } finally {
                // The item leaves the in-progress set before notifyProcessed. A listener that
                // re-enqueues the same item from that callback is therefore accepted instead of
                // being rejected as in progress.
                synchronized (lock) {
                    queue.removeInProgress(item);
                }

                conn = null;
                stream = null;

                // This also runs after an error callback, so the listener sees onDownloadItemError
                // followed by STATUS_FAILURE.
                notifyProcessed(item, success ? STATUS_SUCCESS : STATUS_FAILURE);
            }
        }

        private class DownloadConnectionConfig implements IConnectionConfig {

            final String hostName;
            final Hashtable headers;

            DownloadConnectionConfig(final DownloadItem item) {
                super();

                // This shares the item's requestParams table; values must be Strings because
                // getProperty casts them.
                headers = item.requestParams;
                final String url = buildUrl(item);
                DebugLog.logObjectErrorBit40(LOG_PREFIX + "DownloadThread downloading from " + url);

                // The full URL is passed as the host name, and getHostPort() returns 0.
                hostName = url;
            }

            public String getHostName() {
                return hostName;
            }

            public int getHostPort() {
                return 0;
            }

            /**
             * Lookup order is item request params, then fixed defaults, then the network config.
             * An item entry for "request.type" therefore overrides GET.
             */
            public String getProperty(final String property) {
                if (headers != null && headers.get(property) != null) {
                    return (String) headers.get(property);
                } else if ("request.type".equals(property)) {
                    return "GET";
                } else if ("replies_count".equals(property)) {
                    return "1";
                } else {
                    return NBInternal.getInstance().getNetworkConfig().getProperty(property);
                }
            }

            public boolean isEnabled(final String isEnabledProperty) {
                boolean isEnabled = false;
                isEnabled = NBInternal.getInstance().getNetworkConfig().isEnabled(isEnabledProperty);
                return isEnabled;
            }

            public String getClientGuid() {
                String cliendGuid = null;
                byte[] guid = NBInternal.getInstance().getNetworkConfig().getClientGuid();
                if (guid != null) {
                    // The GUID bytes are sent hex-encoded. When no GUID is configured this returns
                    // null, and the request goes without it.
                    cliendGuid = HashUtil.hexlify(guid);
                }
                else {
                    DebugLog.logObjectWarnBit60("clientGUID is null. Will not specify it in HTTP request");
                }
                return cliendGuid;
            }

            public Object getObjectProperty(String property) {
                 // "default_apn" is the only object property; every other name yields null.
                 if ("default_apn".equals(property)) {
                    return NBInternal.getInstance().getNetworkConfig().getDefaultAPN();
                }
                return null;
            }
        }
    }
}
