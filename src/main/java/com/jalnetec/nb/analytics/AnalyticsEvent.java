/*
 * Represents one analytics record and converts it to and from a flat byte array. A fixed header of
 * type, ID, timestamp and app session ID is followed by a payload whose layout is chosen by the
 * event type. deserialize must branch on the type with exactly the same layouts serialize uses.
 * Each place and the type 1 search payload carry extra fields only when NBInternal reports more
 * than five maximum connections, so writer and reader must see the same setting for a record to
 * decode. Both directions log errors and return null instead of throwing.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.internal.data.GeoPoint;
import com.jalnetec.nb.internal.data.SimpleSearchFilter;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sdk.GpsPacker;
import sdk.GpsProbe;
import sdk.NBInternal;
import sdk.StateCookie;

public class AnalyticsEvent {

	/**
	 * Every construction, including the one inside deserialize, emits a QA log entry tagged 1 when
	 * QA logging is built in. The timestamp and session ID are cast to int, so only their low 32
	 * bits reach that log.
	 */
	public AnalyticsEvent(byte eventType, int eventId, long timeStamp,
			long appSessionId) {
		this.eventType = eventType;
		this.eventId = eventId;
		this.timestamp = timeStamp;
		this.sessionId = appSessionId;
		if (BuildConfig.QA_LOGGING)
			QALogger.logAnalytics(eventId, (int)timeStamp, (int)appSessionId, eventType, (byte) 1);
	}

	public byte getEventType() {
		return eventType;
	}

	public AnalyticsEventPlace getEventPlace() {
		return eventPlace;
	}

	public void setEventPlace(AnalyticsEventPlace eventPlace) {
		this.eventPlace = eventPlace;
	}

	public SearchFilter getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(SearchFilter searchFilter) {
		this.searchFilter = searchFilter;
	}

	public AnalyticsEventPlace getEventOrigin() {
		return eventOrigin;
	}

	public void setEventOrigin(AnalyticsEventPlace eventOrigin) {
		this.eventOrigin = eventOrigin;
	}

	public AnalyticsEventPlace getEventDest() {
		return eventDest;
	}

	public void setEventDest(AnalyticsEventPlace eventDest) {
		this.eventDest = eventDest;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public byte[] getRouteId() {
		return routeId;
	}

	public void setRouteId(byte[] routeId) {
		this.routeId = routeId;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public long getNavSessionId() {
		return navSessionId;
	}

	public void setNavSessionId(long navSessionId) {
		this.navSessionId = navSessionId;
	}

	public int getRouteRequestEventId() {
		return routeRequestEventId;
	}

	public void setRouteRequestEventId(int routeRequestEventId) {
		this.routeRequestEventId = routeRequestEventId;
	}

	public int getRouteReplyEventId() {
		return routeReplyEventId;
	}

	public void setRouteReplyEventId(int routeReplyEventId) {
		this.routeReplyEventId = routeReplyEventId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistanceTraveled() {
		return distanceTraveled;
	}

	public void setDistanceTraveled(float distanceTraveled) {
		this.distanceTraveled = distanceTraveled;
	}

	public int getId() {
		return eventId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getSessionId() {
		return sessionId;
	}

	public GpsProbe getGpsProbe() {
		return gpsProbe;
	}

	public void setGpsProbe(GpsProbe gpsProbe) {
		this.gpsProbe = gpsProbe;
	}

	/**
	 * The GPS fix is packed into bytes here rather than at serialize time. The networks array is
	 * kept as given and is written only for type 13.
	 */
	public void setWifiDetails(GPSPosition gpsFix, WIFINetwork[] networks) {
    	wifiGpsFix = GpsPacker.packPosition(gpsFix);
    	wifiNetworks = networks;
    }


	/**
	 * Returns the encoded event, or null if any step throws, for example when a field its type
	 * requires is null. The header always takes 21 bytes: 1 for type, 4 for ID, 8 for timestamp
	 * and 8 for session ID. A type not listed below gets only the header.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] b = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			// Common fields
			dos.writeByte(eventType);
			dos.writeInt(eventId);
			dos.writeLong(timestamp);
			dos.writeLong(sessionId);

			// Fields specific to eventType
			// Event types that carry only a place
			if (eventType == 2
					|| eventType == 6
					|| eventType == 5
					|| eventType == 3
					|| eventType == 4
					|| eventType == 11
					|| eventType == 19
					|| eventType == 18
					|| eventType == 12
					|| eventType == 21) {
				writePlace(dos, eventPlace);
			} else if (eventType == 8) {
				// Byte arrays are written as an int length followed by the raw bytes, so a 3-byte
				// routeId takes 7 bytes. routeId must be set for types 8, 9 and 23.
				dos.writeLong(navSessionId);
				dos.writeInt(routeRequestEventId);
				dos.writeInt(routeId.length);
				dos.write(routeId);
				dos.writeInt(duration);
				dos.writeFloat(distance);
			} else if (eventType == 7) {
				dos.writeLong(navSessionId);
				// nullToEmpty is needed because writeUTF cannot encode null, so a null reason
				// comes back as an empty string after deserialize.
				dos.writeUTF(nullToEmpty(reason));
				writePlace(dos, eventOrigin);
				writePlace(dos, eventDest);
			} else if (eventType == 23) {
				dos.writeLong(navSessionId);
				dos.writeInt(routeRequestEventId);
				dos.writeInt(routeId.length);
				dos.write(routeId);
				writePlace(dos, eventPlace);
			} else if (eventType == 9) {
				// Type 9 carries both the request and reply event IDs before the route ID, while
				// types 8 and 23 carry only the request ID.
				dos.writeLong(navSessionId);
				dos.writeInt(routeRequestEventId);
				dos.writeInt(routeReplyEventId);
				dos.writeInt(routeId.length);
				dos.write(routeId);
				dos.writeUTF(nullToEmpty(state));
				dos.writeInt(duration);
				dos.writeFloat(distance);
				dos.writeFloat(distanceTraveled);
				// The displayed list comes last in the type 9 payload, matching where
				// readEcDisplayed runs in deserialize.
				writeEcDisplayed(dos, ecDisplayed);
			} else if (eventType == 1) {
				dos.writeUTF(nullToEmpty(scheme));
				writeSearchFilter(dos, searchFilter);
				// The extended search fields exist only when the connection limit is above five.
				// With a limit of 5 or less, a type 1 record ends right after the search filter.
				if(NBInternal.getInstance().getMaxConnections() > 5){
					dos.writeUTF(nullToEmpty(inputMethod));
					dos.writeBoolean(centerPoint != null);
					if(centerPoint != null){
						dos.writeDouble(centerPoint.lat);
						dos.writeDouble(centerPoint.lon);
					}
					// The cookie presence flag is written before provSessionId, but the cookie
					// body follows it. deserialize reads in the same interleaved order, so the two
					// must be changed together.
					dos.writeBoolean(searchEventCookie != null);
					dos.writeUTF(nullToEmpty(provSessionId));
					if(searchEventCookie != null){
						dos.writeUTF(nullToEmpty(searchEventCookie.getProviderID()));
						dos.writeInt(searchEventCookie.getState().length);
						dos.write(searchEventCookie.getState());
					}
				}	
			} else if (eventType == 10) {
				writeGpsProbe(dos, gpsProbe);
			} else if (eventType == 13) {
				writeWifi(dos);
			} else if (eventType == 14) {
			    FeedbackEvent.write(dos, feedbackEvent);
			} else if (eventType == 15) {
				AppErrorEvent.writeEvent(dos, appErrorEvent);
			} else if (eventType == 16) {
				NavInvocationEvent.write(dos, navInvocationEvent);
            } else if (eventType == 17) {
                CouponActionEvent.writeEvent(dos, couponActionEvent);
            } else if (eventType == 20) {
                ASREvent.write(dos, asrEvent);
            } else if (eventType == 22){
            	// fcName goes to writeUTF without nullToEmpty, so it must be set for a type 22
            	// event to serialize.
            	dos.writeUTF(fcName);
            	writePlace(dos, eventPlace);
            }

			dos.flush();
			b = baos.toByteArray();
		} catch (Exception e) {
			Debug.log(e);
		} finally {
			// Close failures are ignored here. The byte array was already copied out before the
			// streams are closed, so closing does not affect the result.
			try {
				if (dos != null)
					dos.close();
			} catch (IOException e) {

			}
			try {
				if (baos != null)
					baos.close();
			} catch (IOException e) {

			}
			dos = null;
			baos = null;
		}
		return b;
	}

	/**
	 * Rebuilds an event from serialize's output and returns null if reading fails, for instance on
	 * truncated bytes. Bytes written under a different connection-limit setting are misaligned and
	 * may fail or decode into wrong fields. Strings that serialize turned from null into empty
	 * come back empty.
	 */
	public static AnalyticsEvent deserialize(byte[] b) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		byte eventType = 0;
		int eventId = 0;
		long timestamp = 0;
		long sessionId = 0;
		AnalyticsEvent analyticsEvent = null;
		try {
			bais = new ByteArrayInputStream(b);

			dis = new DataInputStream(bais);

			// Common fields
			eventType = dis.readByte();
			eventId = dis.readInt();
			timestamp = dis.readLong();
			sessionId = dis.readLong();

			// The event is created as soon as the header is known so the type-specific setters
			// below can fill it. Its constructor logs tag 1, and the QA log after the payload adds
			// tag 9.
			analyticsEvent = new AnalyticsEvent(eventType, eventId, timestamp,
					sessionId);

			// Fields specific to eventType
			// Event types that carry only a place
			if (eventType == 2
					|| eventType == 6
					|| eventType == 5
					|| eventType == 3
					|| eventType == 4
					|| eventType == 11
					|| eventType == 19
					|| eventType == 18
                    || eventType == 12
                    || eventType == 21) {
				analyticsEvent.setEventPlace(readPlace(dis));
			} else if (eventType == 8) {
				analyticsEvent.setNavSessionId(dis.readLong());
				analyticsEvent.setRouteRequestEventId(dis.readInt());
				// routeId is assigned directly, with the array sized by the int prefix serialize
				// wrote.
				analyticsEvent.routeId = new byte[dis.readInt()];
				dis.read(analyticsEvent.routeId);
				analyticsEvent.setDuration(dis.readInt());
				analyticsEvent.setDistance(dis.readFloat());
			} else if (eventType == 7) {
				analyticsEvent.setNavSessionId(dis.readLong());
				analyticsEvent.setReason(dis.readUTF());
				analyticsEvent.setEventOrigin(readPlace(dis));
				analyticsEvent.setEventDest(readPlace(dis));
			} else if (eventType == 23) {
				analyticsEvent.setNavSessionId(dis.readLong());
				analyticsEvent.setRouteRequestEventId(dis.readInt());
				analyticsEvent.routeId = new byte[dis.readInt()];
				dis.read(analyticsEvent.routeId);
				analyticsEvent.setEventPlace(readPlace(dis));
			} else if (eventType == 9) {
				analyticsEvent.setNavSessionId(dis.readLong());
				analyticsEvent.setRouteRequestEventId(dis.readInt());
				analyticsEvent.setRouteReplyEventId(dis.readInt());
				analyticsEvent.routeId = new byte[dis.readInt()];
				dis.read(analyticsEvent.routeId);
				analyticsEvent.setState(dis.readUTF());
				analyticsEvent.setDuration(dis.readInt());
				analyticsEvent.setDistance(dis.readFloat());
				analyticsEvent.setDistanceTraveled(dis.readFloat());
				readEcDisplayed(dis, analyticsEvent);
			} else if (eventType == 1) {
				analyticsEvent.setScheme(dis.readUTF());
				analyticsEvent.setSearchFilter(readSearchFilter(dis));
				if(NBInternal.getInstance().getMaxConnections() > 5){
					analyticsEvent.setInputMethod(dis.readUTF());
					if(dis.readBoolean()){
						// Latitude is read before longitude, matching the write order, because
						// Java evaluates constructor arguments left to right.
						analyticsEvent.setCenterPoint(new GeoPoint(dis.readDouble(), dis.readDouble()));
					}
					// The flag must be read before provSessionId because the cookie body comes
					// after that string in the stream.
					boolean hasCookie = dis.readBoolean();
					analyticsEvent.setProvSessionId(dis.readUTF());
					if(hasCookie){
						String providerId = dis.readUTF();
						byte[] state = new byte[dis.readInt()];
						dis.read(state);
						analyticsEvent.setSearchEventCookie(new StateCookie(providerId, state));
					}
				}
			} else if (eventType == 10) {
				analyticsEvent.setGpsProbe(readGpsProbe(dis));
			} else if (eventType == 13) {
				readWifi(analyticsEvent, dis);
			} else if (eventType == 14) {
			    analyticsEvent.setFeedbackEvent(FeedbackEvent.read(dis));
			} else if (eventType == 15) {
				analyticsEvent.setAppErrorEvent(AppErrorEvent.readEvent(dis));
			} else if (eventType == 16) {
				analyticsEvent.setNavInvocationEvent(NavInvocationEvent.read(dis));
            } else if (eventType == 17) {
                analyticsEvent.setCouponActionEvent(CouponActionEvent.readEvent(dis));
            } else if (eventType == 20) {
                analyticsEvent.setAsrEvent(ASREvent.read(dis));
            } else if (eventType == 22){
            	analyticsEvent.setFcName(dis.readUTF());
            	analyticsEvent.setEventPlace(readPlace(dis));
            }
			if (BuildConfig.QA_LOGGING)
				QALogger.logAnalytics(eventId, (int)timestamp, (int)sessionId, eventType, (byte) 9);
		} catch (Exception e) {
			Debug.log(e);
			// Any failure discards the partly built event, so callers get null rather than an
			// event with missing fields.
			analyticsEvent = null;
		} finally {
			try {
				if (dis != null)
					dis.close();
				if (bais != null)
					bais.close();
			} catch (IOException e) {

			}
			dis = null;
			bais = null;
		}
		return analyticsEvent;
	}

	/**
	 * Per place, this writes three flags, the ID, the query event ID, and an optional golden
	 * cookie behind a presence flag. When the connection limit is above five, it then adds origin,
	 * index and an optional event cookie. place must be non-null.
	 */
	private void writePlace(DataOutputStream dos, AnalyticsEventPlace place)
			throws IOException {
		dos.writeBoolean(place.isGpsBased());
		dos.writeBoolean(place.isPremiumPlacement());
		dos.writeBoolean(place.isEnhancedPOI());
		dos.writeUTF(nullToEmpty(place.getId()));
		dos.writeInt(place.getSearchQueryEventId());
		Cookie cookie = place.getGoldenCookie();
		dos.writeBoolean(cookie != null);
		if (cookie != null) {
			dos.writeUTF(nullToEmpty(cookie.getProviderID()));
			dos.writeInt(cookie.getState().length);
			dos.write(cookie.getState());
		}
		if(NBInternal.getInstance().getMaxConnections() > 5){
			dos.writeUTF(nullToEmpty(place.getOrigin()));
			dos.writeInt(place.getIndex());
			Cookie eventCookie = place.getPlaceEventCookie();
			dos.writeBoolean(eventCookie != null);
			if(eventCookie != null) {
				dos.writeUTF(nullToEmpty(eventCookie.getProviderID()));
				dos.writeInt(eventCookie.getState().length);
				dos.write(eventCookie.getState());
			}
		}
	}

	/**
	 * Mirrors writePlace field by field. An absent cookie leaves that cookie null, and with a
	 * limit of five or less, origin and index keep their defaults.
	 */
	private static AnalyticsEventPlace readPlace(DataInputStream dis)
			throws IOException {
		AnalyticsEventPlace place = new AnalyticsEventPlace();
		place.setGpsBased(dis.readBoolean());
		place.setPremiumPlacement(dis.readBoolean());
		place.setEnhancedPOI(dis.readBoolean());
		place.setId(dis.readUTF());
		place.setSearchQueryEventId(dis.readInt());
		if (dis.readBoolean()) {
			String providerId = dis.readUTF();
			byte[] state = new byte[dis.readInt()];
			dis.read(state);
			place.setGoldenCookie(new StateCookie(providerId, state));
		}
		if(NBInternal.getInstance().getMaxConnections() > 5){
			place.setOrigin(dis.readUTF());
			place.setIndex(dis.readInt());
			if(dis.readBoolean()) {
				String providerId = dis.readUTF();
				byte[] state = new byte[dis.readInt()];
				dis.read(state);
				place.setPlaceEventCookie(new StateCookie(providerId, state));
			}
		}
		return place;
	}

	/**
	 * Writes the probe times, label, coordinates and packed position, then the history count and
	 * each history entry as a length-prefixed byte array. Every history element must be a byte
	 * array, or the cast fails.
	 */
	private void writeGpsProbe(DataOutputStream dos, GpsProbe gp)
			throws IOException {
		dos.writeLong(gp.getStartTime());
		dos.writeUTF(nullToEmpty(gp.getLabel()));
		dos.writeLong(gp.getEndTime());
		dos.writeDouble(gp.getLatitude());
		dos.writeDouble(gp.getLongitude());
		dos.writeInt(gp.getPosition().length);
		dos.write(gp.getPosition());
		Vector v = gp.getPositionHistory();
		int size = v.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			byte[] data = (byte[]) v.elementAt(i);
			dos.writeInt(data.length);
			dos.write(data);
		}
	}
	
	/**
	 * For each network this writes the MAC, signal strength, time delta, SSID and frequency, then
	 * its capability pairs. wifiGpsFix and wifiNetworks come from setWifiDetails and must be set
	 * for type 13.
	 */
	private void writeWifi(DataOutputStream dos) throws IOException {
    	dos.writeInt(wifiGpsFix.length);
    	dos.write(wifiGpsFix);
    	dos.writeInt(wifiNetworks.length);
    	for (int i = 0; i < wifiNetworks.length; i++) {
    		dos.writeUTF(wifiNetworks[i].getMACAddress());
    		dos.writeInt(wifiNetworks[i].getSignalStrength());
    		dos.writeLong(wifiNetworks[i].getTimeDelta());
    		dos.writeUTF(wifiNetworks[i].getSSID());
    		dos.writeInt(wifiNetworks[i].getFrequency());
    		Vector wifiCapabilities = wifiNetworks[i].getCapabilities();
    		int size = 0;
    		// A null capability Vector is written as count 0, the same as an empty one.
    		if (wifiCapabilities != null) {
    			size = wifiCapabilities.size();
    		}
    		dos.writeInt(size);
    		for (int j=0; j< size; j++) {
    			Pair currentPair = (Pair)wifiCapabilities.elementAt(j);
    			dos.writeUTF(currentPair.getKey());
    			dos.writeUTF(currentPair.getValue());
    		}
    	}
    }

	/**
	 * A null list is written as count 0, which is indistinguishable from an empty one.
	 */
	private void writeEcDisplayed(DataOutputStream dos, Vector ecDisplayed) throws IOException {
		if (ecDisplayed != null) { 
			int size = ecDisplayed.size();
			dos.writeInt(size);
			for (int i = 0; i < size; i++) {
				Pair pair = (Pair) ecDisplayed.elementAt(i);
				dos.writeUTF(pair.getKey());
				dos.writeUTF(pair.getValue());
			}
		} else {
			dos.writeInt(0); 
		} 	
	}
	
	 private static void readEcDisplayed(DataInputStream dis, AnalyticsEvent analyticsEvent) throws IOException {
		 Vector v = null;
		 int size = dis.readInt();
		 // A count of 0 leaves the field null, so a serialized empty list comes back as null, not
		 // as an empty Vector.
		 if (size > 0) { 
			 	v = new Vector(); 
			 	for (int i = 0; i < size; i++) {
			 		v.addElement(new Pair(dis.readUTF(), dis.readUTF()));
			 	}
		 } 
		 analyticsEvent.setECDisplayed(v);

	 }

    private static void readWifi(AnalyticsEvent ev, DataInputStream dis) throws IOException {
    	ev.wifiGpsFix = new byte[dis.readInt()];
    	dis.read(ev.wifiGpsFix);
    	
    	WIFINetwork[] wifiNetworks = new WIFINetwork[dis.readInt()];
    	for (int i = 0; i < wifiNetworks.length; i++) {
    		// The constructor arguments are read left to right in the order writeWifi emitted
    		// them: MAC, signal, time delta, SSID, frequency.
    		wifiNetworks[i] = new WIFINetwork(dis.readUTF(),
    				dis.readInt(), dis.readLong(), dis.readUTF(), dis.readInt());
    		Vector capabilities = new Vector();
    		int size = dis.readInt();
    		for (int j = 0; j< size; j++) {
    			String key= dis.readUTF();
    			String valueStr = dis.readUTF();

    			capabilities.addElement(new Pair(key, valueStr));
    		}
    		// Capabilities are attached only when at least one pair was read, so a network written
    		// with none keeps whatever the WIFINetwork constructor set.
    		if(capabilities!= null && capabilities.size() > 0){
    			wifiNetworks[i].setCapabilities(capabilities);
    		}
    	}
    	ev.wifiNetworks = wifiNetworks;
    }

    private static GpsProbe readGpsProbe(DataInputStream dis) throws IOException {
    	GpsProbe gp = new GpsProbe();
    	gp.setStartTime(dis.readLong());
    	gp.setLabel(dis.readUTF());
    	gp.setEndTime(dis.readLong());
    	gp.setLatitude(dis.readDouble());
    	gp.setLongitude(dis.readDouble());
    	byte[] gpsPos = new byte[dis.readInt()];
    	dis.read(gpsPos);
    	gp.setPosition(gpsPos);
    	int size = dis.readInt();
    	// Unlike the displayed list, the history is always a non-null Vector, empty when the count
    	// is 0.
    	Vector v = new Vector();
    	for(int i=0; i< size; i++){
    		byte[] data = new byte[dis.readInt()];
    		dis.read(data);
    		v.addElement(data);
    	}
    	gp.setPositionHistory(v);
    	return gp;
    }

	/**
	 * Each pair is written as key, value, section, type and transient flag, with null strings
	 * replaced by empty ones.
	 */
	private void writeSearchFilter(DataOutputStream dos, SearchFilter filter)
			throws IOException {
		dos.writeUTF(nullToEmpty(filter.getResultStyle()));
		int size = filter.getFilterCount();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			Pair pair = filter.getSearchPair(i);
			dos.writeUTF(nullToEmpty(pair.getKey()));
			dos.writeUTF(nullToEmpty(pair.getValue()));
			dos.writeUTF(nullToEmpty(pair.getSection()));
			dos.writeUTF(nullToEmpty(pair.getType()));
			dos.writeBoolean(pair.isTransientValue());
		}
	}

	/**
	 * Builds a SimpleSearchFilter seeded with the result style, then adds pairs in stream order,
	 * so pair indices match the filter that was written.
	 */
	private static SearchFilter readSearchFilter(DataInputStream dis)
			throws IOException {
		SearchFilter filter = new SimpleSearchFilter(dis.readUTF());
		int size = dis.readInt();
		for (int i = 0; i < size; i++) {
			Pair pair = new Pair(dis.readUTF(), dis.readUTF());
			pair.setSection(dis.readUTF());
			pair.setType(dis.readUTF());
			pair.setTransientValue(dis.readBoolean());
			filter.addSearchPair(pair);
		}
		return filter;
	}

	/**
	 * Used before optional string writes because DataOutputStream.writeUTF rejects null.
	 */
	static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private byte eventType;

	private int eventId;

	private long timestamp;

	private long sessionId;

	private long navSessionId;

	private byte[] routeId;

	private String reason;

	private int routeRequestEventId;

	private int routeReplyEventId;

	private String state;

	private int duration;

	private float distance;

	private float distanceTraveled;

	private AnalyticsEventPlace eventPlace;

	private AnalyticsEventPlace eventOrigin;

	private AnalyticsEventPlace eventDest;

	private SearchFilter searchFilter;

	private String scheme;
	
	private GpsProbe gpsProbe;
	
	private GeoPoint centerPoint;
	
	private Cookie searchEventCookie;
	
	private String inputMethod;
	/**
	 * recordId is not part of serialize's output, so it stays 0 after deserialize until set
	 * separately.
	 */
	private int recordId;
	private byte[] wifiGpsFix;
    private WIFINetwork[] wifiNetworks;
    private FeedbackEvent feedbackEvent;
    
    private AppErrorEvent appErrorEvent;
    
    private NavInvocationEvent navInvocationEvent;
    
    private CouponActionEvent couponActionEvent;

    private ASREvent asrEvent;
    
    /**
     * Holds Pair entries and is serialized only for type 9.
     */
    private Vector ecDisplayed;
    
    private String provSessionId;
    
    private String fcName;
    
    public String getProvSessionId() {
		return provSessionId;
	}

	public void setProvSessionId(String provSessionId) {
		this.provSessionId = provSessionId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	public GeoPoint getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(GeoPoint centerPoint) {
		this.centerPoint = centerPoint;
	}
	
	public Cookie getSearchEventCookie() {
		return searchEventCookie;
	}

	public void setSearchEventCookie(Cookie searchEventCookie) {
		this.searchEventCookie = searchEventCookie;
	}

	public String getInputMethod() {
		return inputMethod;
	}

	public void setInputMethod(String inputMethod) {
		this.inputMethod = inputMethod;
	}

	public byte[] getWifiGpsFix() {
        return wifiGpsFix;
    }

    public WIFINetwork[] getWifiNetworks() {
        return wifiNetworks;
    }

    public FeedbackEvent getFeedbackEvent() {
        return feedbackEvent;
    }

    public void setFeedbackEvent(FeedbackEvent feedbackEvent) {
        this.feedbackEvent = feedbackEvent;
    }
    
    public AppErrorEvent getAppErrorEvent() {
		return appErrorEvent;
	}

	public void setAppErrorEvent(AppErrorEvent appErrorEvent) {
		this.appErrorEvent = appErrorEvent;
	}
	
	public NavInvocationEvent getNavInvocationEvent() {
		return navInvocationEvent;
	}

	public void setNavInvocationEvent(NavInvocationEvent navInvocationEvent) {
		this.navInvocationEvent = navInvocationEvent;
	}
	
	 public CouponActionEvent getCouponActionEvent() {
        return couponActionEvent;
    }

    public void setCouponActionEvent(CouponActionEvent couponActionEvent) {
        this.couponActionEvent = couponActionEvent;
    }
    
    public ASREvent getAsrEvent() {
        return asrEvent;
    }
    public void setAsrEvent(ASREvent asrEvent) {
        this.asrEvent = asrEvent;
    }

	public Vector getECDisplayed() {
		return ecDisplayed;
	}

	public void setECDisplayed(Vector ecDisplayed) {
		this.ecDisplayed = ecDisplayed;
	}

	/**
	 * Two events compare by their error payloads only when both carry one. Otherwise equality
	 * falls back to Object.equals identity, so two separately deserialized copies of any other
	 * event are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof AnalyticsEvent){
			AnalyticsEvent event = (AnalyticsEvent) obj;
			if(getAppErrorEvent()!= null && event.getAppErrorEvent()!= null){
				equals = getAppErrorEvent().equals(event.getAppErrorEvent());
			}else{
				equals = super.equals(obj);
			}
		}
		return equals;
	}

	public void setFcName(String name) {
		fcName = name;
	}
	
	public String getFcName(){
		return fcName;
	}
	

}
