/*
 * Builds the body of an analytics upload request from a list of analytics events or event details,
 * and turns the server's reply into an AnalyticsInformation object. The constructor copies the
 * events and, when the parameters carry a config, sorts the copy by priority. writeBody then picks
 * one of two layouts. In the event layout, writeEvents writes one element per event, and
 * writeCategories asks for configuration categories. onReply reads the optional result code and
 * analytics-config back into a fresh AnalyticsInformation, then notifies the listener.
 * getInformation returns that object, which stays null until a reply has been handled.
 */
package sdk;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.analytics.ASREvent;
import com.jalnetec.nb.analytics.AnalyticsEvent;
import com.jalnetec.nb.analytics.AnalyticsEventPlace;
import com.jalnetec.nb.analytics.AnalyticsInformation;
import com.jalnetec.nb.analytics.AnalyticsParameters;
import com.jalnetec.nb.analytics.AppErrorEvent;
import com.jalnetec.nb.analytics.CouponActionEvent;
import com.jalnetec.nb.analytics.FeedbackEvent;
import com.jalnetec.nb.analytics.NavInvocationEvent;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.data.PlaceSerializer;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.pal.wifi.WIFINetwork;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Request named "analytics-events". The event order fixed in the constructor is the order used
 * both when writing the body and when logging in onReply.
 */
public class AnalyticsRequest2 extends Request {

	/**
	 * Caller's parameters; the comparator, writeBody, the two body writers and writeCategories all
	 * read them.
	 */
	private AnalyticsParameters parameters;
	/**
	 * Created anew on each onReply call and null before the first reply.
	 */
	private AnalyticsInformation information;
	/**
	 * Private, possibly sorted copy of the parameters' events; onReply hands this same vector to
	 * the information object.
	 */
	private Vector events;

	/**
	 * Request that sends analytics events to the server.
	 *
	 * @param params analytics parameters holding the events to send. Must not be <code>null</code>.
	 * @param listener listener handed to the base request.
	 */
	public AnalyticsRequest2(AnalyticsParameters params, SessionListener listener) {
		// The base request keeps the listener, which onReply calls at its end.
		super(listener);

		this.parameters = params;
			// The copy means the sort below only reorders this request's vector, never the vector
			// held by params; params.getAnalyticsEvents() must not be null because copyEvents
			// calls size() on it.
			this.events = copyEvents(params.getAnalyticsEvents());

		// Without a config the events keep the order they had in params.
		if(params.getConfig() != null) {
			// highest priority first, then higher ids first
			HeapSort.sort(events, new Comparator(){
				// Returns 1 when o1 must come after o2 and -1 otherwise; it never returns 0, so
				// two events with equal priority and equal id still compare as -1.
				public int compare(Object o1, Object o2) {
					// The priority is looked up through the config for each comparison rather than
					// cached, so every event must be one the config can rate.
					int event1Priority = parameters.getConfig().getPriority((AnalyticsEvent)o1);
					int event2Priority = parameters.getConfig().getPriority((AnalyticsEvent)o2);
					// A lower priority for o1 gives 1, so the event with the greater priority
					// compares as smaller: with A at priority 3 and B at priority 1, compare(A, B)
					// is -1.
					if (event1Priority < event2Priority)
						return 1;
					if (event1Priority > event2Priority)
						return -1;
					// Priorities tie, so the ids decide: for ids 5 and 7 at the same priority,
					// compare(5, 7) is 1, placing id 7 first, which matches the "higher ids first"
					// comment.
					if (((AnalyticsEvent)o1).getId() < ((AnalyticsEvent)o2).getId())
						return 1;
					return -1;
				}
			});
		}
	}


	/**
	 * Copies element by element, keeping order and the same event objects, so changes to the
	 * events themselves are still seen through both vectors.
	 */
	private Vector copyEvents(Vector analyticsEvents){
		Vector result = new Vector();
		for(int i = 0, count = analyticsEvents.size(); i <count; i++)
			result.addElement(analyticsEvents.elementAt(i));
		return result;
	}

	@Override
	protected String getName() {
		// Request name sent with this request.
		return "analytics-events";
	}

	@Override
	public void writeBody(TemplateElement body) {

		// Parameter type 1 selects the event-detail layout, which writes neither events nor
		// categories; every other type writes the events and then the category request.
		if (parameters.getType() == 1) {

			writeEventDetails(body);

		} else {

			writeEvents(body);

			// Categories go after the events, so want-analytics-config follows all analytics-event
			// elements in the body.
			writeCategories(body);

		}
	}

	/**
	 * Fills a fresh information object from the reply and calls the listener last, so the listener
	 * runs only after information is complete.
	 */
	public void onReply(Request request, TreeNode body) {
		information = new AnalyticsInformation();
		// Uses the vector in its sent order, which is the sorted copy when a config was present.
		information.setAnalyticEvents(events);

		// The result code is optional; when the attribute is absent the information object keeps
		// whatever default it has.
		if (body.hasAttribute("result")) {
			information.setResultCode(VarLongAttributes.getVarLong(body, "result"));
		}

		// analytics-config
		TreeNode analyticsConfig = ChildLookup.getUniqueChild(body, "analytics-config");
		if (analyticsConfig != null) {
			// The three limits are read without hasAttribute checks, unlike gold max-hold-time
			// below, and each var-long is cast to int.
			information.setMaxHoldTime((int)VarLongAttributes.getVarLong(analyticsConfig, "max-hold-time"));
			information.setMaxDataAge((int)VarLongAttributes.getVarLong(analyticsConfig, "max-data-age"));
			information.setMaxRequestSize((int)VarLongAttributes.getVarLong(analyticsConfig, "max-request-size"));

			// gold-events-config
			TreeNode goldEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "gold-events-config");
			if (goldEventsConfig !=null) {
				information.setGoldEventPriority((int)VarLongAttributes.getVarLong(goldEventsConfig, "priority"));

				// Gold max-hold-time is optional here; writeCategories asks for it with
				// want-max-hold-time only under the same max-connections condition used elsewhere.
				if (goldEventsConfig.hasAttribute("max-hold-time")) {
					information.setGoldEventsMaxHoldTime((int)VarLongAttributes.getVarLong(goldEventsConfig, "max-hold-time"));
				}

				// event-type
				Enumeration eventTypes = goldEventsConfig.getChildrenNamed("event-type");
				// Seen-event marks are cleared only when a gold-events-config is present, so after
				// this loop only the names listed in this reply are marked; without that config
				// the earlier marks stay.
				Analytics.resetEventSeen();
				while (eventTypes.hasMoreElements()) {
					TreeNode eventType = (TreeNode)eventTypes.nextElement();
					// A missing name attribute gives an empty string, which is then marked like
					// any other name.
					String eventName = StringAttributes.getStringOrEmpty(eventType, "name");
					Analytics.markEventSeen(eventName);
				}
			}

			// poi-events-config
			TreeNode poiEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "poi-events-config");
			if (poiEventsConfig !=null) {
				information.setPOIPriority((int)VarLongAttributes.getVarLong(poiEventsConfig, "priority"));
			}

			// route-tracking-config
			TreeNode routeTrackingConfig = ChildLookup.getUniqueChild(analyticsConfig, "route-tracking-config");
			if (routeTrackingConfig !=null) {
				information.setRouteTrackingPriority((int)VarLongAttributes.getVarLong(routeTrackingConfig, "priority"));
			}

			// gps-probes-config
			TreeNode gpsProbesConfig = ChildLookup.getUniqueChild(analyticsConfig, "gps-probes-config");
			if (gpsProbesConfig !=null) {
				// GPS probes carry a sample rate in addition to their priority.
				information.setGpsProbePriority((int)VarLongAttributes.getVarLong(gpsProbesConfig, "priority"));
				information.setGpsProbeSampleRate((int)VarLongAttributes.getVarLong(gpsProbesConfig, "sample-rate"));
			}

			// wifi-probes-config
			TreeNode wifiProbesConfig = ChildLookup.getUniqueChild(analyticsConfig, "wifi-probes-config");
			if (wifiProbesConfig != null) {
				information.setWifiProbePriority((int)VarLongAttributes.getVarLong(wifiProbesConfig, "priority"));

				// wifi attributes
				information.setWifiMaxSpeed((int)VarLongAttributes.getVarLong(wifiProbesConfig, "max-speed"));
				information.setWifiMinInterval((int)VarLongAttributes.getVarLong(wifiProbesConfig, "collection-interval"));
				information.setWifiMinDistance((int)VarLongAttributes.getVarLong(wifiProbesConfig, "minimum-distance-delta"));
				information.setWifiMaxHorizontalUncertainty((int)VarLongAttributes.getVarLong(wifiProbesConfig, "max-horizontal-uncertainty"));
			}

			// feedback-config
			TreeNode feedbackEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "feedback-config");
			if (feedbackEventsConfig != null) {
				information.setFeedbackPriority((int)VarLongAttributes.getVarLong(feedbackEventsConfig, "priority"));
			}

			// app-errors-config
			TreeNode appErrorsConfig = ChildLookup.getUniqueChild(analyticsConfig, "app-errors-config");
			if (appErrorsConfig != null) {
				information.setAppErrorPriority((int)VarLongAttributes.getVarLong(appErrorsConfig, "priority"));

				// app-errors error category
				Enumeration appErrorCategories = appErrorsConfig.getChildrenNamed("error-category");
				while (appErrorCategories.hasMoreElements()) {
					TreeNode appErrorCategory = (TreeNode)appErrorCategories.nextElement();
					String categoryType = StringAttributes.getStringOrEmpty(appErrorCategory,"type");
					information.addAppErrorCategory(categoryType);
				}
			}
			
			// extpoi-event-config
			TreeNode extpoiEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "extpoi-event-config");
			if (extpoiEventsConfig != null) {
				information.setExtpoiPriority((int)VarLongAttributes.getVarLong(extpoiEventsConfig, "priority"));
			}
			
			// nav-invocation-config
			TreeNode navInvocationEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "nav-invocation-config");
			if (navInvocationEventsConfig != null) {
				information.setNavInvocationPriority((int) VarLongAttributes.getVarLong(navInvocationEventsConfig, "priority"));
			}
			
			// coupon-events-config
			TreeNode couponEventsConfig = ChildLookup.getUniqueChild(analyticsConfig, "coupon-events-config");
			if (couponEventsConfig != null) {
				information.setCouponPriority((int) VarLongAttributes.getVarLong(couponEventsConfig, "priority"));
			}

			// The parsed configuration is logged only when an analytics-config was present.
			if (BuildConfig.QA_LOGGING) {
				NBQALogger.logAnalyticsConfiguration(information);
			}
		}

		// Each event is logged here with code 3, while writeEvents logs the same events with code
		// 2 when writing them.
		if (BuildConfig.QA_LOGGING) {
			for (int i = 0, sz = events.size(); i < sz; i++) {
				AnalyticsEvent e = (AnalyticsEvent)events.elementAt(i);
				QALogger.logAnalytics(e.getId(), (int)e.getTimestamp(), (int)e.getSessionId(), e.getEventType(), (byte) 3);
			}
		}

		// The base class's listener receives the original request and reply body.
		listener.onReply(request, body);
	}

	/**
	 * Returns null until onReply has run for this request.
	 */
	protected AnalyticsInformation getInformation() {
		return information;
	}

	private void writeEventDetails(TemplateElement body){
		// Uses the parameters' event details and not the events field, which this local variable
		// hides.
		Vector events = parameters.getEventDetails();
		int count = events.size();
		// An empty detail list is rejected before anything is written, so the body gets no partial
		// output.
		if (count == 0)
			throw new IllegalArgumentException("Invalid input parameter, size=0");
		AnalyticsParameters.EventDetail ed;
		TemplateElement _parentParameterElement = null, childParameterElement = null;

		for (int i = 0; i < count; i++) {
			// Each detail becomes one event-detail element with id and type attributes, in list
			// order.
			ed = (AnalyticsParameters.EventDetail)events.elementAt(i);
			_parentParameterElement  = new TemplateElement("event-detail", body);
			_parentParameterElement.setAttribute("id", ed.getId());
			_parentParameterElement.setAttribute("type", ed.getType());

			// The phone child is optional; when present, all five parts are written even if some
			// are null.
			if (ed.getPhone() != null) {
				childParameterElement = new TemplateElement("phone", _parentParameterElement);
				childParameterElement.setAttribute("kind", ed.getPhone().getKind());
				childParameterElement.setAttribute("country", ed.getPhone().getCountryCode());
				childParameterElement.setAttribute("area", ed.getPhone().getAreaCode());
				childParameterElement.setAttribute("number", ed.getPhone().getNumber());
				childParameterElement.setAttribute("ext", ed.getPhone().getExtension());
			}
		}
	}

	/**
	 * Writes one analytics-event element per event, then fills it by event type; each case reuses
	 * _parentEventElement for its inner element, so later attributes in that case land on the
	 * inner element and not on analytics-event.
	 */
	private void writeEvents(TemplateElement body) {

		// The local copy points at the same vector as the field.
		Vector events = this.events;
		int count = events.size();
		AnalyticsEvent ev;
		TemplateElement _parentEventElement = null, eventElement = null;
		Cookie cct;
		
		// An event type not named in the switch still gets its analytics-event element with id, ts
		// and session-id, but no inner element.
		for (int i = 0; i < count; i++) {
			ev = (AnalyticsEvent)events.elementAt(i);

			// log transaction
			if (BuildConfig.QA_LOGGING) {
				// Logged with code 2 as each event is written; onReply logs the same ids with code
				// 3.
				QALogger.logAnalytics(ev.getId(), (int)ev.getTimestamp(), (int)ev.getSessionId(), ev.getEventType(), (byte) 2);
			}

			// event parent
			_parentEventElement = new TemplateElement("analytics-event", body);
			// Every event, whatever its type, carries these three long attributes.
			LongAttributes.putLong(_parentEventElement, "id", ev.getId());
			LongAttributes.putLong(_parentEventElement, "ts", ev.getTimestamp());
			LongAttributes.putLong(_parentEventElement, "session-id", ev.getSessionId());

			// place event
			switch (ev.getEventType()) {
			// These ten types share one layout: an element named by EVENT_NAMES at the type's
			// index, holding one place element; writeEventPlace throws when the event has no
			// place.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 11:
			case 12:
			case 18:
			case 19:
			case 21:
				eventElement = new TemplateElement(Analytics.EVENT_NAMES[ev.getEventType()], _parentEventElement);
				writeEventPlace(eventElement, ev.getEventPlace());
				break;
			case 1:
				// From here on, attributes go on search-query-event rather than on
				// analytics-event.
				_parentEventElement = new TemplateElement("search-query-event", _parentEventElement);
				if (ev.getSearchFilter() != null)
					_parentEventElement.addChild(SearchSerializer.filterToElement(ev.getSearchFilter()));

				// The center point, search cookie and input method are written only when the
				// max-connections value is above 5, the same test used in writeEventPlace and
				// writeCategories.
				if (NBInternal.getInstance().getMaxConnections() > 5) {
					if(ev.getCenterPoint() != null){
						_parentEventElement.addChild(ev.getCenterPoint().toElement());
					}
					if((cct = ev.getSearchEventCookie()) != null) {
						PoiParser.writeCookie(_parentEventElement, cct, "search-event-cookie");
					}

					StringAttributes.putString(_parentEventElement, "input-method", ev.getInputMethod());
				}

				StringAttributes.putString(_parentEventElement, "scheme", ev.getScheme());

				// The provider session id is added only when it has at least one character, so
				// both null and empty values leave the attribute out.
				String providerSessionId = StringUtil.safeString(ev.getProvSessionId());
				if(providerSessionId.length()>0){
					StringAttributes.putString(_parentEventElement, "asr-provider-session-id", providerSessionId);
				}
				break;
			case 10:
				// The event must carry a GPS probe; getNavSessionId is called on it with no null
				// check.
				GpsProbe gpsProbe = ev.getGpsProbe();
				_parentEventElement = new TemplateElement("gps-probes-event", _parentEventElement);

				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id",gpsProbe.getNavSessionId());
				StringAttributes.putString(_parentEventElement, "packing-version", gpsProbe.getPackingVersion());

				TemplateElement gpsE = new TemplateElement("gps", _parentEventElement);
				// The current position goes under gps as packed bytes.
				gpsE.setAttribute("packed", gpsProbe.getPosition());

				// Each history entry must be a byte array; each one becomes a gps-offset element
				// beside gps, in history order.
				Vector offsets = gpsProbe.getPositionHistory();
				int offsetCount = offsets.size();
				for(int j =0; j< offsetCount; j++){
					byte datas[] = (byte [])offsets.elementAt(j);
					TemplateElement offset = new TemplateElement("gps-offset",_parentEventElement);
					offset.setAttribute("packed",datas);
				}
				break;
			case 13:
				// Wifi events hold one packed GPS fix plus one wifi-probe element per network;
				// getWifiNetworks must not return null because its length is read.
				_parentEventElement = new TemplateElement("wifi-probes-event", _parentEventElement);

				TemplateElement wifiGpsE = new TemplateElement("gps", _parentEventElement);
				wifiGpsE.setAttribute("packed", ev.getWifiGpsFix());

				WIFINetwork[] wifis = ev.getWifiNetworks();
				for(int j =0; j< wifis.length; j++) {
					TemplateElement wifiE = new TemplateElement("wifi-probe", _parentEventElement);
					VarLongAttributes.putVarLong(wifiE, "frequency", wifis[j].getFrequency());
					wifiE.setAttribute("mac-address", wifis[j].getMACAddress());
					VarLongAttributes.putVarLong(wifiE, "signal-strength", wifis[j].getSignalStrength());
					wifiE.setAttribute("ssid", wifis[j].getSSID());
					LongAttributes.putLong(wifiE, "time-delta", wifis[j].getTimeDelta());

					//Set the wifi capabilities in the server request
					Vector ec = null;
					// A network with no capability vector gets no wifi-capabilities element; one
					// with capabilities gets a pair child for each entry.
					if((ec = wifis[j].getCapabilities()) != null) {
						TemplateElement capabilities = new TemplateElement("wifi-capabilities", wifiE);
						for(int k = 0, sz = ec.size(); k < sz; k++) {
							TemplateElement capabilityE = new TemplateElement("pair", capabilities);
							Pair ecData = (Pair)ec.elementAt(k);
							if(ecData != null) {
								StringAttributes.putString(capabilityE, "key", ecData.getKey());
								StringAttributes.putString(capabilityE, "value", ecData.getValue());
							}
						}
					}
				}
				break;

			case 7:
				// Both endpoints must be present, because writeEventPlace throws on a null place;
				// each is wrapped in its own origin or destination element.
				_parentEventElement = new TemplateElement("route-request-event", _parentEventElement);
				writeEventPlace(new TemplateElement("analytics-event-origin", _parentEventElement), ev.getEventOrigin());
				writeEventPlace(new TemplateElement("analytics-event-destination", _parentEventElement), ev.getEventDest());
				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id", ev.getNavSessionId());
				StringAttributes.putString(_parentEventElement, "reason", ev.getReason());
				break;
			case 8:
				// The route reply refers to its request through route-request-event-id and also
				// carries route-id, duration and distance.
				_parentEventElement = new TemplateElement("route-reply-event", _parentEventElement);
				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id", ev.getNavSessionId());
				IntAttributes.putInt(_parentEventElement, "route-request-event-id", ev.getRouteRequestEventId());
				_parentEventElement.setAttribute("route-id", ev.getRouteId());
				IntAttributes.putInt(_parentEventElement, "duration", ev.getDuration());
				FloatAttributes.putFloat(_parentEventElement,"distance", ev.getDistance());
				break;
			case 9:
				_parentEventElement = new TemplateElement("route-state-event", _parentEventElement);
				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id", ev.getNavSessionId());
				IntAttributes.putInt(_parentEventElement, "route-request-event-id", ev.getRouteRequestEventId());
				IntAttributes.putInt(_parentEventElement, "route-reply-event-id", ev.getRouteReplyEventId());
				_parentEventElement.setAttribute("route-id", ev.getRouteId());
				StringAttributes.putString(_parentEventElement, "state", ev.getState());
				FloatAttributes.putFloat(_parentEventElement,"distance", ev.getDistance());
				FloatAttributes.putFloat(_parentEventElement,"distance-traveled", ev.getDistanceTraveled());
				IntAttributes.putInt(_parentEventElement, "duration", ev.getDuration());

				// A null or empty list writes no content-displayed elements; for each pair the key
				// becomes type and the value becomes country.
				Vector ecDisplayed = ev.getECDisplayed();
				if(ecDisplayed != null && ecDisplayed.size() > 0){
					for(int j = 0; j < ecDisplayed.size(); j++){
						Pair contentPair = (Pair) ecDisplayed.elementAt(j);
						TemplateElement contentDisplayed = new TemplateElement("content-displayed", _parentEventElement);
						StringAttributes.putString(contentDisplayed, "type", contentPair.getKey());
						StringAttributes.putString(contentDisplayed, "country", contentPair.getValue());
					}
				}
				break;
			case 14:
				// Feedback events must carry a FeedbackEvent; the place, text and issue types are
				// each optional.
				_parentEventElement = new TemplateElement("feedback-event",_parentEventElement);
				FeedbackEvent feedbackEvent = ev.getFeedbackEvent();

				// place the feedback refers to
				Place placeData = feedbackEvent.getPlace();
				if(placeData != null){
					_parentEventElement.addChild(PlaceSerializer.placeToElement(placeData));
				}

				// origin and destination, as packed gps data or as a location
				writeGpsOrLocation(_parentEventElement, "origin", feedbackEvent.getOriginGPSPositionData(), feedbackEvent.getOriginLocation());
				// For both origin and destination, packed GPS data is used when present, otherwise
				// a location, otherwise nothing; see writeGpsOrLocation.
				writeGpsOrLocation(_parentEventElement, "destination", feedbackEvent.getDestGPSPositionData(), feedbackEvent.getDestLocation());

				//text node
				if(feedbackEvent.getText() != null){
					TemplateElement textE = new TemplateElement("text", _parentEventElement);
					StringAttributes.putString(textE, "data", feedbackEvent.getText());
				}

				//screen id node
				StringAttributes.putString(_parentEventElement, "screen-id", feedbackEvent.getScreenId());

				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id", feedbackEvent.getNavSessionId());

				IntAttributes.putInt(_parentEventElement, "route-request-event-id", feedbackEvent.getRouteRequestEventId());
				IntAttributes.putInt(_parentEventElement, "search-query-event-id", feedbackEvent.getSearchQueryEventId());
				StringAttributes.putString(_parentEventElement, "provider-id", feedbackEvent.getProviderId());
				StringAttributes.putString(_parentEventElement, "poi-id", feedbackEvent.getPOIID());

				// issue types
				Vector issueTypes = feedbackEvent.getIssueTypes();
				// A null issue-type list writes nothing; each entry must be a String and becomes
				// one issue-type element.
				if(issueTypes != null){
					TemplateElement issueTypeE = null;
					int issueCount = issueTypes.size();
					for(int j = 0; j < issueCount; j++){
						issueTypeE = new TemplateElement("issue-type",_parentEventElement);
						StringAttributes.putString(issueTypeE, "type", (String) issueTypes.elementAt(j));
					}
				}
				break;
			case 15:
				// App-error events must carry an AppErrorEvent; the parameter pairs are optional,
				// and null pairs are skipped.
				_parentEventElement =  new TemplateElement("app-error-event", _parentEventElement);
				AppErrorEvent appErrorEvent =  ev.getAppErrorEvent();

				// parameters element
				Vector parameters = appErrorEvent.getParameters();
				if(parameters != null){
					TemplateElement keyValueE = null;
					int sz = parameters.size();
					for(int j = 0; j < sz; j++){
						Pair param = (Pair)parameters.elementAt(j);
						if(param != null){
							keyValueE = new TemplateElement("pair", _parentEventElement);
							StringAttributes.putString(keyValueE,"key" ,param.getKey());
							StringAttributes.putString(keyValueE,"value" ,param.getValue());
						}
					}
				}

				// error category element
				TemplateElement errorCatE = new TemplateElement("error-category", _parentEventElement);
				// One error-category child is always written, holding the category name as its
				// type.
				StringAttributes.putString(errorCatE, "type", appErrorEvent.getErrorCategoryName());

				// error code element
				VarLongAttributes.putVarLong(_parentEventElement, "error-code", appErrorEvent.getErrorCode());

				// detailed-code element
				StringAttributes.putString(_parentEventElement, "detailed-code", appErrorEvent.getDetailedCode());

				// detailed-description element
				StringAttributes.putString(_parentEventElement, "detailed-description", appErrorEvent.getDetailedDescription());
				break;
				
			case 16:
				// Fetched before the element is built; it must not be null because getType is
				// called on it.
				NavInvocationEvent navInvocationEvent =  ev.getNavInvocationEvent();
				_parentEventElement =  new TemplateElement("nav-invocation-event", _parentEventElement);
				
				TemplateElement event;
				// Type 2 writes use-navigator with the destination place and route options; any
				// other type writes app-discovery.
				if (navInvocationEvent.getType() == 2) {
					event = new TemplateElement("use-navigator", _parentEventElement);
					event.addChild(PlaceSerializer.placeToElement(navInvocationEvent.getDestination()));
					event.addChild(navInvocationEvent.getRouteOptions().toTPS());
				} else {
					event = new TemplateElement("app-discovery", _parentEventElement);
					
					// app present
					if (navInvocationEvent.isAppPresent()) {
						// An empty app-present element is the only signal that the app is present;
						// when it is absent, nothing is written for it.
						new TemplateElement("app-present", event);
					}
				}
				
				// discovery data element
				StringAttributes.putString(event, "platform", navInvocationEvent.getPlatform());			
				// Platform, carrier and sdk-version go on whichever inner element was built above,
				// not on nav-invocation-event.
				StringAttributes.putString(event, "carrier", navInvocationEvent.getCarrier());			
				StringAttributes.putString(event, "sdk-version", navInvocationEvent.getSdkVersion());

				break;

			case 17:
				// The coupon, store and loyalty-card children are each added only when present,
				// and action is always written.
				CouponActionEvent couponActionEvent =  ev.getCouponActionEvent();
				_parentEventElement = new TemplateElement("coupon-analytics-action-event", _parentEventElement);

				// coupon
				if(couponActionEvent.getDataCoupon() != null) {
					_parentEventElement.addChild(CouponData.toXml(couponActionEvent.getDataCoupon()));
				}
				// store
				if(couponActionEvent.getDataStore() != null) {
					_parentEventElement.addChild(StoreInfo.toXml(couponActionEvent.getDataStore()));
				}
				// card
				if(couponActionEvent.getDataLoyaltyProgramCard() != null) {
					_parentEventElement.addChild(LoyaltyCardData.toXml(couponActionEvent.getDataLoyaltyProgramCard()));
				}
				// action
				StringAttributes.putString(_parentEventElement, "action", couponActionEvent.getAction());

				break;
			case 20:
				// All five ASR values are written as string attributes, with no null checks on the
				// ASR event.
				ASREvent asrEvent =  ev.getAsrEvent();
				_parentEventElement = new TemplateElement("asr-event", _parentEventElement);
				StringAttributes.putString(_parentEventElement, "asr-screen", asrEvent.getAsrScreen());
				StringAttributes.putString(_parentEventElement, "session-id", asrEvent.getSessionID());
				StringAttributes.putString(_parentEventElement, "asr-text", asrEvent.getAsrText());
				StringAttributes.putString(_parentEventElement, "provider-session-id", asrEvent.getProviderSessionID());
				StringAttributes.putString(_parentEventElement, "user-lang", asrEvent.getUserLang());
				break;
			case 22:
				// Like the shared place layout, but the place goes directly on the named element,
				// which also carries a name attribute.
				_parentEventElement = new TemplateElement(Analytics.EVENT_NAMES[ev.getEventType()], _parentEventElement);
				_parentEventElement.setAttribute("name", ev.getFcName());
				writeEventPlace(_parentEventElement, ev.getEventPlace());
				break;
			case 23:
				// Arrival events carry the navigation and route ids plus one required place.
				_parentEventElement = new TemplateElement("arrival-event", _parentEventElement);
				VarLongAttributes.putVarLong(_parentEventElement, "nav-session-id", ev.getNavSessionId());
				IntAttributes.putInt(_parentEventElement, "route-request-event-id", ev.getRouteRequestEventId());
				_parentEventElement.setAttribute("route-id", ev.getRouteId());
				writeEventPlace(_parentEventElement, ev.getEventPlace());
				break;
			}
		}
	}
	
	/**
	 * Packed GPS data wins over the location: when both are set, only a gps child under the label
	 * element is written, and when neither is set nothing is added.
	 */
	private void writeGpsOrLocation(TemplateElement root, String label, byte[] gpsPositionData, Location location){
		if(gpsPositionData != null){
			TemplateElement element = new TemplateElement(label, root);
			TemplateElement gpsElement = new TemplateElement("gps", element);
			gpsElement.setAttribute("packed",gpsPositionData);
		}
		else if(location != null){
			// The location form is built detached and then attached, so it replaces the label/gps
			// pair rather than nesting in it.
			root.addChild(buildLocationElement(label, location));
		}
	}
	
	/**
	 * Add the want-analytics-config and event-categories element to the
	 * TemplateElement that is passed in as a parameter.
	 *
	 * @param root  The element used as the parent to hold the
	 * 							want-analytics-config tag.
	 */
	private void writeCategories(TemplateElement root) {
		// want-analytics-config is written only when at least one of these six parameter flags is
		// set; once written, every category below, wifi included, is added on its own condition.
		if (!parameters.isGoldCategory() && !parameters.isGpsProbesCategory() && !parameters.isRouteTrackingCategory() && !parameters.isPOICategory()
				&& !parameters.isFeedbackCategory() && !parameters.isAppErrorCategory()) {
			return;
		}

		TemplateElement categoriesE;

		// Even when no category passes its check, the wrapper and an empty event-categories
		// element are still written.
		TemplateElement wantE = new TemplateElement("want-analytics-config", root);

		categoriesE = new TemplateElement("event-categories", wantE);
		// Each category mostly needs both its parameter flag and a property check on the
		// NBInternal instance; route tracking, GPS probes and app errors need only their flag.
		if (parameters.isGoldCategory() && NBInternal.getInstance().isPropertyEnabled(46)) {
			TemplateElement gold = new TemplateElement("gold-category");
			categoriesE.addChild(gold);

			// Asks for the optional gold max-hold-time that onReply reads when present.
			if (NBInternal.getInstance().getMaxConnections() > 5) {
				gold.addChild(new TemplateElement("want-max-hold-time"));
			}
		}
		if (parameters.isPOICategory() && NBInternal.getInstance().isPropertyEnabled(47))
			categoriesE.addChild(new TemplateElement("poi-category"));
		if (parameters.isRouteTrackingCategory())
			categoriesE.addChild(new TemplateElement("route-tracking-category"));
		if (parameters.isGpsProbesCategory())
			categoriesE.addChild(new TemplateElement("gps-probes-category"));
		// Wifi probes depend only on the property check, not on any parameter flag.
		if(NBInternal.getInstance().isPropertyEnabled(25))
			categoriesE.addChild(new TemplateElement("wifi-probes-category"));
		if (parameters.isFeedbackCategory() && NBInternal.getInstance().isPropertyEnabled(48))
			categoriesE.addChild(new TemplateElement("feedback-category"));
		if (parameters.isAppErrorCategory())
			categoriesE.addChild(new TemplateElement("app-errors-category"));
		if (parameters.isExtpoiCategory() && NBInternal.getInstance().isPropertyEnabled(49))
			categoriesE.addChild(new TemplateElement("extpoi-category"));
		if (parameters.isNavInvocationCategoryEnable() && NBInternal.getInstance().isPropertyEnabled(36)) {
			categoriesE.addChild(new TemplateElement("nav-invocation-category"));
		}
		if (parameters.isCouponActionCategoryEnable() && NBInternal.getInstance().isPropertyEnabled(37)) {
			categoriesE.addChild(new TemplateElement("coupons-category"));
		}
	}

	/**
	 * Adds an analytics-event-place element for the given place.
	 *
	 * @param parentElement		parent xml element
	 * @param aep							place to write, must not be <code>null</code>
	 */
	private void writeEventPlace(TemplateElement parentElement, AnalyticsEventPlace aep) {

		// Every caller passes the event's place directly, so an event lacking a required place
		// fails the whole body with this exception.
		if (aep == null) {
			throw new IllegalArgumentException("analytic-event-place cannot be empty");
		}

		// Always written under the given parent; the gps-based, premium-placement and enhanced-poi
		// flags appear as empty child elements only when true.
		TemplateElement planceE = new TemplateElement("analytics-event-place", parentElement);

		planceE.setAttribute("id", aep.getId());
		IntAttributes.putInt(planceE, "search-query-event-id", aep.getSearchQueryEventId());
		if (aep.isGpsBased())
			planceE.addChild(new TemplateElement("gps-based"));
		// The golden cookie is written regardless of the max-connections test, unlike the
		// place-event cookie below.
		if(aep.getGoldenCookie() != null)
			PoiParser.writeCookie(planceE, aep.getGoldenCookie(), "golden-cookie");
		if(aep.isPremiumPlacement())
			planceE.addChild(new TemplateElement("premium-placement"));

		if (aep.isEnhancedPOI())
			planceE.addChild(new TemplateElement("enhanced-poi"));

		// The place-event cookie, index and origin are written only when the max-connections value
		// is above 5, the same test used for search events.
		if (NBInternal.getInstance().getMaxConnections() > 5) {

			// PlaceEventCookie()
			if (aep.getPlaceEventCookie() != null) {
				PoiParser.writeCookie(planceE, aep.getPlaceEventCookie(), "place-event-cookie");
			}

			// The index is always written inside this block, even when it is zero.
			VarLongAttributes.putVarLong(planceE, "index", aep.getIndex());

			if (aep.getOrigin() != null) {
				StringAttributes.putString(planceE, "origin", aep.getOrigin());
			}

		}
	}

	/**
	 * Returns a detached element named by label; the caller attaches it.
	 */
	private TemplateElement buildLocationElement(String label, Location location){
		TemplateElement locationE = new TemplateElement(label);
		String sa = location.getAddress();
		String str = location.getStreet();

		// The address and street attributes are each optional, while the point with latitude and
		// longitude is always added.
		if(sa != null){
			StringAttributes.putString(locationE, "sa", sa);
		}
		if(str != null){
			StringAttributes.putString(locationE, "str", str);
		}
		TemplateElement pointE = new TemplateElement("point");
		DoubleAttributes.putDouble(pointE, "lat", location.getLatitude());
		DoubleAttributes.putDouble(pointE, "lon", location.getLongitude());
		locationE.addChild(pointE);

		return locationE;

	}
}
