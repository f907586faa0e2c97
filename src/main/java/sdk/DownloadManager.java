package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.pal.network.HttpResponseException;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.IHttpConnection;
import com.jalnetec.pal.network.NBUnknownHostException;
import com.jalnetec.util.stream.BufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A DownloadManager instance represents a pool of workers threads for launching HTTP requests for data downloading and
 * 1 Download Queue for maintaining the queuing of items to be downloaded.
 * <p>
 * At anytime, it is possible to pause or resume the processing of the Download Queue. Also it is possible to query the
 * manager whether a particular download item is active/queued or not.
 * <p>
 */
public class DownloadManager {

    private final static int readBufferSize = 8192;
    private final static int defaultBufferSize = 8192;
    private final static String logPrefix = "[DDH] ";

    private final IConnectionHandler connectionHandler;
    private final DownloadListener2 listener;
    private final int threadCount;

    /**
     * Queue levels 0 and 1. Level 0 items are logged as ON DEMAND and level 1 items as PRELOAD.
     */
    private static final int priorityLevels = 2;
    private final DownloadQueue queue;
    private final DownloadThread[] downloadThreads;
    /**
     * Guards the paused flags, worker wakeups and compound queue changes, and workers wait on it.
     * DownloadQueue methods also lock the queue itself, so single queries such as isQueueEmpty
     * skip this lock.
     */
    private final Object lock = new Object();

    /**
     * This flag specifies pause or resume state of the download manager. Initial
     * state is PAUSED
     */
    private volatile boolean paused = true; // (modified by multiple clients)

    /**
     * Indexed by the DataItemIdentifier type and read by takeNext under lock. It holds 6 entries,
     * so only types 0 to 5 are valid.
     */
    private boolean[] pausedDatatypes;

    /**
     * Creates a new instance of a Download Manager and threadCount number of worker threads.
     * <p>
     * <ul>
     * <li>Queued items will be serviced in FIFO manner.</li>
     * <li>Download manager is initially paused.</li>
     * </ul>
     * </p>
     * <p>
     * The following parameters are specified during construction of the receiver:
     * <ul>
     * <li>The connection handler responsible for obtaining connection objects capable of to serving HTTP requests.
     * </li>
     * <li>A download listener monitoring for case when a particular item is either downloaded successfully
     * or failed to download.</li>
     * <li>The specific number of worker threads to create.</li>
     * </p>
     *
     * @param connectionHandler connection handler supplying connections to be used for downloads.
     * @param listener          the listener to be notified of download workflow events.
     * @param threadCount       number of worker threads
     * @throws IllegalArgumentException if any of the arguments are invalid
     */
    public DownloadManager(IConnectionHandler connectionHandler, DownloadListener2 listener, int threadCount) {
        if (connectionHandler == null)
            throw new IllegalArgumentException("Invalid connection handler");

        if (listener == null)
            throw new IllegalArgumentException("Invalid listener");

        if (threadCount <= 0)
            throw new IllegalArgumentException("Invalid worker thread count");

        this.connectionHandler = connectionHandler;
        this.listener = listener;
        this.threadCount = threadCount;

        queue = new DownloadQueue(priorityLevels);

        downloadThreads = new DownloadThread[this.threadCount];

        for (int i = 0; i < this.threadCount; i++) {
            downloadThreads[i] = new DownloadThread();
            // Workers start before pausedDatatypes is assigned. This relies on paused starting
            // true: takeNextItem reads the array only after resume() has cleared the flag under
            // lock.
            downloadThreads[i].start();
        }

        pausedDatatypes = new boolean[6];

        for (int i = 0; i < pausedDatatypes.length; i++) {
            pausedDatatypes[i] = false;
        }
    }

    /**
     * Sets that downloading of data item of type 'datatype' is paused. DownloadThread will not download any items of this datatype.
     */
    public synchronized void pauseDatatype(byte datatype){
        synchronized (lock) {
            // datatype indexes pausedDatatypes, so it must be 0 to 5. Any other value, including a
            // negative byte, throws ArrayIndexOutOfBoundsException. The same holds for
            // resumeDatatype.
            if (pausedDatatypes[datatype] == false) {
                pausedDatatypes[datatype] = true;
                DebugLog.logObjectErrorBit38(logPrefix + "Downloading of datatype["+datatype+"] has been PAUSED"); // (thread-safe)
                // Items of this type already being downloaded run to completion; the pause only
                // affects later takeNext calls.
                lock.notifyAll(); // (modified by external client thread)
            }
        }
    }

    /**
     * Sets that downloading of data item of type 'datatype' is resumed. DownloadThread will start downloading items of this datatype.
     */
    public synchronized void resumeDatatype(byte datatype){
        synchronized (lock) {
            if (pausedDatatypes[datatype] == true) {
                pausedDatatypes[datatype] = false;
                DebugLog.logObjectErrorBit38(logPrefix + "Downloading of datatype["+datatype+"] has been RESUMED"); // (thread-safe)
                lock.notifyAll(); // (modified by external client thread)
            }
        }
    }

    /**
     * Pauses the Download Manager if it is not already paused. DownloadThread will not pick any new items for download.
     * <p>
     * Any current active downloads will continue until complete.
     * </p>
     * @see sdk.DownloadManager#resume()
     */
    public synchronized void pause() {
        synchronized (lock) {
            if (paused == false) {
                paused = true; // (modified by external client thread)
                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread has been PAUSED"); // (thread-safe)
                lock.notifyAll(); // (modified by external client thread)
            }
        }
    }

    /**
     * Resumes the Download Manager if it is not already running.
     *
     * @see sdk.DownloadManager#pause
     */
    public synchronized void resume() {
        synchronized (lock) {
            if (paused == true) {
                paused = false; // (modified by external client thread)
                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread has been RESUMED"); // (thread-safe)
            }

            // resume() also clears every per-datatype pause, so it undoes earlier pauseDatatype
            // calls.
            for (int i = 0; i < pausedDatatypes.length; i++) {
                pausedDatatypes[i] = false;
            }

            // Notifies even when already running, so waiters re-check once the datatype pauses are
            // cleared.
            lock.notifyAll(); // (modified by external client thread)
        }
    }

    /**
     * Gets the current processing priority-level value.
     *
     * @return the current priority-level value.
     * @see sdk.DownloadManager#setLevel(int)
     */
    public synchronized int getLevel() {
        return queue.getLevel();
    }

    /**
     * Sets the output priority level used by the queue when taking items.
     * <p>
     * Items are taken from the level-0 queue up to and including the level-N queue,
     * lower levels first.
     * </p>
     *
     * @param level priority level queue from which items are taken
     * @throws IllegalArgumentException if level is not in valid range.
     */
    public void setLevel(int level) {
        // The valid range is 0 to priorityLevels - 1, that is 0 or 1. Waiters are notified so that
        // items at a newly served level get picked up.
        if (level < 0 || level >= priorityLevels)
            throw new IllegalArgumentException("level not in valid range");

        synchronized (lock) {
            queue.setLevel(level); // (modified by external client thread)
            lock.notifyAll();
        }
    }

    /**
     * Enqueues an item at the given priority level.
     * @param level the priority level
     * @param item  the data item
     */
    public void enqueue(int level, DataItemIdentifier item) {
        // While paused nobody is woken. resume() notifies all waiters, and the item is picked up
        // then.
        synchronized (lock) {
            queue.enqueue(level, item); // (modified by external client thread)
            // Waiting download threads are only woken up when not paused
            if(!paused)
                lock.notifyAll();
        }
    }

    /*
     * Removes all queued items and force closes the streams of all download threads
     */
    public void closeAllStreams() {
        synchronized (lock) {
            queue.clearAll();
            for (int i = 0; i < downloadThreads.length; i++) {
                try {
                    if (downloadThreads[i] != null && downloadThreads[i].stream != null) {
                        // Because clearAll ran first, the worker's later removeEntry finds
                        // nothing. The listener then gets neither onError nor onComplete for the
                        // item being downloaded.
                        downloadThreads[i].stream.close();
                    }
                } catch (IOException e) {
                    DebugLog.logExceptionErrorBit38(e);
                    DebugLog.logObjectErrorBit38(logPrefix + "Force close all the streams");
                }
            }
        }
    }

    /**
     * Removes all items from the given level
     *
     * @param level the priority level
     */
    public void clearLevel(int level) {
        synchronized (lock) {
            queue.clearLevel(level); // (modified by external client thread)
        }
    }

    public void removeByType(int level, byte type) {
        synchronized(lock){
            queue.removeByType(level, type);
        }
    }

    /**
     * Removes all entries related to a particular dataset(s).
     *
     * @param level      the priority level
     * @param datasetIds the dataset ids
     */
    public void removeDatasets(int level, String[] datasetIds) {
        synchronized (lock) {
            queue.removeDatasets(level, datasetIds); // (modified by external client thread)
        }
    }

    /**
     * Removes all entries with a particular dataset id and item Id specifications.
     *
     * @param level     the priority level
     * @param datasetId the dataset id
     * @param itemId    the item id
     */
    public void removeItem(int level, String datasetId, String itemId) {
        synchronized (lock) {
            queue.removeItem(level, datasetId, itemId); // (modified by external client thread)
        }
    }

    /**
     * Returns true if the specified level queue is empty.
     *
     * @param level the priority level
     * @return true if the queue of that level is empty
     * @throws IllegalArgumentException if level is not in the valid range
     */
    public boolean isQueueEmpty(int level) {
        return queue.isQueueEmpty(level);
    }

    /**
     * Returns true if the specified item is active i.e. in the process of being downloaded.
     *
     * @param item the item
     * @return true if the item is being downloaded
     * @throws NullPointerException if item is null.
     */
    public boolean isActive(DataItemIdentifier item) {
        // This answers only for levels up to the current output level. An item pending at level 1
        // reports false after setLevel(0).
        return queue.isPending(item);
    }

    /**
     * Termination entry point by calling shutdown() on each downloadthread.
     * <p>
     * The manager will be stopped and pool of threads released.
     * This is an asynchonous operation in that the actual downloads may not
     * stop immediately.
     * </p>
     */
    public void shutdown() {
        // Notify download threads to terminate.
        for (int i = 0; i < threadCount; i++) {
            if (downloadThreads[i] == null)
                continue;
            downloadThreads[i].shutdown();
            // Entries are nulled so a second shutdown skips them, and closeAllStreams also skips
            // null threads.
            downloadThreads[i] = null;
        }
    }

    // --- Private Role Methods ---

    /**
     * Returns the base URL associated the item to be downloaded.
     * @param level the priority level
     * @param item  the data item
     * @return Base URL for item.
     */
    private String resolveUrl(int level, DataItemIdentifier item) {
        return listener.getBaseUrl(level, item);
    }



    // ---
    private class DownloadThread extends Thread {
        /*
         * A flag indicating request to shutdown.
         */
        private volatile boolean stopped = false; // (modified by multiple clients)
        InputStream stream = null;

        // --- Construction ---- creation thru the DownloadManager

        public DownloadThread() {
            super("Download Thread");
        }

        // --- impl Thread ---

        public void run() {
            DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread starting state: " + (paused ? "PAUSED" : "RESUMED")); // (thread-safe)
            // Only the stopped flag ends this loop. The Throwable catch below keeps the worker
            // alive after any failure on a single item.
            while (!stopped) { // (thread-safe)
                Throwable t = null;
                try {
                    DownloadQueue.Entry item = takeNextItem();
                    if (item != null)
                        downloadItem(item);
                } catch (Throwable e) {
                    DebugLog.logObjectInfoBit38(e);
                }
            }
            DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread exiting"); // (thread-safe)
        }

        /**
         * This only sets the flag and wakes waiters. A worker inside downloadItem finishes that
         * item before it sees the flag, and queued items stay in the queue.
         */
        public void shutdown() {
            synchronized(lock) {
                stopped = true; // (modified by external client thread)
                lock.notifyAll(); // (modified by external client thread)
            }
        }

        /**
         * Take the next element from the queue when the manager is not paused.
         * <p>
         * If no element is returned the caller should check to see if is stopped.
         * </p>
         *
         * @return the next item or null.
         */
        private DownloadQueue.Entry takeNextItem() {
            DownloadQueue.Entry item = null;
            // While paused, this loop keeps waiting without returning. Once running, a single wait
            // with no item ends the loop and returns null, and run() just calls again.
            do {
                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread checking for " // (thread-safe)
                        + (queue.getLevel() == 0 ? "ON DEMAND ONLY" : "ANY") + " work");
                try {
                    synchronized (lock) { // (thread-safe)
                        // Paused workers never call takeNext, so pausedDatatypes is not read
                        // before resume() has run.
                        if (true == paused || true == stopped) {
                            item = null;
                        } else {
                            item = queue.takeNext(pausedDatatypes);
                            if (item != null) {
                                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread returning " // (thread-safe)
                                        + (item.getLevel() == 0 ? "ON DEMAND" : "PRELOAD") + " item "
                                        + item.getItem().toString());
                                break;
                            }
                        }

                        if (!stopped) {
                            DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread waiting ..."); // (thread-safe)
                            // The wait sits in the same synchronized block as the paused and queue
                            // checks. A notifyAll from enqueue, resume or shutdown therefore
                            // cannot slip in between the check and the wait.
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    DebugLog.logExceptionWarnBit38(e);
                }
                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread woke up ..."); // (thread-safe)
            } while (true == paused && false == stopped); // (thread-safe)

            return item;
        }

        private void downloadItem(DownloadQueue.Entry entry) {
            boolean complete = false;
            DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread downloading level " // (thread-safe)
                    + (entry.getLevel() == 0 ? "ON DEMAND" : "PRELOAD") + " item "
                    + entry.getItem().toString());

            IHttpConnection connection = null;
            String url = null;
            boolean isDequeued = false;
            try {
                url = resolveUrl(entry.getLevel(), entry.getItem());

                // A null base URL goes through the NBException path, so shouldRetry decides on it
                // like any other NBException.
                if (url == null)
                    throw new NBException(NBException.NE_HTTP_NOT_FOUND, "base URL not exists for item : " + entry.getItem());

                DebugLog.logObjectErrorBit38(logPrefix + "DownloadThread downloading from " + url); // (thread-safe)

                connection = connectionHandler.openHttpConnection(new ConnectionConfig(url));

                if (connection == null)
                    throw new NBException(NBException.NE_CONNECTION_NOT_FOUND, "null returned getting connection for " + url);

                stream = connection.openInputStream();

                if (stream == null)
                    throw new NBException(NBException.NE_HTTP_NOT_FOUND, "null returned opening stream from " + url);

                DebugLog.logObjectErrorBit38("Content-Length: " + connection.getHeaderField("Content-Length"));

                String contentLengthValue = connection.getHeaderField("Content-Length");

                int bufferSize = defaultBufferSize; // default buffer size

                // Content-Length only shrinks the buffer. A value of 512 gives a 512-byte buffer,
                // 100000 and 0 give 8192, and a missing or unparsable header keeps 8192.
                if (contentLengthValue != null) {
                    try {
                        bufferSize = Integer.parseInt(contentLengthValue);

                        if (bufferSize > defaultBufferSize) {
                            bufferSize = defaultBufferSize;

                        } else if (bufferSize == 0) {
                            bufferSize = defaultBufferSize;
                        }

                    } catch (NumberFormatException nfe) {
                        //Use default buffer size
                    }
                }

                DebugLog.logObjectErrorBit38(logPrefix + "Buffer size: " + bufferSize); // (thread-safe)

                BufferedInputStream bis = new BufferedInputStream(stream, bufferSize);

                // The listener's return value becomes the complete flag passed to onComplete.
                // Exceptions it throws land in the catch blocks below.
                complete = listener.processStream(entry.getLevel(), entry.getItem(), bis); // (thread-safe)

                synchronized (lock) { // (thread-safe)
                    // This is false when the entry was cleared or removed while it downloaded, for
                    // example by closeAllStreams or clearLevel. The listener then gets no
                    // onComplete.
                    isDequeued = queue.removeEntry(entry);
                }

            } catch (NBException nbexc) {
                DebugLog.logObjectWarnBit38(logPrefix + "DownloadThread NBException thrown downloading " + url); // (thread-safe)
                DebugLog.logExceptionWarnBit38(nbexc);
                synchronized (lock) { // (thread-safe)
                    isDequeued = queue.removeEntry(entry);
                }
                if (isDequeued) {
                    reportFailure(entry, nbexc);
                }
                return;
            } catch (HttpResponseException hre) {
                DebugLog.logObjectInfoBit38(logPrefix + "DownloadThread HttpResponseException thrown downloading " + url); // (thread-safe)
                DebugLog.logExceptionInfoBit38(hre);
                synchronized (lock) { // (thread-safe)
                    isDequeued = queue.removeEntry(entry);
                }
                if (isDequeued) {
                    // The HTTP status is translated into an NBException code, and that code
                    // decides whether a retry happens.
                    reportFailure(entry, new NBException(NBException.translateHttpStatusErrorCode(hre
                            .getHttpResponseCode()), hre.getInnerException()));
                }
                return;
            } catch (NBUnknownHostException exc) {
                DebugLog.logObjectInfoBit38(logPrefix + "DownloadThread NBUnknownHostException thrown downloading " + url); // (thread-safe)
                DebugLog.logExceptionInfoBit38(exc);
                synchronized (lock) { // (thread-safe)
                    isDequeued = queue.removeEntry(entry);
                }
                if (isDequeued) {
                    reportFailure(entry, new NBException(NBException.NE_UNKNOWN_HOST_EXCEPTION_ERROR, exc));
                }
                return;
            } catch (Exception exc) {
                DebugLog.logObjectInfoBit38(logPrefix + "DownloadThread unhandled exception thrown downloading " + url); // (thread-safe)
                DebugLog.logExceptionInfoBit38(exc);
                synchronized (lock) { // (thread-safe)
                    isDequeued = queue.removeEntry(entry);
                }
                if (isDequeued) {
                     // Unlike the typed exceptions above, any other exception goes straight to
                     // onError and is never retried.
                     listener.onError(entry.getLevel(), entry.getItem(), new NBException(NBException.NE_IO_EXCEPTION_ERROR,
                            exc));
                }
                return;
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (IOException e) {
                    DebugLog.logObjectTraceBit38("Failed to close HTTP Connection"); // (thread-safe)
                    DebugLog.logExceptionTraceBit38(e);
                }

                // Cleared so that closeAllStreams does not close a stream from a finished
                // download.
                stream = null;
                connection = null;
                url = null;
                // After a failure that reported onError, this still runs with complete false, so
                // the listener sees onError and then onComplete for the same item. If the entry
                // was no longer in the queue, neither callback fires.
                if (isDequeued) {
                    listener.onComplete(entry.getLevel(), entry.getItem(), complete);
                }
            }
        }

        /**
         * Reports download failure to the listener and retry download if required.
         *
         * @param entry the item failed to download
         * @param nbexc the reason of download failure
         */
        private void reportFailure(DownloadQueue.Entry entry, NBException nbexc) {
            listener.onError(entry.getLevel(), entry.getItem(), nbexc);
            if (shouldRetry(entry, nbexc)) {
                synchronized (lock) { // (thread-safe)
                    // This runs after the catch block has removed the entry. If the old entry were
                    // still queued, canEnqueue would find it pending and drop the retry. The item
                    // goes to the tail of its original level.
                    queue.enqueueWithRetries(entry.getLevel(), entry.getItem(), entry.getRetriesLeft());
                }
            }
        }

        private boolean shouldRetry(DownloadQueue.Entry entry, NBException nbexc) {
            if (entry == null)
                throw new IllegalArgumentException("invalid Element");

            if (nbexc == null)
                throw new IllegalArgumentException("invalid NBException");

            boolean retry = false;

            int errorCode = nbexc.getErrorCode();

            // Only errors in the 5000-5999 range are retried
            if (errorCode >= 5000 && errorCode <= 5999) {
                // consumeRetry lowers the entry's count before the entry is re-enqueued with it. A
                // fresh item with 3 retries comes back with 2, then 1, then 0 left, so there are
                // at most four attempts in all.
                retry = entry.consumeRetry();
            }

            return retry;
        }

        // ---
        private class ConnectionConfig implements IConnectionConfig {

            final String hostName;

            ConnectionConfig(String hostName) {
                this.hostName = hostName;
            }

            public String getHostName() {
                return hostName;
            }

            public int getHostPort() {
                return 0;
            }

            public String getProperty(String key) {
                // The request method and replies count are answered here, matched
                // case-insensitively. Every other key comes from the platform network config, and
                // a null key throws NullPointerException.
                if (key.equalsIgnoreCase("request.type")) {
                    return "GET";
                } else if (key.equalsIgnoreCase("replies_count")) {
                    return "1";
                } else {
                    return NBInternal.getInstance().getNetworkConfig().getProperty(key); // get value from platform
                }
            }

            public boolean isEnabled(String group) {
                return NBInternal.getInstance().getNetworkConfig().isEnabled(group);
            }

            public String getClientGuid() {
                byte[] guid = NBInternal.getInstance().getNetworkConfig().getClientGuid();

                // The GUID bytes are passed on as a hex string. Without a GUID, null is returned.
                if (guid != null) {
                    return HashUtil.hexlify(guid);
                }

                DebugLog.logObjectTraceBit38("clientGUID is null. Will not specify it in HTTP request");

                return null;
            }

            public Object getObjectProperty(String key) {

                // Only default_apn is answered, matched case-sensitively unlike getProperty. Every
                // other key gives null.
                if ("default_apn".equals(key) == false) {
                    return null;
                }

                return NBInternal.getInstance().getNetworkConfig().getDefaultAPN();
            }

        }
    }

}
