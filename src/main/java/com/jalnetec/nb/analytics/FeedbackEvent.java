/*
 * Holds one user feedback report and converts it to and from a binary stream. The report carries
 * issue types, free text and a screen id. It also carries an origin and a destination, each as
 * packed GPS bytes or as a Location, an optional Place, and the session, route request and search
 * query ids it relates to. Callers fill it through setters or through setPOI, which copies ids out
 * of a search result. The static write and read methods must handle the same fields in the same
 * order, with int tags marking which optional sections follow. hasValidEvent reports whether at
 * least one issue type was added.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.nb.data.Category;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.pal.gps.GPSPosition;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sdk.GpsPacker;
import sdk.SearchInfo;

public class FeedbackEvent {
    /**
     * Issue type values meant for addIssueType and setIssueType; they are stored as plain strings
     * and nothing checks that a value is one of these.
     */
    public static final String TYPE_ADDRESS_INCORRECT = "ADDRESS_INCORRECT";

    public static final String TYPE_LOCATION_DNE = "LOCATION_DNE";

    public static final String TYPE_NAME_INCORRECT = "NAME_INCORRECT";

    public static final String TYPE_IS_RESIDENCE = "IS_RESIDENCE";

    public static final String TYPE_PHONE_INCORRECT = "PHONE_INCORRECT";

    public static final String TYPE_ONEWAY_STREET = "ONEWAY_STREET";

    public static final String TYPE_DIRECTION_INCORRECT = "DIRECTION_INCORRECT";

    public static final String TYPE_TRAFFIC = "TRAFFIC";

    public static final String TYPE_OTHER = "OTHER";

    /* Value pool for field screenID */
    public static final String SCREEN_POI_DETAILS = "poi_details";
    public static final String SCREEN_NAV_INPUT = "nav_input";
    public static final String SCREEN_AUTO_NAV_ARRIVAL = "auto_nav_arrival";
    public static final String SCREEN_POI_LISTING = "poi_listing";
    public static final String SCREEN_RECENTS = "recents";
    public static final String SCREEN_FAVORITES = "favorites";
    public static final String SCREEN_ADDRESS = "address";
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_MAP = "map";
    public static final String SCREEN_RECENTS_DETAILS = "recents_details";
    public static final String SCREEN_FAVORITES_DETAILS = "favorites_details";
    public static final String SCREEN_CONTACTS_DETAILS = "contacts_details";
    public static final String SCREEN_POI_RESULTS = "poi_results";
    public static final String SCREEN_GAS_RESULTS = "gas_results";
    public static final String SCREEN_ADDRESS_DETAILS = "address_details";
    public static final String SCREEN_NAV_PREVIEW = "nav_preview";
    public static final String SCREEN_AUTO_NAV_3D = "auto_nav_3d";
    public static final String SCREEN_AUTO_NAV_2D = "auto_nav_2d";
    public static final String SCREEN_AUTO_DASHBOARD = "auto_nav_dashboard";
    public static final String SCREEN_AUTO_NAV_LIST = "auto_nav_list";
    public static final String SCREEN_AUTO_NAV_TURN = "auto_nav_turn";
    public static final String SCREEN_AUTO_NAV_TRAFFIC_DETAILS = "auto_nav_traffic_details";
    public static final String SCREEN_AUTO_NAV_TRAFFIC_LIST = "auto_nav_traffic_list";
    public static final String SCREEN_PED_NAV = "ped_nav";

    /**
     * Written after the id fields, behind a PLACE_ABSENT or PLACE_PRESENT tag.
     */
    private Place place;
    private Location originLocation;
    /**
     * When both the GPS bytes and the Location of one end are set, only the bytes are written, so
     * the Location is lost after a write and read.
     */
    private byte[] originGpsData;
    private Location destLocation;
    private byte[] destGpsData;
    private String text;
    private String screenId;
    /**
     * Created on the first add and null until then; keeps insertion order and allows duplicates.
     */
    private Vector issueTypes;
    private long navSessionId;
    private int routeRequestEventId;
    private int searchQueryEventId;
    private String providerId;
    private String poiId;
    /**
     * Both flags are only stored and serialized here; the id fields are written whatever their
     * values.
     */
    private boolean needRouteRequestEventId;
    private boolean needNavSessionId;

    // serialization tags
    private static final int PLACE_ABSENT = 0;
    /**
     * These tag values are part of the stream format, so changing one stops older data from
     * reading back. BYTES_PRESENT, LOCATION_PRESENT and LOCATION_ABSENT must stay distinct because
     * readGpsOrLocation tells them apart.
     */
    private static final int PLACE_PRESENT = 1;
    private static final int LOCATION_ABSENT = 2;
    private static final int BYTES_PRESENT = 3;
    private static final int LOCATION_PRESENT = 4;

    public String getPOIID() {
        return poiId;
    }

    /**
     * Set POI ID
     * 
     * @param value
     */
    public void setPOIID(String value) {
        poiId = value;
    }

    /**
     * Get the <code>Place</code> associated with the event if exists
     * 
     * @return <code>Place</code>, null if it is not set.
     */
    public Place getPlace() {
        return place;
    }

    /**
     * Set the associated <code>Place</code>
     * 
     * @param p
     */
    public void setPlace(Place p) {
        place = p;
    }

    public Location getOriginLocation() {
        return originLocation;
    }

    public void setOriginLocation(Location l) {
        originLocation = l;
    }

    public byte[] getOriginGPSPositionData() {
        return originGpsData;
    }

    public void setOriginGPSPositionData(byte[] data) {
        originGpsData = data;
    }

    public void setOriginGPSPosition(GPSPosition p) {
        // Replaces any earlier origin bytes, and these bytes take precedence over originLocation
        // when the event is written.
        originGpsData = GpsPacker.packPosition(p);
    }

    public byte[] getDestGPSPositionData() {
        return destGpsData;
    }

    public void setDestGPSPositionData(byte[] data) {
        destGpsData = data;
    }

    public void setDestGPSPosition(GPSPosition p) {
        // The same precedence over destLocation applies to these packed bytes.
        destGpsData = GpsPacker.packPosition(p);
    }

    public Location getDestLocation() {
        return destLocation;
    }

    public void setDestLocation(Location destLocation) {
        this.destLocation = destLocation;
    }

    public String getText() {
        return text;
    }

    public void setText(String t) {
        text = t;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String id) {
        screenId = id;
    }

    public String getIssueType() {
        // Returns the first issue type added, or null when none has been added yet.
        if (issueTypes != null && issueTypes.size() > 0)
            return (String) issueTypes.elementAt(0);
        else
            return null;
    }

    public void setIssueType(String s) {
        // Appends rather than replaces, so calling it twice leaves two entries, and getIssueType
        // still returns the first.
        addIssueType(s);
    }

    public Vector getIssueTypes() {
        return issueTypes;
    }

    public void addIssueType(String s) {
        // Lazy creation keeps issueTypes null for events that never receive a type, which both
        // hasValidEvent and writeIssueTypes handle.
        if (issueTypes == null) {
            issueTypes = new Vector();
        }
        issueTypes.addElement(s);
    }

    public long getNavSessionId() {
        return navSessionId;
    }

    public void setNavSessionId(long l) {
        navSessionId = l;
    }

    public int getRouteRequestEventId() {
        return routeRequestEventId;
    }

    public void setRouteRequestEventId(int i) {
        routeRequestEventId = i;
    }

    public int getSearchQueryEventId() {
        return searchQueryEventId;
    }

    public void setSearchQueryEventId(int i) {
        searchQueryEventId = i;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String p) {
        providerId = p;
    }

    public boolean isNeedRouteRequestEventId() {
        return needRouteRequestEventId;
    }

    public void setNeedRouteRequestEventId(boolean b) {
        needRouteRequestEventId = b;
    }

    public boolean isNeedNavSessionId() {
        return needNavSessionId;
    }

    public void setNeedNavSessionId(boolean b) {
        needNavSessionId = b;
    }

    public void setPOI(POI poi) {
        // A null POI changes nothing. Each of the three fields is overwritten only when its source
        // exists, so earlier values survive otherwise.
        if (poi != null) {
            Object obj = poi.getSearchInfo();
            // A search info of any other class is ignored, leaving searchQueryEventId unchanged.
            if (obj != null && obj instanceof SearchInfo) {
                searchQueryEventId = ((SearchInfo) obj).getSearchQueryEventId();
            }
            EnhancedPOIData data = poi.getEnhancedData();
            if (data != null) {
                // poiId is taken from the enhanced data even when that data has no place event
                // cookie.
                this.poiId = data.getID();
                Cookie cookie = data.getPlaceEventCookie();
                if (cookie != null) {
                    providerId = cookie.getProviderID();
                }
            }
        }
    }

    public boolean hasValidEvent() {
        // An event with no issue types, whether null or empty, counts as invalid.
        if (issueTypes == null || issueTypes.size() == 0) {
            return false;
        }
        return true;
    }

    static void write(DataOutputStream dos, FeedbackEvent e) throws IOException {
        // Each value goes out in a fixed order that read consumes step for step; inserting or
        // reordering a field here without the same change in read shifts every later value.
        // Strings pass through AnalyticsEvent.nullToEmpty before writeUTF, which throws on null.
        dos.writeUTF(AnalyticsEvent.nullToEmpty(e.getText()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(e.getScreenId()));
        dos.writeBoolean(e.isNeedNavSessionId());
        dos.writeBoolean(e.isNeedRouteRequestEventId());
        // The ids are written even when the matching need flag is false.
        dos.writeLong(e.getNavSessionId());
        dos.writeInt(e.getRouteRequestEventId());
        dos.writeInt(e.getSearchQueryEventId());
        dos.writeUTF(AnalyticsEvent.nullToEmpty(e.getProviderId()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(e.getPOIID()));
        // The optional sections come last, in this order: place, then origin, then destination,
        // then issue types.
        writePlace(dos, e.getPlace());
        writeGpsOrLocation(dos, e.getOriginGPSPositionData(), e
                .getOriginLocation());
        writeGpsOrLocation(dos, e.getDestGPSPositionData(), e.getDestLocation());
        writeIssueTypes(dos, e.getIssueTypes());
    }

    static FeedbackEvent read(DataInputStream dis) throws IOException {
        // Fields are set through the public setters. A stream that ends early makes
        // DataInputStream throw EOFException, and no partial event is returned.
        FeedbackEvent e = new FeedbackEvent();
        e.setText(dis.readUTF());
        e.setScreenId(dis.readUTF());
        e.setNeedNavSessionId(dis.readBoolean());
        e.setNeedRouteRequestEventId(dis.readBoolean());
        e.setNavSessionId(dis.readLong());
        e.setRouteRequestEventId(dis.readInt());
        e.setSearchQueryEventId(dis.readInt());
        e.setProviderId(dis.readUTF());
        e.setPOIID(dis.readUTF());
        // Leaves place null when the stream holds PLACE_ABSENT.
        readPlace(dis, e);
        // true fills the origin fields, and false fills the destination fields.
        readGpsOrLocation(dis, e, true);
        readGpsOrLocation(dis, e, false);
        // The event is new, so these types are the only ones in its list.
        readIssueTypes(dis, e);
        return e;
    }

    private static void writePlace(DataOutputStream dos, Place p)
            throws IOException {

        if (p == null) {
            dos.writeInt(PLACE_ABSENT);
        } else {
            // Layout: name, two modification times, id and server id, then a location tag, then
            // three counted lists of phone numbers, categories and place details.
            dos.writeInt(PLACE_PRESENT);
            dos.writeUTF(AnalyticsEvent.nullToEmpty(p.getName()));
            dos.writeLong(p.getServerModTime());
            dos.writeLong(p.getClientModTime());
            dos.writeInt(p.getId());
            dos.writeInt(p.getServerID());

            // location
            Location loc = p.getLocation();
            // This nested tag lets readPlace know whether writeLocation data follows.
            if (loc != null) {
                dos.writeInt(LOCATION_PRESENT);
                writeLocation(dos, loc);
            } else {
                dos.writeInt(LOCATION_ABSENT);
            }

            int size = p.getPhoneNumberCount();
            // Each count comes before its entries, and readPlace loops exactly that many times; a
            // count of 0 writes no entries.
            dos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                PhoneNumber phone = p.getPhoneNumber(i);
                dos.writeInt(phone.getType());
                dos.writeUTF(AnalyticsEvent.nullToEmpty(phone.getCountryCode()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(phone.getAreaCode()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(phone.getNumber()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(phone.getExtension()));
            }

            size = p.getCategoriesCount();
            dos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                Category cat = p.getCategory(i);
                dos.writeUTF(AnalyticsEvent.nullToEmpty(cat.getCode()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(cat.getName()));
            }

            size = p.getPlaceDetailsCount();
            dos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                Pair pair = p.getPlaceDetail(i);
                dos.writeUTF(AnalyticsEvent.nullToEmpty(pair.getKey()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(pair.getValue()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(pair.getSection()));
                dos.writeUTF(AnalyticsEvent.nullToEmpty(pair.getType()));
                dos.writeBoolean(pair.isTransientValue());
            }
        }
    }

    private static void readPlace(DataInputStream stream, FeedbackEvent e)
            throws IOException {

        int tag = stream.readInt();
        // Any tag other than PLACE_ABSENT is read as a present place.
        if (tag == PLACE_ABSENT) {
            return;
        }
        Place p = new Place();
        p.setName(stream.readUTF());
        p.setServerModTime(stream.readLong());
        p.setClientModTime(stream.readLong());
        p.setId(stream.readInt());
        p.setServerID(stream.readInt());

        tag = stream.readInt();
        // Any value other than LOCATION_PRESENT leaves the place without a location.
        if (tag == LOCATION_PRESENT) {
            p.setLocation(readLocation(stream));
        }

        int size = stream.readInt();
        for (int i = 0; i < size; ++i) {
            int type = stream.readInt();
            String countryCode = stream.readUTF();
            String areaCode = stream.readUTF();
            String number = stream.readUTF();
            String extension = stream.readUTF();
            // The constructor takes four of the five written values, so the extension is set
            // separately.
            PhoneNumber phoneNumber = new PhoneNumber(type, countryCode,
                    areaCode, number);
            phoneNumber.setExtension(extension);
            p.addPhoneNumber(phoneNumber);
        }

        size = stream.readInt();
        for (int i = 0; i < size; ++i) {
            String code = stream.readUTF();
            String name = stream.readUTF();
            p.addCategory(new Category(code, name));
        }

        size = stream.readInt();
        for (int i = 0; i < size; ++i) {
            String key = stream.readUTF();
            String value = stream.readUTF();
            String section = stream.readUTF();
            String type = stream.readUTF();
            boolean transientValue = stream.readBoolean();
            // Section, type and the transient flag are applied after construction, in the order
            // they were written.
            Pair pair = new Pair(key, value);
            pair.setSection(section);
            pair.setType(type);
            pair.setTransientValue(transientValue);
            p.addPlaceDetail(pair);
        }
        // The place is attached only after all of its lists are read.
        e.setPlace(p);
    }

    private static void writeGpsOrLocation(DataOutputStream dos, byte[] bytes,
            Location loc) throws IOException {

        // Bytes take precedence over the Location. A 12-byte array, for example, goes out as tag
        // 3, length 12, then the 12 raw bytes.
        if (bytes != null) {
            dos.writeInt(BYTES_PRESENT);
            dos.writeInt(bytes.length);
            dos.write(bytes);
        } else if (loc != null) {
            dos.writeInt(LOCATION_PRESENT);
            writeLocation(dos, loc);
        } else {
            // Neither form being present is recorded with the same LOCATION_ABSENT tag that
            // writePlace uses for a missing place location.
            dos.writeInt(LOCATION_ABSENT);
        }
    }

    private static void readGpsOrLocation(DataInputStream stream,
            FeedbackEvent e, boolean isOriginLocation) throws IOException {

        // A tag other than the three known ones reads nothing further and sets no field.
        int tag = stream.readInt();
        if (tag == LOCATION_ABSENT) {
            return;
        }
        if (tag == BYTES_PRESENT) {
            // The length read first sizes the buffer that read fills.
            byte[] bytes = new byte[stream.readInt()];
            stream.read(bytes);
            if (isOriginLocation) {
                e.setOriginGPSPositionData(bytes);
            } else {
                e.setDestGPSPositionData(bytes);
            }
        } else if (tag == LOCATION_PRESENT) {
            if (isOriginLocation) {
                e.setOriginLocation(readLocation(stream));
            } else {
                e.setDestLocation(readLocation(stream));
            }
        }
    }

    /**
     * readLocation reads these fields back in exactly this order, so the two methods must change
     * together. The postal code written from getPostalCode is restored through setPostal.
     */
    private static void writeLocation(DataOutputStream dos, Location loc)
            throws IOException {
        dos.writeInt(loc.getType());
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getAreaName()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getAddress()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getStreet()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getCrossStreet()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getCity()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getCounty()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getState()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getPostalCode()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getCountry()));
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getAirport()));
        // Latitude and longitude are written as full doubles, so no precision is lost on the way
        // back.
        dos.writeDouble(loc.getLatitude());
        dos.writeDouble(loc.getLongitude());
        dos.writeUTF(AnalyticsEvent.nullToEmpty(loc.getFreeform()));
    }

    private static Location readLocation(DataInputStream stream)
            throws IOException {

        Location loc = new Location();
        loc.setType(stream.readInt());
        loc.setAreaName(stream.readUTF());
        loc.setAddress(stream.readUTF());
        loc.setStreet(stream.readUTF());
        loc.setCrossStreet(stream.readUTF());
        loc.setCity(stream.readUTF());
        loc.setCounty(stream.readUTF());
        loc.setState(stream.readUTF());
        loc.setPostal(stream.readUTF());
        loc.setCountry(stream.readUTF());
        loc.setAirport(stream.readUTF());
        loc.setLatitude(stream.readDouble());
        loc.setLongitude(stream.readDouble());
        loc.setFreeform(stream.readUTF());
        return loc;
    }

    private static void writeIssueTypes(DataOutputStream dos, Vector v)
            throws IOException {
        // A null list is written as a count of 0, so after read the list stays null and
        // hasValidEvent returns false.
        if (v != null) {
            int size = v.size();
            dos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                // Each element is cast to String, so a non-String element makes the write fail
                // with ClassCastException.
                dos.writeUTF((String) v.elementAt(i));
            }
        } else {
            dos.writeInt(0);
        }
    }

    private static void readIssueTypes(DataInputStream stream, FeedbackEvent e)
            throws IOException {

        int size = stream.readInt();
        // A count of zero or less adds nothing, leaving issueTypes null rather than empty.
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                e.addIssueType(stream.readUTF());
            }
        }
    }

}
