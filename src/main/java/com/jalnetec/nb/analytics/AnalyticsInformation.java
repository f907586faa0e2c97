/*
 * Holds the analytics settings an application works with: hold times, data age, request size, a
 * priority for each kind of event, WiFi probe limits and a set of app-error category names.
 * getPriority maps an AnalyticsEvent's type, and for place events whether its place is premium, to
 * one of these priorities. serialize and deserialize turn the settings into a fixed sequence of
 * ints and UTF strings and back again, so the two must write and read fields in the same order.
 * resultCode and analyticEvents are kept outside that byte format.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Encapsulates the Analytics configuration information: hold times, request sizes and event priorities.
 */
public class AnalyticsInformation {
	/**
	 * Not written by serialize and not compared by equals; only hashCode and its accessors use it.
	 */
	private long resultCode;	
	private int maxHoldTime;
	private int maxDataAge;
	private int maxRequestSize;
	private int goldEventsMaxHoldTime;
	private int goldEventPriority;
	private int poiPriority;
	private int routeTrackingPriority;
	private int gpsProbePriority;
	private int gpsProbeSampleRate;
	/**
	 * Starts at 7, so a fresh instance has a feedback priority before any setter runs; deserialize
	 * replaces it with the stored value.
	 */
	private int feedbackPriority = 7;
	private int appErrorPriority;
	/**
	 * Kept free of duplicates by addAppErrorCategory; each element is cast to String when written,
	 * so only strings may be stored here.
	 */
	private Vector appErrorCategories = new Vector();
	private int navInvocationPriority;
	private int couponPriority;
	private int extpoiPriority;
	// WiFi probe parameters
	private int wifiProbePriority;
	private int wifiMaxSpeed;
	private int wifiMinInterval;
	private int wifiMinDistance;
	private int wifiMaxHorizontalUncertainty;
	/**
	 * Set only through setAnalyticEvents and never serialized; it may be null, which hashCode
	 * allows for.
	 */
	private Vector analyticEvents;  //<Analytic>

	public static final int NO_LOGGING = 0;

	@Override
	public String toString() {
		// Lists eleven values in this fixed order with no labels; the other fields are left out.
		String result = "Analytics:" + maxHoldTime + "," + maxDataAge + "," + maxRequestSize + "," + goldEventPriority + "," + poiPriority + "," + routeTrackingPriority + "," + gpsProbePriority + "," + wifiProbePriority + "," +  feedbackPriority + "," +  appErrorPriority + "," + gpsProbeSampleRate;
		return result;
	}
	
	/**
	 * Analytics event priority
	 * @param ae the event to return the priority for
	 * @return the event priority
	 */
	public int getPriority(AnalyticsEvent ae) {
		// Event types not named below keep this 0, the same value as NO_LOGGING.
		int priority = 0;
		switch (ae.getEventType()) {
		case AnalyticsManager.EVENT_TYPE_SEARCH_QUERY:
		case AnalyticsManager.EVENT_TYPE_SEARCH_DETAIL:
		case AnalyticsManager.EVENT_TYPE_MAP:
		case AnalyticsManager.EVENT_TYPE_PLACE_MESSAGE:
		case AnalyticsManager.EVENT_TYPE_CALL:
		case AnalyticsManager.EVENT_TYPE_ADD_FAVORITES:
		case AnalyticsManager.EVENT_TYPE_WEBURL:
		case AnalyticsManager.EVENT_TYPE_AD_ARRIVED:
		case AnalyticsManager.EVENT_TYPE_IMPRESSION:
		case AnalyticsManager.EVENT_TYPE_REVEAL_DESCRIPTION:
		case AnalyticsManager.EVENT_TYPE_FACEBOOK:
			// All place-related events share one rule: a premium place gets the gold priority, and
			// anything else gets the POI priority.
			priority = getPlacePriority(ae.getEventPlace());
			break;
		case AnalyticsManager.EVENT_TYPE_ROUTE_REQUEST:
		case AnalyticsManager.EVENT_TYPE_ROUTE_REPLY:
		case AnalyticsManager.EVENT_TYPE_ROUTE_STATE:
		case AnalyticsManager.EVENT_TYPE_ARRIVAL:		
			priority = routeTrackingPriority;
			break;
		case AnalyticsManager.EVENT_TYPE_GPS_PROBE:
			priority = gpsProbePriority;
			break;
		case AnalyticsManager.EVENT_TYPE_WIFI:
			priority = wifiProbePriority;
			break;
		case AnalyticsManager.EVENT_TYPE_FEEDBACK:
			priority = feedbackPriority;
			break;
		case AnalyticsManager.EVENT_TYPE_APP_ERROR:
			priority = appErrorPriority;
			break;
		case AnalyticsManager.EVENT_TYPE_EXTPOI:				
			priority = extpoiPriority;
		}
		return priority;
	}
	
	private int getPlacePriority(AnalyticsEventPlace place) {
		int priority;
		// A null place counts as not premium, so it falls back to poiPriority rather than failing.
		if (place != null && place.isPremiumPlacement()) {
			priority = goldEventPriority;
		} else {
			priority = poiPriority;
		}
		return priority;
	}
	
	/**
	 * Getter for Max Hold Time
	 */
	public int getMaxHoldTime() {
		return maxHoldTime;
	}

	/**
	 * Setter for Max Hold Time
	 */
	public void setMaxHoldTime(int maxHoldTime) {
		this.maxHoldTime = maxHoldTime;
	}

	/**
	 * Getter for Max data Age
	 */
	public int getMaxDataAge() {
		return maxDataAge;
	}

	/**
	 * Setter for Max dataAge
	 */
	public void setMaxDataAge(int maxDataAge) {
		this.maxDataAge = maxDataAge;
	}

	/**
	 * Getter for MaxRequestSize
	 */
	public int getMaxRequestSize() {
		return maxRequestSize;
	}

	/**
	 * Setter for max request size
	 */
	public void setMaxRequestSize(int maxRequestSize) {
		this.maxRequestSize = maxRequestSize;
	}

	/**
	 * Getter for gold event priority
	 */
	public int getGoldEventPriority() {
		return goldEventPriority;
	}

	/**
	 *Setter for goldeventPriority
	 */
	public void setGoldEventPriority(int goldEventPriority) {
		this.goldEventPriority = goldEventPriority;
	}

	/**
	 * Getter for Point Of interest priority
	 */
	public int getPOIPriority() {
		return poiPriority;
	}

	/**
	 * Setter for point of interest priority
	 */
	public void setPOIPriority(int poiPriority) {
		this.poiPriority = poiPriority;
	}

	/**
	 * Getter for routeTrackingPriority
	 */
	public int getRouteTrackingPriority() {
		return routeTrackingPriority;
	}

	/**
	 * Setter for routeTrackingPriority
	 */
	public void setRouteTrackingPriority(int routeTrackingPriority) {
		this.routeTrackingPriority = routeTrackingPriority;
	}

	/**
	 * Getter for gps probe priority
	 */
	public int getGpsProbePriority() {
		return gpsProbePriority;
	}

	/**
	 * Setter for gps probe priority
	 */
	public void setGpsProbePriority(int gpsProbePriority) {
		this.gpsProbePriority = gpsProbePriority;
	}

	/**
	 * Getter for Gps probe sample rate
	 */
	public int getGpsProbeSampleRate() {
		return gpsProbeSampleRate;
	}

	/**
	 * Setter for Gps probe sample rate
	 */
	public void setGpsProbeSampleRate(int gpsProbeSampleRate) {
		this.gpsProbeSampleRate = gpsProbeSampleRate;
	}

	public long getResultCode() {
		return resultCode;
	}

	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}
	
	/**
	 * Returns null when a write fails, after logging the exception.
	 */
	public byte[] serialize() {
		byte[] result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// This order is the byte format, and deserialize reads the same sequence, so a new
			// field must be appended at the same position in both. With no categories the output
			// is 20 ints, or 80 bytes; one category "x" adds a 2-byte length and 1 byte, giving
			// 83.
			dos.writeInt(maxHoldTime);
			dos.writeInt(maxDataAge);
			dos.writeInt(maxRequestSize);
			dos.writeInt(goldEventPriority);
			dos.writeInt(poiPriority);
			dos.writeInt(routeTrackingPriority);
			dos.writeInt(gpsProbePriority);
			dos.writeInt(gpsProbeSampleRate);
			dos.writeInt(appErrorPriority);
			// Categories sit between appErrorPriority and the WiFi block as a count followed by
			// that many strings.
			writeAppErrorCategories(dos);
			writeWifiSettings(dos);
			dos.writeInt(goldEventsMaxHoldTime);
			dos.writeInt(feedbackPriority);
			dos.writeInt(navInvocationPriority);
			dos.writeInt(couponPriority);
			dos.writeInt(extpoiPriority);
			// Pushes anything the stream still holds into baos before its bytes are copied out.
			dos.flush();
			result = baos.toByteArray();
		} catch (Exception e) {
			Debug.log(e);
		} finally {
			// Close failures are ignored; if the array was already built, it is still returned.
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (IOException ioe) {
				
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {

			}
			dos = null;
			baos = null;
		}
		return result;
	}
	
	private void writeAppErrorCategories(DataOutputStream dos)
	    throws IOException {
		// writeUTF puts a two-byte length before each string, so a category must encode to at most
		// 65535 bytes, or the write throws and serialize returns null.
		int size = appErrorCategories.size();
		dos.writeInt(size);
		for(int i = 0; i<size;i++) {
			dos.writeUTF((String)appErrorCategories.elementAt(i));
		}
	}
	
	private void writeWifiSettings(DataOutputStream dos) throws IOException {
		// The WiFi order is priority, distance, interval, speed, uncertainty, which is not the
		// field declaration order; readWifiSettings reads in this same order.
		dos.writeInt(wifiProbePriority);
		dos.writeInt(wifiMinDistance);
		dos.writeInt(wifiMinInterval);
		dos.writeInt(wifiMaxSpeed);
		dos.writeInt(wifiMaxHorizontalUncertainty);
	}
	
	
	/**
	 * If a read fails, for example on a truncated buffer, the exception is logged and the partly
	 * filled instance is still returned, with unread fields left at their defaults.
	 */
	public static AnalyticsInformation deserialize(byte[] buffer) {
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);
		AnalyticsInformation info = null;
		try {
			info = new AnalyticsInformation();
			info.setMaxHoldTime(dis.readInt());
			info.setMaxDataAge(dis.readInt());
			info.setMaxRequestSize(dis.readInt());
			info.setGoldEventPriority(dis.readInt());
			info.setPOIPriority(dis.readInt());
			info.setRouteTrackingPriority(dis.readInt());
			info.setGpsProbePriority(dis.readInt());
			info.setGpsProbeSampleRate(dis.readInt());		
			info.setAppErrorPriority(dis.readInt());
			readAppErrorCategories(dis, info);
			readWifiSettings(dis, info);
			info.setGoldEventsMaxHoldTime(dis.readInt());
			info.setFeedbackPriority(dis.readInt());
			info.setNavInvocationPriority(dis.readInt());
			info.setCouponPriority(dis.readInt());
			info.setExtpoiPriority(dis.readInt());
		} catch (Exception e) {
			Debug.log(e);
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException ioe) {
				
			}
			dis = null;
			bais = null;
		}
		return info;
	}
	
	private static void readAppErrorCategories(DataInputStream dis,
			AnalyticsInformation info) throws IOException{
		// A count of zero or less reads no strings; repeated names in the stream collapse into one
		// through addAppErrorCategory.
		int size = dis.readInt();
		for (int i=0;i<size;i++) {
			info.addAppErrorCategory(dis.readUTF());
		}
	}
	
	private static void readWifiSettings(DataInputStream dis,AnalyticsInformation info)
	throws IOException{
		info.setWifiProbePriority(dis.readInt());
		info.setWifiMinDistance(dis.readInt());
		info.setWifiMinInterval(dis.readInt());
		info.setWifiMaxSpeed(dis.readInt());
		info.setWifiMaxHorizontalUncertainty(dis.readInt());
	}
	
	
	
	
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test and yields false.
		if (!(obj instanceof AnalyticsInformation)) {
			return false;
		}
		AnalyticsInformation anInfo = (AnalyticsInformation)obj; 
		// resultCode and analyticEvents are not compared; categories must match in the same order,
		// because Vector.equals compares element by element.
		boolean result = this.maxHoldTime == anInfo.maxHoldTime && 
									   this.maxDataAge == anInfo.maxDataAge &&
									   this.maxRequestSize == anInfo.maxRequestSize &&
									   this.goldEventPriority == anInfo.goldEventPriority &&
									   this.poiPriority == anInfo.poiPriority &&
									   this.routeTrackingPriority == anInfo.routeTrackingPriority &&
									   this.gpsProbePriority == anInfo.gpsProbePriority &&
									   this.gpsProbeSampleRate == anInfo.gpsProbeSampleRate &&
									   this.wifiMaxSpeed == anInfo.wifiMaxSpeed &&
									   this.wifiMinDistance == anInfo.wifiMinDistance &&
									   this.wifiMinInterval == anInfo.wifiMinInterval&&
									   this.wifiProbePriority == anInfo.wifiProbePriority &&
									   this.wifiMaxHorizontalUncertainty == anInfo.wifiMaxHorizontalUncertainty &&
									   this.goldEventsMaxHoldTime == anInfo.goldEventsMaxHoldTime&&
									   this.appErrorPriority == anInfo.appErrorPriority && 
									   this.feedbackPriority == anInfo.feedbackPriority &&
									   this.navInvocationPriority == anInfo.navInvocationPriority &&
									   this.couponPriority == anInfo.couponPriority &&
									   this.extpoiPriority == anInfo.extpoiPriority &&
									   this.appErrorCategories.equals(anInfo.appErrorCategories);
		return result;
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		// Adds every int field to 25, wrapping on overflow; resultCode adds only its low 32 bits
		// through the cast. Example: with all fields at their defaults, no categories and null
		// events, 25 + 7 (feedback) + 1 (empty Vector hash) = 33.
		result = 25 * result + maxHoldTime + maxDataAge + maxRequestSize + goldEventsMaxHoldTime + goldEventPriority + poiPriority + routeTrackingPriority + gpsProbePriority + gpsProbeSampleRate +feedbackPriority +appErrorPriority + navInvocationPriority + couponPriority +
		wifiProbePriority + wifiMaxSpeed + wifiMinInterval + wifiMinDistance + wifiMaxHorizontalUncertainty + (int)resultCode +
		(appErrorCategories == null ? 0 : appErrorCategories.hashCode()) + (analyticEvents == null ? 0 : analyticEvents.hashCode());
		return result;
	}

	/**
	 * Returns the stored Vector itself, which is null until setAnalyticEvents is called.
	 */
	public Vector getAnalyticEvents() {
		return analyticEvents;
	}

	public void setAnalyticEvents(Vector events) {
		analyticEvents = events;
	}
	
	public int getGoldEventsMaxHoldTime() {
		return goldEventsMaxHoldTime;
	}

	public void setGoldEventsMaxHoldTime(int goldEventsMaxHoldTime) {
		this.goldEventsMaxHoldTime = goldEventsMaxHoldTime;
	}
	
	public int getWifiProbePriority() {
		return wifiProbePriority;
	}

	public void setWifiProbePriority(int wifiProbePriority) {
		this.wifiProbePriority = wifiProbePriority;
	}

	public int getWifiMaxSpeed() {
		return wifiMaxSpeed;
	}

	public void setWifiMaxSpeed(int wifiMaxSpeed) {
		this.wifiMaxSpeed = wifiMaxSpeed;
	}
	
	public int getWifiMinInterval() {
		return wifiMinInterval;
	}

	public void setWifiMinInterval(int wifiMinInterval) {
		this.wifiMinInterval = wifiMinInterval;
	}

	public int getWifiMinDistance() {
		return wifiMinDistance;
	}

	public void setWifiMinDistance(int wifiMinDistance) {
		this.wifiMinDistance = wifiMinDistance;
	}

	public int getWifiMaxHorizontalUncertainty() {
		return wifiMaxHorizontalUncertainty;
	}

	public void setWifiMaxHorizontalUncertainty(int wifiMaxHorizontalUncertainty) {
		this.wifiMaxHorizontalUncertainty = wifiMaxHorizontalUncertainty;
	}

	public int getFeedbackPriority() {
		return feedbackPriority;
	}

	/**
	 * Replaces the starting value of 7.
	 */
	public void setFeedbackPriority(int feedbackPriority) {
		this.feedbackPriority = feedbackPriority;
	}

	public int getAppErrorPriority() {
		return appErrorPriority;
	}

	public void setAppErrorPriority(int appErrorPriority) {
		this.appErrorPriority = appErrorPriority;
	}

	/**
	 * Returns the live Vector, so elements added through it skip the duplicate check in
	 * addAppErrorCategory.
	 */
	public Vector getAppErrorCategories() {
		return appErrorCategories;
	}

	public void addAppErrorCategory(String category) {
		// contains uses equals, so a category with the same string value as one already present is
		// not added again.
		if (!appErrorCategories.contains(category)) {
			appErrorCategories.addElement(category);
		}
	}
	
	/**
	 * Serialized and compared, but getPriority maps no event type to this value.
	 */
	public int getNavInvocationPriority(){
		return navInvocationPriority;
	}
	public void setNavInvocationPriority(int navInvocationPri){
		navInvocationPriority = navInvocationPri;
	}
	
	/**
	 * Like navInvocationPriority, this value is carried through serialize and equals, but
	 * getPriority never returns it.
	 */
	public int getCouponPriority(){
		return couponPriority;
	}
	public void setCouponPriority(int couponPri){
		couponPriority = couponPri;
	}
	
	/**
	 * getPriority returns this value for EVENT_TYPE_EXTPOI events, and serialize writes it last.
	 */
	public void setExtpoiPriority(int extpoiPriority){
		this.extpoiPriority = extpoiPriority;
	}
	
	public int getExtpoiPriority(){
		return this.extpoiPriority;
	}
	
}
