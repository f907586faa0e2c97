/*
 * Static entry point that forwards analytics calls to the AnalyticsManager2 singleton, fetching it
 * again on every call instead of holding a reference. Each log, track and settings method is a
 * one-line delegation, so queuing, upload and session behaviour live in the manager. Alongside the
 * delegation, the class keeps a table of event names and a parallel array of seen flags, which
 * package code can clear and mark by name.
 */
package sdk;

import com.jalnetec.nb.analytics.ASREvent;
import com.jalnetec.nb.analytics.AnalyticsEventPlace;
import com.jalnetec.nb.analytics.AnalyticsListener;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.analytics.CouponActionEvent;
import com.jalnetec.nb.analytics.FeedbackEvent;
import com.jalnetec.nb.analytics.NavInvocationEvent;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.wifi.WIFINetwork;

public class Analytics {
    /**
     * Byte type codes whose values 0 to 12 line up with positions in EVENT_NAMES: for example
     * EVENT_MAP = 3 and index 3 is map-event, while EVENT_NONE = 0 pairs with the empty name.
     */
    public final static byte EVENT_NONE = 0;
    public final static byte EVENT_SEARCH_QUERY = 1;
    public final static byte EVENT_SEARCH_DETAIL = 2;
    public final static byte EVENT_MAP = 3;
    public final static byte EVENT_PLACE_MESSAGE = 4;
    public final static byte EVENT_CALL = 5;
    public final static byte EVENT_ADD_FAVORITES = 6;
    public final static byte EVENT_ROUTE_REQUEST = 7;

    public final static byte EVENT_ROUTE_REPLY = 8;

    public final static byte EVENT_ROUTE_STATE = 9;
    public final static byte EVENT_GPS_PROBES = 10;
    public final static byte EVENT_IMPRESSION = 11;
    public final static byte EVENT_FACEBOOK_UPDATE = 12;
    public final static String REALISTIC_SIGNS = "realistic signs";
    public final static String JUNCTION = "junction";
    public final static String CITY_MODELS = "city models";

    /**
     * Event names indexed by type code; entries past index 12 have no constant in this class.
     */
    static String[] EVENT_NAMES = { "", "search-query-event",
            "search-detail-event", "map-event", "place-message-event",
            "call-event", "add-favorites-event", "route-request-event",

            "route-reply-event",

            "route-state-event", "gps-probes-event", "impression-event",
            "facebook-update-event", "wifi-probes-event", "feedback-event",
            "app-error-event", "nav-invocation-event",
            "coupon-analytics-action-event", "weburl-event", "arrival-event",
            "asr-event", "reveal-description-event", "extpoi-event", "arrival-event" };
    /**
     * One flag per EVENT_NAMES entry, sized from that array so the two always have the same
     * length; every flag starts false.
     */
    static boolean[] eventSeen = new boolean[EVENT_NAMES.length];

    /**
     * The singleton is looked up on each call, so every facade method uses whatever instance
     * getInstance returns at that moment.
     */
    private static AnalyticsManager2 getManager() {
        return AnalyticsManager2.getInstance();
    }

    /**
     * Passes the type code, POI and starred flag to trackPoi; the Text and Detail variants below
     * add one and two extra strings to the same call.
     */
    public static void logPoiEvent(final byte type, final POI data,
            final boolean starred) {
        getManager().trackPoi(type, data, starred);
    }

    public static void logPoiEventText(final byte type, final POI data,
            final boolean starred, final String text) {
        getManager().trackPoi(type, data, starred, text);
    }

    public static void logPoiEventDetail(final byte type, final POI data,
            final boolean starred, final String text, final String detail) {
        getManager().trackPoi(type, data, starred, text, detail);
    }

    public static void logPlaceEvent(final Place place, final boolean starred,
            String action,
            final String actionDescription) {
        // Type code 22 is fixed here; position 22 of EVENT_NAMES holds extpoi-event.
        getManager().trackPlace((byte) 22, place, starred,
                action, actionDescription);
    }

    public static void logSampledEvent(final byte[] cookie, final String state,
            final int delay, final float lat, final float lon) {
        getManager().trackRouteState(cookie, state, delay, lat, lon);
    }

    public static void sendPending() {
        getManager().scheduleUpload();
    }

    /**
     * Returns the int from trackSearchQuery unchanged.
     */
    public static int startSearch(final SearchParameters parms) {
        return getManager().trackSearchQuery(parms);
    }

    public static void logGpsPosition(GPSPosition position) {
        getManager().trackGpsProbe(position);
    }

    public static void logGpsAndWifi(final GPSPosition pos,
            final WIFINetwork[] wifiNets) {
        getManager().trackWifiScan(pos, wifiNets);
    }

    /**
     * Maps a from/to place pair and a profile onto route-request tracking; logSamplePoint below
     * maps onto route-reply tracking and logPoiData onto arrival tracking.
     */
    public static void logPlaceTransition(final AnalyticsEventPlace from,
            final AnalyticsEventPlace to, final String profile) {
        getManager().trackRouteRequest(from, to, profile);
    }

    public static void logSamplePoint(final byte[] cookie,
            final int cookieColumn, final float delaySeconds) {
        getManager().trackRouteReply(cookie, cookieColumn, delaySeconds);
    }

    public static void logPoiData(final POI place, final byte[] cookie) {
        getManager().trackArrival(place, cookie);
    }

    public static void logFeedback(final FeedbackEvent evt) {
        getManager().trackFeedback(evt);
    }

    public static void logAppError(final AppErrorEvent evt) {
        getManager().trackAppError(evt);
    }

    public static void endSession() {
        getManager().deleteEvents(false, null);
    }

    /**
     * The timestamp is handed to the manager as the navigation session id.
     */
    public static void setLastTimestamp(final long lastStamp_) {
        getManager().setNavSessionId(lastStamp_);
    }

    public static void reserved() {
    }

    /**
     * Clears every flag in eventSeen without touching the manager.
     */
    static void resetEventSeen() {
        for (int i = 0; i < eventSeen.length; ++i) {
            eventSeen[i] = false;
        }
    }

    /**
     * Case-insensitive linear scan of EVENT_NAMES. An unknown name changes nothing, and the loop
     * stops at the first match, so only the lowest matching index is set.
     */
    static void markEventSeen(String eventName) {
        for (int i = 0; i < EVENT_NAMES.length; ++i) {
            if (EVENT_NAMES[i].equalsIgnoreCase(eventName)) {
                eventSeen[i] = true;
                break;
            }
        }
    }

    public static void setListener(AnalyticsListener listener) {
        getManager().setListener(listener);
    }

    /**
     * Checks that getInstance returned an object before forwarding the location, and skips the
     * update when it did not.
     */
    public static void updateGpsPosition(GPSPosition position) {
        if (getManager() != null) {
            getManager().onLocationUpdate(position);
        }
    }

    /**
     * Only GPS probe collection is switched, through setGpsProbesEnabled.
     */
    public static void setEnabled(boolean enabled) {
        getManager().setGpsProbesEnabled(enabled);
    }

    /**
     * Map operations carry no type code; the operation, dataset, id, parameters and value go to
     * addPendingEntries as given.
     */
    public static void logMapEvent(String operation, String dataset, String id,
            String[] parameters, String value) {
        getManager().addPendingEntries(operation, dataset, id, parameters,
                value);

    }

    public static void logNavInvocation(NavInvocationEvent event) {
        getManager().trackNavInvocation(event);
    }

    public static void logCouponAction(final CouponActionEvent event) {
        getManager().trackCouponAction(event);
    }

    public static void logAsrEvent(ASREvent event) {
        getManager().trackAsr(event);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private Analytics() {
    }
}
