/*
 * Collects analytics events (POI and search actions, GPS and WiFi probes, route, feedback, error,
 * ASR, coupon and navigation events), keeps them in a record store and uploads them in batches.
 * Most track methods check a feature flag and a priority from the server-supplied configuration,
 * build an event in parameters and post a task that serializes it into the store. The same task
 * keeps running totals in a small metadata record. Uploads start from checkUpload, which is driven
 * by change notifications and by other network requests, and the uploading flag holds back probes
 * and further uploads until a request callback clears it. Location updates only mark a WiFi scan
 * as pending; the next change notification then either requests a scan or reuses the last results.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.IdenInformation;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.analytics.ASREvent;
import com.jalnetec.nb.analytics.AnalyticsEvent;
import com.jalnetec.nb.analytics.AnalyticsEventPlace;
import com.jalnetec.nb.analytics.AnalyticsHandler;
import com.jalnetec.nb.analytics.AnalyticsInformation;
import com.jalnetec.nb.analytics.AnalyticsListener;
import com.jalnetec.nb.analytics.AnalyticsParameters;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.analytics.CouponActionEvent;
import com.jalnetec.nb.analytics.FeedbackEvent;
import com.jalnetec.nb.analytics.NavInvocationEvent;
import com.jalnetec.nb.analytics.StatisticsHandler;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.GeoPoint;
import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.pal.wifi.IPair;
import com.jalnetec.pal.wifi.IWifiManager;
import com.jalnetec.pal.wifi.IWifiNetwork;
import com.jalnetec.pal.wifi.IWifiScanListener;
import com.jalnetec.pal.wifi.WIFINetwork;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.DateTimeUtil;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.StringUtil;

import java.util.Vector;

public class AnalyticsManager2 implements GlobalLifeCycleListener, NBGlobalListener, AnalyticsListener, IWifiScanListener,
        ChangeListener {
    /**
     * Name of the record store that holds metadata, config and every persisted event.
     */
    final private static String storeName = "com_nim_analytics";

    /**
     * Record holding 12 bytes: totalRecordSize in bytes 0 to 3 and oldestRecordTime in bytes 4 to
     * 11, both least significant byte first.
     */
    final private static int metadataRecordId = 1;

    /**
     * Record holding the serialized AnalyticsInformation; loadRecords skips it and the metadata
     * record when reading events.
     */
    final private static int configRecordId = 2;

    /**
     * Returned by trackSearchQuery when no search event was created.
     */
    public final static int EVENT_NONE = 0;

    /**
     * Seconds taken off the configured maximum hold time, so an upload starts slightly before
     * events reach that age, and the same margin shortens the wait after a failed upload.
     */
    final private static int uploadSlackSeconds = 20;

    /**
     * A scan result is accepted by handleWifiNetworks only if it arrives within this many
     * milliseconds of the matching scan request.
     */
    final private static long wifiScanWindowMs = 6000; // 6s

    /**
     * When the last position is not moving, maybeRequestWifiScan compares this value with the
     * millisecond gap between the last GPS fix and the OS scan timestamp.
     */
    final private static float wifiStationaryDistance = 15000;

    final private static float speedThreshold = 4.47f; // corresponding to 10MPH

    /**
     * Stays false until the first configuration reply; until then upload() sends a request even
     * when there are no events.
     */
    private boolean configLoaded = false;

    private AnalyticsInformation config;

    private AnalyticsParameters parameters = new AnalyticsParameters();

    /**
     * Sum of the serialized sizes of stored event records, excluding the metadata and config
     * records; checked against the request size limit and maxStoreSize.
     */
    private int totalRecordSize;

    /**
     * Java time in milliseconds of the oldest stored event, or 0 when the store holds none; drives
     * the hold-time upload trigger.
     */
    private long oldestRecordTime;

    /**
     * Java time of the first persisted event whose type is flagged in Analytics.eventSeen since
     * the last upload start; 0 means none pending.
     */
    private long oldestGoldEventTime;

    /**
     * Set whenever totalRecordSize or oldestRecordTime changes; saveMetadata writes the record
     * only when this is true and then clears it.
     */
    private boolean metadataDirty = false;

    private RecordStore store;

    private long lastGpsProbeTime;

    private long lastWifiProbeTime;

    private GPSPosition lastWifiPosition;

    private GPSPosition lastPosition;

    private long lastGpsFixTime = 0;

    private long lastWifiRequestTime = 0;

    /**
     * Read outside the monitor by checkUpload and the request callbacks; true from upload() until
     * the reply or a cancel, completion, error or timeout callback resets it.
     */
    private volatile boolean uploading;

    private IDebug logger = Debug.getDebug(16777216L);

    private long navSessionId;

    private int routeRequestId;

    private int routeReplyId;

    /**
     * Time of the last failed or timed-out upload, 0 after a configuration reply; used by
     * checkUpload to hold back retries.
     */
    private long lastUploadFailureTime;

    /**
     * Upper bound in bytes for totalRecordSize, read from an integer property; a value of 0 or
     * less disables the cap in ensureCapacity and checkUpload.
     */
    private long maxStoreSize = 0;

    private AnalyticsListener listener; // optional listener to forward other
                                        // callbacks

    // WiFi scanning
    private IWifiManager wifiManager = null;

    /**
     * Set by onLocationUpdate when a probe is due and consumed by the next onChanged call.
     */
    private boolean wifiScanPending = false;

    /**
     * PendingEntry items gathered by addPendingEntries and drained into the next route-state event
     * of type new-route, app-exit or stop.
     */
    private Vector pendingEntries;

    private static AnalyticsManager2 instance = null;

    /**
     * Creates the manager on the first call; onLifeCycleEvent code 1 clears the instance, so a
     * later call builds a new one, opens the store again and registers its listeners again.
     */
    static AnalyticsManager2 getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager2();
        }
        return instance;
    }

    /**
     * The store is opened before the listeners are registered; pendingEntries is created
     * afterwards because openStore does not touch it.
     */
    private AnalyticsManager2() {
        openStore();
        NBInternal.getInstance().addLifeCycleListener(this);
        NBInternal.getInstance().getContext().addNBGlobalListener(this);

        // Property 22 supplies the store size cap.
        maxStoreSize = NBInternal.getInstance().getIntProperty(22);

        pendingEntries = new Vector();
    }

    /**
     * Loads metadata, then config, then every event record; any exception on this path discards
     * the whole store through recreateStore, so stored events are lost. The observer and WiFi
     * manager registration below runs in both cases.
     */
    private void openStore() {
        try {
            store = RecordStore.open(storeName, true);
            loadMetadata();
            config = AnalyticsInformation.deserialize(store.getRecord(configRecordId));
            loadRecords();
        } catch (Exception e) {
            Debug.log(e.getMessage(), 16777216L, (byte) 2);
            recreateStore();
        }
        NBInternal.getInstance().addObserver(this);
        wifiManager = NBInternal.getInstance().getPal().getWifiManager(this);
    }

    /**
     * A failure to delete is ignored so that the store can still be reopened fresh, for example
     * when it did not exist yet.
     */
    private void recreateStore() {
        try {
            try {
                RecordStore.delete(storeName);
            } catch (NimStoreException e) {
            }
            store = RecordStore.open(storeName, true);
            resetStore();
        } catch (Exception e) {
            Debug.log(e, 16777216L, (byte) 2);
        }
    }

    /**
     * The zeroed metadata record is added before the config record so that a fresh store holds
     * them in the order of metadataRecordId and configRecordId, which openStore reads back by id.
     */
    private void resetStore() {
        try {
            store.addRecord(new byte[12], 0, 12);
            totalRecordSize = 0;
            oldestRecordTime = 0;
            oldestGoldEventTime = 0;

            config = new AnalyticsInformation();
            byte[] configData = config.serialize();
            store.addRecord(configData, 0, configData.length);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    public void setNavSessionId(long navSessionId) {
        this.navSessionId = navSessionId;
    }

    /**
     * Same as the five-argument form with no origin and no fcName.
     */
    public synchronized void trackPoi(byte eventType, POI data, boolean gpsBased) {
        trackPoi(eventType, data, gpsBased, null, null);
    }

    /**
     * Same as the five-argument form with no fcName.
     */
    public synchronized void trackPoi(byte eventType, POI data, boolean gpsBased, String origin) {
        trackPoi(eventType, data, gpsBased, origin, null);
    }

    /**
     * Records a POI event unless tracking is disabled, the POI's priority is 0 or this event type
     * was already recorded for the POI. Only event types 11 and 2 are marked as tracked on the
     * SearchInfo, so they are logged at most once per search result, while other types are logged
     * on each call. Any exception, including one from a POI without SearchInfo, is only logged.
     */
    public synchronized void trackPoi(byte eventType, POI data, boolean gpsBased, String origin, String fcName) {
        try {
            if (data == null) {
                return;
            }

            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }

            SearchInfo searchInfo = (SearchInfo) data.getSearchInfo();
            // getPoiPriority picks the gold-event priority for POIs carrying an enhanced-data
            // cookie and the plain POI priority otherwise.
            if (getPoiPriority(data) == 0 || searchInfo.isTracked(eventType)) {
                return;
            }

            if (eventType == 11 || eventType == 2) {
                searchInfo.setTracked(eventType);
            }
            AnalyticsEvent event = parameters.addPOIEvent(eventType, buildPlace(data, gpsBased, origin));
            event.setFcName(fcName);
            scheduleEventPersist(event);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * The Place argument is used only for the null check; the event place carries just gpsBased
     * and origin.
     */
    public synchronized void trackPlace(byte eventType, Place data, boolean gpsBased, String origin, String fcName) {
        try {
            if (data == null) {
                return;
            }

            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }

            AnalyticsEventPlace place = new AnalyticsEventPlace();
            place.setGpsBased(gpsBased);
            place.setOrigin(origin);
            AnalyticsEvent event = parameters.addPOIEvent(eventType, place);
            event.setFcName(fcName);
            scheduleEventPersist(event);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * @param parameters
     * @return id of the search event
     */
    public synchronized int trackSearchQuery(SearchParameters parameters) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return EVENT_NONE;
            }

            if (config.getPOIPriority() == 0) {
                return EVENT_NONE;
            }

            AnalyticsEvent event = this.parameters.addSearchQueryEvent(parameters.getSearchFilter(), parameters
                    .getScheme(), parameters.getProvSessionId());

            // Center point, cookie, input method and session id are added only when the maximum
            // connection count exceeds 5; below that the event carries just filter, scheme and
            // session id.
            if (NBInternal.getInstance().getMaxConnections() > 5) {
                event.setCenterPoint(new GeoPoint(parameters.getPosition().getLatitude(), parameters.getPosition()
                        .getLongitude()));
                event.setSearchEventCookie(parameters.getSearchEventCookie());
                event.setInputMethod(parameters.getInputMethod());
                event.setProvSessionId(parameters.getProvSessionId());
            }

            scheduleEventPersist(event);
            return event.getId();
        } catch (Exception e) {
            logger.warn(e);
            return EVENT_NONE;
        }
    }

    /**
     * Samples GPS positions at most once per configured sample rate (seconds) and skips them while
     * an upload is running. A new position is merged into the current probe event when tryMerge
     * accepts it; otherwise a new probe event starts. Either way the event is persisted again, and
     * because a merged event already has a record id, persistEvent overwrites its record in place.
     */
    public synchronized void trackGpsProbe(GPSPosition position) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(15)) {
                return;
            }
            if (uploading) {
                return;
            }

            if (config.getGpsProbePriority() == 0) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Example: with a sample rate of 5, a call 4.9 s after the last sample gives 4 and is
            // dropped, while a call 5.2 s after gives 5 and is sampled.
            if ((lastGpsProbeTime == 0)
                    || ((currentTime - lastGpsProbeTime) / 1000 >= config.getGpsProbeSampleRate())) {
                AnalyticsEvent probeEvent = this.parameters.getProbeEvent();
                // The sample time is updated before any merge or add, so a throwing merge still
                // counts as a sample.
                lastGpsProbeTime = currentTime;
                if (probeEvent == null) {
                    probeEvent = parameters.addProbeEvent(new GpsProbe(position));
                    probeEvent.getGpsProbe().setNavSessionId(navSessionId);
                    scheduleEventPersist(probeEvent);
                } else {
                    if (probeEvent.getGpsProbe().tryMerge(position)) {
                        // can merge with the last probe
                        scheduleEventPersist(probeEvent);
                    } else {
                        // start a new probe
                        probeEvent = parameters.addProbeEvent(new GpsProbe(position));
                        probeEvent.getGpsProbe().setNavSessionId(navSessionId);
                        scheduleEventPersist(probeEvent);
                    }
                }
            }
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Re-runs shouldProbeWifi on the position because the scan result can arrive later than the
     * location check that asked for it.
     */
    public synchronized void trackWifiScan(GPSPosition position, WIFINetwork[] networks) {
        if (position == null || networks == null || networks.length == 0) {
            return;
        }

        try {
            if (uploading) {
                return;
            }

            if (!shouldProbeWifi(position, lastWifiPosition, lastWifiProbeTime)) {
                return;
            }

            long ts = wifiManager.getWifiScanTimestamp();

            // Millisecond gap between the last GPS fix and the OS scan time, stored on every
            // network; for example a fix at 10000 and a scan at 9000 give 1000. A negative gap is
            // remapped by the next line.
            int tsDelta = (int) (lastGpsFixTime - ts);
            if (tsDelta < 0) {
                tsDelta = (int) ((1L << 32) - tsDelta);
            }

            for (int i = 0; i < networks.length; i++) {
                if (networks[i] != null) {
                    networks[i].setTimeDelta(tsDelta);
                }
            }

            // The probe time and position are updated only after the checks pass, so the interval
            // and distance gates in shouldProbeWifi measure from the last recorded scan.
            lastWifiProbeTime = System.currentTimeMillis();
            lastWifiPosition = position;

            AnalyticsEvent event = parameters.addWifiEvent(position, networks);
            scheduleEventPersist(event);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Unlike the other tracking calls there is no feature-flag check; the feedback priority and
     * the event's own validity decide. Session and route request ids are filled in from the last
     * values stored here when the event asks for them.
     */
    public synchronized void trackFeedback(FeedbackEvent event) {
        try {
            if (config.getFeedbackPriority() == 0) {
                return;
            }
            if (event.hasValidEvent() == false) {
                return;
            }

            if (event.isNeedNavSessionId()) {
                event.setNavSessionId(navSessionId);
            }
            if (event.isNeedRouteRequestEventId()) {
                event.setRouteRequestEventId(routeRequestId);
            }
            scheduleEventPersist(parameters.addFeedbackEvent(event));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * The new event id becomes routeRequestId, which later reply, arrival, route-state and
     * feedback events refer to, so a request is expected before those events.
     */
    public synchronized void trackRouteRequest(AnalyticsEventPlace origin, AnalyticsEventPlace destination,
            String scheme) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getRouteTrackingPriority() == 0) {
                return;
            }
            AnalyticsEvent event = parameters
                    .addRouteRequestEvent(origin, destination, navSessionId, scheme);
            routeRequestId = event.getId();
            scheduleEventPersist(event);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Stores the id as routeReplyId so route-state events can refer to the latest reply.
     */
    public synchronized void trackRouteReply(byte[] legsAndCost, int ncm, float length) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getRouteTrackingPriority() == 0) {
                return;
            }
            AnalyticsEvent event = parameters.addRouteReplyEvent(navSessionId, routeRequestId, legsAndCost, ncm,
                    length);
            routeReplyId = event.getId();
            scheduleEventPersist(event);
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * The destination is built with gpsBased true and no origin; a null destination still yields
     * an empty place through buildPlace.
     */
    public synchronized void trackArrival(POI destination, byte[] legsAndCost) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getRouteTrackingPriority() == 0) {
                return;
            }
            scheduleEventPersist(parameters.addArrivalEvent(buildPlace(destination, true, null), navSessionId,
                    routeRequestId, legsAndCost));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Only new-route, app-exit and stop events take the pending entries: each becomes a (group,
     * userAction) pair and the list is then emptied. Other event types leave the list as it is and
     * send no pairs, as does an empty list.
     */
    public synchronized void trackRouteState(byte[] legsAndCost, String eventType, int offRouteCount, float length,
            float distance) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getRouteTrackingPriority() == 0) {
                return;
            }

            Vector pairVec = null;
            if ("new-route".equals(eventType) || "app-exit".equals(eventType) || "stop".equals(eventType)) {
                if (pendingEntries != null) {
                    if (pendingEntries.size() > 0) {
                        pairVec = new Vector();
                        for (int i = 0; i < pendingEntries.size(); i++) {
                            PendingEntry pendingEntry = (PendingEntry) pendingEntries.elementAt(i);
                            pairVec.addElement(new Pair(pendingEntry.group, pendingEntry.userAction));
                        }
                    }
                    pendingEntries.removeAllElements();
                }
            }

            scheduleEventPersist(parameters.addRouteStateEvent(navSessionId, routeRequestId, routeReplyId, legsAndCost,
                    eventType, offRouteCount, length, distance, pairVec));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * The error is recorded only if its category name is in the configured category list and the
     * event is valid; category 6 also gets the current navigation session id.
     */
    public synchronized void trackAppError(AppErrorEvent error) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getAppErrorPriority() == 0) {
                return;
            }
            if (!config.getAppErrorCategories().contains(error.getErrorCategoryName())) {
                return;
            }
            if (!error.isValidEvent()) {
                return;
            }
            if (error.getErrorCategory() == 6) {
                error.setNavSessionId(navSessionId);
            }
            scheduleEventPersist(parameters.addAppErrorEvent(error));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Gated by feature 36 and the nav-invocation priority.
     */
    public void trackNavInvocation(NavInvocationEvent event) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(36)) {
                return;
            }
            if (config.getNavInvocationPriority() == 0) {
                return;
            }
            scheduleEventPersist(parameters.addNavInvocationEvent(event));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Adds one PendingEntry per string in entries. Duplicates are found through
     * PendingEntry.equals, which compares only group and userAction, so for one call every entry
     * after the first collapses into it: entries {"a", "b"} with the same group and action leave
     * one element.
     */
    public synchronized void addPendingEntries(String group, String classification, String reason, String[] entries,
            String userAction) {
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            PendingEntry pendingEntry = new PendingEntry(group, classification, reason, entries[i], userAction);
            if (!pendingEntries.contains(pendingEntry)) {
                pendingEntries.addElement(pendingEntry);
            }
        }
    }

    /**
     * Gated by feature 14 and by the app-error priority from config.
     */
    public void trackAsr(ASREvent asrEvent) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(14)) {
                return;
            }
            if (config.getAppErrorPriority() == 0) {
                return;
            }
            scheduleEventPersist(parameters.addASREvent(asrEvent));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Gated by feature 37 and the coupon priority.
     */
    public void trackCouponAction(CouponActionEvent couponActionEvent) {
        try {
            if (!NBInternal.getInstance().getConfig().isEnabled(37)) {
                return;
            }

            if (config.getCouponPriority() == 0) {
                return;
            }

            scheduleEventPersist(parameters.addCouponActionEvent(couponActionEvent));
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * Runs upload() on the task queue instead of on the caller's thread.
     */
    public void scheduleUpload() {
        NBInternal.postTask(new Task() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    // AnalyticsListener
    public synchronized void onAnalyticsInformation(AnalyticsInformation information, NBHandler handler) {
        // A reply counts as success, so the retry hold-off in checkUpload ends.
        lastUploadFailureTime = 0;
        if (BuildConfig.DEBUG) {
            logger.info("ENTER onAnalyticsInformation");
        }

        // The config record is rewritten only when the new information differs; a failed write is
        // only logged, so the old config is read again after a restart.
        if (!config.equals(information)) {

            try {
                byte[] data = information.serialize();
                store.setRecord(configRecordId, data, 0, data.length);
            } catch (NimStoreException e) {
                if (BuildConfig.QA_LOGGING) {
                    NBQALogger.logMessage("Configsave failed");
                }
            }
        }
        if (listener != null) {
            // The forwarded call gets a null handler, not the one passed in here.
            listener.onAnalyticsInformation(information, null);
        }
        config = information;
        configLoaded = true;
        if (BuildConfig.QA_LOGGING) {
            NBQALogger.logAnalyticsConfiguration(config);
        }
        // Removes the events named in the reply from the list and the store; if the reply carries
        // no event list, deleteEvents falls back to every event in parameters. The list is then
        // cleared on the information object, which is kept as config.
        deleteEvents(false, information.getAnalyticEvents());
        information.setAnalyticEvents(null);
        uploading = false;
        if (BuildConfig.DEBUG) {
            logger.info("LEAVE onAnalyticsInformation");
            logger.info(information.toString());
        }
    }

    /**
     * Clears uploading so checkUpload can start another request.
     */
    public void onRequestCancelled(NBHandler handler) {
        uploading = false;
        if (listener != null) {
            listener.onRequestCancelled(handler);
        }
    }

    public void onRequestComplete(NBHandler handler) {
        uploading = false;
        if (listener != null) {
            listener.onRequestComplete(handler);
        }
    }

    /**
     * Records the failure time that checkUpload uses to hold back retries.
     */
    public void onRequestError(NBException exception, NBHandler handler) {
        uploading = false;
        lastUploadFailureTime = System.currentTimeMillis();
        if (BuildConfig.QA_LOGGING) {
            QALogger.logMessage("Analytics (uploading failed)");
        }
        if (listener != null) {
            listener.onRequestError(exception, handler);
        }
    }

    public void onRequestProgress(int stage, NBHandler handler) {
        if (listener != null) {
            listener.onRequestProgress(stage, handler);
        }
    }

    public void onRequestStart(NBHandler handler) {
        if (listener != null) {
            listener.onRequestStart(handler);
        }
    }

    /**
     * Treated like an error: the failure time is recorded for the retry hold-off.
     */
    public void onRequestTimedOut(NBHandler handler) {
        uploading = false;
        lastUploadFailureTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRequestTimedOut(handler);
        }
        if (BuildConfig.QA_LOGGING) {
            QALogger.logMessage("Analytics (uploading failed)");
        }
    }

    public void onConnectionClose() {
    }

    public void onConnectionOpen() {
    }

    public void onError(Throwable error) {
    }

    public void onIden(IdenInformation information) {
    }

    // NBGlobalListener
    public void onRequestStart(String requestType) {
        if (requestType.equals("analytics-events")) {
            return;
        }
        checkUpload(false);
    }

    private long lastUploadCheckTime;

    // ChangeListener
    public void onChanged() {
        if ((System.currentTimeMillis() - lastUploadCheckTime) > 20000) { // check upload at most every 20s
            checkUpload(true);
            lastUploadCheckTime = System.currentTimeMillis();
        }

        maybeRequestWifiScan();
    }

    /**
     * Any positive speed counts as moving.
     */
    private boolean isMoving(GPSPosition pos) {
        return pos.getSpeed() > 0;
    }

    /**
     * Consumes the flag set by onLocationUpdate. When the OS scan is close enough to the last GPS
     * fix, the cached networks are reused; otherwise a new scan is requested. Both paths set
     * lastWifiRequestTime, which opens the window that handleWifiNetworks requires.
     */
    private void maybeRequestWifiScan() {
        if (!wifiScanPending) {
            return;
        }

        wifiScanPending = false;
        if (wifiManager != null && lastPosition != null) {
            long osTime = wifiManager.getWifiScanTimestamp();
            double tsDelta = Math.abs(lastGpsFixTime - osTime);
            boolean recent;

            // Distance covered between the fix and the scan; for example 5000 ms at 10 m/s gives
            // 50 m, under 100, so the cached scan counts as recent.
            double distInMeters = ((tsDelta / 1000) * lastPosition.getSpeed());
            if (isMoving(lastPosition)) {
                recent = distInMeters < 100;
            } else {
                recent = tsDelta < wifiStationaryDistance;
            }

            if (!recent) {
                lastWifiRequestTime = System.currentTimeMillis();
                wifiManager.requestWifiScan();
            } else {
                Vector netVector = wifiManager.getWifiNetworks();
                if (netVector != null && !netVector.isEmpty()) {
                    lastWifiRequestTime = System.currentTimeMillis();
                    // Called directly with the cached networks; the conversion there posts
                    // handleWifiNetworks as a task.
                    onWifiScanComplete(netVector);
                }
            }
        }
    }

    /**
     * A cookie in the enhanced data selects the gold-event priority; otherwise the ordinary POI
     * priority applies.
     */
    private int getPoiPriority(POI data) {
        if (data.getEnhancedData() != null && data.getEnhancedData().getCookie() != null) {
            return config.getGoldEventPriority();
        } else {
            return config.getPOIPriority();
        }
    }

    /**
     * With useTimers false an upload is always attempted, subject only to roaming and the guards
     * in upload(). With timers, any one of three triggers starts an upload: the oldest event is
     * close to the maximum hold time, the stored size reaches the request size or the store cap,
     * or a flagged event has waited past its own hold time. A recent failure then cancels the
     * upload.
     */
    private void checkUpload(boolean useTimers) {
        if (uploading) {
            return;
        }

        if (BuildConfig.DEBUG) {
            logger.info("ENTER checkUpload");
        }

        // When in roaming mode, do not upload data.
        boolean inRoamingMode = NBInternal.getInstance().getPal().getConnectivityManager().getNetworkStatus((byte) 1).isRoaming();
        // Uploads are skipped while roaming only when the build enables roaming mode.
        if (BuildConfig.ROAMING_MODE && inRoamingMode) {
            if (BuildConfig.DEBUG) {
                logger.info("Client is in roaming, skip upload, time=" + System.currentTimeMillis());
            }
            return;
        }
        boolean upload = false;
        if (useTimers) {
            long now = System.currentTimeMillis();
            // Example: with a maximum hold time of 3600 s the upload starts once the oldest event
            // is at least 3580 s old.
            if (config.getMaxHoldTime() != 0 && oldestRecordTime != 0
                    && (now - oldestRecordTime) / 1000 >= config.getMaxHoldTime() - uploadSlackSeconds) {
                upload = true;
            }

            if (!upload
                    && config.getMaxRequestSize() != 0
                    && (totalRecordSize >= config.getMaxRequestSize() || (maxStoreSize > 0 && totalRecordSize > maxStoreSize))) {
                upload = true;
            }

            // The gold-event trigger is checked only when the maximum connection count exceeds 5.
            if (!upload && NBInternal.getInstance().getMaxConnections() > 5) {
                if (oldestGoldEventTime != 0 && config.getGoldEventsMaxHoldTime() != 0
                        && (now - oldestGoldEventTime) / 1000 >= config.getGoldEventsMaxHoldTime()) {
                    upload = true;
                }
            }

            // Example: with a maximum hold time of 3600 s, a failure 1000 s ago suppresses the
            // upload until 3580 s have passed since it.
            if (upload && lastUploadFailureTime != 0
                    && (now - lastUploadFailureTime) / 1000 < config.getMaxHoldTime() - uploadSlackSeconds) {
                upload = false;
            }
        } else {
            upload = true;
        }

        if (upload) {
            upload();
        }

        if (BuildConfig.DEBUG) {
            logger.info("upload=" + upload + ", oldestRecordTime=" + oldestRecordTime + ", totalRecordSize="
                    + totalRecordSize);
            logger.info("LEAVE checkUpload");
        }
    }

    /**
     * The flag is checked and set under the monitor so that two callers cannot both start a
     * request. Before the first configuration reply an empty list still goes out, so that a reply
     * can set configLoaded. Old events are pruned before the request is built, and
     * oldestGoldEventTime restarts once the request is started.
     */
    private void upload() {
        synchronized (this) {
            if (uploading || (configLoaded && parameters.getAnalyticsEvents().size() == 0)) {
                return;
            }

            uploading = true;
        }

        AnalyticsHandler handler = StatisticsHandler.getAnalyticsHandler(this, NBInternal.getInstance().getContext());
        if (BuildConfig.QA_LOGGING) {
            QALogger.logMessage("Analytics (uploading)");
        }
        pruneOldEvents();

        parameters.setConfig(config);
        handler.startRequest(parameters);
        oldestGoldEventTime = 0;
    }

    /**
     * Events are kept oldest first, so the search runs from the newest end; the first event that
     * is too old marks the point at or before which every event is deleted. Each deletion takes
     * element 0 because deleting removes it from the list. A null config enters the block but
     * deletes nothing.
     */
    private synchronized void pruneOldEvents() {
        if ((config == null || (config != null && config.getMaxDataAge() != 0))) {
            // delete old events
            long currentTime = AnalyticsParameters.getTimestamp();
            Vector events = parameters.getAnalyticsEvents();
            for (int i = events.size() - 1; i >= 0; i--) {
                AnalyticsEvent event = (AnalyticsEvent) events.elementAt(i);
                // The configured maximum data age is scaled by 60 before it is compared with the
                // timestamp difference from AnalyticsParameters.getTimestamp().
                if (config != null && (currentTime - event.getTimestamp() > config.getMaxDataAge() * 60)) {
                    // delete all events from this one to beginning
                    for (int j = 0; j <= i; j++) {
                        deleteEvent((AnalyticsEvent) events.elementAt(0), (byte) 4);
                    }
                    break;
                }
            }
            updateOldestRecordTime();
            saveMetadata();
        }
    }

    /**
     * Returns an empty place for a null POI. The search index is first used as the id, and an
     * enhanced POI overrides it with its own id and adds its cookie, premium and event-cookie
     * fields.
     */
    private AnalyticsEventPlace buildPlace(POI data, boolean gpsBased, String origin) {
        AnalyticsEventPlace place = new AnalyticsEventPlace();
        if (data == null) {
            return place;
        }
        SearchInfo info = (SearchInfo) data.getSearchInfo();
        if (info != null) {
            place.setSearchQueryEventId(info.getSearchQueryEventId());
            place.setId(String.valueOf(info.getIndex()));
            place.setIndex(info.getIndex());
        }
        place.setGpsBased(gpsBased);

        EnhancedPOIData enhancedPOI = data.getEnhancedData();
        if (enhancedPOI != null) {
            place.setEnhancedPOI(enhancedPOI.isEnhancedPOI());
            place.setGoldenCookie(enhancedPOI.getCookie());
            place.setPremiumPlacement(enhancedPOI.isPremiumPOI());
            place.setId(enhancedPOI.getID());
            place.setPlaceEventCookie(enhancedPOI.getPlaceEventCookie());
        }
        place.setOrigin(origin);
        return place;
    }

    /**
     * Serialization and store writes run later on the task queue, so the synchronized track
     * methods return before the event is stored.
     */
    private void scheduleEventPersist(final AnalyticsEvent event) {
        NBInternal.postTask(new Task() {
            @Override
            public void run() {
                persistEvent(event);
            }
        });
    }

    /**
     * Serializes the event and writes it to a new record, or overwrites its existing record, then
     * updates the running size and oldest times and saves the metadata. Nothing is written when
     * serialize returns null or when ensureCapacity cannot free enough space.
     */
    private void persistEvent(AnalyticsEvent event) {
        if (BuildConfig.DEBUG) {
            logger.info("ENTER persist");
        }

        // save event on storage media
        byte[] data = event.serialize();
        if (data != null) {
            if (!ensureCapacity(totalRecordSize + data.length)) {
                return;
            }

            // For an overwrite the old record's length is subtracted first so that adding the new
            // length below leaves totalRecordSize equal to the stored bytes.
            if (event.getRecordId() != 0) { // modify existing record
                try {
                    byte[] origData = store.getRecord(event.getRecordId());
                    if (origData != null) {
                        totalRecordSize -= origData.length;
                    }
                    store.setRecord(event.getRecordId(), data, 0, data.length);
                } catch (NimStoreException e) {
                    // add if modification failed to be safe
                    event.setRecordId(store.addRecord(data, 0, data.length));
                }
            } else {
                event.setRecordId(store.addRecord(data, 0, data.length));
            }

            if (BuildConfig.QA_LOGGING) {
                QALogger.logAnalytics(event.getId(), (int) event.getTimestamp(), (int) event.getSessionId(),
                        event.getEventType(), (byte) 8);
            }
            totalRecordSize += data.length;

            // update data size and maybe oldestRecordTime

            if (oldestRecordTime == 0) {
                // Set only when the store was empty; later events are newer, so the first one
                // stays the oldest until deletions recompute it.
                oldestRecordTime = DateTimeUtil.getJavaTimeFromGPSTime(event.getTimestamp());
            }
            // Starts the gold-event hold timer with the first event whose type is flagged in
            // Analytics.eventSeen.
            if (oldestGoldEventTime == 0 && Analytics.eventSeen[event.getEventType()]) {
                oldestGoldEventTime = DateTimeUtil.getJavaTimeFromGPSTime(event.getTimestamp());
            }
            metadataDirty = true;

            if (BuildConfig.DEBUG) {
                logger.info("totalRecordSize=" + totalRecordSize + ", oldestRecordTime=" + oldestRecordTime
                        + ", length=" + data.length);
            }

            saveMetadata();
            if (BuildConfig.DEBUG) {
                logger.info("LEAVE persist");
            }
        }
    }

    /**
     * Deletes the oldest stored events until newSize fits under maxStoreSize. Events with record
     * id 0 have never been written and free nothing, so they are skipped. Example: cap 1000, total
     * 950, new record 100 gives 1050; deleting an 80-byte oldest event leaves 970, and the method
     * returns true.
     */
    private boolean ensureCapacity(int newSize) {
        if (maxStoreSize > 0) {
            if (newSize > maxStoreSize) {
                Vector events = parameters.getAnalyticsEvents();
                int i = 0;
                // a deleted event leaves the list, so the index only advances past kept events
                while (i < events.size()) {
                    int rem = 0;
                    AnalyticsEvent evt = ((AnalyticsEvent) events.elementAt(i));
                    if (evt.getRecordId() != 0) {
                        rem = deleteEvent(evt, (byte) 5);
                    } else {
                        i++;
                    }

                    newSize -= rem;
                    if (newSize <= maxStoreSize) {
                        break;
                    }
                }

                // Even after every stored event is gone the new record would not fit, so the
                // caller drops it.
                if (newSize > maxStoreSize) {
                    // still over the max capacity
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Decodes the metadata record written by saveMetadata, starting at the most significant byte
     * and shifting left after each byte except the last. The bits are ORed into the current
     * fields, which are still 0 when this runs from the constructor.
     */
    private void loadMetadata() {
        if (store == null) {
            return;
        }

        byte[] data = store.getRecord(metadataRecordId);
        int offset = 0;
        for (int i = offset + 3; i >= offset; i--) {
            totalRecordSize |= (data[i] & 0xFF);
            if (i != offset) {
                totalRecordSize = totalRecordSize << 8;
            }
        }
        offset = 4;
        for (int i = offset + 7; i >= offset; i--) {
            oldestRecordTime |= (data[i] & 0xFF);
            if (i != offset) {
                oldestRecordTime = oldestRecordTime << 8;
            }
        }
    }

    /**
     * Rebuilds the in-memory list from every event record, deleting records that no longer
     * deserialize and skipping one-byte records. totalRecordSize is recomputed from the records
     * actually found rather than taken from the metadata. New event ids continue after the highest
     * loaded id, and the list is sorted by timestamp so that index 0 is the oldest event, which
     * pruning and updateOldestRecordTime rely on.
     */
    private void loadRecords() {
        if (store == null) {
            return;
        }

        NimRecordEnumerator reb = store.enumerateRecords(null);
        if (reb != null) {
            int maxEventId = 1;
            totalRecordSize = 0;
            while (reb.hasNextElement()) {
                int recordId = reb.nextRecordId();
                if (recordId == metadataRecordId || recordId == configRecordId) {
                    continue;
                }
                byte[] data = store.getRecord(recordId);
                if (data == null || data.length == 1) {
                    continue;
                }

                totalRecordSize += data.length;
                AnalyticsEvent event = AnalyticsEvent.deserialize(data);

                if (event == null) { // if data is invalid
                    store.deleteRecord(recordId);
                    continue;
                }

                event.setRecordId(recordId);
                parameters.addEvent(event);
                if (event.getId() > maxEventId) {
                    maxEventId = event.getId();
                }
            }

            parameters.setStartingEventID(maxEventId);

            // sort oldest first

            HeapSort.sort(parameters.getAnalyticsEvents(), new Comparator() {
                public int compare(Object a, Object b) {
                    // Never returns 0: equal timestamps compare as -1.
                    return (((AnalyticsEvent) a).getTimestamp() <= ((AnalyticsEvent) b).getTimestamp()) ? -1 : 1;
                }
            });
        }
    }

    /**
     * Encodes least significant byte first: a totalRecordSize of 258 (0x102) becomes data[0] =
     * 0x02, data[1] = 0x01 and zeros in data[2] and data[3]. Local copies are shifted so the
     * fields keep their values.
     */
    private void saveMetadata() {
        if (store == null) {
            return;
        }

        if (!metadataDirty) {
            return;
        }
        metadataDirty = false;

        int offset;
        int totalRecordSize = this.totalRecordSize;
        long oldestRecordTime = this.oldestRecordTime;

        byte[] data = new byte[8 + 4];
        offset = 0;
        for (int i = offset; i <= offset + 3; i++) {
            data[i] = (byte) (totalRecordSize & 0xFF);
            if (i != offset + 3) {
                totalRecordSize = totalRecordSize >> 8;
            }
        }
        offset = 4;
        for (int i = offset; i <= offset + 7; i++) {
            data[i] = (byte) (oldestRecordTime & 0xFF);
            if (i != offset + 7) {
                oldestRecordTime = oldestRecordTime >> 8;
            }
        }
        store.setRecord(metadataRecordId, data, 0, data.length);
    }

    /**
     * Iterates backwards so that removing events from the same list, as happens when events is the
     * parameters list, does not skip elements. The uploaded flag only selects the reason code
     * passed to deleteEvent.
     */
    public synchronized void deleteEvents(boolean uploaded, Vector events) {
        if (events == null) {
            events = parameters.getAnalyticsEvents();
        }

        try {
            int size = events.size();
            if (BuildConfig.QA_LOGGING) {
                QALogger.logMessage("Deleting " + size);
            }
            for (int i = (size - 1); i >= 0; i--) {
                deleteEvent((AnalyticsEvent) events.elementAt(i), uploaded ? (byte) 10 : (byte) 12);
            }
            if (BuildConfig.QA_LOGGING) {
                QALogger.logMessage("Rem.Size " + parameters.getAnalyticsEvents().size());
            }

            updateOldestRecordTime();
            saveMetadata();
        } catch (NimStoreException e) {
            Debug.log(e, 2251799813685248L, (byte) 1);
        }
    }

    /**
     * @param eventType
     *            type of analytics events to delete
     */
    private synchronized void deleteEventsOfType(byte eventType, Vector events) {
        if (events == null) {
            events = parameters.getAnalyticsEvents();
        }
        try {
            for (int i = (events.size() - 1); i >= 0; i--) {
                AnalyticsEvent event = (AnalyticsEvent) events.elementAt(i);
                if (event.getEventType() == eventType) {
                    deleteEvent(event, (byte) 11);
                }
            }
            updateOldestRecordTime();
            saveMetadata();
        } catch (NimStoreException e) {
            Debug.log(e, 2251799813685248L, (byte) 1);
        }

    }

    /**
     * Acts only when parameters still held the event. The record is read first so that its length
     * can be returned and taken off totalRecordSize; a missing record or a store error is logged
     * and counts as 0 bytes freed.
     */
    private int deleteEvent(AnalyticsEvent evt, byte reason) {
        int bytesdeleted = 0;
        if (parameters.clearEvent(evt)) {
            if (BuildConfig.QA_LOGGING) {
                QALogger.logAnalytics(evt.getId(), (int) evt.getTimestamp(), (int) evt.getSessionId(),
                        evt.getEventType(), reason);
            }
            try {
                int recordId = evt.getRecordId();
                byte[] evtData = store.getRecord(recordId);
                if (evtData != null) {
                    bytesdeleted = evtData.length;
                    totalRecordSize -= evtData.length;
                    metadataDirty = true;
                    store.deleteRecord(recordId);
                } else {
                    Debug.log(" Record id " + recordId + " is expected but missing from Analytics store",
                            2251799813685248L, (byte) 1);
                }
            } catch (NimStoreException e) {
                Debug.log(e, 2251799813685248L, (byte) 1);
                if (BuildConfig.QA_LOGGING) {
                    QALogger.logMessage("Del.Fail." + evt.getId());
                }
            }
        }

        return bytesdeleted;
    }

    /**
     * Takes the oldest time from element 0, assuming the list is oldest first, and marks the
     * metadata dirty only on a change so that saveMetadata skips needless writes.
     */
    private void updateOldestRecordTime() {
        // update oldestRecordTime
        Vector events = parameters.getAnalyticsEvents();
        long oldRecordTime = oldestRecordTime;

        if (events.size() > 0) {
            oldestRecordTime = DateTimeUtil.getJavaTimeFromGPSTime(((AnalyticsEvent) events.elementAt(0))
                    .getTimestamp());
        } else {
            oldestRecordTime = 0;
        }

        if (oldestRecordTime != oldRecordTime) {
            metadataDirty = true;
        }
    }

    /**
     * Passes uploaded=true, so these deletions are logged with the uploaded reason code.
     */
    private void deleteAllEvents() {
        deleteEvents(true, parameters.getAnalyticsEvents());
    }

    // GlobalLifeCycleListener
    public void onLifeCycleEvent(short eventCode) {
        if (eventCode == 2) {
            deleteAllEvents();
        }
        if (eventCode == 1) {
            if (wifiManager != null) {
                wifiManager.setWifiChangeListener(null);
            }
            instance = null;
        }
    }

    void setListener(AnalyticsListener listener) {
        this.listener = listener;
    }

    /**
     * Turning probes off also removes every stored event of type 10.
     */
    void setGpsProbesEnabled(boolean areEnabled) {
        parameters.setGpsProbesCategory(areEnabled);
        if (!areEnabled) {
            deleteEventsOfType((byte) 10, parameters.getAnalyticsEvents());
        }
    }

    /**
     * Accepts results only inside the window after a request and resets the request time, so a
     * later unrequested result is dropped. An empty result pushes lastWifiProbeTime forward by one
     * minimum interval: with a 60 s interval, the next probe waits about 120 s.
     */
    void handleWifiNetworks(WIFINetwork[] networks) {
        if (lastPosition != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastWifiRequestTime < wifiScanWindowMs) {
                lastWifiRequestTime = 0;
                trackWifiScan(lastPosition, networks);
                lastWifiProbeTime = System.currentTimeMillis();
                if (networks == null || (networks != null && networks.length == 0)) {
                    lastWifiProbeTime += config.getWifiMinInterval() * 1000;
                }
            }
        }
    }

    // PAL Listener: IWifiScanListener
    public void onWifiScanComplete(Vector networks) {
        if (networks == null || networks.size() <= 0) {
            return;
        }

        int i = 0;
        final WIFINetwork netarr[] = new WIFINetwork[networks.size()];
        for (int j = 0; j < networks.size(); j++) {
            WIFINetwork item = null;
            IWifiNetwork net = (IWifiNetwork) networks.elementAt(j);
            item = new WIFINetwork(net.getMACAddress(), Math.abs(net.getSignalStrength()), 0L, net.getSSID(), net
                    .getFrequency());

            if (item != null) {
                Vector cap = new Vector();
                Vector caps = net.getCapabilities();
                if (caps != null && cap != null) {
                    for (int i1 = 0; i1 < caps.size(); i1++) {
                        IPair pair = (IPair) caps.elementAt(i1);
                        if (pair != null) {
                            cap.addElement(new Pair(pair.getKey(), pair.getValue()));
                        }
                    }

                    item.setCapabilities(cap);
                }

                netarr[i] = item;
                ++i;
            }
        }

        NBInternal.postTask(new Task() {
            @Override
            public void run() {
                handleWifiNetworks(netarr);
            }
        });
    }

    /**
     * Positions that are null, exactly (0, 0) or out of range are ignored. A packed copy is kept
     * if packing succeeds, else the original. When WiFi is on and a probe is due, only a flag is
     * set; the scan itself is decided on the next onChanged.
     */
    public void onLocationUpdate(GPSPosition position) {
        if (position == null) {
            return;
        }

        if (!isValidPosition(position)) {
            return;
        }

        try {
            lastPosition = new GPSPositionData(GpsPacker.packPosition(position));
        } catch (NBException e) {
            lastPosition = position;
        }

        lastGpsFixTime = System.currentTimeMillis();

        if (wifiManager == null) {
            return;
        }

        if (!wifiManager.isWifiOn()) {
            return;
        }

        if (shouldProbeWifi(lastPosition, lastWifiPosition, lastWifiProbeTime)) {
            wifiScanPending = true;
        }
    }

    /**
     * Example: latitude 91 or longitude -181 is rejected, as is exactly (0, 0).
     */
    private boolean isValidPosition(GPSPosition pos) {
        if (pos == null) {
            return false;
        }

        double x = 0.0, y = 0.0;
        x = pos.getLatitude();
        y = pos.getLongitude();

        if ((x == 0.0 && y == 0.0) || (x > 90) || (x < -90) || (y > 180) || (y < -180)) {
            return false;
        }

        return true;
    }

    /**
     * Each gate must pass in order: property 25 enabled, mock locations disallowed, a non-zero
     * WiFi priority, at least the minimum interval since the last probe, speed within the limit,
     * horizontal uncertainty within the limit and enough distance from the last scan position.
     * With no earlier probe or position, the interval and distance gates are skipped.
     */
    private boolean shouldProbeWifi(GPSPosition position, GPSPosition lastWiFiPos, long lastProbe) {
        long currentTime = System.currentTimeMillis();
        if (!NBInternal.getInstance().isPropertyEnabled(25)) {
            return false;
        }

        if (NBInternal.getInstance().getPal().getGPSProvider().systemAllowMockLocation()) {
            return false;
        }

        if (config.getWifiProbePriority() == 0) {
            return false;
        }

        if (lastProbe != 0) {
            boolean interval = (((currentTime - lastProbe) / 1000) >= config.getWifiMinInterval());
            if (!interval) {
                return false;
            }
        }

        if (position.getSpeed() > config.getWifiMaxSpeed()) {
            return false;
        }

        // Combines both uncertainty axes; for example 30 and 40 give 50.
        double hu = Math.sqrt(position.getUncertaintyAxis() * position.getUncertaintyAxis() + position.getUncertaintyPerp()
                * position.getUncertaintyPerp());

        if (hu > config.getWifiMaxHorizontalUncertainty()) {
            return false;
        }

        if (lastWiFiPos != null) {
            double distance = Spatial.losDistance(lastWiFiPos.getLatitude(), lastWiFiPos.getLongitude(),
                    position.getLatitude(), position.getLongitude(), null);
            boolean dist = (distance >= (double) config.getWifiMinDistance());
            if (!dist) {
                return false;
            }
        }

        return true;
    }

    /**
     * A pending entry drained into a route-state event as a (group, userAction) pair.
     */
    private static class PendingEntry {

        public final String group;
        public final String classification;
        public final String reason;
        public final String entry;
        public final String userAction;

        /**
         * Each field is passed through StringUtil.safeString before it is stored.
         */
        public PendingEntry(String group, String classification, String reason, String entry, String userAction) {
            super();
            this.group = StringUtil.safeString(group);
            this.classification = StringUtil.safeString(classification);
            this.reason = StringUtil.safeString(reason);
            this.entry = StringUtil.safeString(entry);
            this.userAction = StringUtil.safeString(userAction);
        }

        /**
         * Only group and userAction are compared, matching the pair that trackRouteState builds;
         * classification, reason and entry do not affect equality.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PendingEntry) {
                PendingEntry pendingEntry = (PendingEntry) o;
                return pendingEntry.group.equals(group) && pendingEntry.userAction.equals(userAction);
            }
            return false;
        }
    }

}
