/*
 * Limits metadata requests by remembering when data last arrived. requestMetadata compares the
 * current time with the persisted lastUpdated. Within the refresh interval it posts a task that
 * gives the callback null. Otherwise it builds a MetadataRequest carrying the stored data
 * timestamp, sending the result version, format and limit in the screen height, width and
 * resolution fields. The listener stores each response's timestamp, which also stamps and persists
 * lastUpdated, then forwards the layers or null. UpdateTimestampStore loads both longs from a
 * record store at construction.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MetadataUpdateManager implements MetadataUpdater {
    /**
     * A response received within this many milliseconds suppresses network requests unless the
     * caller skips the check.
     */
    private long refreshIntervalMillis;
    private int resultLimit;
    private int resultVersion;
    private String locale;
    private int resultFormat;
    private int sourceId;
    NBContext context;
    /**
     * Replaced on every requestMetadata. The listener and the posted task read it when they run,
     * so a later call redirects replies to earlier requests.
     */
    private MetadataCallback callback;
    private UpdateTimestampStore lastUpdateStore;
    private MetadataRequest request;
    
    private static final String logPrefix = "[TSM] ";
    
    /**
     * Persisted timestamps are loaded immediately through UpdateTimestampStore.
     */
    public MetadataUpdateManager(NBContext context, long refreshIntervalMillis, int sourceId, int resultFormat, int resultVersion, int resultLimit, String locale) {
        this.refreshIntervalMillis = refreshIntervalMillis;
        this.context = context;
        this.sourceId = sourceId;
        this.resultFormat = resultFormat;
        this.resultVersion = resultVersion;
        this.resultLimit = resultLimit;
        this.locale = locale;        
        lastUpdateStore = new UpdateTimestampStore();
    }

    public void requestMetadata(MetadataCallback callback) {
        requestMetadata(callback, false); 
    }
    /**
     * With skipStatusCheck true a request is always sent. For example, with an interval of 3600000
     * and an update 10 minutes ago, 600000 < 3600000, so no request is made and the callback gets
     * null. With nothing persisted, lastUpdated is 0 and the difference is the full current time.
     */
    public void requestMetadata(MetadataCallback callback, boolean skipStatusCheck) {
        this.callback = callback;
        long now = System.currentTimeMillis();
        if (!skipStatusCheck && now - lastUpdateStore.getLastUpdated() < refreshIntervalMillis) {
            logInfo("The last updated data is new enough, don't send TPS");
            if (callback != null) {
                Task task = new Task() {
                    @Override
                    public void run() {
                        // Posted rather than called directly, so the callback runs on the task
                        // handler after requestMetadata has returned.
                        MetadataUpdateManager.this.callback.onSuccess(null);
                    }
                };            
                NBInternal.getInstance().getTaskHandler().postTask(task);
            }
            return;
        }
        // A new request object is made on every call; cancelRequest reaches only the latest one.
        request = MetadataRequest.create(new MetadataUpdateListener(), context);
        // Sends the stored provider timestamp, or 0 when nothing was persisted.
        MetadataRequestParams params = new MetadataRequestParams(lastUpdateStore.getDataTimestamp(), sourceId);
        
        // These are the parameters the server uses
        // to determine the type of response to generate.
        params.setScreenHeight(resultVersion);
        // Result version goes in screen height, format in screen width and limit in screen
        // resolution.
        params.setScreenWidth(resultFormat);
        params.setScreenResolution(resultLimit);
        params.setLanguage(locale);
        params.addContent(new DataItemTypeNames((byte)-1,
                                           null,
                                           "USA"));

        // Lastly, start the request.
        request.startRequest(params);
    }
    
    /**
     * Called by the MetadataRequest; every path forwards to the current callback field, if set.
     */
    private class MetadataUpdateListener extends MetadataListener {
        public void onRequestStart(NBHandler source) {
            // don't care
        }
        public void onRequestComplete(NBHandler source) {
            // don't care
        }
        
        /**
         * Stores the response timestamp and hands the layers, or null on failure, to the callback.
         */
        public void onResponse(MetadataResult result, MetadataSourceHandler handler) {
            // Stored even when the result is not a success. This also resets lastUpdated to now,
            // so a failed result still starts a new refresh window.
            lastUpdateStore.setDataTimestamp(result.getTimestamp());
            if (callback != null) {
                if (result.isSuccess()) {
                    callback.onSuccess(result.getLayers());
                } else {
                    // An unsuccessful result reaches the callback as onSuccess(null), the same as
                    // a throttled call.
                    callback.onSuccess(null);
                }
            }
        }
        /**
         * Errors leave the timestamps untouched, so the next requestMetadata sends a request
         * again.
         */
        public void onRequestError(NBException exception, NBHandler source) {
            if (callback != null) {
                callback.onError(exception);
            }
            logWarning(exception);
        }
        
        public void onRequestProgress(int percent, NBHandler source) {
            // don't care
        }
        
        public void onRequestTimedOut(NBHandler source) {
            if (callback != null) {
                callback.onError(new NBException(NBException.NE_REQUEST_TIMEDOUT));
            }
            logWarning("Metadata Source Request Timed Out.");
        }
        
        /**
         * A cancellation reaches the callback as an error with NE_CANCELLED.
         */
        public void onRequestCancelled(NBHandler source) {
            NBException e = new NBException(NBException.NE_CANCELLED);
            if (callback != null) {
                callback.onError(e);
            }
            logInfo(e);
        }
    }

    private void logInfo(Object object) {
        DebugLog.logObjectErrorBit43(logPrefix + object);
    }

    private void logWarning(Object object) {
        DebugLog.logObjectWarnBit43(logPrefix + object);
    }

    private void logError(Object object) {
        DebugLog.logObjectTraceBit43(logPrefix + object);        
    }

    /**
     * Cancels the metadata request in progress, if there is one.
     */
    public void cancelRequest() {
        // Cancels only the most recently created request.
        if (request != null)
            request.cancelRequest();
    }
    
    /**
     * Record 1 holds 16 bytes: dataTimestamp then lastUpdated, each written by DataOutputStream as
     * a big-endian long.
     */
    private class UpdateTimestampStore {

        private static final String STORE_KEY = "last_update_tile_source";

        private long dataTimestamp; // provider's timestamp
        private long lastUpdated; // last update timestamp

        public UpdateTimestampStore() {
            RecordStore store = null;
            try {
                // Opened without creating. A missing store throws, which is logged and leaves both
                // values at 0.
                store = RecordStore.open(STORE_KEY, false);
                byte[] data = store.getRecord(1);
                if (data != null) {
                    DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
                    dataTimestamp = din.readLong();
                    lastUpdated = din.readLong();
                }
            } catch (Exception e) {
                logWarning(e);
            } finally {
                // Closed in every case, including after a failed read.
                if (store != null)
                    store.close();
            }
        }

        public long getDataTimestamp() {
            return dataTimestamp;
        }

        /**
         * Also stamps lastUpdated with the current time and writes both values out at once.
         */
        public void setDataTimestamp(long timestamp) {
            this.dataTimestamp = timestamp;
            lastUpdated = System.currentTimeMillis();
            persist();
        }

        public long getLastUpdated() {
            return lastUpdated;
        }

        private void persist() {
            RecordStore store = null;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            try {
                dout.writeLong(dataTimestamp);
                dout.writeLong(lastUpdated);
                byte[] data = bout.toByteArray();

                store = RecordStore.open(STORE_KEY, true);
                // An empty store gets a new record; otherwise record 1, the one the constructor
                // reads, is overwritten.
                if (store.getNumRecords() < 1) {
                    store.addRecord(data, 0, data.length, true);
                } else {
                    store.setRecord(1, data, 0, data.length, true);
                }
            } catch (Exception e) {
                logWarning(e);
            } finally {
                if (store != null)
                    store.close();
            }
        }
    }

}
