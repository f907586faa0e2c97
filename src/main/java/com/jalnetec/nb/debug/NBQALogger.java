/*
 * Serialises navigation, map tile, traffic, location, content download and diagnostic events into
 * binary QA log records, using the logger stream and record helpers inherited from QALogger. Each
 * writer calls logRecordHeader with a record key and a byte size, writes its fields in a fixed
 * order, and closes the record with onEndRecord. The size counts each string at the width passed
 * to writeString, so every field's offset depends on the widths before it. A failure inside a
 * writer is caught and sent to logToDebug, which skips onEndRecord and leaves the caller unaware.
 * The remaining helpers turn tile types, content type names, projection and datum names, and data
 * item types into the byte codes declared here. Overloads such as logCellIDReply and
 * logGeoCodeRequest first reduce richer objects to primitive values and then hand them to one
 * private record writer.
 */
package com.jalnetec.nb.debug;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.analytics.AnalyticsInformation;
import com.jalnetec.nb.data.GeographicLocationPosition;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.data.ResultSlice;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.nb.location.network.NetworkLocationInformation;
import com.jalnetec.nb.location.network.NetworkLocationParameters;
import com.jalnetec.nb.maptile.MapTile;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.RouteOptions;
import com.jalnetec.nb.navigation.SpeedLimitsState;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.pal.gps.Position;
import com.jalnetec.pal.location.NBLocation;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.wifi.IWifiNetwork;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.util.Vector;

import sdk.DataItemIdentifier;
import sdk.GpsPacker;
import sdk.NavigationStateImpl;
import sdk.SegMatch;

/**
 * Adds navigation-specific record writers to QALogger. Every method is static and the protected
 * constructor is empty, so callers use the class itself and never need an instance. The byte and
 * int constants below are codes that callers place into record fields, or that the converter
 * methods near the end of the class return.
 */
public class NBQALogger extends QALogger {
    //download result
    public static final byte DOWNLOAD_RESULT_UNDEFINED = (byte) 0;
    /**
     * Byte codes for a download result. The result byte taken by logEnhancedContentDownloadResult
     * and by logRasterTileReply is written unchanged, so these values reach the log as 0, 1 or 2.
     */
    public static final byte DOWNLOAD_RESULT_SUCCESS = (byte) 1;
    public static final byte DOWNLOAD_RESULT_FAIL = (byte) 2;
    //realistic state
    public static final byte REALISTIC_SIGNS_STATE_UNDEFINED = (byte) 0;
    /**
     * Values for the state byte of logRealisticSignState, which writes whatever byte it is given
     * without checking it against this 0 to 3 range.
     */
    public static final byte REALISTIC_SIGNS_STATE_AUTO_ON = (byte) 1;
    public static final byte REALISTIC_SIGNS_STATE_AUTO_OFF = (byte) 2;
    public static final byte REALISTIC_SIGNS_STATE_MANUAL_OFF = (byte) 3;
    //wanted content for request
    public static final byte WANTED_CONTENT_REQUEST_UNDEFINED = (byte) 0;
    /**
     * Request kinds for the reqType byte that logWantedContent and logMetadataSourceTemplate write
     * unchanged as their first field.
     */
    public static final byte WANTED_CONTENT_REQUEST_METADATA_SOURCE = (byte) 1;
    public static final byte WANTED_CONTENT_REQUEST_MANIFEST = (byte) 2;
    //content type
    public static final byte CONTENT_TYPE_INIT = (byte) -1;
    /**
     * CONTENT_TYPE_INIT is -1, outside the 0 to 8 run of the other content codes. Both
     * convertContentTypeString and getContentType return it for their init case, and both fall
     * back to UNDEFINED (0) for anything they do not recognise.
     */
    public static final byte CONTENT_TYPE_UNDEFINED = (byte) 0;
    public static final byte CONTENT_TYPE_JUNCTIONS = (byte) 1;
    public static final byte CONTENT_TYPE_REALISTIC_SIGNS = (byte) 2;
    public static final byte CONTENT_TYPE_CITY_MODELS = (byte) 3;
    public static final byte CONTENT_TYPE_TEXTURES = (byte) 4;
    public static final byte CONTENT_TYPE_MAP_TILES = (byte) 5;
    public static final byte CONTENT_TYPE_COMMON_TEXTURES = (byte) 6;
    public static final byte CONTENT_TYPE_SPECIFIC_TEXTURES = (byte) 7;
    public static final byte CONTENT_TYPE_SPEED_LIMIT_SIGNS = (byte) 8;
    // unify map content type
    public static final byte CONTENT_TYPE_UNIFIED_MAP = (byte) 0x32;
    //projection datum type
    public static final byte PROJECTION_DATUM_UNDEFINED = (byte) 0;
    /**
     * Datum codes returned by convertProjectionDatumTypeString. Any datum name other than the two
     * it knows maps to UNDEFINED (0).
     */
    public static final byte PROJECTION_DATUM_WGS84 = (byte) 1;
    public static final byte PROJECTION_DATUM_NAD83 = (byte) 2;
    //traffic event type
    public static final int TRAFFIC_EVENT_UNDEFINED = (int) 0;
    /**
     * These are ints, not bytes, because logTrafficEvent writes them with writeInt as the
     * four-byte data source field. The congestion overload always writes CONGESTION (2) and the
     * incident overload always writes INCIDENT (1), which is how a reader tells the two kinds of
     * key 140 record apart.
     */
    public static final int TRAFFIC_EVENT_INCIDENT = (int) 1;
    public static final int TRAFFIC_EVENT_CONGESTION = (int) 2;
    
    /**
     * Projection codes returned by convertProjectionTypeString. Its lookup ignores case, so
     * "Web-Mercator" also yields WEB_MERCATOR (4).
     */
    public static final byte PROJECTION_TYPE_UNDEFINED = (byte) 0;
    public static final byte PROJECTION_TYPE_MERCATOR = (byte) 1;
    public static final byte PROJECTION_TYPE_TRANSVERSE_MERCATOR = (byte) 2;
    public static final byte PROJECTION_TYPE_UNIVERSAL_TRANSVERSE_MERCATOR = (byte) 3;
    public static final byte PROJECTION_TYPE_WEB_MERCATOR = (byte) 4;
    //download type
    public static final byte DOWNLOAD_TYPE_UNDEFINED = (byte) 0;
    public static final byte DOWNLOAD_TYPE_PRELOAD = (byte) 1;
    public static final byte DOWNLOAD_TYPE_ONDEMAND = (byte) 2;

    //POI image status
    public static final byte POI_IMAGE_STATUS_LOADING = (byte) 0;
    /**
     * Codes for the status byte of logPOIImageStatus, numbered 0 to 5 with LOADING at 0. The byte
     * is written as given, so a caller can pass any of them.
     */
    public static final byte POI_IMAGE_STATUS_LOADED = (byte) 1;
    public static final byte POI_IMAGE_STATUS_CANCELED = (byte) 2;
    public static final byte POI_IMAGE_STATUS_FAILED = (byte) 3;
    public static final byte POI_IMAGE_STATUS_DELETED = (byte) 4;
    public static final byte POI_IMAGE_STATUS_NOT_CACHED = (byte) 5;
    
    /**
     * Field width for route ids in both logNavSessionRoute overloads. Their record size of 4 +
     * ROUTE_ID_LEN = 68 bytes depends on it, so changing this value changes the layout of every
     * key 95 record.
     */
    public static final int ROUTE_ID_LEN = 64;

    // POI image type
    public static final byte POI_IMAGE_TYPE_THUMBNAIL = (byte) 0;
    public static final byte POI_IMAGE_TYPE_LARGE = (byte) 1;

    //NBI function type
    public static final byte NBI_FUNCTION_TYPE_FUNCTION_START = (byte) 0;
    /**
     * Codes for the first byte of logNbiApiCall. They form start and end markers for a function
     * and for a callback, numbered 0 to 3.
     */
    public static final byte NBI_FUNCTION_TYPE_FUNCTION_END = (byte) 1;
    public static final byte NBI_FUNCTION_TYPE_CALLBACK_START = (byte) 2;
    public static final byte NBI_FUNCTION_TYPE_CALLBACK_END = (byte) 3;

    //NBI location type
    public static final byte NBI_LOCATION_EVENT_REQUEST_SERVERBASED_LOCATION = (byte) 0;
    /**
     * Codes for the single-byte payload of logNbiLocationEvent, numbered 0 to 3.
     */
    public static final byte NBI_LOCATION_EVENT_RECEIVED_SERVERBASED_LOCATION = (byte) 1;
    public static final byte NBI_LOCATION_EVENT_START_TRACKING = (byte) 2;
    public static final byte NBI_LOCATION_EVENT_END_TRACKING = (byte) 3;
    
    //NBI location source type 
    public static final byte NBI_LOCATION_SOURCE_TCS_CELLID = (byte) 0;
    /**
     * Codes for the locationSourceType byte of logNbiLocationReply and logNbiWiFiProbesEvent. They
     * are separate from the 0 to 10 source numbering that logNbLocationInfo derives from source
     * strings, so the same number can mean a different source in each record kind.
     */
    public static final byte NBI_LOCATION_SOURCE_TCS_WIFI = (byte) 1;
    public static final byte NBI_LOCATION_SOURCE_OTHER_CELLID = (byte) 2;
    public static final byte NBI_LOCATION_SOURCE_OTHER_WIFI = (byte) 3;
    public static final byte NBI_LOCATION_SOURCE_TCS_CELLID_LOCAL = (byte) 4;
    public static final byte NBI_LOCATION_SOURCE_TCS_WIFI_LOCAL = (byte) 5;
    
    //extrapolation state 
    public static final byte EXTRAPOLATE_CHANGE_REASON_START = (byte) 0;
    /**
     * Codes for the reason byte of logExtrapolationStatus, with START at 0.
     */
    public static final byte EXTRAPOLATE_CHANGE_REASON_LOWSPEED = (byte) 1;
    public static final byte EXTRAPOLATE_CHANGE_REASON_OFFROUTE = (byte) 2;
    
    // search cache type
    public static final byte SEARCH_CACHE_TYPE_BUSINESS = (byte) 0;
    /**
     * Cache type codes for the first byte of logSearchCacheOperation, numbered 0 to 7.
     */
    public static final byte SEARCH_CACHE_TYPE_SINGLE_SEARCH = (byte) 1;
    public static final byte SEARCH_CACHE_TYPE_GAS_STATION = (byte) 2;
    public static final byte SEARCH_CACHE_TYPE_MOVIE = (byte) 3;
    public static final byte SEARCH_CACHE_TYPE_EVENT = (byte) 4;
    public static final byte SEARCH_CACHE_TYPE_VENUE = (byte) 5;
    public static final byte SEARCH_CACHE_TYPE_THEATER = (byte) 6;
    public static final byte SEARCH_CACHE_TYPE_GEOCODE = (byte) 7;
    
    // search cache operation
    public static final byte SEARCH_CACHE_OPERATION_CREATE = (byte) 0;
    /**
     * Operation codes for the second byte of logSearchCacheOperation, numbered 0 to 6.
     */
    public static final byte SEARCH_CACHE_OPERATION_ADD2MAIN = (byte) 1;
    public static final byte SEARCH_CACHE_OPERATION_ADD2PREFETCH = (byte) 2;
    public static final byte SEARCH_CACHE_OPERATION_MOVE_PREFETCH2MAIN = (byte) 3;
    public static final byte SEARCH_CACHE_OPERATION_CLEAR_PREFETCH = (byte) 4;
    public static final byte SEARCH_CACHE_OPERATION_CLEAR_MAIN = (byte) 5;
    public static final byte SEARCH_CACHE_OPERATION_CLEAR = (byte) 6;
    
    // enhanced content state
    public static final byte ENHANCED_CONTENT_STATE_UNDEFINED = (byte) 0;
    /**
     * Codes for the state byte of logEnhancedContentState.
     */
    public static final byte ENHANCED_CONTENT_STATE_ENTER = (byte) 1;
    public static final byte ENHANCED_CONTENT_STATE_EXIT = (byte) 2;
    
    //data download failed
    public static final byte GETTING_TPS_FAILED = (byte) 0;
    public static final byte GETTING_MATERIAL_FAILED = (byte) 1;

    //speed limit event types
    public static final byte SPEED_LIMIT_EVENT_TYPE_WARNAHEAD = (byte) 1;
    /**
     * Speed limit event types start at 1 rather than 0, unlike most code groups in this class.
     */
    public static final byte SPEED_LIMIT_EVENT_TYPE_SPEEDING = (byte) 2;

    //speed limit warn sound types
    public static final byte SPEED_LIMIT_WARN_SOUND_TYPE_TONE = (byte) 0;
    /**
     * Sound type codes that fit the soundType byte written by logSpeedLimitInfo.
     */
    public static final byte SPEED_LIMIT_WARN_SOUND_TYPE_VOICE = (byte) 1;
    
    // speed limit zone types
    public static final byte SPEED_LIMIT_ZONE_TYPE_UNKNOWN = (byte) 0;
    /**
     * Zone codes that fit the zoneType byte written by logSpeedLimitState, numbered 0 to 3 with
     * UNKNOWN at 0.
     */
    public static final byte SPEED_LIMIT_ZONE_TYPE_SCHOOL = (byte) 1;
    public static final byte SPEED_LIMIT_ZONE_TYPE_CONSTRUCTION = (byte) 2;
    public static final byte SPEED_LIMIT_ZONE_TYPE_ENHANCED = (byte) 3;
    
    //data road info types
    public static final byte DATA_ROAD_INFO_TYPE_CURRENT_ROAD = (byte) 0;
    public static final byte DATA_ROAD_INFO_TYPE_TURN_ROAD = (byte) 1;
    
    /**
     * Record the start-up position, its name and the route options, qsize = 8+8+50+1+1+4=72
     */
    public static void logNavStartUp(double lat, double lon, String name, RouteOptions routeOptions) {
        // The lock on QALogger.class spans the header, all fields and onEndRecord. Another record
        // written under the same lock therefore cannot land in the middle of this one.
        synchronized (QALogger.class) {
            try {
                // Key 26 with a size of 72 bytes. routeOptions is read without a null check, so a
                // null options object throws after the header has been written and before
                // onEndRecord is reached.
                logRecordHeader((short) 26, 72);

                logger.writeDouble(lat);
                logger.writeDouble(lon);
                // The name takes a 50-byte slot in the 72-byte total, whatever its actual length.
                logger.writeString(name, 50);
                // Route type and vehicle type are narrowed to one byte each. The cast keeps only
                // the low eight bits, so a value of 300 would be stored as 44.
                logger.writeByte((byte) routeOptions.getRouteType());
                logger.writeByte((byte) routeOptions.getVehicleType());
                // Avoid features are written as a full int, filling the last 4 bytes of the
                // record.
                logger.writeInt(routeOptions.getAvoidFeatures());

                onEndRecord();
            } catch (Exception e) {
                // The exception is only reported and is not rethrown, so the caller carries on as
                // if the record had been written.
                logToDebug("logNavStartUp : " + e.getMessage());
            }
        }
    }

    /**
     * Record start up region minx, miny, maxx, maxy, qsize = 8*4
     */
    public static void logNavStartupRegion(double minx, double miny, double maxx, double maxy) {
        synchronized (QALogger.class) {
            try {
                // Key 106 carries two corners as four doubles, 4 * 8 = 32 bytes. The minimum x and
                // y come first, followed by the maximum x and y.
                logRecordHeader((short) 106, 32);

                logger.writeDouble(minx);
                logger.writeDouble(miny);

                logger.writeDouble(maxx);
                logger.writeDouble(maxy);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavStartUpRegion : " + e.getMessage());
            }
        }
    }

    /**
     * Record place name, areaname, address, street, crossstreet, city, county, state, postalcode, country, airport, lat, lon, landmark,
     * phone numbers and categories, qsize 893
     */
    public static void logPlace(String type, Place place) {
        synchronized (QALogger.class) {
            try {
                // A null place writes nothing at all, not even a header, so that call leaves no
                // key 28 record in the log.
                if (place == null) {
                    return;
                }

                // 893 is the sum of the fixed widths below. It breaks down as 531 bytes for the
                // type, name, address fields, coordinates and landmark byte; 112 for four
                // hours-and-phone slots of 28 bytes; 1 for the phone count; 248 for four category
                // slots of 62 bytes; and 1 for the category count.
                logRecordHeader((short) 28, 893);

                // The caller-supplied type label fills the first 16 bytes of the record.
                logger.writeString(type, 16);
                logger.writeString(place.getName(), 101);
                // Each location field calls place.getLocation() again. A null location throws a
                // NullPointerException here, after the header, and the catch reports it.
                logger.writeString(place.getLocation().getAreaName(), 101);
                logger.writeString(place.getLocation().getAddress(), 21);
                logger.writeString(place.getLocation().getStreet(), 51);
                logger.writeString(place.getLocation().getCrossStreet(), 51);
                logger.writeString(place.getLocation().getCity(), 51);
                logger.writeString(place.getLocation().getCounty(), 51);
                logger.writeString(place.getLocation().getState(), 51);
                logger.writeString(place.getLocation().getPostalCode(), 11);
                logger.writeString(place.getLocation().getCountry(), 4);
                logger.writeString(place.getLocation().getAirport(), 5);
                logger.writeDouble(place.getLocation().getLatitude());
                logger.writeDouble(place.getLocation().getLongitude());

                logger.writeByte((byte) 0);// Landmark

                // open hours and phone numbers
                for (int i = 0; i < 4; i++) {
                    // Exactly four slots are written whatever the place holds. Each slot is a zero
                    // open-hours byte, two empty 7-byte strings and a 13-byte phone field, 28
                    // bytes in all.
                    logger.writeByte((byte) 0);// openhours

                    logger.writeString("", 7);
                    logger.writeString("", 7);
                    // Phone numbers past the fourth are dropped. With two numbers, slots 0 and 1
                    // carry them and slots 2 and 3 hold empty strings.
                    if (i < place.getPhoneNumberCount()) {
                        logger.writeString(place.getPhoneNumber(i).toString(), 13);
                    } else {
                        logger.writeString("", 13);
                    }
                }

                // This is the place's real phone count, not the number of slots filled. It can
                // exceed 4 when numbers were dropped above, and it is narrowed to a byte.
                logger.writeByte((byte) place.getPhoneNumberCount());

                // category
                for (int i = 0; i < 4; i++) {
                    // Categories use the same four-slot scheme, with 11 bytes of code and 51 of
                    // name in each slot. Unused slots get empty strings, so the record length
                    // stays at 893 however many categories exist.
                    if (i < place.getCategoriesCount()) {
                        logger.writeString(place.getCategory(i).getCode(), 11);
                        logger.writeString(place.getCategory(i).getName(), 51);
                    } else {
                        logger.writeString("", 11);
                        logger.writeString("", 51);
                    }
                }

                // Like the phone count, this is the full category count cast to a byte, not the
                // number of slots filled.
                logger.writeByte((byte) place.getCategoriesCount());

                onEndRecord();

            } catch (Exception e) {
                logToDebug("logPlace : " + e.getMessage());
            }
        }
    }

    /**
     * Record navigation state: current and next road names, turn code and image ids, remaining maneuver and trip
     * distances and times, heading, speed, adjusted position, status and speed limit sign name, qsize 224
     */
    public static void logNavState(NavigationStateImpl state) {
        synchronized (QALogger.class) {
            try {
                // Road names are turned from null into empty strings before the header is written.
                // A missing street or a missing StreetInfo therefore still produces a complete
                // record.
                String curRoadName = state.getCurrentStreet();

                if (curRoadName == null) {
                    curRoadName = "";
                }

                // The next road name is the destination street of the street info. When
                // getStreetInfo() returns null, the chain is skipped instead of throwing.
                String cur = state.getStreetInfo() != null ? state.getStreetInfo().getDestinationStreet() : null;
                String nextRoadName = cur;

                if (nextRoadName == null) {
                    nextRoadName = "";
                }

                // Key 190, 224 bytes. The layout is two 50-byte road names, a position byte, three
                // 8-byte strings, then the doubles and ints named in the method comment, three
                // status bytes and a 16-byte sign name.
                logRecordHeader((short) 190, 224);

                logger.writeString(curRoadName, 50);
                logger.writeString(nextRoadName, 50);
                // getPos() is cast to a byte, which keeps only its low eight bits.
                logger.writeByte((byte) state.getPos());

                logger.writeString(state.getTurnCode(), 8);
                logger.writeString(state.getStackImageId(), 8);
                // The third 8-byte string slot is always written empty.
                logger.writeString("", 8);

                logger.writeDouble(state.getTurnLatitude());
                logger.writeDouble(state.getTurnLongitude());

                // The maneuver distance comes from getCurrRoutePos(). If that position is null,
                // the NullPointerException is caught below and onEndRecord is not reached.
                logger.writeDouble(state.getCurrRoutePos().getManeuverDistanceRemaining());

                // The cast to int drops any fractional part of the remaining turn time, rounding
                // toward zero.
                logger.writeInt((int) state.getTurnRemainTime());

                // A zero double fills an 8-byte slot between the turn time and the trip distance.
                // This keeps every later field at its fixed offset.
                logger.writeDouble(0);
                logger.writeDouble(state.getTripRemainDistance());
                logger.writeInt((int) state.getTripRemainTime());

                logger.writeDouble(state.getHeading());
                logger.writeDouble(state.getSpeed());
                logger.writeDouble(state.getAdjustedLatitude());
                logger.writeDouble(state.getAdjustedLongitude());
                // Snap mode, reroute state and status are each cast to a single byte.
                logger.writeByte((byte) state.getSnapMode());
                logger.writeByte((byte) state.getRerouteState());
                logger.writeByte((byte) state.getStatus());                

                // speed limit sign name
                SpeedLimitsState lState = state.getSpeedLimitsState();
                // The sign name starts empty, so a null SpeedLimitsState still writes a blank
                // 16-byte sign name.
                String sign_name = "";
                if (lState != null) {
                    sign_name = lState.getSpeedLimitSignName();
                }
                logger.writeString(sign_name, 16);

                onEndRecord();

            } catch (Exception e) {
                logToDebug("logNavState : " + e.getMessage());
            }
        }
    }

    /**
     * Record route position, key position flag, position type and tag, log time and fix time, qsize 130
     */
    public static void logNavPos(IRoutePosition pos, short key_position, short pos_type, String pos_tag) {
        synchronized (QALogger.class) {
            try {
                // Key 170, 130 bytes. The layout is two ints, six doubles, a wrong-way byte, four
                // more doubles, the trip time int, a match type byte, a zero double, the key and
                // type bytes, a 10-byte tag, another zero double and two time ints.
                logRecordHeader((short) 170, 130);

                logger.writeInt(pos.getClosestSegment());
                logger.writeInt(pos.getClosestManeuver());
                logger.writeDouble(pos.getSegmentRemain());
                logger.writeDouble(pos.getSegmentDistance());
                logger.writeDouble(pos.getSegmentHeading());
                logger.writeDouble(pos.getProjLat());
                logger.writeDouble(pos.getProjLon());
                logger.writeDouble(pos.getEstSpeedAlongRoute());
                // true is stored as 1 and false as 0.
                logger.writeByte((byte) (pos.isWrongWay() ? 1 : 0));
                logger.writeDouble(pos.getManeuverMaxInstDistance());
                logger.writeDouble(pos.getManeuverDistanceRemaining());
                logger.writeDouble(pos.getManeuverBaseSpeed());
                logger.writeDouble(pos.getTripDistanceAfter());
                logger.writeInt((int) pos.getTripTimeAfter());
                logger.writeByte((byte) pos.getMatchType());
                // This zero double, and the one after the tag, keep their 8-byte places in the
                // layout. No value from pos is written into them.
                logger.writeDouble(0);
                // key_position and pos_type arrive as shorts but only their low byte is kept, so
                // 257 would be logged as 1.
                logger.writeByte((byte) key_position);
                logger.writeByte((byte) pos_type);
                logger.writeString(pos_tag, 10);
                logger.writeDouble(0);
                // the log time, counted from the GPS epoch
                logger.writeInt((int) ((System.currentTimeMillis() - 315964800000L) % 1000000000L));
                // The remainder on the log time above keeps it below 1,000,000,000, inside the
                // signed int range of 2,147,483,647. Here the position's own time follows it, also
                // cast to int.
                logger.writeInt((int) pos.getTime());

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavPos : " + e.getMessage());
            }
        }
    }

    /**
     * Record segment match result, qsize 63
     */
    public static void logSegMatch(SegMatch metrics, boolean isOffRoute) {
        synchronized (QALogger.class) {
            try {
                // These two locals only stage each value between its getter and its writer. They
                // carry nothing from one field to the next.
                int tempValue = 0;
                double doubleValue = 0.0;
                // Key 24, 63 bytes. The layout is a flag byte, the rating as an int and as a
                // double, two index ints, five doubles and two trailing bytes.
                logRecordHeader((short) 24, 63);

                logger.writeByte((byte) (isOffRoute ? 1 : 0));
                // The rating is written twice: first truncated to an int, then as the full double.
                // A rating of 0.75 therefore appears as 0 and then as 0.75.
                logger.writeInt((int) metrics.getRating());
                logger.writeDouble(metrics.getRating());
                tempValue = metrics.getSegmentIndex();
                logger.writeInt(tempValue);
                tempValue = metrics.getManeuverIndex();
                logger.writeInt(tempValue);
                doubleValue = metrics.getHeading();
                logger.writeDouble(doubleValue);
                doubleValue = metrics.getSegmentRemain();
                logger.writeDouble(doubleValue);
                doubleValue = metrics.getProjLat();
                logger.writeDouble(doubleValue);
                doubleValue = metrics.getProjLon();
                logger.writeDouble(doubleValue);
                doubleValue = metrics.getDistance();
                logger.writeDouble(doubleValue);
                // This byte is inverted: 1 means the heading is not valid and 0 means it is.
                logger.writeByte((byte) (!metrics.isValidHeading() ? 1 : 0));
                // The match type goes through int to a byte, keeping its low eight bits.
                tempValue = (int) metrics.getMatchType();
                logger.writeByte((byte) tempValue);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logSegMatch : " + e.getMessage());
            }
        }
    }

    /**
     * Record state qsize 7*4=28
     */
    public static void logVectorTilesState(short key, int level, int centerX, int centerY, int mapwidth, int mapheight, int scaleLevel, int speed) {
        synchronized (QALogger.class) {
            try {
                // The caller chooses the record key, so several record kinds can share this layout
                // of seven ints, 28 bytes in all.
                logRecordHeader(key, 28);

                logger.writeInt(level);
                logger.writeInt(centerX);
                logger.writeInt(centerY);
                logger.writeInt(mapwidth);
                logger.writeInt(mapheight);
                logger.writeInt(scaleLevel);
                logger.writeInt(speed);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logVectorTileState : " + e.getMessage());
            }
        }
    }

    /**
     * Record tile to be load QSize=12
     */
    public static void logRequestTile(short key, int xTile, int yTile, int zoom) {
        synchronized (QALogger.class) {
            try {
                // The key again comes from the caller. The 12 bytes are tile x, tile y and zoom.
                logRecordHeader(key, 12);

                logger.writeInt(xTile);
                logger.writeInt(yTile);
                logger.writeInt(zoom);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRequestTile : " + e.getMessage());
            }
        }
    }

    /**
     * Record tile That Load Success QSize=16
     */
    public static void logReceiveTile(int xTile, int yTile, int zoom) {
        synchronized (QALogger.class) {
            try {
                // Key 48, 16 bytes. The leading int is always 0 and sits before x, y and zoom, so
                // this layout differs from logRequestTile by that first field.
                logRecordHeader((short) 48, 16);

                logger.writeInt(0);
                logger.writeInt(xTile);
                logger.writeInt(yTile);
                logger.writeInt(zoom);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRecieveTile : " + e.getMessage());
            }
        }
    }

    /**
     * Record Prefetch Area QSize=96
     */
    public static void logPrefetchArea(double x0, double x1, double x2, double x3, double y0, double y1, double y2, double y3, double angle, double speed,
            double length, double width) {
        synchronized (QALogger.class) {
            try {
                // Key 65, 96 bytes of twelve doubles. The four x corners come first, then the four
                // y corners, then angle, speed, length and width.
                logRecordHeader((short) 65, 96);

                logger.writeDouble(x0);
                logger.writeDouble(x1);
                logger.writeDouble(x2);
                logger.writeDouble(x3);
                logger.writeDouble(y0);
                logger.writeDouble(y1);
                logger.writeDouble(y2);
                logger.writeDouble(y3);
                logger.writeDouble(angle);
                logger.writeDouble(speed);
                logger.writeDouble(length);
                logger.writeDouble(width);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logPrefetchArea_1 : " + e.getMessage());
            }
        }
    }

    /**
     * Record Prefetch Area point x, y, qsize 8+8=16
     */
    public static void logPrefetchArea(double x, double y) {
        synchronized (QALogger.class) {
            try {
                // This overload uses key 67 for a single point, while the twelve-argument overload
                // uses key 65 for the whole area.
                logRecordHeader((short) 67, 16);

                logger.writeDouble(x);
                logger.writeDouble(y);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logPrefetchArea_2 : " + e.getMessage());
            }
        }
    }

    /**
     * Record Discarded Tile round, zoom, sweet, qsize 3*4=12
     */
    public static void logDiscardedTile(int round, int zoom, int sweet) {
        synchronized (QALogger.class) {
            try {
                // Key 66 holds round, zoom and sweet as three ints.
                logRecordHeader((short) 66, 12);

                logger.writeInt(round);
                logger.writeInt(zoom);
                logger.writeInt(sweet);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logDiscardedTile : " + e.getMessage());
            }
        }
    }

    /**
     * Writes the key 79 analytics record and then the key 143 wifi probe record, taking the lock
     * separately for each. When other threads are logging at the same time, the two records are
     * not guaranteed to be next to each other.
     */
    public static void logAnalyticsConfiguration(AnalyticsInformation analyticsInformation) {
        synchronized (QALogger.class) {
            try {
                // max hold time, max data age, max request size, four priorities, gps probe sample rate
                logRecordHeader((short) 79, 20);
                // The 20 bytes are three ints, four priority bytes and the sample rate int. Each
                // priority is narrowed to a single byte.
                logger.writeInt(analyticsInformation.getMaxHoldTime());
                logger.writeInt(analyticsInformation.getMaxDataAge());
                logger.writeInt(analyticsInformation.getMaxRequestSize());
                logger.writeByte((byte) analyticsInformation.getGoldEventPriority());
                logger.writeByte((byte) analyticsInformation.getPOIPriority());
                logger.writeByte((byte) analyticsInformation.getRouteTrackingPriority());
                logger.writeByte((byte) analyticsInformation.getGpsProbePriority());
                logger.writeInt(analyticsInformation.getGpsProbeSampleRate());

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logGpsFixInternal : " + e.getMessage());
            }
        }
        // This call is outside the synchronized block. The wifi probe record is written even when
        // the first record failed, because that failure was already caught above.
        logWiFiProbeAnalyticsConfiguration(analyticsInformation);
    }

    /**
     * Key 143, 17 bytes: the priority as one byte, then four ints for minimum distance, minimum
     * interval, maximum speed and maximum horizontal uncertainty. It is public, so it can also be
     * called without the analytics record.
     */
    public static void logWiFiProbeAnalyticsConfiguration(AnalyticsInformation analyticsInformation) {
        synchronized (QALogger.class) {
            try {

                logRecordHeader((short) 143, 17 /*--
                                                   *   length =
                                                   *   wifi probe priority
                                                   *   wifi probe min distance
                                                   *   wifi probe min interval
                                                   *   wifi probe max speed
                                                   *   wifi probe max horizontal uncertainty
                                                   */

                );

                logger.writeByte((byte) analyticsInformation.getWifiProbePriority());
                logger.writeInt(analyticsInformation.getWifiMinDistance());
                logger.writeInt(analyticsInformation.getWifiMinInterval());
                logger.writeInt(analyticsInformation.getWifiMaxSpeed());
                logger.writeInt(analyticsInformation.getWifiMaxHorizontalUncertainty());

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logGpsFixInternal : " + e.getMessage());
            }
        }
    }
    

    /**
     * Key 80 with an empty payload. The header alone marks the request, and onEndRecord still
     * closes the record.
     */
    public static void logDTSRequest() {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 80, 0);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logDTSRequestEvent > " + e.getMessage());
            }
        }
    }
    
    /**
     * Key 81, 201 bytes: a status byte followed by a 200-byte session id field.
     */
    public static void logDTSReply(byte status, String sessionId) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 81, 200 + 1);
                logger.writeByte(status);
                logger.writeString(sessionId, 200);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logDTSReplyEvent > " + e.getMessage());
            }
        }
    }

    /**
     * Key 85, 26 bytes: the tile type code byte; x, y, z, resolution and size ints; the response
     * size int; and the result byte.
     */
    public static void logRasterTileReply(MapTile aTile, int responseSize, byte result) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 85, 4 * 6 + 1 + 1);
                
                // tileTypeCode maps the tile's type name to 0, 1, 2, 8 or 100 before any tile
                // coordinate is written.
                byte typeCode = tileTypeCode(aTile);
                logger.writeByte(typeCode);

                logger.writeInt(aTile.getX()); 
                logger.writeInt(aTile.getY()); 
                logger.writeInt(aTile.getZ()); 
                // The resolution comes from MapTile as text and is parsed here. A non-numeric
                // value throws NumberFormatException, the catch reports it, and onEndRecord is not
                // reached.
                logger.writeInt(Integer.parseInt(aTile.getResolution())); 
                logger.writeInt(aTile.getSize());

                logger.writeInt(responseSize);                
                logger.writeByte(result);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logReceiveRasterTile > " + e.getMessage());
            }
        }
    }

    /**
     * Key 215, 129 bytes: the same type byte and five tile ints as the reply record, then the
     * error code, the HTTP code and a 100-byte status text.
     */
    public static void logRasterTileReplyError(MapTile aTile, int errorCode, int httpCode, String status) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 215, 4 * 6 + 1 + 100+ 4);
                
                byte typeCode = tileTypeCode(aTile);
                logger.writeByte(typeCode);

                logger.writeInt(aTile.getX()); 
                logger.writeInt(aTile.getY()); 
                logger.writeInt(aTile.getZ()); 
                logger.writeInt(Integer.parseInt(aTile.getResolution())); 
                logger.writeInt(aTile.getSize());

                logger.writeInt(errorCode);                
                logger.writeInt(httpCode);
                logger.writeString(status, 100);            

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileReplyError > " + e.getMessage());
            }
        }
    }
    
    /**
     * Key 84, 221 bytes: the type byte, five tile ints and the request URI in a 200-byte field.
     */
    public static void logRasterTileRequest(MapTile aTile, String uri) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 84, 1 + 4 * 5 + 200);
                
                byte typeCode = tileTypeCode(aTile);
                logger.writeByte(typeCode);
                
                logger.writeInt(aTile.getX());
                logger.writeInt(aTile.getY());
                logger.writeInt(aTile.getZ());

                logger.writeInt(Integer.parseInt(aTile.getResolution()));
                logger.writeInt(aTile.getSize());

                logger.writeString(uri, 200);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRequestRasterTile > " + e.getMessage());
            }
        }
    }

    /**
     * Matches the tile type without regard to case: base_map gives 0, traffic 1, route 2,
     * routeselector1 to routeselector3 give 8, and anything else gives 100, so "Satellite" gives
     * 100. getType() is called again for each test. A null type throws NullPointerException, which
     * lands in the calling writer's catch.
     */
    private static byte tileTypeCode(MapTile aTile) {
        if (aTile.getType().equalsIgnoreCase("base_map")) {
            return 0;
        }
        else if (aTile.getType().equalsIgnoreCase("route")) {
            return 2;
        }
        else if (aTile.getType().equalsIgnoreCase("traffic")) {
            return 1;
        }
        else if (aTile.getType().equalsIgnoreCase("routeselector1") ||
                 aTile.getType().equalsIgnoreCase("routeselector2") ||
                 aTile.getType().equalsIgnoreCase("routeselector3")) {
            return 8;
        }

        return 100;
    }

    public static void logRasterTileCenterChange(double x1, double y1, double x2, double y2) {
        synchronized (QALogger.class) {
            try {
                // Key 82, four doubles: the first point (x1, y1) and then the second point (x2,
                // y2).
                logRecordHeader((short) 82, 4 * 8);
                
                logger.writeDouble(x1);
                logger.writeDouble(y1);
                
                logger.writeDouble(x2);
                logger.writeDouble(y2);                
                
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileCenterChange > " + e.getMessage());
            }
        }
    }

    public static void logRasterTileZoomChange(int i1, int i2) {
        synchronized (QALogger.class) {
            try {
                // Key 83: two ints, i1 then i2, 8 bytes in all.
                logRecordHeader((short) 83, 2 * 4);
                logger.writeInt(i1);
                logger.writeInt(i2);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileZoomChange > " + e.getMessage());
            }
        }
    }

    public static void logRasterTileEvent(double latitude, double longitude, int eventType, String mapNaturalZoom, byte naturalZoom) {
        synchronized (QALogger.class) {
            try {

                // Key 87, 71 bytes: latitude, longitude, the event type int, a 50-byte zoom text
                // and a zoom byte.
                logRecordHeader((short) 87,  8+8+4+50+1);
                logger.writeDouble(latitude);
                logger.writeDouble(longitude);
                logger.writeInt(eventType);
                logger.writeString(mapNaturalZoom, 50);
                logger.writeByte(naturalZoom);
                
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileEvent > " + e.getMessage());
            }
        }
    }
    
    public static void logRasterTileScreenPercentage(int usedTiles, int totalTiles, int usagePercentage) {
        synchronized (QALogger.class) {
            try {
                // Key 98: used, total and percentage as three ints. The percentage is passed in,
                // not computed from the first two values.
                logRecordHeader((short) 98, 4* 3);
                logger.writeInt(usedTiles);
                logger.writeInt(totalTiles);
                logger.writeInt(usagePercentage);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileScreenPercentage > " + e.getMessage());
            }
        }
    }

    public static void logRasterTilePercentage(MapTile tile, int usagePercentage, byte naturalZoom) {
        synchronized (QALogger.class) {
            try {
                // Key 99, 18 bytes: type code byte; tile x, y and z; the usage percentage; and a
                // natural zoom byte. Unlike the request and reply records, it carries no
                // resolution or size.
                logRecordHeader((short) 99, 4* 4 + 1 + 1);
                byte typeCode = tileTypeCode(tile);
                logger.writeByte(typeCode);
                logger.writeInt(tile.getX());
                logger.writeInt(tile.getY());
                logger.writeInt(tile.getZ());
                logger.writeInt(usagePercentage);
                logger.writeByte(naturalZoom);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTileScreenPercentage > " + e.getMessage());
            }
        }
    }
    
    public static void logRasterTilePerformanceEvent(int tilesOnMap, double renderingTime) {
        synchronized (QALogger.class) {
            try {
                // Key 107, 12 bytes: the tile count int followed by the rendering time double.
                logRecordHeader((short) 107, 4 + 8);
                logger.writeInt(tilesOnMap);
                logger.writeDouble(renderingTime);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRasterTilePerformanceEvent > " + e.getMessage());
            }
        }
    }

    /**
     * Walks every network in the request and writes one record for each CDMA, GSM or WIFI entry
     * through the matching writer. Entries of any other type are skipped and leave no record. No
     * lock is held at this level, so each per-network record takes the lock on its own.
     */
    public static void logCellIDRequest(NetworkLocationParameters cellIdRequestParams) {
        // getSize() is read once before the loop; a size of 0 logs nothing.
        int mainSize = cellIdRequestParams.getSize();

        for (int i = 0; i < mainSize; i++) {
            AbstractNetworkType abstractNetwork = cellIdRequestParams.getNetworkType(i);
            
            if (abstractNetwork instanceof CDMANetwork) {
                logCDMACellIDRequest((CDMANetwork) abstractNetwork);
            } else if (abstractNetwork instanceof GSMNetwork) {
                logGSMCellIDRequest((GSMNetwork) abstractNetwork);

            } else if (abstractNetwork instanceof WIFINetwork) {
                logWIFICellIDRequest((WIFINetwork) abstractNetwork);
            }
        }
    }

    public static void logCDMACellIDRequest(CDMANetwork cdmaNetwork) {
        synchronized (QALogger.class) {
             try {
                // Key 112, 21 bytes, shared with the GSM writer. The leading network type byte 2
                // tells CDMA records apart from GSM records, which use 1.
                logRecordHeader((short) 112, 5 * 4 + 1);

                logger.writeByte((byte) 2);
                logger.writeInt(cdmaNetwork.getSignalStrength());
                logger.writeInt(cdmaNetwork.getSID());
                logger.writeInt(cdmaNetwork.getNID());
                logger.writeInt(0);// bsid not supported   
                logger.writeInt(cdmaNetwork.getCellID());

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logCDMACellIDRequest > " + e.getMessage());
            }
        }
    }

    public static void logGSMCellIDRequest(GSMNetwork gsmNetwork) {
        synchronized (QALogger.class) {
            try {
                // Same key and size as the CDMA record. Here the four ints after signal strength
                // are MCC, MNC, LAC and cell id, behind network type byte 1.
                logRecordHeader((short) 112, 5 * 4 + 1);

                logger.writeByte((byte) 1);
                logger.writeInt(gsmNetwork.getSignalStrength());
                logger.writeInt(gsmNetwork.getMCC());
                logger.writeInt(gsmNetwork.getMNC());
                logger.writeInt(gsmNetwork.getLAC());
                logger.writeInt(gsmNetwork.getCellID());

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logGSMCellIDRequest > " + e.getMessage());
            }
        }
    }

    /**
     * Takes the IWifiNetwork interface, so logCellIDRequest can pass its WIFINetwork straight in.
     */
    public static void logWIFICellIDRequest(IWifiNetwork wifiNetwork) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 113, 1 + 4 + 32); /*network type, signal strength, mac*/
                // Type byte 3 continues the numbering used by CDMA (2) and GSM (1), although this
                // record uses key 113 rather than 112.
                logger.writeByte((byte) 3);
                logger.writeInt(wifiNetwork.getSignalStrength());
                logger.writeString(wifiNetwork.getMACAddress(), 32);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logGSMCellIDRequest > " + e.getMessage());
            }
        }
    }

    /**
     * Success path: takes latitude, longitude and accuracy from the answer and writes status 0.
     * The getters run before any try block, so a null location or a null answer throws straight to
     * the caller.
     */
    public static void logCellIDReply(NetworkLocationInformation cellLocationAnswer) {
        logCellIDReplyRecord(cellLocationAnswer.getLocation().getLatitude(), cellLocationAnswer.getLocation().getLongitude(), cellLocationAnswer.getAccuracy(), 0);
    }

    /**
     * Failure path: writes zero coordinates and zero accuracy, so only the status carries
     * information in this record.
     */
    public static void logCellIDReply(int status) {
        logCellIDReplyRecord(0, 0, 0, status);
    }

    private static void logCellIDReplyRecord(double centerX, double centerY, int accuracy, int status) {
        synchronized (QALogger.class) {
            try {
                // Key 114, 24 bytes: two doubles, the accuracy int and the status int. Both
                // logCellIDReply overloads end up here.
                logRecordHeader((short) 114, 2 * 8 + 2 * 4);

                logger.writeDouble(centerX);
                logger.writeDouble(centerY);
                logger.writeInt(accuracy);
                logger.writeInt(status);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logCellIDReply > " + e.getMessage());
            }
        }
    }

    public static void logRevGeocodeRequest(byte rgType, double longitude, double latitude) {
        synchronized (QALogger.class) {
            try {
                // Key 115, 17 bytes. Longitude is written before latitude, following the parameter
                // order.
                logRecordHeader((short) 115, 1 + 2 * 8);

                logger.writeByte(rgType);
                logger.writeDouble(longitude);
                logger.writeDouble(latitude);

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRevGeocodeRequest > " + e.getMessage());
            }
        }
    }
    
    public static void logPOISearchAlongRoute(double startLat, double startLong, double endLat, double endLong, String searchTag, String searchField, int searchMethod, Vector seqs) {
        synchronized (QALogger.class) {
            try {
                // Key 105, 452 bytes: four doubles, two 32-byte strings, the method int and 32
                // fixed slots of 11 bytes.
                logRecordHeader((short) 105, 4 * 8 + 32 + 32 + 4 + 32 * 11);

                logger.writeDouble(startLat);
                logger.writeDouble(startLong);
                logger.writeDouble(endLat);
                logger.writeDouble(endLong);
                logger.writeString(searchTag, 32);
                logger.writeString(searchField, 32);
                logger.writeInt(searchMethod);

                // Exactly 32 slots are written. With 3 entries in seqs, slots 0 to 2 get them and
                // 29 empty strings follow; entries past index 31 are not logged. Each element is
                // cast to String, so a non-String element throws ClassCastException into the
                // catch.
                for (int i = 0, count = 32; i < count; i++) {
                    if (i < seqs.size()) {
                        logger.writeString((String) seqs.elementAt(i), 11);
                    } else {
                        logger.writeString("", 11);
                    }
                }

                onEndRecord();
            } catch (Exception e) {
                logToDebug("logPOISearchAlongRoute > " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionStart(int tripId) {
        synchronized (QALogger.class) {
            try {
                // Key 94: the trip id alone, 4 bytes. Key 96 marks the end of the session and key
                // 95 its route, all tied together by the same trip id.
                logRecordHeader((short) 94, 4);
                logger.writeInt(tripId);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionStart : " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionEnd(int tripId) {
        synchronized (QALogger.class) {
            try {
                // Key 96 mirrors the start record with the same 4-byte trip id.
                logRecordHeader((short) 96, 4);
                logger.writeInt(tripId);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionEnd : " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionRoute(int tripId, String routeId) {
        synchronized (QALogger.class) {
            try {
                // Key 95, 68 bytes: the trip id and a 64-byte route id string.
                logRecordHeader((short) 95, 4 + ROUTE_ID_LEN);
                logger.writeInt(tripId);
                logger.writeString(routeId, ROUTE_ID_LEN);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionRoute : " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionRoute(int tripId, byte[] routeId) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 95, 4 + ROUTE_ID_LEN);
                logger.writeInt(tripId);
                // The byte array is turned into text by HashUtil.hexlify and written into the same
                // 64-byte slot. Both overloads therefore produce the same record layout.
                logger.writeString(HashUtil.hexlify(routeId), ROUTE_ID_LEN);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionRoute : " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionRecalc(int tripId, byte reason) {
        synchronized (QALogger.class) {
            try {
                // Key 97: the trip id followed by one reason byte.
                logRecordHeader((short) 97, 4 + 1);
                logger.writeInt(tripId);
                logger.writeByte(reason);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionRecalc : " + e.getMessage());
            }
        }
    }
    
    public static void logRouteQuery(byte routeQueryType, double fromLat, double fromLon, double toLat, double toLon, RouteOptions options) {
        synchronized (QALogger.class) {
            try {
                // Key 92, 39 bytes: a query type byte, the from and to coordinates as four
                // doubles, route type and vehicle type bytes, and the avoid-features int. These
                // are the same option fields that logNavStartUp records.
                logRecordHeader((short) 92, 1 + 4 * 8 + 1 + 1 + 4);
                logger.writeByte(routeQueryType);
                logger.writeDouble(fromLat);
                logger.writeDouble(fromLon);
                logger.writeDouble(toLat);
                logger.writeDouble(toLon);
                // options is read without a null check; a null throws into the catch after the
                // header has been written.
                logger.writeByte((byte) options.getRouteType());                
                logger.writeByte((byte) options.getVehicleType());
                logger.writeInt(options.getAvoidFeatures());
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRouteQuery : " + e.getMessage());
            }
        }
    }
    
    public static void logRouteReply(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude, String routeId) {
        synchronized (QALogger.class) {
            try {
                // Key 93, 97 bytes: four doubles, a 64-byte route id and a final byte that is
                // always 1.
                logRecordHeader((short) 93, 4 * 8 + 64 + 1);
                logger.writeDouble(fromLatitude);
                logger.writeDouble(fromLongitude);
                logger.writeDouble(toLatitude);
                logger.writeDouble(toLongitude);
                logger.writeString(routeId, 64);
                logger.writeByte((byte)0x01);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logRouteReply : " + e.getMessage());
            }
        }
    }
    
    public static void logNavSessionState(int sessionId, byte state) {
        synchronized (QALogger.class) {
            try {
                // Key 157, 5 bytes: the session id int and the state byte.
                logRecordHeader((short) 157, 4 + 1);
                logger.writeInt(sessionId);
                logger.writeByte(state);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavSessionRecalc : " + e.getMessage());
            }
        }
    }

    /**
     * Writes a key 140 record of 524 bytes for a congestion region. The incident overload below
     * uses the same key and layout, and the second int tells the two apart.
     */
    public static void logTrafficEvent(int eventType, TrafficRegionImpl traffic, String curRoad) {
        synchronized (QALogger.class) { 
            try {
                logRecordHeader((short) 140, 524);

                logger.writeInt(eventType); //traffic event type
                logger.writeInt(TRAFFIC_EVENT_CONGESTION); //dataSourceType

                //Traffic Region
                logger.writeInt(traffic.getCongestionStatus());
                // A null road name is replaced by the text "NO ROAD NAME" in the 51-byte field
                // instead of being left empty.
                logger.writeString((curRoad == null)? "NO ROAD NAME" : curRoad, 51);
                logger.writeInt(traffic.getManeuverNumber());
                logger.writeDouble(traffic.getTripOffset());
                // -1 fills the double slot after the trip offset; no value from the region goes
                // there.
                logger.writeDouble(-1);
                // The timestamp is cast to int, which keeps only its low 32 bits if it is a long.
                logger.writeInt((int) traffic.getTimestamp());
                logger.writeDouble(traffic.getLength());
                logger.writeDouble(traffic.getSpeed());

                //Traffic Incident None
                logger.writeInt(-1); //severity
                // The incident half of the layout gets fixed values, since a congestion record
                // carries no incident: -1 severity and -999 for both coordinates. An empty
                // 401-byte description completes the 524 bytes.
                logger.writeDouble(-999); // lat
                logger.writeDouble(-999); // lon
                logger.writeString("", 401); //incidentDescription

                onEndRecord();
            }
            catch (Exception e) {
                logToDebug("logTrafficEvent-Congestion > " + e.getMessage());
            }
        }        
    }

    /**
     * Incident counterpart of the congestion overload: the same key 140 and 524 bytes, with
     * INCIDENT as the data source.
     */
    public static void logTrafficEvent(int eventType, TrafficIncidentPlace incident) {
        synchronized (QALogger.class) { 
            try {
                logRecordHeader((short) 140, 524);

                logger.writeInt(eventType); //traffic event type
                logger.writeInt(TRAFFIC_EVENT_INCIDENT); //dataSourceType

                //Traffic Region None
                logger.writeInt(incident.getSeverity()); 
                logger.writeString((incident.getRoad() == null)? "NO ROAD NAME" : incident.getRoad(), 51);
                logger.writeInt(incident.getManNumber());
                logger.writeDouble(incident.getDistanceFromStartOfTrip());
                // -1 here matches the congestion record, which also writes -1 after its trip
                // offset.
                logger.writeDouble(-1);
                // The database entry time is cast to int, keeping its low 32 bits if it is a long.
                logger.writeInt((int) incident.getDatabaseEntryTime());
                // The slots that the congestion layout fills with region length and speed get -1
                // here. The incident is not read for them.
                logger.writeDouble(-1);
                logger.writeDouble(-1);

                //Traffic Incident
                logger.writeInt(incident.getIncidentType());
                // Both coordinates come from incident.getLocation(); a null location throws into
                // the catch.
                logger.writeDouble(incident.getLocation().getLatitude());
                logger.writeDouble(incident.getLocation().getLongitude());
                logger.writeString(incident.getDescription(), 401);

                onEndRecord();
            }
            catch (Exception e) {
                logToDebug("logTrafficEvent-Incident > " + e.getMessage());
            }
        }    
    }

    /**
     * Writes key 187, 846 bytes: a 278-byte summary of the trip and its current maneuver, then a
     * 568-byte section. That section is filled from a traffic region, from a traffic incident, or
     * with fixed values, depending on the event type and on what exists at the current distance.
     */
    public static void logTrafficInfo(ITrip trip, int eventType, int orderNumber) {
        synchronized (QALogger.class) { 
            try {
                logRecordHeader((short) 187, 846);

                // Distance travelled is the total route distance minus the remaining distance. For
                // example, a total of 10,000 with 2,500 remaining gives 7,500, and that is the
                // position used for every region and incident lookup below.
                double distFromStart = trip.getRouteInfo().getTotalDistance() - trip.getNavigationState().getTripRemainDistance();

                logger.writeInt(eventType); //traffic event type
                logger.writeInt(orderNumber); //order number

                // The region is looked up again at each use rather than stored. All lookups pass
                // the same distFromStart, so they ask about the same position.
                if(trip.getTrafficInfo().getTrafficRegion(distFromStart) != null) 
                {
                    // The region is cast to TrafficRegionImpl to read getLocation(); a region of
                    // another class would throw ClassCastException into the catch.
                    logger.writeString(((TrafficRegionImpl)trip.getTrafficInfo().getTrafficRegion(distFromStart)).getLocation(), 51); //Located at
                }
                else
                {
                    logger.writeString("", 51); //Located at
                }
                logger.writeDouble(trip.getRouteInfo().getTotalTripDelaySeconds(0)); //Total Delay
                logger.writeDouble(trip.getNavigationState().getTripRemainDistance()); //Distance remaining
                // Both the road info and its primary name are checked for null, so a missing
                // current road writes an empty 51-byte field. getCurrentManeuver() itself is not
                // checked.
                if(trip.getNavigationState().getCurrentManeuver().getCurrentRoadInfo() != null && 
                   trip.getNavigationState().getCurrentManeuver().getCurrentRoadInfo().getPrimary() != null)
                {
                    logger.writeString(trip.getNavigationState().getCurrentManeuver().getCurrentRoadInfo().getPrimary(), 51); //Current Road
                }
                else
                {
                    logger.writeString("", 51); //Current Road
                }
                // The turn road uses the same two-level null check as the current road.
                if(trip.getNavigationState().getCurrentManeuver().getTurnRoadInfo() != null &&
                   trip.getNavigationState().getCurrentManeuver().getTurnRoadInfo().getPrimary() != null)
                {
                    logger.writeString(trip.getNavigationState().getCurrentManeuver().getTurnRoadInfo().getPrimary(), 51); //Turn Road
                }
                else
                {
                    logger.writeString("", 51); //Turn Road
                }
                logger.writeDouble(trip.getNavigationState().getCurrentFix().getHeading()); //Current Heading 
                // Speed is logged as text with an "m/s" suffix in a 64-byte field, so a speed of
                // 13.5 appears as "13.5m/s".
                logger.writeString(trip.getNavigationState().getCurrentFix().getSpeed() + "m/s", 64); //Current Speed
                logger.writeDouble(trip.getNavigationState().getCurrentFix().getTime()); //Current timestamp 
                logger.writeInt(trip.getNavigationState().getCurrManeuverNumber()); //Maneuver number 
                logger.writeDouble(trip.getNavigationState().getCurrentManeuver().getTotalDelay()); //Maneuver delay
                // The maneuver's traffic color string is given a one-byte field.
                logger.writeString(trip.getNavigationState().getCurrentManeuver().getTrafficColor(), 1); //Maneuver congestion level 
                logger.writeDouble(trip.getNavigationState().getTurnRemainDistance());

                // How the branch is chosen: event types 0 and 1 use the region when one exists at
                // distFromStart, and types 2 and 3 use the incident when one exists. Any other
                // case, such as type 2 with no incident or type 5, writes the fixed values of the
                // last branch. All three branches write 568 bytes, so the 846 total holds in every
                // case.
                if( trip.getTrafficInfo().getTrafficRegion(distFromStart) != null &&
                    ( eventType == 0 || eventType == 1) )
                {
                    //Traffic Region
                    logger.writeInt(trip.getTrafficInfo().getTrafficRegion(distFromStart).getCongestionStatus());
                    // The region's road name comes from the route's maneuver at the region's
                    // maneuver number, not from the region itself.
                    logger.writeString(trip.getRouteInfo().getManeuver(
                        trip.getTrafficInfo().getTrafficRegion(distFromStart).getManeuverNumber()).getCurrentRoadInfo().getPrimary(), 51);
                    logger.writeInt(trip.getTrafficInfo().getTrafficRegion(distFromStart).getManeuverNumber());
                    logger.writeDouble(((TrafficRegionImpl)trip.getTrafficInfo().getTrafficRegion(distFromStart)).getTripOffset());
                    logger.writeDouble(((TrafficRegionImpl)trip.getTrafficInfo().getTrafficRegion(distFromStart)).getTimestamp());
                    logger.writeDouble(trip.getTrafficInfo().getTrafficRegion(distFromStart).getLength());
                    // Region speed is logged as text with "m/s", like the current speed above.
                    logger.writeString(trip.getTrafficInfo().getTrafficRegion(distFromStart).getSpeed() + "m/s", 64);

                    //Traffic Incident None
                    logger.writeInt(-1); //severity
                    logger.writeDouble(-999); // lat
                    logger.writeDouble(-999); // lon
                    logger.writeString("", 401); //incidentDescription
                }
                else if( trip.getTrafficInfo().getTrafficIncident(distFromStart) != null &&
                         ( eventType == 2 || eventType == 3) )
                {
                    //Traffic Region None
                    logger.writeInt(trip.getTrafficInfo().getTrafficIncident(distFromStart).getSeverity());
                    logger.writeString(trip.getTrafficInfo().getTrafficIncident(distFromStart).getRoad(), 51);
                    logger.writeInt(trip.getTrafficInfo().getTrafficIncident(distFromStart).getManNumber());
                    logger.writeDouble(trip.getTrafficInfo().getTrafficIncident(distFromStart).getDistanceFromStartOfTrip());
                    logger.writeDouble(trip.getTrafficInfo().getTrafficIncident(distFromStart).getDatabaseEntryTime());
                    // The slots that the region branch fills with length and speed text get -1 and
                    // an empty 64-byte string here.
                    logger.writeDouble(-1);
                    logger.writeString("", 64);

                    //Traffic Incident
                    logger.writeInt(trip.getTrafficInfo().getTrafficIncident(distFromStart).getIncidentType());
                    logger.writeDouble(trip.getTrafficInfo().getTrafficIncident(distFromStart).getLocation().getLatitude());
                    logger.writeDouble(trip.getTrafficInfo().getTrafficIncident(distFromStart).getLocation().getLongitude()); 
                    logger.writeString(trip.getTrafficInfo().getTrafficIncident(distFromStart).getDescription(), 401);
                }
                else
                {
                    //Traffic Region None
                    logger.writeInt(-1); //congestion status
                    logger.writeString("", 51);
                    logger.writeInt(0);
                    logger.writeDouble(0);
                    logger.writeDouble(0);
                    logger.writeDouble(0);
                    logger.writeString("", 64);

                    //Traffic Incident None
                    logger.writeInt(0); //incident type
                    logger.writeDouble(-999); // lat
                    logger.writeDouble(-999); // lon
                    logger.writeString("", 401); //incidentDescription
                }
                
                onEndRecord();
            }
            catch (Exception e) {
                logToDebug("logTrafficInfo: "+ e.getMessage());
            }
        } 
    }

    /**
     * Writes key 51, 1369 bytes. It starts with the same 893-byte place layout as logPlace, with a
     * fixed old or new label as the category. Then come five incident ints, a 51-byte road, a
     * 401-byte description and the oiid int.
     */
    public static void logTrafficIncident(TrafficIncidentPlace place)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 51, 1369);

                //category
                logger.writeString(place.isOld() ? "old incidents" : "new incidents", 16);

                // name
                logger.writeString(place.getName(), 101);

                // Location
                logger.writeString(place.getLocation().getAreaName(), 101);
                // The location fields use the same widths as in logPlace, so the two records share
                // offsets for their first 893 bytes.
                logger.writeString(place.getLocation().getAddress(), 21);
                logger.writeString(place.getLocation().getStreet(), 51);
                logger.writeString(place.getLocation().getCrossStreet(), 51);
                logger.writeString(place.getLocation().getCity(), 51);
                logger.writeString(place.getLocation().getCounty(), 51);
                logger.writeString(place.getLocation().getState(), 51);
                logger.writeString(place.getLocation().getPostalCode(), 11);
                logger.writeString(place.getLocation().getCountry(), 4);
                logger.writeString(place.getLocation().getAirport(), 5);
                logger.writeDouble(place.getLocation().getLatitude());
                logger.writeDouble(place.getLocation().getLongitude());

                // Landmark
                logger.writeByte((byte) 0);

                // open hours and phone numbers
                for (int i = 0; i < 4; i++)
                {
                    // Four hours-and-phone slots of 28 bytes each, the same as in logPlace.
                    logger.writeByte((byte) 0);// openhours

                    logger.writeString("", 7);
                    logger.writeString("", 7);
                    if (i < place.getPhoneNumberCount())
                    {
                        logger.writeString(place.getPhoneNumber(i).toString(), 13);
                    }
                    else
                    {
                        logger.writeString("", 13);
                    }
                }
                // This is the full phone count narrowed to a byte, even when more than four
                // numbers exist.
                logger.writeByte((byte) place.getPhoneNumberCount());

                // category
                for (int i = 0; i < 4; i++)
                {
                    if (i < place.getCategoriesCount())
                    {
                        logger.writeString(place.getCategory(i).getCode(), 11);
                        logger.writeString(place.getCategory(i).getName(), 51);
                    }
                    else
                    {
                        logger.writeString("", 11);
                        logger.writeString("", 51);
                    }

                }

                // After the category count come the incident type and severity as ints, then the
                // database entry, start and end times, each cast to int. The road (or "NO ROAD
                // NAME"), the description and the oiid follow. These 476 bytes bring the total to
                // 1369.
                logger.writeByte((byte) place.getCategoriesCount());

                //incidentType
                logger.writeInt(place.getIncidentType());
                
                //severity
                logger.writeInt(place.getSeverity());
                
                //Database entry time
                logger.writeInt((int)place.getDatabaseEntryTime());
                
                //Earliest start time
                logger.writeInt((int)place.getEntryTime());
                
                //Estimated end time
                logger.writeInt((int)place.getEndTime());
                
                //Road description
                logger.writeString((place.getRoad() == null)? "NO ROAD NAME" : place.getRoad(), 51);
                
                //Description
                logger.writeString(place.getDescription(), 401);
                
                //oiid
                logger.writeInt(place.getOiid());

                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logTrafficIncident > " + e.getMessage());
            }
        }
    }
    
    /**
     * Writes key 156, 89 bytes: an 18-byte packed GPS position, then a type byte, a 32-byte name,
     * a 30-byte id, accuracy and frequency.
     */
    public static void logWiFiProbesEvent(GPSPosition pos, byte type, String networkName, String networkId,
            int accuracy, int frequency)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 156, 4 + 4 + 4 + 2 + 1 + 1 + 2 + 1 + 32 + 30 + 4 + 4);

                // Coordinates are divided by 5.36441803e-06 and truncated to int, so a latitude of
                // 1.0 is stored as 186413 and -1.0 as -186413.
                logger.writeInt((int) (pos.getLatitude() / 5.36441803e-06));
                logger.writeInt((int) (pos.getLongitude() / 5.36441803e-06));
                logger.writeInt((int) pos.getTime());
                // Speed is stored in quarter units, so 10.0 becomes 40. The cast through int to
                // short keeps the low 16 bits, so a result above 32767 wraps around.
                logger.writeShort((short) (int) (pos.getSpeed() / 0.25));
                // Each uncertainty axis is encoded by GpsPacker.encodeUncertainty and narrowed to
                // a byte.
                logger.writeByte((byte) GpsPacker.encodeUncertainty(pos.getUncertaintyAxis()));
                logger.writeByte((byte) GpsPacker.encodeUncertainty(pos.getUncertaintyPerp()));
                // The last position field is the square root of the sum of the squared axes,
                // truncated; axes of 3 and 4 give 5.
                logger.writeShort((short) (int) Math.sqrt(pos.getUncertaintyAxis() * pos.getUncertaintyAxis() + pos.getUncertaintyPerp() * pos.getUncertaintyPerp()));

                logger.writeByte(type);
                logger.writeString(networkName, 32);
                logger.writeString(networkId, 30);
                logger.writeInt(accuracy);
                logger.writeInt(frequency);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiWiFiProbesEvent : " + e.getMessage());
            }
        }

    }
    
    public static void logMetadataSourceRequest(String source, int handle, boolean hasVersion, int latitude, int longitude,
            int radius)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 144, 25 bytes: an 8-byte source, the handle int, a version flag byte, then
                // latitude, longitude and radius as ints, written as given.
                logRecordHeader((short) 144, 8+4+1+4+4+4);

                logger.writeString(source, 8);
                logger.writeInt(handle);
                logger.writeByte((byte) (hasVersion ? 1 : 0));
                logger.writeInt(latitude);
                logger.writeInt(longitude);
                logger.writeInt(radius);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logMetadataSourceRequest : " + e.getMessage());
            }
        }
    }
    
    public static void logUnifiedMetadataSourceRequest(String language, int wantedCount, int screenWidth, int screenHeight,
            int screenResolution)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 173, 24 bytes: an 8-byte language code and four ints.
                logRecordHeader((short) 173, 8 + 4 * 4);

                logger.writeString(language, 8);
                logger.writeInt(wantedCount);
                logger.writeInt(screenWidth);
                logger.writeInt(screenHeight);
                logger.writeInt(screenResolution);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logMetadataSourceRequest : " + e.getMessage());
            }
        }
    }

    public static void logWantedContent(byte reqType, byte type, String serviceId)
    {
       synchronized (QALogger.class)
        {
            try
            {
                // Key 145, 5 bytes: the request type, the content type and a 3-byte service id.
                logRecordHeader((short) 145, 1+1+3);

                logger.writeByte(reqType);
                logger.writeByte(type);
                logger.writeString(serviceId, 3);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logWantedContent : " + e.getMessage());
            }
        }

    }
    
    public static void logMetadataSourceResponse(String hostName, String serviceId, byte contentType, int metadataSourceCount)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 146, 245 bytes. The host name is written first in 40 bytes and the service
                // id second in 200; the size expression lists them the other way round, which does
                // not change the total.
                logRecordHeader((short) 146, 200+40+1+4);

                logger.writeString(hostName, 40);
                logger.writeString(serviceId, 200);
                logger.writeByte(contentType);
                logger.writeInt(metadataSourceCount);

                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logMetadataSourceResponse : " + e.getMessage());
            }
        }
    }

    public static void logUmMetadataSourceTempalte(String name, String type, String immutation, 
                                                   int templateSize, int method, int area,
                                                   int dataVersion, int lifeTime, int textureCount,
                                                   int hierarchyCount, int hierarchyStart)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 172, 162 bytes: three strings of 10, 60 and 60 bytes followed by eight ints.
                logRecordHeader((short) 172, 10 + 60 + 60 + 4 * 8);

                logger.writeString(name, 10);
                logger.writeString(type, 60);
                logger.writeString(immutation, 60);

                logger.writeInt(templateSize);
                logger.writeInt(method);
                logger.writeInt(area);
                logger.writeInt(dataVersion);
                logger.writeInt(lifeTime);
                logger.writeInt(textureCount);
                logger.writeInt(hierarchyCount);
                logger.writeInt(hierarchyStart);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logUmMetadataSourceTempalte : " + e.getMessage());
            }
        }
    }
    
    public static void logMetadataSourceTemplate(byte reqType, String location, int dataVersion,
                                    String serviceId, String tileIsDay, int tileZoomLevel,
                                    String tileImageId, double north, double south,
                                    double east, double west, byte V2Resources, double zoomLevel2,
                                                    double zoomLevel3, double zoomLevel4, double zoomLevel5,
                                                    double zoomLevel22, double zoomLevel33)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 147, 230 bytes. The trailing 1 in the size sum accounts for reqType, which
                // is written first.
                logRecordHeader((short) 147, 80 + 4 + 20 + 10 + 4 + 30 + 8 + 8 + 8 + 8 + 1 + 8 + 8 + 8 + 8 +8 + 8 + 1);

                logger.writeByte(reqType);
                logger.writeString(location, 80);
                logger.writeInt(dataVersion);
                logger.writeString(serviceId, 20);
                logger.writeString(tileIsDay, 10);
                logger.writeInt(tileZoomLevel);
                logger.writeString(tileImageId, 30);
                logger.writeDouble(north);
                logger.writeDouble(south);
                logger.writeDouble(east);
                logger.writeDouble(west);
                // V2Resources is a single byte between the four bounds and the six zoom doubles.
                logger.writeByte(V2Resources);
                logger.writeDouble(zoomLevel2);
                logger.writeDouble(zoomLevel3);
                logger.writeDouble(zoomLevel4);
                logger.writeDouble(zoomLevel5);
                logger.writeDouble(zoomLevel22);
                logger.writeDouble(zoomLevel33);

                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logMetadataSourceTemplate : " + e.getMessage());
            }
        }

    }
    
    public static void logManifestRequest(int version)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 148: the version int alone.
                logRecordHeader((short) 148, 4);
                logger.writeInt(version);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logManifestRequest : " + e.getMessage());
            }
        }

    }
        
    public static void logManifestResponse(String serviceId, int version, String timestamp,
                                           double north,double south, double east, double west, String guid,
                                           double zoomLevel2, double zoomLevel3, double zoomLevel22, double zoomLevel33)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 149, 128 bytes: service id, version, timestamp text, four bounds, guid text
                // and four zoom doubles.
                logRecordHeader((short) 149, 20 + 4 + 20+ 8 * 8 + 20);

                logger.writeString(serviceId, 20);
                logger.writeInt(version);
                logger.writeString(timestamp, 20);

                logger.writeDouble(north);
                logger.writeDouble(south);
                logger.writeDouble(east);
                logger.writeDouble(west);
                logger.writeString(guid, 20);

                logger.writeDouble(zoomLevel2);
                logger.writeDouble(zoomLevel3);
                logger.writeDouble(zoomLevel22);
                logger.writeDouble(zoomLevel33);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logManifestResponse : " + e.getMessage());
            }
        }
    }

    public static void logManifestResponseContent(String version, String url,
                                                  double north, double south,
                                                  double east, double west)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 150, 62 bytes: a 20-byte version, a 10-byte url and four bounds.
                logRecordHeader((short) 150, 20 + 10 + 8 + 8 + 8 + 8);

                logger.writeString(version, 20);
                logger.writeString(url, 10);
                logger.writeDouble(north);
                logger.writeDouble(south);
                logger.writeDouble(east);
                logger.writeDouble(west);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logManifestResponseContent : " + e.getMessage());
            }
        }
    }
    
    public static void logDataRoadInfo(int roadFormOfWay, byte roadType, String third, String second, String first, String fourth)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 200, 85 bytes. The four strings are written as third, second, first and
                // fourth, following the parameter order, each in 20 bytes.
                logRecordHeader((short) 200, 4 + 1 + 4 * 20);

                logger.writeInt(roadFormOfWay);
                logger.writeByte(roadType);
                logger.writeString(third, 20);
                logger.writeString(second, 20);
                logger.writeString(first, 20);
                logger.writeString(fourth, 20);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logDataRoadInfo : " + e.getMessage());
            }
       }

    }
    public static void logLaneInfo(int totalLanes, String content,
                                   int version, int laneItemCount,
                                   String roadName, String routeNumber)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 209, 60 bytes: the lane count, 8-byte content, version, item count and two
                // 20-byte names.
                logRecordHeader((short) 209, 4 + 8 + 4 + 4 + 20 + 20);

                logger.writeInt(totalLanes);
                logger.writeString(content, 8);
                logger.writeInt(version);
                logger.writeInt(laneItemCount);
                logger.writeString(roadName, 20);
                logger.writeString(routeNumber, 20);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logLaneInfo : " + e.getMessage());
            }
        }
    }

    public static void logLaneItem(int lateralPostion, int recommmendation, int direction, int fromRight, int laneAssociationCount)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 202, 20 bytes: five ints per lane item.
                logRecordHeader((short) 202, 4 + 4 + 4 + 4 + 4);

                logger.writeInt(lateralPostion);
                logger.writeInt(recommmendation);
                logger.writeInt(direction);
                logger.writeInt(fromRight);
                logger.writeInt(laneAssociationCount);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logLaneItem : " + e.getMessage());
            }
        }

    }

    /**
     * Writes key 210, 97 bytes, folding the two lane flags into one byte. Left only gives 1, right
     * only 2, both 3 and neither 0, so left is bit 0 and right is bit 1.
     */
    public static void logGuidancePoint(int distance, String guidancePointName, 
                                        boolean leftLaneOfTurn, boolean rightLaneOfTurn,
                                        String distanceContent, String displayTextContent, 
                                        String iconContent, double classTypeLatitude, 
                                        double globalLatitude, double globalLongtitude)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Starting at 0 covers the case where neither flag is set, so that case needs no
                // branch.
                byte laneOfTurnPosition = 0x00;
                if (leftLaneOfTurn && !rightLaneOfTurn)
                {
                    laneOfTurnPosition = 0x01;
                }
                else if (!leftLaneOfTurn && rightLaneOfTurn)
                {
                    laneOfTurnPosition = 0x02;
                }
                else if (leftLaneOfTurn && rightLaneOfTurn)
                {
                    laneOfTurnPosition = 0x03;
                }

                // The size 4 + 8 + 1 + 60 + 24 covers the distance, the 8-byte name, the lane
                // byte, three 20-byte texts and three doubles.
                logRecordHeader((short) 210,  4 + 8 + 1 + 3 * 20 + 8 + 8 + 8);

                logger.writeInt(distance);
                logger.writeString(guidancePointName, 8);
                logger.writeByte(laneOfTurnPosition);
                logger.writeString(distanceContent, 20);
                logger.writeString(displayTextContent, 20);
                logger.writeString(iconContent, 20);
                logger.writeDouble(classTypeLatitude);
                logger.writeDouble(globalLatitude);
                logger.writeDouble(globalLongtitude);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logGuidancePoint : " + e.getMessage());
            }
        }
    }

    public static void logRealisticSignInfo(String recordId, String recordType,String filePath, 
                                            String imageId, int fileSize)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 151, 64 bytes: the record id, type, file path and image id strings, then the
                // file size int.
                logRecordHeader((short) 151, 20+10+20+10+4);
                logger.writeString(recordId, 20);
                logger.writeString(recordType, 10);
                logger.writeString(filePath, 20);
                logger.writeString(imageId, 10);
                logger.writeInt(fileSize);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logRealisticSignInfo : " + e.getMessage());
            }
        }
    }

    public static void logRealisticSignState(String imageId, byte state, double lat, double lon)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 152, 37 bytes: a 20-byte image id, the state byte and a coordinate pair.
                logRecordHeader((short) 152, 20+1+8+8);
                logger.writeString(imageId,20);
                logger.writeByte(state);
                logger.writeDouble(lat);
                logger.writeDouble(lon);

                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logRealisticSignState : " + e.getMessage());
            }
        }
    }
    
    public static void logEnhancedContentInfo(String contentId, byte contentType, String version, String wantedVersion,
        int nbeFileSize, double goodToMilion, 
        int gmfSize, double goodToRadius, byte initState, byte initResult,
        double refDeg, double refMeter, double refLat, double refLon, 
        double corGood, double minDist)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 153, 115 bytes: id, type byte, two 10-byte versions, the file size int and a
                // double, the second size int and a double, two state bytes and six doubles.
                logRecordHeader((short) 153, 20+1+10+10+4+8+4+8+1+1+8+8+8+8+8+8);

                logger.writeString(contentId,20);
                logger.writeByte(contentType);
                logger.writeString(version, 10);
                logger.writeString(wantedVersion, 10);
                logger.writeInt(nbeFileSize);
                logger.writeDouble(goodToMilion);
                logger.writeInt(gmfSize);
                logger.writeDouble(goodToRadius);
                logger.writeByte(initState);
                logger.writeByte(initResult);
                logger.writeDouble(refDeg);
                logger.writeDouble(refMeter);
                logger.writeDouble(refLat);
                logger.writeDouble(refLon);
                logger.writeDouble(corGood);
                logger.writeDouble(minDist);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentInfo : " + e.getMessage());
            }
        }
    }
    
    public static void logEnhancedContentState(String contentId, byte contentType, byte state,
                                                double latitude, double longitude)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 165, 38 bytes: a 20-byte id, the type and state bytes, and a coordinate
                // pair.
                logRecordHeader((short) 165, 20+1+1+8+8);

                logger.writeString(contentId, 20);
                logger.writeByte(contentType);
                logger.writeByte(state);
                logger.writeDouble(latitude);
                logger.writeDouble(longitude);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentState : " + e.getMessage());
            }
        }
    }
    
    public static void logEnhancedContentDownload(String contentId, byte contentType, String version, 
                                                  String url)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 154, 231 bytes. This four-argument overload has no reason byte or file size,
                // unlike the six-argument overload, which writes key 158.
                logRecordHeader((short) 154, 20+1+10+200);

                logger.writeString(contentId,20);
                logger.writeByte(contentType);
                logger.writeString(version, 10);
                logger.writeString(url, 200);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentDownload : " + e.getMessage());
            }
        }
    }
    
    public static void logEnhancedContentDownloadResult(String contentId, byte contentType,
                                                        String version, byte result)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 155, 32 bytes: id, type, version and result.
                logRecordHeader((short) 155, 20+1+10+1);

                logger.writeString(contentId,20);
                logger.writeByte(contentType);
                logger.writeString(version, 10);
                logger.writeByte(result);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentDownloadResult : " + e.getMessage());
            }
        }
    }

    public static void logEnhancedContentDownload(String contentId, byte contentType, byte reason,
                                                  String version, int fileSize, String url)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 158, 236 bytes: like key 154, but with a reason byte after the content type
                // and a file size before the URL.
                logRecordHeader((short) 158, 20+1+1+10+4+200);

                logger.writeString(contentId,20);
                logger.writeByte(contentType);
                logger.writeByte(reason);
                logger.writeString(version,10);
                logger.writeInt(fileSize);
                logger.writeString(url,200);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentDownload : " + e.getMessage());
            }
        }
    }

    public static void logEnhancedContentDownloadResult(String contentId, byte contentType,
                                                        byte reason, String version, int fileSize,
                                                        byte result)

    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 159, 37 bytes: like key 155, with a reason byte and a file size added.
                logRecordHeader((short) 159, 20+1+1+10+4+1);

                logger.writeString(contentId,20);
                logger.writeByte(contentType);
                logger.writeByte(reason);
                logger.writeString(version,10);
                logger.writeInt(fileSize);
                logger.writeByte(result);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentDownloadResult : " + e.getMessage());
            }
        }
    }

    /**
     * Writes key 163, 238 bytes from values prepared by logGeoCodeRequest. The layout is the type
     * byte; nine location strings of widths 50, 50, 20, 20, 4, 10, 11, 5 and 50; the result range
     * bytes; the GPS type; the packed position; the uncertainty byte; and the age.
     */
    private static void logGeoCodeRequestRecord(byte geoCodingType, String loc1, String loc2,
                                  String loc3, String loc4, String loc5,
                                  String loc6, String loc7, String loc8,
                                  String loc9, byte start, byte end,
                                  byte total, byte gpsType, int lat,
                                  int lon, byte tol, int age)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 163, 238);

                logger.writeByte(geoCodingType);
                logger.writeString(loc1, 50);
                logger.writeString(loc2, 50);
                logger.writeString(loc3, 20);
                logger.writeString(loc4, 20);
                logger.writeString(loc5, 4);
                logger.writeString(loc6, 10);
                logger.writeString(loc7, 11);
                logger.writeString(loc8, 5);
                logger.writeString(loc9, 50);
                logger.writeByte(start);
                logger.writeByte(end);
                logger.writeByte(total);
                logger.writeByte(gpsType);
                logger.writeInt(lat);
                logger.writeInt(lon);
                logger.writeByte(tol);
                logger.writeInt(age);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("loglogGeoCodeRequest : " + e.getMessage());
            }
        }
    }

    /**
     * Reduces a Location, a ResultSlice and an optional Position to primitive fields, picks a
     * geocoding type from the location type, and passes everything to logGeoCodeRequestRecord.
     * This preparation runs outside the lock and outside any try, so a null loc or result throws
     * to the caller.
     */
    public static void logGeoCodeRequest(Location loc, ResultSlice result, Position gpsPoint)
    {
        // Note how locals are paired with getters: street holds getAddress() and addr holds
        // getStreet(). The record writes them in the order they are passed below.
        String street = loc.getAddress();
        String intersection = loc.getCrossStreet();
        String addr = loc.getStreet();
        String city = loc.getCity();
        String countrySubdiv = loc.getCounty();
        String admin = loc.getState();
        String postCode = loc.getPostalCode();
        String address = loc.getFreeform();
        // Result start, end and total are narrowed to bytes, so a total of 200 is logged as -56.
        byte startResults = (byte)result.getStart();
        byte endResults = (byte)result.getEnd();
        byte totalResults = (byte)result.getTotal();
        // These are the values kept when gpsPoint is null: type 4, coordinates -999, uncertainty
        // -1 and age 0.
        int gpsType = 4; //Unknown
        int gpsPosLat = -999;
        int gpsPosLon = -999;
        byte gpsUnc = (byte)-1;
        int gpsAge = 0;

        if (gpsPoint != null)
        {
            // Position types 1 to 4 are shifted down to 0 to 3. Any other type, such as 7, becomes
            // 4, the same value as the null case.
            switch (gpsPoint.getPositionType())
            {
                case 1:
                    gpsType = 0;
                    break;
                case 2:
                    gpsType = 1;
                    break;
                case 3:
                    gpsType = 2;
                    break;
                case 4:
                    gpsType = 3;
                    break;
                default: //Unknown
                    gpsType = 4;
                    break;
            }
            
            // Same division and truncation as in logWiFiProbesEvent, so 1.0 degree becomes 186413.
            gpsPosLat = (int)(gpsPoint.getLatitude() / 5.36441803e-06);
            gpsPosLon = (int)(gpsPoint.getLongitude() / 5.36441803e-06);

            // Only position type 4 supplies uncertainty and age here, and such a position must be
            // a GeographicLocationPosition for the cast to succeed.
            if (gpsPoint.getPositionType() == 4)
            {
                final GeographicLocationPosition gPoint = (GeographicLocationPosition)gpsPoint;
                // The accuracy is encoded with GpsPacker.encodeUncertainty and narrowed to a byte;
                // the time is cast to int and used as the age.
                gpsUnc = (byte)GpsPacker.encodeUncertainty((double) gPoint.getAccuracy());
                gpsAge = (int)gPoint.getTime();
            }
        }

        // pointOfInterest starts as the airport field; only the location type 3 case may replace
        // it.
        String pointOfInterest = loc.getAirport();
        byte geoCodingType;

        // Location type 3 gives geocoding type 0 and type 9 gives 3. Any other type gives 2 when a
        // cross street is present and 1 otherwise, so type 5 with cross street "Main" gives 2.
        switch (loc.getType())
        {
            case 3:
            {
                geoCodingType = 0;
                // A null or empty airport falls back to the area name.
                if ((pointOfInterest == null) || (pointOfInterest.length() == 0))
                {
                    pointOfInterest = loc.getAreaName();
                }
                break;
            }
            case 9:
            {
                geoCodingType = 3;
                break;
            }
            default:
            {
                String partialIntersection = loc.getCrossStreet();
                
                // Both a null and an empty cross street count as absent.
                if ((partialIntersection != null) && !partialIntersection.equals(""))
                {
                    geoCodingType = 2;
                }
                else
                {
                    geoCodingType = 1;
                }

                break;
            }
        }

        // gpsType is narrowed to a byte here; its possible values are 0 to 4.
        logGeoCodeRequestRecord(geoCodingType, street, intersection, addr,
                          city, countrySubdiv, admin, postCode,
                          pointOfInterest, address, startResults,
                          endResults, totalResults, (byte)gpsType,
                          gpsPosLat, gpsPosLon,
                          gpsUnc, gpsAge);
    }

    /**
     * Writes key 164, 276 bytes: the type and resolution strings, the status and typeExtension
     * bytes, the file size and a 200-byte URL.
     */
    public static void logPOIImageStatus(String type, String resolution, byte status,
            int fileSize, String url, byte typeExtension)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 164, 40 + 30 + 1 + 1 + 4 + 200);
                logger.writeString(type, 40);
                logger.writeString(resolution, 30);
                logger.writeByte(status);
                logger.writeByte(typeExtension);
                logger.writeInt(fileSize);
                logger.writeString(url, 200);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logEnhancedContentDownloadResult : " + e.getMessage());
            }
        }
    }
    
    /**
     * Maps a content type name to its CONTENT_TYPE_ code, ignoring case. For example, "Junctions"
     * returns 1 and "textures" returns SPECIFIC_TEXTURES (7), not TEXTURES (4). A null or unknown
     * name returns UNDEFINED, because equalsIgnoreCase called on a literal returns false for null.
     */
    public static byte convertContentTypeString(String contentType)
    {
        if ("init".equalsIgnoreCase(contentType))
        {
            // Initial data
            return CONTENT_TYPE_INIT;
        } else if ("textures-city-models-common".equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_COMMON_TEXTURES;
        } else if ("textures"
                .equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_SPECIFIC_TEXTURES;
        } else if ("city models"
                .equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_CITY_MODELS;
        } else if ("realistic signs"
                .equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_REALISTIC_SIGNS;
        } else if ("junctions"
                .equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_JUNCTIONS;
        } else if ("speed signs".equalsIgnoreCase(contentType))
        {
            return CONTENT_TYPE_SPEED_LIMIT_SIGNS;
        } else
        {
            return CONTENT_TYPE_UNDEFINED;
        }
    }

    /**
     * Maps the numeric type of a DataItemIdentifier to a CONTENT_TYPE_ code, and the numbers
     * differ between the two. Type 0 gives CITY_MODELS (3), type 5 gives SPEED_LIMIT_SIGNS (8), -1
     * gives INIT, and anything outside -1 to 5 gives UNDEFINED. A null identifier throws, and
     * nothing here catches it.
     */
    public static byte getContentType(DataItemIdentifier identifier)
    {
        switch(identifier.getType())
        {
            case -1:
                return CONTENT_TYPE_INIT;
            case 0:
                return CONTENT_TYPE_CITY_MODELS;
            case 1:
                return CONTENT_TYPE_JUNCTIONS;
            case 2:
                return CONTENT_TYPE_COMMON_TEXTURES;
            case 3:
                return CONTENT_TYPE_SPECIFIC_TEXTURES;
            case 4:
                return CONTENT_TYPE_REALISTIC_SIGNS;
            case 5:
                return CONTENT_TYPE_SPEED_LIMIT_SIGNS;
            default:
                return CONTENT_TYPE_UNDEFINED;
        }
    }
    
    /**
     * Looks up four projection names, ignoring case. A null name, or any other name such as
     * "lambert", gives PROJECTION_TYPE_UNDEFINED (0).
     */
    public static byte convertProjectionTypeString(String prjType)
    {
        if ("mercator".equalsIgnoreCase(prjType))
        {
            return PROJECTION_TYPE_MERCATOR;
        } else if ("transverse-mercator"
                .equalsIgnoreCase(prjType))
        {
            return PROJECTION_TYPE_TRANSVERSE_MERCATOR;
        } else if ("universal-transverse-mercator"
                .equalsIgnoreCase(prjType))
        {
            return PROJECTION_TYPE_UNIVERSAL_TRANSVERSE_MERCATOR;
        }else if ("web-mercator"
                .equalsIgnoreCase(prjType))
        {
            return PROJECTION_TYPE_WEB_MERCATOR;
        } else {
            return PROJECTION_TYPE_UNDEFINED;
        }
    }

    /**
     * The datum lookup also ignores case, so "wgs84" gives 1. Only the two names shown map to
     * defined codes.
     */
    public static byte convertProjectionDatumTypeString(String datumType)
    {
        if ("WGS84".equalsIgnoreCase(datumType))
        {
            return PROJECTION_DATUM_WGS84;
        } else if ("D_North_American_1983".equalsIgnoreCase(datumType))
        {
            return PROJECTION_DATUM_NAD83;
        } else {
            return PROJECTION_DATUM_UNDEFINED;
        }
    }

    /**
     * Writes key 120, 131 bytes: the function type byte, a 50-byte function name and an 80-byte
     * parameter text.
     */
    public static void logNbiApiCall(byte functionType, String functionName, String parameters)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 120, 1 + 50 + 80);
                logger.writeByte(functionType);
                logger.writeString(functionName, 50);
                logger.writeString(parameters, 80);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiApiCall : " + e.getMessage());
            }
        }
    }

    /**
     * Writes key 121 with a single event byte.
     */
    public static void logNbiLocationEvent(byte eventType) 
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 121, 1);
                logger.writeByte(eventType);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiLocationEvent : " + e.getMessage());
            }
        }
    }

    /**
     * Writes key 122, 31 bytes: four ints, the server byte, a 6-byte service and two more ints.
     * The last parameter is written like all the others.
     */
    public static void logNbiLocationRequest(int latitude, int longitude, int threshold, int number, byte server, String service, int currents, int unused) 
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader(
                        (short) 122,
                        4 * 4 + 1 + 6 + 4 + 4);
                logger.writeInt(latitude);
                logger.writeInt(longitude);
                logger.writeInt(threshold);
                logger.writeInt(number);
    
                logger.writeByte(server);
                logger.writeString(service, 6);
                
                logger.writeInt(currents);
                logger.writeInt(unused);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiLocationRequest : " + e.getMessage());
            }
        }
    }

    /**
     * Writes key 123, 19 bytes: two doubles, the uncertainty as a short and the source byte. The
     * parameter is already a short, so the cast does not change its value.
     */
    public static void logNbiLocationReply(double lat, double lon, short uncertainty,
            byte locationSourceType)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 123,
                        8 * 2 + 2 + 1);
                logger.writeDouble(lat);
                logger.writeDouble(lon);
                logger.writeShort((short) uncertainty);
                logger.writeByte(locationSourceType);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiLocationReply : " + e.getMessage());
            }
        }
    }
    
    /**
     * Writes key 181, 96 bytes: the current position, wifi id and accuracy, the old position with
     * its wifi id, and the new position. Each id takes 20 bytes.
     */
    public static void logNbiMovedWifi(double lat, double lon, String wifiId,
            double accuracy, double oldLat, double oldLon, String oldWifiId,
            double newLat, double newLon)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 181, 8 * 2 + 20 + 8 * 3 + 20
                        + 8 * 2);
                logger.writeDouble(lat);
                logger.writeDouble(lon);
                logger.writeString(wifiId, 20);
                logger.writeDouble(accuracy);
                logger.writeDouble(oldLat);
                logger.writeDouble(oldLon);
                logger.writeString(oldWifiId, 20);
                logger.writeDouble(newLat);
                logger.writeDouble(newLon);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiMovedWifi : " + e.getMessage());
            }
        }
    }

    /**
     * Writes key 124, 91 bytes. The coordinates stay full doubles here, unlike logWiFiProbesEvent,
     * which packs them into ints.
     */
    public static void logNbiWiFiProbesEvent(double latitude, double longitude,
            int timestamp, byte locationSourceType, String wifiId,
            String wifiName, int wifiSignalStrength, int wifiAccuracy)
    {
        synchronized (QALogger.class)
        {
            try
            {
                logRecordHeader((short) 124,
                        2 * 8 + 4 + 1 + 32 + 30 + 4 + 4);

                logger.writeDouble(latitude);
                logger.writeDouble(longitude);
                logger.writeInt(timestamp);
                logger.writeByte(locationSourceType);
                logger.writeString(wifiId, 32);
                logger.writeString(wifiName, 30);
                logger.writeInt(wifiSignalStrength);
                logger.writeInt(wifiAccuracy);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logNbiWiFiProbesEvent : " + e.getMessage());
            }
        }
    }

    /**
     * Protected constructor; the logger is used through its static methods.
     */
    protected NBQALogger() {
    }

    /**
     * Writes key 166, 50 bytes: the log time, the update's time tag, four doubles, the predict and
     * on-route flags, and the current maneuver and segment ints.
     */
    public static void logNavUpdatePos(UpdatePositionImpl updatePos) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 166, 4 + 4 + 8 * 4 + 1 + 1 + 2
                                * 4);

                // the log time, counted from the GPS epoch
                logger.writeInt((int) ((System.currentTimeMillis() - 315964800000L) % 1000000000L));
                // The time tag of the update sits right after the log time, which the remainder
                // keeps within int range. Both values are cast to int.
                logger.writeInt((int) updatePos.getTimeTag());
                logger.writeDouble(updatePos.getLat());
                logger.writeDouble(updatePos.getLon());
                logger.writeDouble(updatePos.getSpeed());
                logger.writeDouble(updatePos.getHeading());
                // Both flags are stored as 1 for true and 0 for false.
                logger.writeByte((byte) (updatePos.isPredict() ? 1 : 0));
                logger.writeByte((byte) (updatePos.isOnRoute() ? 1 : 0));
                logger.writeInt(updatePos.getCurMan());
                logger.writeInt(updatePos.getCurSeg());
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavUpdatePos : " + e.getMessage());
            }
        }
    }

    public static void logExtrapolationStatus(boolean started, byte reason) {
        synchronized (QALogger.class) {
            try {
                logRecordHeader((short) 167, 1 + 1);

                // This flag is inverted: started writes 0 and stopped writes 1.
                logger.writeByte((byte) (started ? 0 : 1));
                logger.writeByte(reason);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logExtrapolationStatus : " + e.getMessage());
            }
        }
    }

    public static void logExtrapolationSpeed(double speedTime, double speedDistance) {
        synchronized (QALogger.class) {
            try {
                // Key 168, 16 bytes: the two speeds as doubles, time-based first.
                logRecordHeader((short) 168, 8 + 8);

                logger.writeDouble(speedTime);
                logger.writeDouble(speedDistance);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logExtrapolationSpeed : " + e.getMessage());
            }
        }
    }

    public static void logTrigerBackward(double distance, double time) {
        synchronized (QALogger.class) {
            try {
                // Key 169, 16 bytes: distance and then time, as doubles.
                logRecordHeader((short) 169, 8 + 8);

                logger.writeDouble(distance);
                logger.writeDouble(time);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logTrigerBackward : " + e.getMessage());
            }
        }
    }
    
    public static void logSearchCacheOperation(byte cacheType, byte operation, int size)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 171, 6 bytes: the cache type, the operation and the size.
                logRecordHeader((short) 171, 1 + 1 + 4);

                logger.writeByte(cacheType);
                logger.writeByte(operation);
                logger.writeInt(size);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logSearchCacheStatus : " + e.getMessage());
            }
        }
    }
    
    public static void logPrefetchWindow(double distance, double cacheSize,
            double movementPlanSize, double windowSize, double tankSize,
            double windowHeading)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 178, 48 bytes: six doubles in parameter order.
                logRecordHeader((short) 178, 6 * 8);

                logger.writeDouble(distance);
                logger.writeDouble(cacheSize);
                logger.writeDouble(movementPlanSize);
                logger.writeDouble(windowSize);
                logger.writeDouble(tankSize);
                logger.writeDouble(windowHeading);
                onEndRecord();
            }
            catch (Exception e)
            {
                logToDebug("logPrefetchWindow : " + e.getMessage());
            }
        }
    }

    public static void logTileDownloadSuccess(int x, int y, int z,
            String style, int dataSize, double downloadTime)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 179, 34 bytes: tile x, y and z, a 10-byte style, the data size int and the
                // download time double. The failure record below shares the first 22 bytes of this
                // layout.
                logRecordHeader((short) 179, 3 * 4 + 10 + 4 + 8);

                logger.writeInt(x);
                logger.writeInt(y);
                logger.writeInt(z);
                logger.writeString(style, 10);
                logger.writeInt(dataSize);
                logger.writeDouble(downloadTime);
                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logTileDownloadSuccess : " + e.getMessage());
            }
        }
    }

    public static void logTileDownloadFailure(int x, int y, int z,
            String style, int resultCode)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 180, 30 bytes: the same first 22 bytes as the success record, followed by
                // the result code.
                logRecordHeader((short) 180, 3 * 4 + 10 + 4);

                logger.writeInt(x);
                logger.writeInt(y);
                logger.writeInt(z);
                logger.writeString(style, 10);
                logger.writeInt(resultCode);
                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logTileDownloadFailure : " + e.getMessage());
            }
        }
    }
    
    public static void logUmCfgInitErr(byte cfgIdx, int oldVer, int newId)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 177, 9 bytes: the config index byte and two ints.
                logRecordHeader((short) 177, 1 + 4 + 4);

                logger.writeByte(cfgIdx);
                logger.writeInt(oldVer);
                logger.writeInt(newId);
                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logSearchCacheStatus : " + e.getMessage());
            }
        }
    }    

    /**
     * Writes key 214, 34 bytes from an NBLocation. The fields are packed coordinates and motion
     * values, counts, validity, the location type, and a source code derived from the source
     * string. A null location writes nothing.
     */
    public static void logNbLocationInfo(NBLocation nbLocation)
    {
        synchronized (QALogger.class)
        {
            try
            {
                if (nbLocation != null)
                {
                    logRecordHeader((short) 214, 4 + 4 + 4 + 4 + 2 + 2 + 2
                            + 4 + 4 + 2 + 1 + 1);
                    // The GPS time is cast to int.
                    logger.writeInt((int) nbLocation.getGpsTime());
                    logger.writeInt(nbLocation.getStatus());
                    // Same division as in the probe records, so 1.0 degree is written as 186413.
                    logger.writeInt((int) (nbLocation.getLatitude() / 5.36441803e-06));
                    logger.writeInt((int) (nbLocation.getLongitude() / 5.36441803e-06));
                    // Altitude is offset by 500 before truncation, so -200 becomes 300 and 100
                    // becomes 600. The short cast keeps the low 16 bits.
                    logger.writeShort((short) (int) (nbLocation.getAltitude() + 500.0));
                    // Heading is divided by 0.3515625, so 90 becomes 256 and 180 becomes 512.
                    logger.writeShort((short) (int) (nbLocation.getHeading() / 0.3515625));
                    // Horizontal velocity is stored in quarter units, so 12.5 becomes 50.
                    logger.writeShort((short) (int) (nbLocation.getHorizontalVelocity() / 0.25));
                    logger.writeInt(nbLocation.getNumberOfSatellites());
                    logger.writeInt(nbLocation.getAccuracy());
                    // Validity is written as a two-byte short.
                    logger.writeShort((short) nbLocation.getValid());
                    logger.writeByte((byte) nbLocation.getLocationType());
                    // Source codes 1 to 10 come from exact, case-sensitive string matches. A null
                    // or unlisted source, such as "tcs/gsm", stays 0.
                    byte locationSourceTemp = 0;
                    if ("TCS/cdma-bid"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 1;
                    } else if ("TCS/gsm"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 2;
                    } else if ("TCS/wifi"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 3;
                    } else if ("NAVIZON/gsm"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 4;
                    } else if ("NAVIZON/cdma-bid"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 5;
                    } else if ("NAVIZON/wifi"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 6;
                    } else if ("TCS/cell/local"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 7;
                    } else if ("TCS/wifi/local"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 8;
                    } else if ("RIM/cell"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 9;
                    } else if ("RIM/wifi"
                            .equals(nbLocation.getLocationSourceType()))
                    {
                        locationSourceTemp = 10;
                    } else
                    {
                        locationSourceTemp = 0;
                    }
                    logger.writeByte(locationSourceTemp);
                    onEndRecord();
                }
            }
            catch (Exception e)
            {
                logToDebug("logNbLocationInfo : " + e.getMessage());
            }
        }
    }
    
    public static void logSpeedLimitState(byte type, String name,
            double locationLatitude, double locationLongitude, int maxSpeed,
            double speed, double distance, byte zoneType)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 188, 54 bytes: the type byte, a 16-byte sign name, the location, the max
                // speed int, the current speed and distance doubles, and the zone byte.
                logRecordHeader((short) 188, 1 + 16 + 8 + 8 + 4 + 8
                        + 8 + 1);

                logger.writeByte(type);
                logger.writeString(name, 16);
                logger.writeDouble(locationLatitude);
                logger.writeDouble(locationLongitude);
                logger.writeInt(maxSpeed);
                logger.writeDouble(speed);
                logger.writeDouble(distance);
                logger.writeByte(zoneType);
                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logSpeedLimitState : " + e.getMessage());
            }
        }
    }

    public static void logSpeedLimitInfo(boolean showUiEvents, boolean playSoundEvents,
            boolean highlightUiSign, byte soundType, double distance,
            boolean playVoiceAudio, byte ttsVolume, boolean showSpeedingAlert,
            int speedingDelay)
    {
        synchronized (QALogger.class)
        {
            try
            {
                // Key 189, 19 bytes. Each boolean becomes a 1 or 0 byte, interleaved with the
                // sound type, distance, TTS volume and speeding delay.
                logRecordHeader((short) 189, 1 + 1 + 1 + 1 + 8 + 1 + 1
                        + 1 + 4);

                logger.writeByte((byte) (showUiEvents ? 1 : 0));
                logger.writeByte((byte) (playSoundEvents ? 1 : 0));
                logger.writeByte((byte) (highlightUiSign ? 1 : 0));
                logger.writeByte(soundType);
                logger.writeDouble(distance);
                logger.writeByte((byte) (playVoiceAudio ? 1 : 0));
                logger.writeByte(ttsVolume);
                logger.writeByte((byte) (showSpeedingAlert ? 1 : 0));
                logger.writeInt(speedingDelay);
                onEndRecord();

            }
            catch (Exception e)
            {
                logToDebug("logSpeedLimitInfo : " + e.getMessage());
            }
        }
    }
    
    public static void logDisplayedMJO( String name, int startRadius, double startDelay, String startUnits, 
                                        double startThickness, double startTransparency,
                                        int endRadius, double endDelay, String endUnits,
                                        double endThickness, double endTransparency ) {
        synchronized (QALogger.class) {
            try {
                // Key 204, 96 bytes: a 20-byte name, then a start group and an end group. Each
                // group holds a radius int, a delay double, 10-byte units and two doubles, 38
                // bytes per group.
                logRecordHeader((short) 204, 20 + 4 + 8 + 10 + 8 + 8 + 4 + 8 + 10 + 8 + 8);
                logger.writeString(name, 20);
                logger.writeInt(startRadius);
                logger.writeDouble(startDelay);
                logger.writeString(startUnits, 10);
                logger.writeDouble(startThickness);
                logger.writeDouble(startTransparency);
                logger.writeInt(endRadius);
                logger.writeDouble(endDelay);
                logger.writeString(endUnits, 10);
                logger.writeDouble(endThickness);
                logger.writeDouble(endTransparency);
                onEndRecord();
            } catch (Exception e) {
                logToDebug("logNavUpdatePos : " + e.getMessage());
            }
        }
    }
}
