package com.jalnetec.nb.analytics;

import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.wifi.WIFINetwork;

import sdk.Analytics;

/**
 * Analytics event reporting.
 * <p>To be notified of analytics information, implement the {@link com.jalnetec.nb.analytics.AnalyticsListener AnalyticsListener} interface.</p>
 * 
 * @see com.jalnetec.nb.analytics.AnalyticsListener AnalyticsListener
 * @see com.jalnetec.nb.analytics.AnalyticsInformation AnalyticsInformation
 */
public class AnalyticsManager {
	/** Search Query event type */
	public static final byte EVENT_TYPE_SEARCH_QUERY = 1;

	/** Search Detail event type */
	public static final byte EVENT_TYPE_SEARCH_DETAIL = 2;

	/** Map event type */
	public static final byte EVENT_TYPE_MAP = 3;

	/** Message event type */
	public static final byte EVENT_TYPE_PLACE_MESSAGE = 4;

	/** Call event type */
	public static final byte EVENT_TYPE_CALL = 5;

	/** Add favorite event type */
	public static final byte EVENT_TYPE_ADD_FAVORITES = 6;

	/** Route requested event type */
	public static final byte EVENT_TYPE_ROUTE_REQUEST = 7;

	/** Route response event type */
	public static final byte EVENT_TYPE_ROUTE_REPLY = 8;

	/** Route state event type */
	public static final byte EVENT_TYPE_ROUTE_STATE = 9;

	/** GPS probe event type */
	public static final byte EVENT_TYPE_GPS_PROBE = 10;

	/** Advertisement shown event type */
	public static final byte EVENT_TYPE_IMPRESSION = 11;

	/** Facebook event type */
	public static final byte EVENT_TYPE_FACEBOOK = 12;

	/** WIFI event type */
	public static final byte EVENT_TYPE_WIFI = 13;
	
	/** Feedback Submit event type */
	public static final byte EVENT_TYPE_FEEDBACK = 14;
	
	/** Application Error event type */
	public static final byte EVENT_TYPE_APP_ERROR = 15;
	
	/** Navigation Invocation event type */
	public static final byte EVENT_TYPE_NAV_INVOCATION = 16;
	
	/** Coupon Action event type */
	public static final byte EVENT_TYPE_COUPON_ACTION = 17;
	
	/** WEB URL event type*/
	public static final byte EVENT_TYPE_WEBURL = 18;
	
	/** ads arrived event type*/
	public static final byte EVENT_TYPE_AD_ARRIVED = 19;

	/**ASR Event Type */
	public static final byte EVENT_TYPE_ASR = 20;
	
	/** Revealing the description of a premium POI item*/
	public static final byte EVENT_TYPE_REVEAL_DESCRIPTION = 21;
	
	/** External POI Event type */
	public static final byte EVENT_TYPE_EXTPOI = 22;
	
	/** Arrival event type */
	public static final byte EVENT_TYPE_ARRIVAL = 23;
	
	/** A route was calculated for the trip. */
	public static final String ROUTE_STATE_RECALC = "recalc";

	/** The application that was invoked for navigation has been suspended. */
	public static final String ROUTE_STATE_APP_SUSPEND = "app-suspend";

	/** The application that was invoked for navigation has been brought to the foreground. */
	public static final String ROUTE_STATE_APP_RESUME = "app-resume";

	/** A new trip has been started. */
	public static final String ROUTE_STATE_NEW_ROUTE = "new-route";

	/** The trip has been paused. */
	public static final String ROUTE_STATE_PAUSE_ROUTE = "pause-route";
	
	/** The trip has been resumed. */
	public static final String ROUTE_STATE_RESUME_ROUTE = "resume-route";

	/** The application that was invoked for navigation has exited; the end point of the trip was not reached. */
	public static final String ROUTE_STATE_APP_EXIT = "app-exit";

	/** The trip was stopped midroute by the user. */
	public static final String ROUTE_STATE_STOP = "stop";

	/** The end of the trip was reached. */
	public static final String ROUTE_STATE_ARRIVED = "arrived";

	/** Event origin: list */
	public static final String EVENT_ORIGIN_LIST = "list";

	/** Event origin: map */
	public static final String EVENT_ORIGIN_MAP = "map";

	/** Event origin: details */
	public static final String EVENT_ORIGIN_DETAIL = "detail";
	

	/** Event origin: arrival */
	public static final String EVENT_ORIGIN_ARRIVAL = "arrival";
	
	/**
	 * Private constructor, does nothing
	 */
	private AnalyticsManager() {
	}

	/**
	 * log analytics event
	 * 
	 * @param type the type of the event
	 * @param eventPOI the POI of the event
	 * @param premium event premium event
	 */
	public static void log(byte type, POI eventPOI, boolean premium) {
		// This class keeps no state. Every method forwards to sdk.Analytics, and the private
		// constructor keeps it from being instantiated.
		Analytics.logPoiEvent(type, eventPOI, premium);
	}
	
	public static void log(byte type, POI eventPOI, boolean premium, String action){
		// Same as the three-argument log, but it goes to the text variant so the action string is
		// sent with the event.
		Analytics.logPoiEventText(type, eventPOI, premium, action);
	}
	/**
	 * Log extapp POI event
	 * @param type The type of extapp POI event
	 * @param eventPOI The POI of the extapp event
	 * @param premium event premium event
	 * @param action The type of action
	 * @param text The text of the event
	 **/
	public static void logExtappPOI(byte type, POI eventPOI, boolean premium, String action, String text){
		Analytics.logPoiEventDetail(type, eventPOI, premium, action, text);
	}
	
	/**
	 * log extapp Place event
	 * @param place The Place of the extapp event
	 * @param premium event premium event
	 * @param action The type of action
	 * @param text The text of the event
	 **/
	public static void logExtappPlace(Place place, boolean premium, String action, String text){
		Analytics.logPlaceEvent(place, premium, action, text);
	}
	
	/**
	 * Log Route State Event
	 * @param routeId
	 * @param state
	 * @param timeToDest
	 * @param distToDest
	 * @param distTraveled
	 */
	public static void logRouteState(byte[] routeId, String state, int timeToDest, float distToDest, float distTraveled) {
		Analytics.logSampledEvent(routeId, state, timeToDest, distToDest, distTraveled);
	}
	
	public static void logRouteState(byte[] routeId, String state, ITrip trip) {
		// Returns silently when routeId, trip or its navigation state is null, so no route state
		// is logged in those cases.
		if (routeId == null || trip == null || trip.getNavigationState() == null)
			return;
		
		// The (int) cast drops any fractional part or high bits of the remaining time. The
		// distances are narrowed to float before being passed on.
		logRouteState(routeId, state, 
			(int) trip.getNavigationState().getTripRemainTime(), 
			(float) trip.getNavigationState().getTripRemainDistance(), 
			(float) trip.getNavigationState().getDistanceTraveled());
	}
	
	/**
	 * Log arrival to the destination
	 * @param destination
	 * @param routeId
	 */
	public static void logArrival(POI destination, byte[] routeId) {
		Analytics.logPoiData(destination, routeId);
	}
	
	/**
	 * log feedback event
	 * 
	 * @param event FeedbackEvent object
	 */
	public static void logFeedback(FeedbackEvent event){
		Analytics.logFeedback(event);
	}
	
	/**
	 * upload any pending events
	 */
	public static void upload() {
		// Sends whatever the SDK holds as pending. Nothing here checks whether anything is queued.
		Analytics.sendPending();
	}
	
	/**
	 * log GPS probe
	 * 
	 * @param position GPS probe
	 */
	public static void log(GPSPosition position){
		Analytics.logGpsPosition(position);
	}	
	
	
	/**
	 * log WIFI probe
	 * 
	 * @param position GPS probe
	 * @param networks WIFI probes
	 */
	public static void logWifi(GPSPosition position, WIFINetwork[] networks){
		// An empty network array is dropped just like a null one. Only a non-null position with at
		// least one network reaches the SDK.
		if(position!=null && networks!=null && networks.length>0){
		Analytics.logGpsAndWifi(position, networks);
		}
	}	
	
	/**
	 * Set navigation session id
	 * @param timestamp navigation session id
	 */
	public static void setNavSessionId(long timestamp) {
		// The navigation session id is the timestamp passed in. It is handed to the SDK as its
		// last timestamp.
		Analytics.setLastTimestamp(timestamp);
	}
	
	public static void logAppError(AppErrorEvent e) {
		Analytics.logAppError(e);
	}
	
	/**
	 * clean up
	 */
	public static void clear() {
		// Ends the SDK analytics session.
		Analytics.endSession();
	}
	
	/**
	 * Set analytics handler listener.
	 * 
	 * @param handlerListener {@link com.jalnetec.nb.analytics.AnalyticsListener AnalyticsListener}
	 */
	public static void setAnalyticsListener(AnalyticsListener handlerListener) {
		// The listener goes straight to Analytics.setListener. This class keeps no reference to
		// it.
		Analytics.setListener(handlerListener);
	}
	
	public static void updateGpsLocation(GPSPosition pos) {
		// Calls updateGpsPosition, not logGpsPosition, which log(GPSPosition) uses.
		Analytics.updateGpsPosition(pos);
	}
	
	public static void setEnableGpsProbes(boolean enabled) {
		Analytics.setEnabled(enabled);
	}
	
	public static void logNavInvocationEvent(NavInvocationEvent event){
		Analytics.logNavInvocation(event);
	}
	
	public static void logCouponActionEvent(CouponActionEvent anEvent){
		Analytics.logCouponAction(anEvent);
	}
	
	public static void logASREvent(ASREvent anEvent){
		Analytics.logAsrEvent(anEvent);
	}

}
