package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.IDebugSource;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.NBFileOperationException;
import com.jalnetec.pal.utils.INBCrypter;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.stream.FilterInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for DataStores. Manages data items with dataset and on
 * demand cache pruning capabilities.
 */
public class DataStorage extends DataStore {

    public static final String LOG_PREFIX = "[DSH] ";

    private static final IDebug Logger = Debug.getDebug(IDebugSource.DEBUG_SOURCE_ENHANCED_DATA_MANAGER);

    /** Dataset size cap for on demand cache pruning facility. A
     * maximum size of zero means that the on demand cache pruning
     * facility is disabled. */
    protected final int maxSize;

    /** Computed size of the dataset store. Accessed only when on
     * demand cache pruning facility is enabled. */
    private long currentSize;

    /** Mimimum free space requirement of the dataset store. Used
     * only when no maximum cache size is set. */
    private final long minFreeSpace;

    /** Thread spawned to prune the cache. Accessed only when the on
     * demand cache pruning facility is enabled. */
    private PruneThread pruneThread;

    /** On demand cache pruning flag. */
    protected final boolean pruneOnDemand;

    /** Pal file factory reference. */
    protected final IFileFactory fileFactory = NBInternal.getInstance().getPal().getFileFactory();

    /** Data storage manager listener for data storage events. */
    protected final DataStorageListener listener;

    /** Data type for data managed by this data store. */
    protected final byte mode;

    /** Directory root for this data store. */
    protected final String rootPath;

    /** Optional cryptography codec. */
    protected INBCrypter crypter;
	
    /** Set once low free space has been reported. */
    private boolean spaceLow;

    /**
     * Creates a new data storage instance.
     * @param dataType numeric identifier for the data type
     * @param rootDir name of the root directory relative to the cache root
     * @param dsl storage manager listener
     * @param maxCache cache size for self-pruning disk caches
     * @param minFreeSpace minimum free space on the drive where the cache resides
     * @param pruneCache start a cache pruning thread when adding new data items
     */
    public DataStorage(byte dataType, String rootDir, DataStorageListener dsl, int maxCache, int minFreeSpace, boolean pruneCache) {
        mode = dataType;
        // Adds a trailing slash, e.g. "maps" becomes "maps/", because every path below is built by
        // plain concatenation.
        rootPath = rootDir.endsWith("/") ? rootDir : rootDir + "/";
        listener = dsl;
        pruneOnDemand = pruneCache;

        if (pruneOnDemand) {
            // A zero cap disables pruning and skips the initial scan, leaving currentSize at 0. It
            // also stays 0 when pruneCache is false.
            if (maxCache == 0) {
                Logger.info(LOG_PREFIX + "on demand cache pruning for data type " + dataType + " DISABLED");
            } else {
                // compute initial size of cache
                currentSize = computeSize(rootPath);
                Logger.info(LOG_PREFIX + rootDir + " cache sizes: curr " + currentSize + " bytes, max " + maxCache + " bytes");
            }
        }

        maxSize = maxCache;
        this.minFreeSpace = minFreeSpace;
    }


    /**
     * Creates a new data storage instance with encrypter support.
     * @param dataType numeric identifier for the data type
     * @param rootDir name of the root directory relative to the cache root
     * @param dsl storage manager listener
     * @param maxCache cache size for self-pruning disk caches
     * @param minFreeSpace minimum free space on the drive where the cache resides
     * @param pruneCache start a cache pruning thread when adding new data items
     * @param codec cryptographic codec to use on stored data, can be null
     */
    public DataStorage(byte dataType, String rootDir, DataStorageListener dsl, int maxCache, int minFreeSpace, boolean pruneCache, INBCrypter codec) {
        this(dataType, rootDir, dsl, maxCache, minFreeSpace, pruneCache);
	// The crypter is set only after the other constructor has run, and nothing there uses it.
	crypter = codec;
    }

    /**
     * Delete the specified data items from the data store.
     * @param items table of items to remove from the store
     */
    @Override
    public void deleteDataItems(DataItemIdentifier[] items) {
        // Null is a no-op. An empty array still starts a deletion thread with nothing to delete.
        if (items == null) {
            return;
        }

        Vector files = new Vector();
        for (int i = 0; i < items.length; ++i) {
            // Both the temporary and final paths are queued so a partially downloaded item is
            // removed too. Deletion happens on a background thread after this returns.
            files.addElement(getTempDataItemFile(items[i]));
            files.addElement(getDataItemFile(items[i]));
        }

        scheduleDelete(null, null, files);
    }

    /**
     * Removes the specified dataset from the data store.
     * @param dataset ID of the dataset to remove
     */
    @Override
    public void removeStore(String dataset) {
        // In modes without dataset subdirectories the call does nothing, and the listener is not
        // notified.
        if (!hasDatasetSubdirs()) {
            return;
        }

        String[] datasets = new String[] { dataset };
        Vector paths = fileFactory.markAsDelete(getDatasetPath(dataset));
        scheduleDelete(paths, datasets, null);
    }

    /**
     * Remove the listed stored datasets from the data store.
     * @param datasets array of datasets to remove from the store
     */
    @Override
    public void removeStores(String[] datasets) {
        if (!hasDatasetSubdirs()) {
            return;
        }

        Vector paths = new Vector();
        // datasets must not be null here. Null results from markAsDelete are skipped.
        for (int i = 0; i < datasets.length; ++i) {
            Vector result = fileFactory.markAsDelete(getDatasetPath(datasets[i]));
            if (result != null) {
                for (int j = 0; j < result.size(); ++j) {
                    paths.addElement(result.elementAt(j));
                }
            }
        }

        scheduleDelete(paths, datasets, null);
    }

    /**
     * Return the size of the specified dataset.
     * @param dataset ID of the dataset to check
     * @return size in bytes of the specified dataset, zero if unavailable
     */
    @Override
    public long getStoreSize(String dataset) {
        long size = 0L;
        // Without dataset subdirectories getDatasetPath yields rootPath, so this measures the
        // whole store.
        size = computeSize(getDatasetPath(dataset));
        Logger.info(LOG_PREFIX + "getDatasetStorage(" + dataset + "): " + size + " bytes");
        return size;
    }

    /**
     * Return the size of the specified data store item.
     * @param item ID of the data item to size
     * @return size in bytes of the specified data item, zero if unavailable
     */
    @Override
    public long getSize(DataItemIdentifier item) {
        long size = 0L;

        if (item.isDataset()) {
            return getStoreSize(item.getDatasetId());
        }

        if (isAvailable(item)) {
            size = fileFactory.getFileSize(getDataItemFile(item));
            Logger.info(LOG_PREFIX + "getDataItemStorage(" + item.toString() + "): " + size + " bytes");
        }

        return size;
    }

    /**
     * Store an item read from the given stream. Errors are reported to
     * the listener.
     * @param dataType ID of the data type to add to the store
     * @param item ID of the item to add to the store
     * @param is input stream providing item data in raw or zipped form
     * @return true if the item was stored, false otherwise
     */
    @Override
    public boolean store(final int dataType, final DataItemIdentifier item, InputStream is) {
        String tempFile = getTempDataItemFile(item);
        // A final copy is needed by the anonymous listener because tempFile is reassigned in the
        // zip branch. Errors it reports therefore always carry the original temporary path.
        final String tempFileCopy = tempFile;
        boolean rename = true;
        fileFactory.mkDirs(getDataItemDir(item));
        // Removes leftovers of an aborted earlier store so the save starts without an existing
        // temporary file. A failed removal is ignored.
        fileFactory.removeFile(tempFile);// quietly clean up from previous aborts;

        // start download to temp location
        int result = 0;
        IFileFactory.FileOperationStatusListener statusListener =
                new IFileFactory.FileOperationStatusListener() {
                public void onStart() {
                    reportProgress(0L);
                }

                public void onProgress(long completed) {
                    reportProgress(completed);
                }

                public void onComplete() {
                }

                public void onCancel() {
                }

                public void onError(NBFileOperationException e) {
                    NBException nbe = new NBException(NBException.translateFileOperationErrorCode(e.getErrorCode()), e.getMessage(), e);
                    nbe.setCustomData(tempFileCopy);
                    listener.onError(dataType, item, nbe);
                }

                private void reportProgress(long completed) {
                    listener.onProgress(dataType, item, completed);
                }
            };

        // encrypt on-the-fly in read() if encryption needed and zip storage disabled
        if (crypter != null && !isZipStorage()) {
            // The temporary file receives ciphertext directly. Zip storage saves the plain archive
            // instead, so it can be unzipped before its files are encrypted.
            result = fileFactory.saveStreamToFile(tempFile, new EncryptingInputStream(is, crypter), statusListener);
        } else {
            result = fileFactory.saveStreamToFile(tempFile, is, statusListener);
        }

        // saveStreamToFile returns 0 on success. Any other value deletes the partial temporary
        // file and returns false.
        if (0 == result) {
            Logger.info(LOG_PREFIX + "storeDataItem(" + item.toString() + ") saved to " + tempFile);
            String targetFile = getDataItemFile(item);
            fileFactory.removeFile(targetFile);
            if (isZipStorage()) {
                if (crypter != null) {
                    int errorCode = fileFactory.unZipFile(rootPath, tempFile);
                    if (0 == errorCode) {
                        if (!fileFactory.removeFile(tempFile)) {
                            reportError(dataType, item, 6506, "error removing " + targetFile, targetFile);
                        }
                        Logger.info(LOG_PREFIX + "unzipped " + tempFile);
                        // encrypt contents of unzipped files and place encrypted contents under the target name
                        String encryptedFile = tempFile.substring(0, tempFile.length() - 4);
                        targetFile = targetFile.substring(0, targetFile.length() - 4);
                        // rename the extension-less target path to the extension-less temporary path
                        fileFactory.renameFile(targetFile, encryptedFile);
                        tempFile = encryptedFile + "/";
                        targetFile += "/";
                        // delete any previous target
                        if (fileFactory.hasFile(targetFile)) {
                            if (fileFactory.isDirectory(targetFile)) {
                                // statusListener is reused here, so a deletion error reaches
                                // listener.onError with the original temporary archive path as
                                // custom data, not targetFile.
                                fileFactory.deleteDir(targetFile, statusListener);
                            } else {
                                if (!fileFactory.removeFile(targetFile)) {
                                    reportError(dataType, item, 6506, "error removing " + targetFile, targetFile);
                                }
                            }
                        }
                        // recreate target with encrypted subfiles
                        fileFactory.mkDirs(targetFile);
                        String[] files = fileFactory.list(tempFile);
                        if (files != null) {
                            for (int i = 0; i < files.length; ++i) {
                                // Each unzipped file is read whole into memory and encrypted in
                                // one call. A null result skips that file silently, and the method
                                // still returns true.
                                byte[] buffer = crypter.encrypt(fileFactory.getFile(tempFile + files[i]));
                                if (buffer != null) {
                                    fileFactory.saveFile(targetFile + files[i], buffer, 0, buffer.length);
                                }
                            }
                        }
                    } else {
                        rename = false;
                        reportError(dataType, item, NBException.translateFileOperationErrorCode(errorCode),
                                    "error unzipping " + targetFile, targetFile);
                    }
                    // Runs after both unzip outcomes. On success tempFile is now the extracted
                    // directory; on failure it is still the archive.
                    if (fileFactory.isDirectory(tempFile)) {
                        fileFactory.deleteDir(tempFile, statusListener);
                    } else {
                        if (!fileFactory.removeFile(tempFile)) {
                            reportError(dataType, item, 6506, "error removing " + targetFile, targetFile);
                        }
                    }
                } else {
                    fileFactory.removeFile(targetFile);
                    if (!fileFactory.renameFile(tempFile, targetFile)) {
                        rename = false;
                        reportError(dataType, item, 6507, "error renaming " + tempFile + " to " + targetFile, targetFile);
                    } else {
                        // The archive is unpacked into rootPath and then removed even when
                        // unzipping failed, so no archive is left behind.
                        int errorCode = fileFactory.unZipFile(rootPath, targetFile);
                        if (0 != errorCode) {
                            rename = false;
                            reportError(dataType, item, errorCode, "error unzipping " + targetFile, targetFile);
                        }
                        if (!fileFactory.removeFile(targetFile)) {
                            reportError(dataType, item, 6506, "error removing " + targetFile, targetFile);
                        }
                    }
                }
            } else {
                rename = fileFactory.renameFile(tempFile, targetFile);
                Logger.info(LOG_PREFIX + tempFile + " renamed to " + targetFile);
                // on-demand caching support: start pruning thread?
                if (pruneOnDemand && maxSize > 0 &&
                    addUsage(fileFactory.getFileSize(targetFile)) > maxSize) {
                    // Reached only when usage after this item exceeds maxSize, e.g. 95 MB plus a
                    // 10 MB item against a 100 MB cap. Zip-stored items never add usage or trigger
                    // pruning.
                    startPruning();
                }
            }
        } else {
            rename = false;
            Logger.error(LOG_PREFIX + "storeDataItem(" + item.toString() + ") error downloading to " + tempFile);
            fileFactory.removeFile(tempFile);
        }

        // True only when the final rename or unpack succeeded. Removal errors are reported to the
        // listener but do not change the result.
        return rename;
    }

    /**
     * Retrieve the requested data item from the store.
     * @param item ID of the data item to retrieve
     * @return requested data item; null if not available or error
     */
    @Override
    public byte[] get(DataItemIdentifier item) {
        String path = getDataItemFile(item);

        byte[] result = fileFactory.getFile(path);
        if (result == null) {
            Logger.info(LOG_PREFIX + "getDataItem(" + item.toString() + "): no data on file");
        } else  {
            Logger.info(LOG_PREFIX + "getDataItem(" + item.toString() + "): returning " + result.length + " bytes");
	    // on-demand caching support: touch the file to update the time stamp
	    if (pruneOnDemand) {
	        // Touching refreshes the modification time the pruning thread sorts on, so recently
	        // read items are deleted last.
	        boolean res = fileFactory.touchFile(path);
		Logger.info(LOG_PREFIX + "touchFile(" + path + "): " + (res ? "SUCCESS" : "FAILURE"));
	    }
        }

        return result;
    }
    
    /**
     * Retrieve the requested data item from the store.
     * @param item ID of the data item to retrieve
     * @return data channel reading the item's file
     */
    @Override
    public DataChannel getChannel(DataItemIdentifier item) {
        DataChannel result = null;
        String path = getDataItemFile(item);
        // The file is neither checked nor opened here. A missing file only shows up as an empty
        // stream when read.
        result = new FileDataChannel(fileFactory, path);
        return result;
    }

    @Override
    public String getFileName(DataItemIdentifier item) {
        return getDataItemFile(item);
    }

    /**
     * Indicate if a data item is present in the data store.
     * @param item ID of the data item to lookup
     * @return true if the item is already present; false if not present;
     */
    @Override
    public boolean isAvailable(DataItemIdentifier item) {
        // zip storage checks the dataset directory
        String path;
        // Zip archives are deleted after unpacking, so availability is judged by the dataset
        // directory.
        if (isZipStorage()) {
            path = getDatasetPath(item.getDatasetId());
        } else {
            path = item.isDataset() ? getDataItemDir(item) : getDataItemFile(item);
        }

        boolean result = fileFactory.hasFile(path);
        // on-demand caching support: touch the file to update the time stamp
        if (pruneOnDemand && result && !isZipStorage()) {
            // Zip storage is excluded because path is then a dataset directory. getSize calls this
            // method, so sizing an item also counts as a use.
            boolean res = fileFactory.touchFile(path);
            Logger.info(LOG_PREFIX + "touchFile(" + path + "): " + (res ? "SUCCESS" : "FAILURE"));
        }
        Logger.info(LOG_PREFIX + "isDataItemAvailable(" + item.toString() + "): " + (result ? "YES" : "NO"));

        return result;
    }

    /**
     * Synchronously delete all content maintained by this data store.
     */
    @Override
    public void close() {
        Logger.info(LOG_PREFIX + "deleteAllStoredData(): synchronous delete of " + rootPath);
        // Runs in the calling thread, and no listener is told of the removed datasets.
        deleteDirectories(fileFactory.markAsDelete(rootPath));
    }

    /**
     * Synchronously delete any dataset subdirectory not known to the
     * listener.
     */
    @Override
    public void flush() {
        Logger.info(LOG_PREFIX + "deleteInconsistentStoredData(): checking consistency of stored items in " + rootPath);
        String[] files = fileFactory.list(rootPath);
        for (int x = 0; files != null && x < files.length; ++x) {
            String target = rootPath + files[x];
            if (fileFactory.isDirectory(target)) {
                // remove trailing slash if present
                if (files[x].endsWith("/")) {
                    // Directory entries may be listed with a trailing slash. It is cut so the bare
                    // name is passed to DataItemIdentifier.create.
                    files[x] = files[x].substring(0, files[x].length() - 1);
                }
                // Deletion uses a null listener and runs in the calling thread. Plain files
                // directly in rootPath are never checked.
                if (!listener.isItemKnown(DataItemIdentifier.create(mode, files[x]))) {
                    Logger.info(LOG_PREFIX + "deleting inconsistent subdirectory " + files[x]);
                    // don't need to wait asynchronously for deletion
                    fileFactory.deleteDir(target, null);
                }
            }
        }
    }

    /**
     * Reset the state. Nothing to do for this data store.
     */
    @Override
    public void reset() {
        // no action needed
    }

    /**
     * Report errors to application log and notify interested listeners.
     * @param dataType data type
     * @param item data item id
     * @param errorCode error code
     * @param logMsg log message to print
     * @param customData additional error information
     */
    private void reportError(int dataType, DataItemIdentifier item,
                             int errorCode, String logMsg, String customData) {
        Logger.error(LOG_PREFIX + logMsg);
        NBException nbe = new NBException(errorCode, logMsg);
        nbe.setCustomData(customData);
        listener.onError(dataType, item, nbe);
    }

    /**
     * Test for zipped archive storage mode.
     * @return true if stored packages are zip archives, false otherwise
     */
    protected boolean isZipStorage() {
        // Both zip modes are also dataset-subdirectory modes in hasDatasetSubdirs, and
        // getDataItemDir depends on that overlap.
        return (mode == 2 ||
                mode == 3);
    }

    /**
     * Test for dataset subdirectory storage mode.
     * @return true if current mode requires storing items in dataset subdirectories, false otherwise
     */
    private boolean hasDatasetSubdirs() {
        return (mode == 0 ||
                mode == 2 ||
                mode == 3);
    }

    /**
     * Get the directory subpath used to store datasets.
     * @param datasetId dataset id
     * @return corresponding directory subpath name
     */
    protected String getDatasetPath(String datasetId) {
        StringBuffer result = new StringBuffer();
        result.append(rootPath);
        // Example: rootPath "cache/maps/" and dataset "us" give "cache/maps/us/" in modes 0, 2 and
        // 3, and "cache/maps/" in all other modes.
        if (hasDatasetSubdirs()) {
            result.append(datasetId);
            result.append('/');
        }
        return result.toString();
    }

    /**
     * Get the directory path used to store the specified data item.
     * @param item data item id
     * @return corresponding directory path
     */
    protected String getDataItemDir(DataItemIdentifier item) {
        StringBuffer result = new StringBuffer();
        // zip storage keeps items in the root directory
        if (hasDatasetSubdirs() && !isZipStorage()) {
            result.append(getDatasetPath(item.getDatasetId()));
        } else {
            result.append(rootPath);
        }

        return result.toString();
    }

    /**
     * Get the file path used to store the specified data item.
     * @param item data item id
     * @return corresponding file path
     */
    protected String getDataItemFile(DataItemIdentifier item) {
        StringBuffer result = new StringBuffer(getDataItemDir(item));
        result.append(listener.getItemFileName(item));

        return result.toString();
    }

    /**
     * Get the temporary file path used to store the specified data item.
     * @param item data item id
     * @return corresponding file path
     */
    private String getTempDataItemFile(DataItemIdentifier item) {
        StringBuffer result = new StringBuffer(getDataItemDir(item));
        // The temporary name sits beside the final file, e.g. "TMP_area.zip" next to "area.zip",
        // so deleteDataItems can find both.
        result.append("TMP_");
        result.append(listener.getItemFileName(item));

        return result.toString();
    }

    /**
     * Get the size of the specified directory path.
     * @param path directory path
     * @return size of specified directory path. return zero if the path is invalid.
     */
    private long computeSize(String path) {
        long size = 0L;

        // A path that is not a directory is sized as one file through getFileSize. Nested
        // directories are summed recursively, and a null listing counts as empty.
        if (fileFactory.isDirectory(path)) {
            String[] files = fileFactory.list(path);
            for (int x = 0; x < (files != null ? files.length : 0); ++x) {
                String current = path + files[x];
                if (fileFactory.isDirectory(current)) {
                    size += computeSize(current);
                } else {
                    size += fileFactory.getFileSize(current);
                }
            }
        } else {
            size = fileFactory.getFileSize(path);
        }

        return size;
    }

    /**
     * Physically remove the specified directories.
     * @param directories vector of marked directory entries
     */
    private void deleteDirectories(Vector directories) {
        // Each entry is tried on its own; an exception is logged and the remaining entries are
        // still deleted. A null vector does nothing.
        if (directories != null) {
            for (int x = 0; x < directories.size(); ++x) {
                String current = (String)directories.elementAt(x);
                try {
                    fileFactory.deleteDir(current, null);
                    Logger.info(LOG_PREFIX + "Deleting directory: " + current);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Physically remove the specified files.
     * @param files vector of marked file entries
     */
    private void deleteFiles(Vector files) {
        if (files != null) {
            for (int x = 0; x < files.size(); ++x) {
                String current = (String)files.elementAt(x);
                try {
                    fileFactory.removeFile(current);
                    Logger.info(LOG_PREFIX + "Deleting file: " + current);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Schedule deletion of datasets or files. Datasets are reported to
     * the listener as marked, and as deleted once their directories
     * have been removed.
     * @param paths marked directories to delete
     * @param datasets identifiers of deleted datasets
     * @param files vector of files to delete
     */
    protected void scheduleDelete(Vector paths,
                                  String[] datasets,
                                  Vector files) {

        // invoke deletion thread for datasets deletion
        if (datasets != null && datasets.length > 0) {
            // Marking is reported before any deletion starts. If markAsDelete found nothing,
            // deletion is reported at once from the calling thread; otherwise DeleteThread reports
            // it after removing the directories. Without datasets, a thread is started for the
            // files even if the vector is null or empty.
            listener.onDatasetsMarked(datasets, mode);
            if (paths != null && paths.size() > 0) {
                new DeleteThread(paths, datasets).start();
            } else {
                listener.onDatasetsDeleted(datasets, mode);
            }
        } else {
            // invoke deletion thread for files deletion (root datastore)
            new DeleteThread(null, null, files).start();
        }
    }

    /**
     * Blocking asynchronous pruning thread.
     */
    private class PruneThread extends Thread {
        private long targetSize;

        /**
         * Coarse size descriptor for sorting purposes.
         */
        private class PruneEntry {
            public String name;
            public long size;
            public long lastModified;

            private PruneEntry(String entryName, long entrySize, long entryLastModified) {
                name = entryName;
                size = entrySize;
                lastModified = entryLastModified;
            }
        }

        public PruneThread(long cacheTarget) {
            super("Prune Thread");
	    targetSize = cacheTarget;
	}

        @Override
        public void run() {
            Logger.info(LOG_PREFIX + "PruneThread: entering for " + rootPath + ", target usage is " + targetSize + " bytes");

            // Only top-level files are candidates and subdirectories are skipped. An entry that
            // throws while being sized is logged and left out.
            String[] files = fileFactory.list(rootPath);
            Vector toSort = new Vector();
            for (int x = 0; x < (files != null ? files.length : 0); ++x) {
                try {
                    String current = rootPath + files[x];
                    if (!fileFactory.isDirectory(current)) {
                        toSort.addElement(new PruneEntry(files[x], fileFactory.getFileSize(current), fileFactory.lastUpdate(current)));
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // Sorts oldest modification time first. The comparator never returns 0, so entries
            // with equal times may fall in either order.
            HeapSort.sort(toSort, new Comparator() {
                    public int compare(Object a, Object b) {
                        return (((PruneEntry)a).lastModified <= ((PruneEntry)b).lastModified ? -1 : 1);
                    }
                });

            long size = 0;
            for (Enumeration iter = toSort.elements(); iter.hasMoreElements();) {
                PruneEntry current = (PruneEntry)iter.nextElement();
                String name = rootPath + current.name;
                if (fileFactory.removeFile(name)) {
                    Logger.info(LOG_PREFIX + "PruneThread: deleted " + name);
                    // update cache usage, stop pruning if below target size
                    if ((size = addUsage(-current.size)) <= targetSize) {
                        break;
                    }
                } else {
                    Logger.info(LOG_PREFIX + "PruneThread: failed deleting " + name);
                }
            }

            Logger.info(LOG_PREFIX + "PruneThread: exiting for " + rootPath + ", updated usage is " + size + " bytes");
            // Clearing the reference lets the next store that overflows start a new pruning
            // thread.
            clearPruneThread();
        }
    }

    /**
     * Synchronized method to manage local size computation for pruned caches.
     */
    protected synchronized long addUsage(long increment) {
        // Synchronized because store callers add and the pruning thread subtracts concurrently.
        // The counter reflects only the initial scan plus changes made through this method.
        currentSize = currentSize + increment;
	return currentSize;
    }

    /**
     * Synchronized method to launch the cache pruning thread.
     */
    protected synchronized void startPruning() {
        // At most one pruning thread runs at a time. Overflows signalled while it runs are
        // ignored, since it already prunes down to maxSize.
        if (pruneThread == null) {
            pruneThread = new PruneThread(maxSize);
            pruneThread.start();
        }
    }

    /**
     * Synchronized method to reset the cache pruning thread reference to null.
     */
    private synchronized void clearPruneThread() {
        pruneThread = null;
    }

    private void reportLowSpace() {
    	// Only the first report of a low-space stretch is logged. isEmpty sets spaceLow after this
    	// call and clears it once space suffices again.
    	if (spaceLow) return;
    	NBException error = new NBException(6502,
                "Not enough space for environment");
	    AppErrorEvent event = new AppErrorEvent(error);
	    event.setFilename(rootPath);
	    AnalyticsManager.logAppError(event);
	}

    /**
     * Blocking asynchronous deletion thread.
     */
    private class DeleteThread extends Thread {
        private Vector directories;
        private Vector files;
        private String[] datasetNames = null;

        public DeleteThread(Vector paths) {
            super("Delete Thread");
            directories = paths;
        }

        public DeleteThread(Vector paths, String[] datasets) {
            this(paths);
            datasetNames = datasets;
        }

        public DeleteThread(Vector paths, String[] datasets, Vector toRemove) {
            this(paths, datasets);
            files = toRemove;
        }

        @Override
        public void run() {
            Logger.info(LOG_PREFIX + "DeleteThread: entering");

            deleteDirectories(directories);
            deleteFiles(files);

            // asynchronously notify manager of deletions
            if (datasetNames != null && datasetNames.length > 0) {
                // Called from the deletion thread, after directories and files are gone. Failures
                // during deletion are only logged and do not stop this notification.
                listener.onDatasetsDeleted(datasetNames, mode);
            }

            directories = null;
            files = null;
            Logger.info(LOG_PREFIX + "DeleteThread: exiting");
        }
    }

    /**
     * Implementation of a wrapping stateful cipher input stream.. This implementation uses an
     * INBCrypter to encode data.
     */
    static class EncryptingInputStream extends FilterInputStream {
        private INBCrypter crypter;
	
        public EncryptingInputStream(InputStream in, INBCrypter _crypter) {
	    super(in);
 	    crypter = _crypter;
	}
		
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int read = super.read(b, off, len);
	    if (crypter != null && read != -1) {
		byte[] plain = new byte[read];
		System.arraycopy(b, off, plain, 0, read);
		byte[] enc = crypter.encrypt(plain);
		// Only the first read bytes of the encrypted chunk are copied back, so the stream length
		// is unchanged. encrypt must return at least that many bytes or System.arraycopy throws.
		// Chunks pass through the crypter in read order, so any crypter state carries across
		// calls.
		System.arraycopy(enc, 0, b, off, read);
	    }
	    
	    return read;
     	}
    }

    /**
     * Checks whether the drive holding the store has enough free space;
     * low space is reported once until space is available again.
     */
    @Override
    public boolean isEmpty(){
    	boolean enough = false;
        // Free space must exceed maxSize when a cap is set, otherwise minFreeSpace, and equality
        // counts as too little. Example: a cap of 50,000,000 with exactly 50,000,000 bytes free
        // returns false.
        if (maxSize > 0) {
        	enough = (fileFactory.getDriverFreeSpace(rootPath) > maxSize);
        } else {
        	enough = (fileFactory.getDriverFreeSpace(rootPath) > minFreeSpace);
        }
        if (enough) {
        	spaceLow = false;
        } else {
        	reportLowSpace();
        	spaceLow = true;
        }
        return enough;
    }
    
    @Override
    public long getTotalSize() {
        return computeSize(rootPath);
    }
    
    private static class FileDataChannel implements DataChannel {
        /** Pal file factory reference. */
        private IFileFactory fileFactory = null;
        private String path = null;

        public FileDataChannel(IFileFactory fileFactory, String path) {
            if(fileFactory == null) {
                throw new IllegalArgumentException("FileFactory is null");
            }
            this.fileFactory = fileFactory;
            this.path = path;
        }

        public InputStream getInputStream() {
            // Any exception while opening yields an empty stream, so a missing item reads as zero
            // bytes rather than raising.
            InputStream is = null;
            try {
                is = fileFactory.getFileInputStream(path);
            } catch (Exception e) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            return is;
        }

        public String getID() {
            return path;
        }

        public String getURL() {
            return path;
        }
    }
}
