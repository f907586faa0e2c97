/*
 * Declares the vocabulary and the write operations of a binary debug log, with no code of its own.
 * The short RECORD_ID constants are numeric labels for log records, and the write methods accept
 * primitive values, strings and byte arrays. Because an interface holds no instance state,
 * buffering, encoding, byte order and size tracking all belong to each implementation.
 * getInputStream, getSize and clear expose or reset what has been written, and close ends use of
 * the logger. onStartRecord and onEndRecord sit beside the writers, but nothing here enforces an
 * order of calls among any of the methods.
 */
package com.jalnetec.debug;

import java.io.IOException;
import java.io.InputStream;

/**
 * The abstract modifier is implied for every interface, so it changes nothing; all fields below
 * are implicitly public static final constants.
 */
public abstract interface ILogger
{
  /**
   * At -1, this lies below every other record id, which all run from 0 up, so it can never collide
   * with a real record kind.
   */
  public static final short RECORD_ID_NONE = -1;

  /**
   * The record ids are declared as short rather than byte because the highest value here, 215, is
   * past the signed byte limit of 127 but well inside the short limit of 32767.
   */
  public static final short RECORD_ID_FILE_HEADER = 0;

  public static final short RECORD_ID_FILE_HASH = 1;

  public static final short RECORD_ID_GPS_CONFIG = 2;

  public static final short RECORD_ID_GPS_FIX = 3;

  public static final short RECORD_ID_NAV_STATE = 4;

  public static final short RECORD_ID_NAV_POS = 5;

  public static final short RECORD_ID_NAV_STARTUP = 6;

  public static final short RECORD_ID_POI_SEARCH = 7;

  public static final short RECORD_ID_MAP_DOWNLOAD = 8;

  public static final short RECORD_ID_ROUTE_ID = 9;

  public static final short RECORD_ID_NAV_ERROR = 10;

  public static final short RECORD_ID_NET_ERROR = 11;

  public static final short RECORD_ID_FATAL_ERROR = 12;

  public static final short RECORD_ID_PLACE = 13;

  public static final short RECORD_ID_APP_STATE = 14;

  public static final short RECORD_ID_TAPI_STATUS = 15;

  public static final short RECORD_ID_SEGMATCH = 16;

  public static final short RECORD_ID_DNS_RESULT = 17;

  public static final short RECORD_ID_OFFROUTE = 18;

  /**
   * The values rise strictly from top to bottom, so no id is repeated; any new constant needs a
   * number not already used in this list.
   */
  public static final short RECORD_ID_QCP_BASE = 19;

  public static final short RECORD_ID_QCP_PRONUN = 20;

  public static final short RECORD_ID_QCP_CACHE_LOOKUP = 21;

  public static final short RECORD_ID_MEDIA_ERROR = 22;

  public static final short RECORD_ID_KEY = 23;

  /**
   * A suffixed name gets its own unrelated number: SEGMATCH is 16 and SEGMATCH2 is 24, so code
   * that switches on an id sees them as two separate cases.
   */
  public static final short RECORD_ID_SEGMATCH2 = 24;

  public static final short RECORD_ID_PLACE2 = 25;

  public static final short RECORD_ID_NAV_STARTUP2 = 26;

  public static final short RECORD_ID_PLACE3 = 27;

  public static final short RECORD_ID_PLACE4 = 28;

  public static final short RECORD_ID_VOICECACHE = 29;

  public static final short RECORD_ID_GPS_CONFIG2 = 30;

  public static final short RECORD_ID_GPS_FIX_REQUEST = 31;

  public static final short RECORD_ID_APP_EXIT = 32;

  public static final short RECORD_ID_UPLOAD_FILE = 33;

  public static final short RECORD_ID_VOICECACHE2 = 34;

  public static final short RECORD_ID_GPS_FIX_FILTERED = 35;

  public static final short RECORD_ID_GPS_FILTER_STATE = 36;

  public static final short RECORD_ID_EVENT = 37;

  public static final short RECORD_ID_GPS_FIX_ORIGIN = 38;

  public static final short RECORD_ID_NET_EVENT = 39;

  public static final short RECORD_ID_NAV_POS2 = 40;

  public static final short RECORD_ID_GPS_BEGIN_TRACK = 41;

  public static final short RECORD_ID_GPS_END_TRACK = 42;

  public static final short RECORD_ID_GPS_ERROR = 43;

  public static final short RECORD_ID_QCP_CACHE_LOOKUP2 = 44;

  public static final short RECORD_ID_SYNC_STATE = 45;

  public static final short RECORD_ID_NOTIFY_STATE = 46;

  public static final short RECORD_ID_TILE_REQUEST = 47;

  public static final short RECORD_ID_TILE_RECEIVED = 48;

  public static final short RECORD_ID_TILE_STATE = 49;

  public static final short RECORD_ID_SMS = 50;

  public static final short RECORD_ID_TRAFFIC_INCIDENT = 51;

  public static final short RECORD_ID_TRAFFIC_FLOW = 52;

  public static final short RECORD_ID_TRAFFIC_SESSION = 53;

  public static final short RECORD_ID_CONGESTION_WARNING = 54;

  public static final short RECORD_ID_INCIDENT_WARNING = 55;

  public static final short RECORD_ID_TRAFFIC_UPDATE = 56;

  public static final short RECORD_ID_VECTOR_MAP_PROFILE = 57;

  public static final short RECORD_ID_LOG_FUNCTION = 58;

  public static final short RECORD_ID_DEV_GPSINIT = 59;

  public static final short RECORD_ID_DEV_GPSFIXREQUEST = 60;

  public static final short RECORD_ID_DEV_GPSGETCONFIG = 61;

  public static final short RECORD_ID_DEV_GPSSETCONFIG = 62;

  public static final short RECORD_ID_DEV_GPSPOSITION = 63;

  public static final short RECORD_ID_DEV_GPSDEVICESTATE = 64;

  public static final short RECORD_ID_PREFETCH_AREA = 65;

  public static final short RECORD_ID_TILE_DISCARDED = 66;

  public static final short RECORD_ID_PREFETCH_POINT = 67;

  /**
   * The numbering is not contiguous: 67 is followed by 69, leaving 68 unassigned.
   */
  public static final short RECORD_ID_NET_QUERY = 69;

  public static final short RECORD_ID_NET_REPLY = 70;

  public static final short RECORD_ID_NAV_STATE2 = 71;

  /**
   * 71 is followed directly by 77 here, so 72 through 76 carry no record id.
   */
  public static final short RECORD_ID_NAV_STATE3 = 77;

  public static final short RECORD_ID_ANALYTICS = 78;

  public static final short RECORD_ID_ANALYTICS_CONFIGURATION = 79;

  public static final short RECORD_ID_MAPTILE_SOURCE_REQUEST = 80;

  public static final short RECORD_ID_MAPTILE_SOURCE_REPLY = 81;

  public static final short RECORD_ID_MAPTILE_CENTER_CHANGED = 82;

  public static final short RECORD_ID_MAPTILE_ZOOM_CHANGED = 83;

  public static final short RECORD_ID_MAPTILE_REQUEST = 84;

  public static final short RECORD_ID_MAPTILE_RECEIVED = 85;

  public static final short RECORD_ID_MAPTILE_CACHE_STATE = 86;

  public static final short RECORD_ID_MAPTILE_EVENT = 87;

  public static final short RECORD_ID_NETWORK_QUERY_EXTENDED = 88;

  public static final short RECORD_ID_NETWORK_REPLY_EXTENDED = 89;

  public static final short RECORD_ID_NETWORK_ERROR_EXTENDED = 90;

  public static final short RECORD_ID_NETWORK_ERROR_EXTENDED2 = 91;

  public static final short RECORD_ID_ROUTE_QUERY = 92;

  public static final short RECORD_ID_ROUTE_REPLY = 93;

  public static final short RECORD_ID_NAV_SESSION_START = 94;

  public static final short RECORD_ID_NAV_SESSION_ROUTE = 95;

  public static final short RECORD_ID_NAV_SESSION_END = 96;

  public static final short RECORD_ID_NAV_SESSION_RECALC = 97;

  public static final short RECORD_ID_MAPTILE_SCREENSTATE = 98;

  public static final short RECORD_ID_MAPTILE_TILESTATE = 99;

  /**
   * From 77 up to 115 every number is assigned without a gap.
   */
  public static final short RECORD_ID_ASR_START_RECORDING = 100;

  public static final short RECORD_ID_ASR_STOP_RECORDING = 101;

  public static final short RECORD_ID_ASR_REQUEST = 102;

  public static final short RECORD_ID_ASR_RECOGNIZED_REPLY = 103;

  public static final short RECORD_ID_ASR_AMBIGUOUS_REPLY = 104;

  public static final short RECORD_ID_SEARCH_ALONG_ROUTE = 105;

  public static final short RECORD_ID_STARTUP_REGION = 106;

  public static final short RECORD_ID_MAPTILE_PERFORMANCE_EVENT = 107;

  public static final short RECORD_ID_PRONUN_DOWNLOAD = 108;

  public static final short RECORD_ID_GUIDANCE_MSG_TRIGERED = 109;

  public static final short RECORD_ID_GUIDANCE_MSG_RETRIEVED = 110;

  public static final short RECORD_ID_GUIDANCE_MSG_PLAYED = 111;

  public static final short RECORD_ID_CELLID_REQUEST = 112;

  public static final short RECORD_ID_CELLID_WIFI_REQUEST = 113;

  public static final short RECORD_ID_CELLID_REPLY = 114;

  public static final short RECORD_ID_REV_GEOCODE_REQUEST = 115;

  /**
   * After 115 the list jumps to 120, leaving 116 to 119 unassigned.
   */
  public static final short RECORD_ID_NBI_API_CALL = 120;

  public static final short RECORD_ID_NBI_LOCATION_EVENT = 121;

  public static final short RECORD_ID_NBI_NETWORK_LOCATION_REQUEST = 122;

  public static final short RECORD_ID_NBI_NETWORK_LOCATION_REPLY = 123;

  public static final short RECORD_ID_NBI_WIFI_PROBES_EVENT = 124;

  /**
   * 125 to 129 are skipped between the last value of the 120 block, 124, and this one.
   */
  public static final short RECORD_ID_AUTH_REQUEST = 130;

  public static final short RECORD_ID_AUTH_REPLY = 131;

  public static final short RECORD_ID_LICENSE_REQUEST = 132;

  public static final short RECORD_ID_LICENSE_REPLY = 133;

  /**
   * 134 and 135 are unassigned, sitting between 133 and this value.
   */
  public static final short RECORD_ID_TRAFFIC_STATE = 136;

  public static final short RECORD_ID_TRAFFIC_REGION = 137;

  public static final short RECORD_ID_TRAFFIC_FLOW2 = 138;

  public static final short RECORD_ID_ROFILE_SETTING = 139;

  public static final short RECORD_ID_TRAFFIC_EVENT = 140;

  public static final short RECORD_ID_APP2APP_COMMAND = 141;

  public static final short RECORD_ID_CLIENT_SESSION_ID = 142;

  public static final short RECORD_ID_WIFI_PROBES_ANALYTICS_CONFIGURATION = 143;

  public static final short RECORD_ID_METADATA_SOURCE_REQUEST = 144;

  public static final short RECORD_ID_WANTED_CONTENT = 145;

  public static final short RECORD_ID_METADATA_SOURCE_RESPONSE = 146;

  public static final short RECORD_ID_METADATA_SOURCE_TEMPLATE = 147;

  public static final short RECORD_ID_MANIFEST_REQUEST = 148;

  public static final short RECORD_ID_MANIFEST_RESPONSE = 149;

  public static final short RECORD_ID_MANIFEST_RESPONSE_CONTENT = 150;

  public static final short RECORD_ID_SAR_INFO = 151;

  public static final short RECORD_ID_SAR_STATE = 152;

  public static final short RECORD_ID_EC_INFO = 153;

  public static final short RECORD_ID_EC_DOWNLOAD = 154;

  public static final short RECORD_ID_EC_DOWNLOAD_RESULT = 155;

  public static final short RECORD_ID_WIFI_PROBES_EVENT = 156;

  public static final short RECORD_ID_NAV_SESSION_STATE = 157;

  public static final short RECORD_ID_EC_DOWNLOAD2 = 158;

  public static final short RECORD_ID_EC_DOWNLOAD_RESULT2 = 159;

  public static final short RECORD_ID_AUTH_REPLY2 = 160;

  public static final short RECORD_ID_PROJECTED_POSITIONS = 161;

  public static final short RECORD_ID_GEOCODE_REQUEST_BRIEF = 162;

  public static final short RECORD_ID_GEOCODE_REQUEST = 163;

  public static final short RECORD_ID_POI_IMAGE_STATUS = 164;

  public static final short RECORD_ID_EC_STATE = 165;

  public static final short RECORD_ID_NAV_UPDATE_POS = 166;

  public static final short RECORD_ID_EXTRAPOLATION_STATUS = 167;

  public static final short RECORD_ID_EXTRAPOLATED_SPEED = 168;

  public static final short RECORD_ID_NAV_UPDATE_BACKWARD = 169;

  public static final short RECORD_ID_NAV_POS3 = 170;

  public static final short RECORD_ID_SEARCH_CACHE_OPERATION = 171;

  public static final short RECORD_ID_UNIFIED_MAP_METADATA_SOURCE_TEMPLATE = 172;

  public static final short RECORD_ID_UNIFIED_MAP_METADATA_SOURCE_REQUEST = 173;

  public static final short RECORD_ID_SPEECH_STREAM_REQUEST = 174;

  public static final short RECORD_ID_SPEECH_STREAM_REPLY = 175;

  public static final short RECORD_ID_ASR_RESULT = 176;

  public static final short RECORD_ID_UNIFIED_MAP_CONFIG_INITIALIZATION_FAILURE = 177;

  public static final short RECORD_ID_PREFETCH_WINDOW = 178;

  public static final short RECORD_ID_TILE_DOWNLOAD_SUCCESS = 179;

  public static final short RECORD_ID_TILE_DOWNLOAD_FAILURE = 180;

  public static final short RECORD_ID_MOVED_WIFI_POINT = 181;

  public static final short RECORD_ID_ONE_SHOT_ASR_EVENT = 182;

  /**
   * 183 to 186 are not used; the list resumes at 187 after 182.
   */
  public static final short RECORD_ID_TRAFFIC_INFO = 187;

  public static final short RECORD_ID_SPEED_LIMIT_STATE = 188;

  public static final short RECORD_ID_SPEED_LIMIT_INFO = 189;

  public static final short RECORD_ID_NAV_STATE4 = 190;

  /**
   * 191 to 199 are skipped here, after 190.
   */
  public static final short RECORD_ID_DATA_ROAD_INFO = 200;

  public static final short RECORD_ID_LANE_INFO = 201;

  public static final short RECORD_ID_LANE_ITEM_INFO = 202;

  public static final short RECORD_ID_GUIDANCE_POINT = 203;

  public static final short RECORD_ID_MJO_DISPLAY = 204;

  public static final short RECORD_ID_GUIDANCE_MSG_RETRIEVED2 = 205;

  public static final short RECORD_ID_AUDIO_PLAYTIME = 206;

  public static final short RECORD_ID_TIMING_DATA = 207;

  public static final short RECORD_ID_GUIDANCE_MSG_PLAYED_2 = 208;

  public static final short RECORD_ID_LANE_INFO_2 = 209;

  public static final short RECORD_ID_GUIDANCE_POINT_2 = 210;

  public static final short RECORD_ID_TIMING_DATA_2 = 211;

  public static final short RECORD_ID_TIMING_DATA_3 = 212;

  public static final short RECORD_ID_TIMING_DATA_4 = 213;

  public static final short RECORD_ID_NB_LOCATION_INFO = 214;

  /**
   * At 215, this is the highest record id; everything from 200 up to here is contiguous.
   */
  public static final short RECORD_ID_MAPTILE_ERROR = 215;

  /**
   * These two traffic event codes are int, not short, and form a separate set; their values 0 and
   * 1 overlap numerically with RECORD_ID_FILE_HEADER and RECORD_ID_FILE_HASH, so the type of value
   * being compared decides which meaning applies.
   */
  public static final int TRAFFIC_EVENT_ADD = 0;

  public static final int TRAFFIC_EVENT_REMOVE = 1;

  /**
   * The five nav state codes are bytes numbered 1 to 5, and 0 is not given a name in this set.
   */
  public static final byte NAV_INTERNAL_SUSPENDED = 1;

  public static final byte NAV_INTERNAL_REACTIVATED = 2;

  public static final byte NAV_INTERNAL_DESTROYED = 3;

  public static final byte NAV_PAUSED = 4;

  public static final byte NAV_RESUMED = 5;

  /**
   * The interface states neither the character encoding nor how length relates to the length of
   * value; both are left to the implementation.
   */
  public abstract void writeString(String value, int length);

  /**
   * A Java int is 4 bytes wide; whether an implementation keeps that width and which byte order it
   * uses is not fixed here.
   */
  public abstract void writeInt(int value);

  /**
   * A Java long is 8 bytes, twice the width of int.
   */
  public abstract void writeLong(long value);

  /**
   * A Java short is 2 bytes, wide enough for every RECORD_ID value above.
   */
  public abstract void writeShort(short value);

  /**
   * A Java byte is 1 byte and signed, covering -128 to 127, which fits the nav state codes 1 to 5.
   */
  public abstract void writeByte(byte value);

  public abstract void write(byte[] buffer);

  /**
   * Following the usual Java convention, offset and length pick a slice of buffer; the interface
   * declares no exception for a slice that runs past the end of the array.
   */
  public abstract void write(byte[] buffer, int offset, int length);

  /**
   * A Java double is 8 bytes, the same width as long.
   */
  public abstract void writeDouble(double value);

  /**
   * A Java float is 4 bytes, the same width as int.
   */
  public abstract void writeFloat(float value);

  /**
   * This is the only member that declares a checked exception, so callers must handle or propagate
   * IOException here but nowhere else.
   */
  public abstract void close()
    throws IOException;

  /**
   * The declared type is a plain InputStream, so callers can read what was written without knowing
   * the concrete logger class.
   */
  public abstract InputStream getInputStream();

  /**
   * The return type is int, so any size beyond 2147483647 cannot be represented by this method.
   */
  public abstract int getSize();

  /**
   * Declares no return value and no checked exception, so a caller cannot tell from the signature
   * whether clearing succeeded.
   */
  public abstract void clear();

  /**
   * Paired by name with onEndRecord, but the interface itself does not check that the two are
   * balanced.
   */
  public abstract void onStartRecord();

  public abstract void onEndRecord();
}
