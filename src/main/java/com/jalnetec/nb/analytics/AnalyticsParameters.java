/*
 * Builds the batch of analytics events the client sends. Each add method wraps its input in an
 * AnalyticsEvent with the next ID from a counter shared by every instance, a timestamp from
 * getTimestamp and NBInternal.startTime, then appends it to analyticsEvents in call order. The
 * latest GPS probe event is also kept in probeEvent until clearEvent removes it. An instance made
 * with TYPE_AAA can also collect EventDetail records. Route events are tied together by passing
 * earlier event IDs into later add calls.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.util.Vector;

import sdk.GpsProbe;
import sdk.NBInternal;

/**
 * A container for Analytics Events sent by the client to server. 
 * */
public class AnalyticsParameters {
	/**
	 * Static, so every instance draws from one sequence. nextEventId pre-increments, so the first
	 * ID handed out is 2 unless setStartingEventID changes the counter.
	 */
	private static int eventCounter = 1;
	
	public static final byte TYPE_AAA = 0x01;
	
	public static final byte TYPE_NON_AAA = 0x02;
	
	/**
	 * addEventDetail stores any type string without checking it against these values.
	 */
	public static final String EVENT_DETAIL_TYPE_SUB = "subscription";
	
	public static final String EVENT_DETAIL_TYPE_UNSUB = "unsubscription";
	
	public static final String EVENT_DETAIL_TYPE_USAGE = "usage";
	
	/**
	 * addRouteRequestEvent requires a non-null reason but does not check it against these values.
	 */
	public static final String REASON_INIT = "init";
	
	public static final String REASON_RESTART = "restart";
	
	public static final String REASON_RELOAD = "reload";
	
	public static final String REASON_OFF_ROUTE = "off-route";
	
	public static final String REASON_WRONG_WAY = "wrong-way";
	
	public static final String REASON_USER = "user";
	
	public static final String REASON_DETOUR = "detour";
	
	/** A route was calculated for the trip. */
	public static final String ROUTE_STATE_RECALC = "recalc";

	/** The application that was invoked for navigation has been suspended. */
	public static final String ROUTE_STATE_APPSUSPEND = "app-suspend";

	/** The application that was invoked for navigation has been brought to the foreground. */
	public static final String ROUTE_STATE_APPRESUME = "app-resume";

	/** The application that was invoked for navigation has exited; the end point of the trip was not reached. */
	public static final String ROUTE_STATE_APPEXIT = "app-exit";

	/** The trip was stopped midroute by the user. */
	public static final String ROUTE_STATE_STOP = "stop";

	/** A new trip has been started. */
	public static final String ROUTE_STATE_NEWROUTE = "new-route";

	/** The trip has been paused. */
	public static final String ROUTE_STATE_PAUSEROUTE = "pause-route";

	/** The trip has been resumed. */
	public static final String ROUTE_STATE_RESUMEROUTE = "resume-route";


	/**
	 * Changes the counter for every instance, not only the caller; it is reached through
	 * setStartingEventID.
	 */
	private static void setEventCounter(int startingEventID) {
		eventCounter = startingEventID;
	}
	
	
	
	/**
	 * Defaults to TYPE_NON_AAA, so only the byte constructor can make an instance that accepts
	 * addEventDetail.
	 */
	private byte type = TYPE_NON_AAA;
	
	/**
	 * Every category flag starts enabled. This class only stores the flags and never checks them
	 * when adding events.
	 */
	private boolean goldCategoryEnabled = true;
	
	private boolean poiCategoryEnabled = true;
	
	private boolean routeTrackingCategoryEnabled = true;
	
	private boolean gpsProbesCategoryEnabled = true;
	
	private boolean feedbackCategoryEnabled = true;
	
	private boolean appErrorCategoryEnabled = true;
	
	private boolean extpoiCategoryEnabled = true;
	
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private AnalyticsInformation config;
	
	private Vector eventDetails = new Vector();
	
	private Vector analyticsEvents = new Vector();
	/**
	 * The last GPS probe event added through addEvent or addProbeEvent, or null after clearEvent
	 * removes it. It is the same object that sits in analyticsEvents.
	 */
	private AnalyticsEvent probeEvent;

	public AnalyticsParameters() {
	}
	
	/**
	 * 
	 * @param type
	 */
	public AnalyticsParameters(byte type) {
		this.type = type;
	}
	
	public byte getType() {
		return type;
	}
	
	/**
	 * 
	 * @param id
	 * @param type
	 * @param phoneNumber
	 */
	public void addEventDetail(String id, String type, PhoneNumber phoneNumber) {
		// Throws for a TYPE_NON_AAA instance, including one made with the no-argument constructor.
		if (this.type == TYPE_AAA) {
			eventDetails.addElement(new EventDetail(id, type, phoneNumber));
		} else {
			throw new IllegalArgumentException("Invalid type, must initialize instance with TYPE_AAA");
		}
	}
	
	/**
	 * Returns the live Vector.
	 */
	public Vector getEventDetails() {
		return eventDetails;
	}
	
	/**
	 * Returns the live Vector, so changes made through it bypass the probeEvent bookkeeping in
	 * addEvent and clearEvent.
	 */
	public Vector getAnalyticsEvents(){
		return analyticsEvents;
	}
	
	/**
	 * Add AnalyticsEvent
	 * @param event
	 */
	public void addEvent(AnalyticsEvent event) {
		// event must not be null, because its type is read first. A GPS probe replaces probeEvent,
		// but the earlier probe stays in the list.
		if (event.getEventType()==AnalyticsManager.EVENT_TYPE_GPS_PROBE) {
			probeEvent = event;
		}
		analyticsEvents.addElement(event);
	}

	public AnalyticsEvent addProbeEvent(GpsProbe gpsProbe) {
		// Same rule as addEvent: an earlier probe event stays in analyticsEvents and only the
		// reference moves.
		probeEvent = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_GPS_PROBE, nextEventId(),getTimestamp(),NBInternal.startTime);
		probeEvent.setGpsProbe(gpsProbe);
		analyticsEvents.addElement(probeEvent);
		return probeEvent;
	}
	
	public AnalyticsEvent addWifiEvent(GPSPosition position,WIFINetwork[] networks) {
		
		AnalyticsEvent wifiEvent = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_WIFI,nextEventId(),getTimestamp(),NBInternal.startTime);
		wifiEvent.setWifiDetails(position, networks);
		
		// With QA logging on, networks must be non-null. Each network is logged with the total
		// count cast to byte, which keeps the low eight bits, so 300 networks log as 44.
		if(BuildConfig.QA_LOGGING){
			for(int i=0;i<networks.length;i++){
				NBQALogger.logWiFiProbesEvent(position,(byte)networks.length, networks[i].getMACAddress(),
						networks[i].getSSID(), networks[i].getSignalStrength(), 
						(int)networks[i].getTimeDelta());
			}
		}
		
		analyticsEvents.addElement(wifiEvent);
		return wifiEvent;
	}
	
	public AnalyticsEvent addFeedbackEvent(FeedbackEvent feedbackEvt) {
		
		AnalyticsEvent event = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_FEEDBACK,nextEventId(),getTimestamp(),NBInternal.startTime);
		event.setFeedbackEvent(feedbackEvt);
		analyticsEvents.addElement(event);
		return event;
	}
	
	public AnalyticsEvent getProbeEvent() {
		return probeEvent;
	}
	
	public boolean clearEvent(AnalyticsEvent ae) {
		// Removal finds the first element equal to ae by AnalyticsEvent.equals, while probeEvent
		// is cleared only when ae is that same object. The returned flag reports only the list
		// removal.
		boolean result = analyticsEvents.removeElement(ae);
		if (ae == probeEvent) {
			probeEvent = null;
		}
		return result;
	}
	
	
	/**
	 * Add Search query event
	 * @param filter
	 * @param scheme
	 * @param provSessionID
	 * @return
	 */
	public AnalyticsEvent addSearchQueryEvent(SearchFilter filter, String scheme, String provSessionID) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_SEARCH_QUERY, nextEventId(),getTimestamp(),NBInternal.startTime);
		e.setSearchFilter(filter);
		e.setScheme(scheme);
		e.setProvSessionId(provSessionID);
		analyticsEvents.addElement(e);
		return e;
	}
	
	/**
	 * Add Point of interest Event
	 * @param type
	 * @param place
	 * @return
	 */
	public AnalyticsEvent addPOIEvent(byte type, AnalyticsEventPlace place) {
		// type is not checked, and a GPS probe type added here does not update probeEvent.
		AnalyticsEvent e = new AnalyticsEvent(type, nextEventId(),getTimestamp(),NBInternal.startTime);
		e.setEventPlace(place);
		analyticsEvents.addElement(e);
		return e;
	}
	
	/**
	 * Add route request Event
	 * @param origin
	 * @param destination
	 * @param navSessionID
	 * @param reason
	 * @return
	 */
	public AnalyticsEvent addRouteRequestEvent(AnalyticsEventPlace origin,AnalyticsEventPlace destination, long navSessionID,String reason){
		// Arguments are checked before nextEventId runs, so a rejected call does not use up an
		// event ID.
		if(origin == null || destination==null || reason == null){
			throw new IllegalArgumentException("Invalid argument");
		}
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_ROUTE_REQUEST, nextEventId(),getTimestamp(),NBInternal.startTime);

		e.setNavSessionId(navSessionID);
		e.setReason(reason);
		e.setEventOrigin(origin);
		e.setEventDest(destination);
		analyticsEvents.addElement(e);
		return e;		
	}
	
	/**
	 * Add route response
	 * @param navSessionID
	 * @param requestEventID
	 * @param routeID
	 * @param duration
	 * @param distance
	 * @return
	 */
	public AnalyticsEvent addRouteReplyEvent(long navSessionID,int requestEventID,byte [] routeID,int duration,float distance){
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_ROUTE_REPLY, nextEventId(),getTimestamp(),NBInternal.startTime);
		
		e.setNavSessionId(navSessionID);
		// Stored as given; nothing here checks that an event with this ID exists.
		e.setRouteRequestEventId(requestEventID);
		e.setRouteId(routeID);
		e.setDuration(duration);
		e.setDistance(distance);
		
		analyticsEvents.addElement(e);
		return e;
	}

	/**
	 * Add arrival event
	 * @param place
	 * @param navSessionId
	 * @param requestEventId
	 * @param routeId
	 * @return
	 */
	public AnalyticsEvent addArrivalEvent(AnalyticsEventPlace place,long navSessionId,int requestEventId,byte [] routeId) {
		// The place goes in through setEventPlace, yet AnalyticsInformation.getPriority gives
		// arrival events routeTrackingPriority rather than the place-based priority.
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_ARRIVAL, nextEventId(),getTimestamp(),NBInternal.startTime);
		
		e.setNavSessionId(navSessionId);
		e.setRouteRequestEventId(requestEventId);
		e.setRouteId(routeId);
		e.setEventPlace(place);
		
		analyticsEvents.addElement(e);
		return e;
	}
	
	/**
	 * Add route state Event
	 * @param navSessionID
	 * @param requestEventID
	 * @param responseEventID
	 * @param routeID
	 * @param state
	 * @param duration
	 * @param distance
	 * @param distanceTraveled
	 * @return
	 */
	public AnalyticsEvent addRouteStateEvent(long navSessionID, int requestEventID, int responseEventID, byte [] routeID, String state, int duration, float distance, float distanceTraveled) {
		// Delegates with a null ecDisplayed list.
		return addRouteStateEvent(navSessionID, requestEventID, responseEventID, routeID, state, duration, distance, distanceTraveled, null);
	}
	
	public AnalyticsEvent addRouteStateEvent(long navSessionID, int requestEventID, int responseEventID, byte [] routeID, String state, int duration, float distance, float distanceTraveled, Vector ecDisplayed) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_ROUTE_STATE, nextEventId(),getTimestamp(),NBInternal.startTime);
		
		e.setNavSessionId(navSessionID);
		e.setRouteRequestEventId(requestEventID);
		e.setRouteReplyEventId(responseEventID);
		e.setRouteId(routeID);
		e.setState(state);
		e.setDistance(distance);
		e.setDistanceTraveled(distanceTraveled);
		e.setDuration(duration);
		e.setECDisplayed(ecDisplayed);
		
		analyticsEvents.addElement(e);
		return e;
	}
	
	public AnalyticsEvent addAppErrorEvent(AppErrorEvent anEvent) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_APP_ERROR, nextEventId(), getTimestamp(), NBInternal.startTime);
		e.setAppErrorEvent(anEvent);
		// The event gets a fresh ID before the check, so the ID is consumed even when an equal
		// event is already present and nothing is added. Whether such a match can occur depends on
		// AnalyticsEvent.equals. The new event is returned either way.
		if (!analyticsEvents.contains(e)) {
			analyticsEvents.addElement(e);
		}
		return e;
	}
	
	public AnalyticsEvent addNavInvocationEvent(NavInvocationEvent anEvent) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_NAV_INVOCATION, nextEventId(), getTimestamp(), NBInternal.startTime);
		e.setNavInvocationEvent(anEvent);
		analyticsEvents.addElement(e);
		return e;
	}
	
	public AnalyticsEvent addCouponActionEvent(CouponActionEvent anEvent) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_COUPON_ACTION, nextEventId(), getTimestamp(), NBInternal.startTime);
		e.setCouponActionEvent(anEvent);
		analyticsEvents.addElement(e);
		return e;
	}
	/**
	 * @param anEvent
	 */
	public AnalyticsEvent addASREvent(ASREvent anEvent) {
		AnalyticsEvent e = new AnalyticsEvent(AnalyticsManager.EVENT_TYPE_ASR, nextEventId(), getTimestamp(), NBInternal.startTime);
		e.setAsrEvent(anEvent);
		analyticsEvents.addElement(e);
		return e;
	}	
	
	private int nextEventId() {
		// Pre-increment: with the counter at 10 the call returns 11 and leaves 11 stored. After
		// Integer.MAX_VALUE the next ID wraps to Integer.MIN_VALUE.
		return ++eventCounter;
	}
	
	/**
	 * 
	 * @return Time stamp as seconds since 1980 as long type
	 */
	public static long getTimestamp(){
		// Integer division drops the milliseconds before the fixed offset is subtracted. Example:
		// 1,000,000,000,000 ms gives 1,000,000,000 s, and minus 315,964,800 that is 684,035,200.
		return (System.currentTimeMillis() / 1000 - 315964800L);
	}
	
	public boolean isGoldCategory() {
		return goldCategoryEnabled;
	}
	
	/**
	 * 
	 * @param goldCategory
	 */
	public void setGoldCategory(boolean goldCategory) {
		this.goldCategoryEnabled = goldCategory;
	}
	
	public boolean isPOICategory() {
		return poiCategoryEnabled;
	}
	
	/**
	 * 
	 * @param poiCategory
	 */
	public void setPOICategory(boolean poiCategory) {
		this.poiCategoryEnabled = poiCategory;
	}
	
	public boolean isRouteTrackingCategory() {
		return routeTrackingCategoryEnabled;
	}
	
	/**
	 * 
	 * @param routeCategory
	 */
	public void setRouteTrackingCategory(boolean routeCategory) {
		this.routeTrackingCategoryEnabled = routeCategory;
	}
	
	public boolean isGpsProbesCategory() {
		return gpsProbesCategoryEnabled;
	}
	
	/**
	 * 
	 * @param gpsCategory
	 */
	public void setGpsProbesCategory(boolean gpsCategory) {
		this.gpsProbesCategoryEnabled = gpsCategory;
	}
	
	public AnalyticsInformation getConfig(){
		return config;
	}
	
	/**
	 * 
	 * @param info
	 */
	public void setConfig(AnalyticsInformation info){
		config = info;
	}
	
	/**
	 * 
	 * @param startingEvenId
	 */
	public void setStartingEventID(int startingEvenId) {
		// Sets the static counter shared with all instances, so the next ID returned anywhere is
		// startingEvenId + 1.
		setEventCounter(startingEvenId);
	}
	
	public boolean isFeedbackCategory() {
		return feedbackCategoryEnabled;
	}
	
	/**
	 * 
	 * @param feedbackCategory
	 */
	public void setFeedbackCategory(boolean feedbackCategory) {
		this.feedbackCategoryEnabled = feedbackCategory;
	}
	
	public boolean isAppErrorCategory() {
		return appErrorCategoryEnabled;
	}
	
	/**
	 * 
	 * @param appErrCategory
	 */
	public void setAppErrorCategory(boolean appErrCategory) {
		this.appErrorCategoryEnabled = appErrCategory;
	}
	
	public boolean isExtpoiCategory() {
		return extpoiCategoryEnabled;
	}
	
	/**
	 * 
	 * @param extpoiCategory
	 */
	public void setExtpoiCategory(boolean extpoiCategory) {
		this.extpoiCategoryEnabled = extpoiCategory;
	}
	
	public boolean isNavInvocationCategoryEnable() {
		// Unlike the stored flags above, this and the coupon flag are read from the shared
		// NBInternal instance on every call, so no setter here can change them.
		return NBInternal.getInstance().isPropertyEnabled(36);
	}
	
	public boolean isCouponActionCategoryEnable() {
		return NBInternal.getInstance().isPropertyEnabled(37);
	}
	
	/**
	 * An unchanging record of one id, detail type and phone number. Its constructor is
	 * package-private, so outside code gets instances only through addEventDetail and
	 * getEventDetails.
	 */
	public static final class EventDetail {
		private String id;
		
		private String type;
		
		private PhoneNumber phone;
		
		EventDetail(String id, String type, PhoneNumber phoneNumber) {
			this.id = id;
			this.type = type;
			this.phone = phoneNumber;
		}
		
		public String getId() {
			return id;
		}
		
		public String getType() {
			return type;
		}
		
		public PhoneNumber getPhone() {
			return phone;
		}
	}
}
