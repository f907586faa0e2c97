/*
 * Defines the log source masks, each constant a single bit of a 64-bit long. Debug keeps a filter
 * of enabled bits and logs a message only when the message source ANDed with that filter is
 * nonzero. enableSource and disableSource OR in or clear these bits. DEBUG_SOURCE_ALL sets every
 * bit and DEBUG_SOURCE_NONE sets none. Bits 46 to 49 and 54 to 59 have no constant here.
 * DebugMessage names each constant by exact match and prints unnamed or combined masks as decimal
 * numbers.
 */
package com.jalnetec.debug;

/**
 * Debug sources filters
 * 
 */
public interface IDebugSource {
	/**
	 * Enable all sources
	 */
	public static final long DEBUG_SOURCE_ALL = 0xFFFFFFFFFFFFFFFFL;

	/**
	 * Disable all sources
	 */
	public static final long DEBUG_SOURCE_NONE = 0x0000000000000000L;

	/**
	 * Geocode component
	 */
	public static final long DEBUG_SOURCE_GEOCODE = 0x0000000000000001L;

	/**
	 * Local Search
	 */
	public static final long DEBUG_SOURCE_LOCAL_SEARCH = 0x0000000000000002L;

	/**
	 * Fuel Search
	 */
	public static final long DEBUG_SOURCE_FUEL_SEARCH = 0x0000000000000004L;

	/**
	 * Weather Search
	 */
	public static final long DEBUG_SOURCE_WEATHER_SEARCH = 0x0000000000000008L;

	/**
	 * Movie Search
	 */
	public static final long DEBUG_SOURCE_MOVIE_SEARCH = 0x0000000000000010L;

	/**
	 * Event Search
	 */
	public static final long DEBUG_SOURCE_EVENT_SEARCH = 0x0000000000000020L;

	/**
	 * Theater Search
	 */
	public static final long DEBUG_SOURCE_THEATER_SEARCH = 0x0000000000000040L;

	/**
	 * Venue Search
	 */
	public static final long DEBUG_SOURCE_VENUE_SEARCH = 0x0000000000000080L;

	/**
	 * Map
	 */
	public static final long DEBUG_SOURCE_MAP = 0x0000000000000100L;

	/**
	 * Traffic
	 */
	public static final long DEBUG_SOURCE_TRAFFIC = 0x0000000000000200L;

	/**
	 * Navigation
	 */
	public static final long DEBUG_SOURCE_NAVIGATION = 0x0000000000000400L;

	/**
	 * Announcement
	 */
	public static final long DEBUG_SOURCE_ANNOUNCEMENT = 0x0000000000000800L;

	/**
	 * Vector Tiles
	 */
	public static final long DEBUG_SOURCE_VECTOR_TILES = 0x0000000000001000L;

	/**
	 * Place Messsage
	 */
	public static final long DEBUG_SOURCE_PLACE_MESSAGE = 0x0000000000002000L;

	/**
	 * File Set
	 */
	public static final long DEBUG_SOURCE_FILESET = 0x0000000000004000L;

	/**
	 * SMS
	 */
	public static final long DEBUG_SOURCE_SMS = 0x0000000000008000L;

	/**
	 * Sync
	 */
	public static final long DEBUG_SOURCE_SYNC = 0x0000000000010000L;

	/**
	 * Paid Search
	 */
	public static final long DEBUG_SOURCE_PAID_SEARCH = 0x0000000000020000L;

	/**
	 * User Interface
	 */
	public static final long DEBUG_SOURCE_UI = 0x0000000000040000L;

	/**
	 * Application
	 */
	public static final long DEBUG_SOURCE_APPLICATION = 0x0000000000080000L;

	/**
	 * QA Logging
	 * 
	 */
	public static final long DEBUG_SOURCE_QALOGGER = 0x0000000000100000L;

	/**
	 * MOTD
	 * 
	 */
	public static final long DEBUG_SOURCE_MOTD = 0x0000000000200000L;

	/**
	 * ASR
	 * 
	 */

	public static final long DEBUG_SOURCE_ASR = 0x0000000000400000L;

	/**
	 * AUTH
	 * 
	 */

	public static final long DEBUG_SOURCE_AUTH = 0x0000000000800000L;

	/**
	 * ANALYTICS
	 * 
	 */
	public static final long DEBUG_SOURCE_ANALYTICS = 0x0000000001000000L;

	/**
	 * DS
	 * 
	 */
	public static final long DEBUG_SOURCE_DS = 0x0000000002000000L;

	/**
	 * Cache
	 * 
	 */
	public static final long DEBUG_SOURCE_CACHE = 0x0000000004000000L;

	/**
	 * Settings
	 * 
	 */
	public static final long DEBUG_SOURCE_SETTINGS = 0x0000000008000000L;

	/**
	 * Maptile
	 * 
	 */
	public static final long DEBUG_SOURCE_MAPTILE = 0x0000000010000000L;

	/**
	 * Touch
	 * 
	 */
	public static final long DEBUG_SOURCE_TOUCH = 0x0000000020000000L;

	/**
	 * Profile
	 * 
	 */
	public static final long DEBUG_SOURCE_PROFILE = 0x0000000040000000L;

	/**
	 * Memory Profile
	 * 
	 */
	public static final long DEBUG_SOURCE_MEMORY_PROFILE = 0x0000000080000000L;
	
	/**
	 * Speed Profile
	 * 
	 */
	public static final long DEBUG_SOURCE_SPEED_PROFILE = 0x0000000100000000L;
	
	/**
	 * License
	 * 
	 */
	
	public static final long DEBUG_SOURCE_LICENSE = 0x0000000200000000L;
	
	/**
	 * Preferences
	 * 
	 */
	
	public static final long DEBUG_SOURCE_PREFERENCES = 0x0000000400000000L;
	
	/**
	 * CELLID
	 */
	public static final long DEBUG_SOURCE_CELLID = 0x0000000800000000L;
	
	/**
	 * METADATASOURCE
	 */
	public static final long DEBUG_SOURCE_METADATASOURCE = 0x0000001000000000L;
	
	/**
	 * for test
	 */
	public static final long DEBUG_SOURCE_TEST = 0x0000002000000000L;
	
	/**
	 * Enhanced Data Manager
	 */
	public static final long DEBUG_SOURCE_ENHANCED_DATA_MANAGER = 0x0000004000000000L;
	
	/**
	 * App2App
	 */
	public static final long DEBUG_SOURCE_APP2APP = 0x0000008000000000L;
	
	/**
	 * Download Manager
	 */
	public static final long DEBUG_SOURCE_DOWNLOAD_MANAGER = 0x0000010000000000L;
	
	/**
	 * Single search
	 */
	public static final long DEBUG_SOURCE_SINGLE_SEARCH = 0x0000020000000000L;
	
	/**
	 * Authentication
	 */
	public static final long DEBUG_SOURCE_AUTHENTICATION = 0x0000040000000000L;
	
	/**
	 * Bit 43. DebugMessage names it "Unified Map".
	 */
	public static final long DEBUG_SOURCE_UNIFIED_MAP = 0x0000080000000000L;
	
	/**
	 * Bit 44. DebugMessage names it "Speed Limit Signs".
	 */
	public static final long DEBUG_SOURCE_SPEED_LIMIT = 0x0000100000000000L;
	
	/**
	 * Bit 45, the last of the contiguous low run. The next assigned bit is 50, used by
	 * DEBUG_SOURCE_NETWORK.
	 */
	public static final long DEBUG_SOURCE_CRYPTER = 0x0000200000000000L;
	
	/**
	 * Network
	 */
	public static final long DEBUG_SOURCE_NETWORK = 0x0004000000000000L;

	/**
	 * Store
	 */
	public static final long DEBUG_SOURCE_STORE = 0x0008000000000000L;

	/**
	 * Bit 52, directly above DEBUG_SOURCE_STORE at bit 51.
	 */
	public static final long DEBUG_SOURCE_GPS = 0x0010000000000000L;

	/**
	 * Bit 53. No constant uses bits 54 to 59, so the next one is DEBUG_SOURCE_REQUEST.
	 */
	public static final long DEBUG_SOURCE_AUDIO = 0x0020000000000000L;

	/**
	 * Bit 60.
	 */
	public static final long DEBUG_SOURCE_REQUEST = 0x1000000000000000L;

	/**
	 * Bit 61.
	 */
	public static final long DEBUG_SOURCE_SDK = 0x2000000000000000L;

	/**
	 * Bit 62. DEBUG_SOURCE_COMMON takes bit 63, the sign bit, so it is negative as a long. It is
	 * the default source of the Debug.log overloads that take no source.
	 */
	public static final long DEBUG_SOURCE_TPS = 0x4000000000000000L;

	/**
	 * Common end points
	 */
	public static final long DEBUG_SOURCE_COMMON = 0x8000000000000000L;


}
