/*
 * Coordinates downloading and storing data items at two levels, on demand and preload. It keeps
 * one store per item type (0 to 5) and a DownloadManager scheduler. Request methods filter items
 * through the catalog and storage state, then enqueue them. The scheduler calls back through
 * DataManagerCallback, which writes streams into the matching store and reports results to the
 * outer listener. Storage events arrive through StorageCallbackImpl, which tracks pending dataset
 * removals and throttles progress. The non-city flag set by the process methods changes how later
 * on-demand requests are filtered, and a background thread flushes stores 0 and 3 on request.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.analytics.AnalyticsManager;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.nb.debug.NBQALogger;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* DataManager is responsible for requesting, downloading and storing the content
* on preload and on demand levels.
*/
public class DataManager2 extends DataManagerBase {
    private static final String logPrefix = "[DM] ";
    /**
     * Level ids passed to the scheduler. Comparing a level with preloadLevel gives the preload
     * flag sent to the listener, and QA logging maps preload to status 1 and on demand to status
     * 2.
     */
    private static final int onDemandLevel = 0;
    private static final int preloadLevel = 1;
    private final DownloadManager scheduler;
    private final DataContentManager catalog;
    /**
     * Indexed directly by item type, so every type returned by getType() must be 0 to 5 or the
     * lookup throws ArrayIndexOutOfBoundsException; the constructor fills all six slots.
     */
    private final DataStore[] storageHandlers;
    private final DownloadListener listener;
    /**
     * Dataset ids with the item types marked for removal; filled and drained only by
     * StorageCallbackImpl.
     */
    private PendingIndex pendingIndex;
    /**
     * Non-null while a flush thread is recorded; read and written only inside the synchronized
     * start, stop and clear methods.
     */
    private StorageCheckThread checkThread;
    /**
     * When true, on-demand requests skip type 0 items and type 3 items outside the catalog region.
     * It is set only by the process methods, so it affects requests made after the call.
     */
    private boolean nonCityOnly = false;

    public DataManager2(DataManagerConfig config) {
        pendingIndex = new PendingIndex();
        catalog = config.catalog;
        listener = config.listener;
        StorageCallbackImpl storageCallback = new StorageCallbackImpl();
        // Slots 1, 4 and 5 get their configured limits and a true flag; slots 0, 2 and 3 get limit
        // 0 and a false flag, and types 2 and 3 share the tile path.
        storageHandlers = new DataStore[6];
        storageHandlers[4] = new DataStorage((byte) 4, config.type4Path, storageCallback, config.type4Limit,
            config.cacheSize, true, config.crypter);
        storageHandlers[5] = new DataStorage((byte) 5, config.type5Path, storageCallback, config.type5Limit,
            config.cacheSize, true, config.crypter);
        storageHandlers[1] = new DataStorage((byte) 1, config.preloadPath, storageCallback, config.preloadLimit,
            config.cacheSize, true, config.crypter);
        // Compressed storage changes only the store class for slot 0.
        if (config.useCompressedStorage) {
            storageHandlers[0] = new ConcatFileStore((byte) 0, config.onDemandPath, storageCallback, 0,
                config.cacheSize, false, config.crypter);
        } else {
            storageHandlers[0] = new DataStorage((byte) 0, config.onDemandPath, storageCallback, 0, config.cacheSize,
                false, config.crypter);
        }
        storageHandlers[2] = new DataStorage((byte) 2, config.tileStoragePath, storageCallback, 0, config.cacheSize,
            false, config.crypter);
        storageHandlers[3] = new DataStorage((byte) 3, config.tileStoragePath, storageCallback, 0, config.cacheSize,
            false, config.crypter);
        // DataManagerCallback reads storageHandlers, and every slot is already filled at this
        // point.
        scheduler = new DownloadManager(config.connectionHandler, new DataManagerCallback(), config.maxConnections);
    }

    /**
    * Performs preload check. Content will be downloaded by preload if it was
    * not previously downloaded by preload.
    * @param needs set of items for preload
    */
    @Override
    public void requestPreloadData2(DataItemIdentifier[] needs) {
        DebugLog.logObjectErrorBit38(logPrefix + "requestPreloadData()");
        requestDataLevel(preloadLevel, needs);
    }

    /**
    * Performs on demand check. Content will be downloaded by on demand if it was
    * not previously downloaded by on demand or preload.
    * @param needs set of items for on demand
    */
    @Override
    public void requestOnDemandData2(DataItemIdentifier[] needs) {
        DebugLog.logObjectErrorBit38(logPrefix + "requestOnDemandData()");
        requestDataLevel(onDemandLevel, needs);
    }

    /**
    * Deletes preload content identified by datasets.
    * 'Deleted' means the same thing as 'uninstalled'.
    * @param datasets array of datasets that have to be uninstalled
    */
    @Override
    public void removeContent(String[] datasets) {
        // Only the preload queue is cleared, so on-demand requests for these datasets stay queued,
        // while content is removed from all six stores.
        scheduler.removeDatasets(preloadLevel, datasets);
        for (byte convertedType = 0; convertedType < 6; convertedType++) {
            storageHandlers[convertedType].removeStores(datasets);
        }
    }

    /**
    * Cancels pending requests for the given items on both levels and deletes their stored content.
    * @param items items to remove
    */
    @Override
    public void removeDataItems(DataItemIdentifier[] items) {
        // One-element array reused for each item, so scheduler and store calls that take dataset
        // arrays can be given a single id.
        String[] datasets = new String[1];
        Hashtable itemsByType = new Hashtable();
        for (int i = 0; i < items.length; i++) {
            datasets[0] = items[i].getDatasetId();
            // A dataset item is cancelled on both levels and removed only from the store of its
            // own type.
            if (items[i].isDataset()) {
                scheduler.removeDatasets(preloadLevel, datasets);
                scheduler.removeDatasets(onDemandLevel, datasets);
                storageHandlers[items[i].getType()].removeStores(datasets);
            } else {
                scheduler.removeItem(preloadLevel, datasets[0], items[i].getDataitemId());
                scheduler.removeItem(onDemandLevel, datasets[0], items[i].getDataitemId());
                // group single items by type
                Byte type = new Byte(items[i].getType());
                if (!itemsByType.containsKey(type)) {
                    Vector typeItems = new Vector();
                    typeItems.addElement(items[i]);
                    itemsByType.put(type, typeItems);
                } else {
                    Vector typeItems = (Vector) itemsByType.get(type);
                    if (!typeItems.contains(items[i])) {
                        typeItems.addElement(items[i]);
                    }
                }
            }
        }
        // One deleteDataItems call per type: two type 4 items and one type 1 item give two calls,
        // the type 4 call carrying both items.
        if (itemsByType.size() > 0) {
            Enumeration types = itemsByType.keys();
            while (types.hasMoreElements()) {
                Byte type = (Byte) types.nextElement();
                Vector typeItems = (Vector) itemsByType.get(type);
                DataItemIdentifier[] typeArray = new DataItemIdentifier[typeItems.size()];
                typeItems.copyInto(typeArray);
                storageHandlers[type.byteValue()].deleteDataItems(typeArray);
            }
        }
    }

    /**
    * Cancels pending requests for the given datasets
    * on all levels (preload/on demand).
    * @param datasets an array of datasets that have get unmarked
    */
    @Override
    public void cancelContent(String[] datasets) {
        scheduler.removeDatasets(preloadLevel, datasets);
        scheduler.removeDatasets(onDemandLevel, datasets);
    }

    /**
    * Cancels pending state for all the items requested by this DM.
    */
    @Override
    public void cancelAllRequests2() {
        DebugLog.logObjectErrorBit38(logPrefix + "cancelAllRequests()");
        scheduler.closeAllStreams();
    }

    /**
    * Cancels requests related to preload level.
    */
    @Override
    public void cancelPreloadRequests2() {
        DebugLog.logObjectErrorBit38(logPrefix + "cancelPreloadRequests()");
        scheduler.clearLevel(preloadLevel);
    }

    /**
    * Cancels requests related to on demand level.
    */
    @Override
    public void cancelOnDemandRequests2() {
        DebugLog.logObjectErrorBit38(logPrefix + "cancelOnDemandRequests()");
        scheduler.clearLevel(onDemandLevel);
    }

    /**
    * Cancels tile requests on OnDemand level.
    */
    @Override
    public void cancelOnDemandTileRequests2() {
        DebugLog.logObjectErrorBit38(logPrefix + "cancelOnDemandTileRequests()");
        // Types 2 and 3 are left in the on-demand queue.
        scheduler.removeByType(onDemandLevel, (byte) 0);
        scheduler.removeByType(onDemandLevel, (byte) 1);
        scheduler.removeByType(onDemandLevel, (byte) 4);
        scheduler.removeByType(onDemandLevel, (byte) 5);
    }

    /**
    * For all levels, pause scheduling for a given type
    * @param type a type from the realm
    */
    @Override
    public void pauseDownloadByType(byte type) {
        DebugLog.logObjectErrorBit38(logPrefix + "pauseDownloadByType:" + type);
        scheduler.pauseDatatype(type);
    }

    /**
    * Pauses all scheduling and processing until resumeDownload() is called.
    */
    @Override
    public void pauseDownload2() {
        DebugLog.logObjectErrorBit38(logPrefix + "pauseDownload()");
        scheduler.pause();
    }

    /**
    * Resumes scheduling and processing.
    */
    @Override
    public void resumeDownload2() {
        DebugLog.logObjectErrorBit38(logPrefix + "resumeDownload()");
        scheduler.resume();
    }

    /**
     * Clears the non-city filter and sets the scheduler to the preload level.
     */
    @Override
    public void processAllRequests2() {
        DebugLog.logObjectErrorBit38(logPrefix + "processAllRequests()");
        nonCityOnly = false;
        scheduler.setLevel(preloadLevel);
    }

    /**
     * Clears the non-city filter and sets the scheduler to the on-demand level.
     */
    @Override
    public void processOnDemandRequestsOnly2() {
        DebugLog.logObjectErrorBit38(logPrefix + "processOnDemandRequestsOnly()");
        nonCityOnly = false;
        scheduler.setLevel(onDemandLevel);
    }

    /**
     * Same level as processOnDemandRequestsOnly2, but it turns on the non-city filter that
     * requestDataLevel reads.
     */
    @Override
    public void processOnDemandNonCityRequestsOnly2() {
        DebugLog.logObjectErrorBit38(logPrefix + "processOnDemandNonCityRequestsOnly()");
        nonCityOnly = true;
        scheduler.setLevel(onDemandLevel);
    }

    @Override
    public boolean isPreloadDone() {
        return !scheduler.isQueueEmpty(preloadLevel);
    }

    @Override
    public boolean isOnDemandDone() {
        return !scheduler.isQueueEmpty(onDemandLevel);
    }

    @Override
    public boolean isIdle() {
        return scheduler.getLevel() == 0;
    }

    /**
    * Returns true if data is available and not downloading.
    */
    @Override
    public boolean isContentAvailable(DataItemIdentifier item) {
        // Both checks are needed: stored data that is queued again counts as not available.
        if (storageHandlers[item.getType()].isAvailable(item)) {
            return !isQueued(item);
        }
        return false;
    }

    /**
    * Returns true if data is queued for downloading or downloading.
    */
    @Override
    public boolean isQueued(DataItemIdentifier item) {
        return scheduler.isActive(item);
    }

    /**
    * Returns content, using type from the realm
    * @param item an item from the realm
    * @return byte array with data from the persistence
    */
    @Override
    public byte[] getContentBytes(DataItemIdentifier item) {
        return storageHandlers[item.getType()].get(item);
    }

    @Override
    public DataChannel getDataChannel(DataItemIdentifier item) {
        return storageHandlers[item.getType()].getChannel(item);
    }

    /** Gets the absolute file path where the file would be saved for the specified item
    * @param item DataItemIdentifier of the map tile
    *
    * @return the absolute file path where the file would be saved.
    */
    @Override
    public String getContentPath(DataItemIdentifier item) {
        return storageHandlers[item.getType()].getFileName(item);
    }

    /**
    * Starts the storage check thread if it is not already running.
    */
    @Override
    public void startStorageCheck() {
        startCheckThread();
    }

    /**
    * Stops all requests and erases persisted content. Call before destroy
    */
    @Override
    public void masterClear2() {
        DebugLog.logObjectErrorBit38(logPrefix + "masterClear(): cancel requests and delete all stored data");
        // Streams are closed first, then each of the six stores is closed.
        scheduler.closeAllStreams();
        for (byte convertedType = 0; convertedType < 6; convertedType++) {
            storageHandlers[convertedType].close();
        }
    }

    /**
    * Terminates service    
    */
    @Override
    public void destroy2() {
        DebugLog.logObjectErrorBit38(logPrefix + "destroy(): cancel all requests and destroy worker thread(s)");
        // Order: close streams, shut down the scheduler, interrupt the flush thread, then reset
        // all six stores.
        scheduler.closeAllStreams();
        scheduler.shutdown();
        stopCheckThread();
        for (byte convertedType = 0; convertedType < 6; convertedType++) {
            storageHandlers[convertedType].reset();
        }
    }

    /**
    * Allows the data manager to queue and store the requested Data
    * @param level parameter indicating the level requested
    * @param needs parameter indicating the items requested
    */
    private void requestDataLevel(int level, DataItemIdentifier[] needs) {
        // A null array only logs and returns; an empty array does nothing.
        if (needs == null) {
            DebugLog.logObjectInfoBit38(logPrefix + "DataManager.requestData called with null");
            return;
        }
        for (int i = 0; i < needs.length; i++) {
            // On-demand requests pass through the non-city filter and the catalog update check;
            // preload requests skip both.
            if (level == onDemandLevel) { //on demand
                // filter dataitems based on nonCityOnly flag
                if (nonCityOnly) {
                    byte t = needs[i].getType();
                    if (t == 0) {continue;}
                    else if (t == 3) {
                        // A type 3 item is kept only if its dataset id matches the catalog region
                        // ignoring case, so region "ab" keeps "AB".
                        String region = catalog.getRegion();
                        if (!needs[i].getDatasetId().equalsIgnoreCase(region)) {
                            continue;
                        }
                    }
                }
                // On-demand items for which the catalog reports no update are skipped.
                if (!catalog.hasUpdate(needs[i])) {continue;}
            }

            // A false isEmpty() from the item's store is handled as lack of space. Error 6502 goes
            // to the listener and the method returns, so the remaining items in needs are not
            // requested.
            if (!storageHandlers[needs[i].getType()].isEmpty()) { //no space left
                DebugLog.logObjectTraceBit38(logPrefix + 
                    "Disk space NO AVAILABLE for requestData(" + needs[i].toString() + "): DOWNLOAD level " + level);
                NBException e = new NBException(6502, 
                    "no space writing to " + needs[i].toString());
                handleSaveFailure(level, needs[i], e);
                return;
            } else {
                DebugLog.logObjectErrorBit38(logPrefix + 
                    "Disk space AVAILABLE for requestData(" + needs[i].toString() + "): DOWNLOAD level " + level);

                EnhancedDataCityInformation di = catalog.getCityInformation(needs[i]);
                // A null city record counts as selected. Datasets expand into their items; for an
                // unselected city, dataset requests are dropped and only single items continue.
                if (di == null || di.isSelected()) {
                    if (needs[i].isDataset()) {
                        // request all items of the dataset
                        requestChildren(level, needs[i]);
                    } else {
                        routeRequest(level, needs[i]);
                    }
                } else if (!needs[i].isDataset()) {
                    // unselected city: only single items are requested
                    routeRequest(level, needs[i]);
                }
            }
        }
    }

    /** 
    * download or renew all children items of dataset type url
    */ 
    private void requestChildren(int level, DataItemIdentifier needs) {
        // Items are listed by the dataset's type and id, and each goes through the same routing
        // checks.
        DataItemIdentifier[] i = catalog.listItemsByType(needs.getType(), needs.getDatasetId());
        for (int ctr = 0; ctr < i.length; ctr++) {
            routeRequest(level, i[ctr]);
        }
    }

    private void routeRequest(int level, DataItemIdentifier item) {
        // Items the catalog does not report as outdated are always enqueued; outdated ones are
        // enqueued only when the store check below finds them missing.
        if (catalog.isItemOutdated(item)) {
            switch (item.getType()) {
                case 0:
                {
                    // For type 0, the on-disk size is compared with the catalog status value. Disk
                    // 1200 with status 1200 is left alone; disk 0, or disk 1100 with status 1200,
                    // enqueues a download.
                    long sz = storageHandlers[item.getType()].getSize(item);
                    long mm = catalog.getItemStatus(item);
                    if (sz != mm || sz == 0) {
                        DebugLog.logObjectTraceBit38(logPrefix + 
                            "requestData(" + item.toString() + "): DOWNLOAD level " + 
                            level + ", size mismatch: disk " + sz + ", mm " + mm);
                        enqueueDownload(level, item);
                    } else {
                        DebugLog.logObjectErrorBit38(logPrefix + 
                            "requestData(" + item.toString() + "): AVAILABLE");
                    }
                    break;
                }
                case 1:
                case 4:
                case 5:
                    // Types 1, 4 and 5 rely on the store's own availability check instead of
                    // sizes.
                    if (storageHandlers[item.getType()].isAvailable(item)) {
                        DebugLog.logObjectErrorBit38(logPrefix + 
                            "requestData(" + item.toString() + "): AVAILABLE");
                    } else {
                        DebugLog.logObjectErrorBit38(logPrefix + 
                            "requestData(" + item.toString() + "): DOWNLOAD level " + level);
                        enqueueDownload(level, item);
                    }
                    break;
                // Outdated items of other types, such as 2 and 3, are never enqueued here.
                default:
                    DebugLog.logObjectErrorBit38(logPrefix + 
                        "requestData(" + item.toString() + "): AVAILABLE");
                    break;
            }
        } else {
            DebugLog.logObjectErrorBit38(logPrefix + 
                "requestData(" + item.toString() + "): DOWNLOAD level " + level);
            enqueueDownload(level, item);
        }
    }

    private void enqueueDownload(int level, DataItemIdentifier item) {
        scheduler.enqueue(level, item);
    }

    private void logDownloadStart(int level, DataItemIdentifier item) {
        // QA logging runs only when enabled, and preload downloads also need verbose logging. The
        // logged id is the dataset id for dataset items and the item id otherwise.
        if (BuildConfig.QA_LOGGING) {
            if (level == preloadLevel && !BuildConfig.QA_LOGGING_VERBOSE) {
                return;
            }
            NBQALogger.logEnhancedContentDownload(
                item.isDataset() ? item.getDatasetId() : item.getDataitemId(), 
                NBQALogger.getContentType(item), 
                levelToStatus(level), 
                catalog.getItemUrl(item), 
                catalog.getItemStatus(item), 
                catalog.getItemName(item));
        }
    }

    /**
     * Callers pass result 1 for completion and 2 for failure.
     */
    private void logDownloadResult(int level, DataItemIdentifier item, byte result) {
        if (BuildConfig.QA_LOGGING) {
            if (level == preloadLevel && !BuildConfig.QA_LOGGING_VERBOSE) {
                return;
            }
            NBQALogger.logEnhancedContentDownloadResult(
                item.isDataset() ? item.getDatasetId() : item.getDataitemId(), 
                NBQALogger.getContentType(item), 
                levelToStatus(level), 
                catalog.getItemUrl(item), 
                catalog.getItemStatus(item), 
                result);
        }
    }

    /**
     * On demand maps to 2, preload to 1, and any other level to 0.
     */
    private static byte levelToStatus(int level) {
        switch (level) {
            case onDemandLevel : return 2;
            case preloadLevel : return 1;
            default : return 0;
        }
    }

    /**
     * Shared by the out-of-space path and storage errors. It notifies the listener with the
     * preload flag, logs the failure, and records QA result 2.
     */
    private void handleSaveFailure(int level, DataItemIdentifier item, NBException dme) {
        listener.onError(level == preloadLevel, item, dme);
        DebugLog.logObjectTraceBit38(logPrefix + 
            "Save failed for requestData(" + item.toString() + "): DOWNLOAD level " + 
            level + ", " + dme.getMessage());
        logDownloadResult(level, item, (byte) 2);
    }


    /**
     * A thread starts only when none is recorded. The thread clears the reference when run ends,
     * which allows the next start.
     */
    private synchronized void startCheckThread() {
        if (checkThread == null) {
            checkThread = new StorageCheckThread();
            checkThread.start();
        }
    }

    /**
     * Only interrupts. The reference stays until run finishes and clears it, so a start call in
     * between does nothing.
     */
    private synchronized void stopCheckThread() {
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }

    private synchronized void clearCheckThread() {
        checkThread = null;
    }

    /**
    * Gets total storage size for type 4 & 1
    * @return storage used
    */
    @Override
    public long getTotalStorageSize() {
        // Only types 4 and 1 are summed; type 5, though it has a limit, is not included.
        long total = storageHandlers[4].getTotalSize();
        total += storageHandlers[1].getTotalSize();
        return total;
    }

    /**
     * Maps each dataset id to a list of item types awaiting deletion; adding the same type twice
     * keeps two entries.
     */
    private static class PendingIndex {
        private Hashtable entries;

        public PendingIndex() {
            entries = new Hashtable();
        }

        public void addPending(String datasetId, byte itemType) {
            Vector slist = (Vector) entries.get(datasetId);
            if (slist != null) {
                slist.addElement(new Byte(itemType));
            } else {
                Vector tVect = new Vector();
                tVect.addElement(new Byte(itemType));
                entries.put(datasetId, tVect);
            }
        }

        /**
         * Removes one entry and returns true only when that empties the dataset's list. After
         * adding types 4 and 5 for "A", removing 4 returns false and removing 5 returns true.
         */
        public boolean removePending(String datasetId, byte itemType) {
            Vector slist = (Vector) entries.get(datasetId);
            if (slist == null) {
                return false;
            }
            slist.removeElement(new Byte(itemType));
            if (slist.isEmpty()) {
                entries.remove(datasetId);
                return true;
            }
            return false;
        }
    }

    private class StorageCheckThread extends Thread {
        public StorageCheckThread() {
            super("Storage Check Thread");
        }

        @Override
        public void run() {
            DebugLog.logObjectErrorBit38(logPrefix + "Storage Check Thread: entering");
            // A caught exception is only logged, so clearCheckThread still runs after a failed
            // flush.
            try {
                storageHandlers[0].flush();
                storageHandlers[3].flush();
                DebugLog.logObjectErrorBit38(logPrefix + "Storage Check Thread: exiting ");
            } catch (Exception e) {
                DebugLog.logExceptionTraceBit38(e);
            }
            clearCheckThread();
        }
    }

    private class StorageCallbackImpl implements DataStorageListener {
        private long lastProgressTime = 0;

        public String getItemFileName(DataItemIdentifier item) {
            return catalog.getItemDescription(item);
        }

        /**
         * Paused items count as known. Otherwise only dataset-type items get a second check under
         * the paired type: type 2 looks up 3, and any other type looks up 2.
         */
        public boolean isItemKnown(DataItemIdentifier item) {
            if (catalog.isItemPaused(item)) {
                return true;
            }
            if (!item.isDatasetType()) {
                return false;
            }
            // check the same item under the paired type
            byte type = item.getType() == 2 ? (byte) 3 : (byte) 2;
            DataItemIdentifier datasetItemIdentifier = DataItemIdentifier.create(type, 
                item.getDatasetId(), item.getDataitemId());
            return catalog.isItemPaused(datasetItemIdentifier);
        }

        /**
         * Reports the error like any save failure, then sends an analytics event whose filename is
         * the exception's custom data text, or empty when there is none.
         */
        public void onError(int level, DataItemIdentifier item, NBException e) {
            handleSaveFailure(level, item, e);
            AppErrorEvent aee = new AppErrorEvent(e);
            aee.setFilename(e.getCustomData() == null ? "" : e.getCustomData().toString());
            AnalyticsManager.logAppError(aee);
        }

        public void onProgress(int level, DataItemIdentifier item, long length) {
            long now = System.currentTimeMillis();
            // The throttle is shared by all items and levels. After an update forwarded at time t,
            // one at t+300 ms is dropped, one at exactly t+500 is also dropped, and one at t+600
            // is forwarded.
            if (now - lastProgressTime > 500) {
                lastProgressTime = now;
                listener.onProgress(level == preloadLevel, item, length);
            }
        }

        /**
         * Only datasets with a catalog city record are tracked.
         */
        public void onDatasetsMarked(String[] datasets, byte itemType) {
            for (int i = 0; i < datasets.length; i++) {
                // Filter by known city
                if (catalog.findCityInformation(datasets[i]) != null) {
                    pendingIndex.addPending(datasets[i], itemType);
                }
            }
        }

        /**
         * The city's uninstall flag is cleared only when the last pending type for that dataset is
         * removed and the city is known.
         */
        public void onDatasetsDeleted(String[] datasets, byte itemType) {
            for (int i = 0; i < datasets.length; i++) {
                EnhancedDataCityInformation ci = catalog.findCityInformation(datasets[i]);
                if (pendingIndex.removePending(datasets[i], itemType)) {
                    if (ci != null) {
                        ci.setUninstallInProgress(false);
                    }
                }
            }
        }
    }

    /**
    * Used to receive callbacks from the scheduler with regard to save progress
    */
    private class DataManagerCallback implements DownloadListener2 {
        /**
         * Writes the stream into the store for the item's type and returns that store's result.
         */
        public boolean processStream(int level, DataItemIdentifier dataitem, InputStream inStream) {
            return storageHandlers[dataitem.getType()].store(level, dataitem, inStream);
        }

        public void onError(int level, DataItemIdentifier needs, NBException e) {
            listener.onError(level == preloadLevel, needs, e);
            logDownloadResult(level, needs, (byte) 2);
        }

        /**
         * Completion is reported to the listener and the QA log only when available is true.
         */
        public void onComplete(int level, DataItemIdentifier dataitem, boolean available) {
            if (available) {
                listener.onComplete(level == preloadLevel, dataitem);
                logDownloadResult(level, dataitem, (byte) 1);
            }
        }

        /**
         * The QA start log is written each time the scheduler asks for this value, and the value
         * returned is the catalog item name.
         */
        public String getBaseUrl(int level, DataItemIdentifier dataitem) {
            logDownloadStart(level, dataitem);
            return catalog.getItemName(dataitem);
        }
    }
}
