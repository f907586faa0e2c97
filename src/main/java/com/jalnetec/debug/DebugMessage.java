/*
 * Holds one log entry: a source bit mask, a level, a text, the creation time and, for the
 * Throwable form, the exception. Debug.log builds one only after its filters pass, then hands it
 * to the processor and the log writer. toString renders the entry as a readable line by mapping
 * the source and level to names. The setters change fields in place, but the time stays as it was
 * captured at construction.
 */
package com.jalnetec.debug;

import static com.jalnetec.debug.IDebugSource.*;

/**
 * Encapsulates information about a log message
 * 
 */
public final class DebugMessage {
    private long source;

    private byte level;

    private String message;

    private long time;

    private Throwable exception;

    /**
     * The time comes from the system clock when the object is built, so it marks when the entry
     * was logged. The exception stays null in this form.
     */
    public DebugMessage(String message, long source, byte level) {
        this.source = source;
        this.level = level;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    /**
     * The text is taken from e.getMessage(), which may be null. Because getMessage is called on e,
     * a null e throws NullPointerException here.
     */
    public DebugMessage(Throwable e, long source, byte level) {
        this.source = source;
        this.level = level;
        this.exception = e;
        this.message = e.getMessage();
        this.time = System.currentTimeMillis();
    }

    public long getDebugSource() {
        return source;
    }

    /**
     * The int argument is widened to long before it is stored.
     */
    public void setDebugSource(int source) {
        this.source = source;
    }

    public byte getDebugLevel() {
        return level;
    }

    public void setDebugLevel(byte level) {
        this.level = level;
    }

    public String getDebugMessage() {
        return message;
    }

    public void setDebugMessage(String message) {
        this.message = message;
    }

    public long getDebugTime() {
        return time;
    }

    @Override
    public String toString() {
        // Example: source DEBUG_SOURCE_SYNC, level DEBUG_LEVEL_WARNING and message "x" give "[
        // Sync ] [ Warning ] x". A null message is appended as "null".
        StringBuffer sb = new StringBuffer("[ ");
        sb.append(sourceName(source));
        sb.append(" ] ");
        sb.append("[ ").append(levelName(level)).append(" ] ");
        sb.append(message);
        return sb.toString();
    }

    /**
     * Matches only the four single-level values. Combined levels such as 0x03, or DEBUG_LEVEL_ALL,
     * fall to the default and give an empty name.
     */
    private static final String levelName(byte level) {
        String name;
        switch (level) {
        case IDebugLevel.DEBUG_LEVEL_ERROR:
            name = "Error";
            break;

        case IDebugLevel.DEBUG_LEVEL_SEVERE:
            name = "Severe";
            break;

        case IDebugLevel.DEBUG_LEVEL_WARNING:
            name = "Warning";
            break;

        case IDebugLevel.DEBUG_LEVEL_INFORMATION:
            name = "Informational";
            break;

        default:
            name = "";
            break;
        }
        return name;
    }

    /**
     * Maps a source mask to a name by exact equality, so a mask with two named bits falls through.
     * Example: MAP|TRAFFIC is 0x300 and prints "768". Constants with no branch, such as
     * DEBUG_SOURCE_LICENSE, print their decimal value ("8589934592").
     */
    private static final String sourceName(long source) {
        String name;
        // The tested bit has the same value as DEBUG_SOURCE_SPEED_PROFILE. When it is set, that
        // bit is cleared and the rest is named recursively. Example: SPEED_PROFILE|MAP gives
        // "Speed Profiling - Map", and SPEED_PROFILE alone recurses on 0 and gives "Speed
        // Profiling - 0".
        if ((source & 0x100000000L) != 0) // Check if Speed Profiling is
                                            // enabled
            name = "Speed Profiling - "
                    + sourceName(source & ~IDebugSource.DEBUG_SOURCE_SPEED_PROFILE);
        else if (source == DEBUG_SOURCE_APPLICATION)
            name = "Application";
        else if (source == DEBUG_SOURCE_AUDIO)
            name = "Audio";
        else if (source == DEBUG_SOURCE_COMMON)
            name = "Common";
        else if (source == DEBUG_SOURCE_EVENT_SEARCH)
            name = "Event Search";
        else if (source == DEBUG_SOURCE_FILESET)
            name = "Fileset";
        else if (source == DEBUG_SOURCE_FUEL_SEARCH)
            name = "Fuel Search";
        else if (source == DEBUG_SOURCE_GEOCODE)
            name = "Geocode";
        else if (source == DEBUG_SOURCE_GPS)
            name = "GPS";
        else if (source == DEBUG_SOURCE_LOCAL_SEARCH)
            name = "Local Search";
        else if (source == DEBUG_SOURCE_MAP)
            name = "Map";
        else if (source == DEBUG_SOURCE_PLACE_MESSAGE)
            name = "Place Messaging";
        else if (source == DEBUG_SOURCE_MOVIE_SEARCH)
            name = "Movie Search";
        else if (source == DEBUG_SOURCE_NAVIGATION)
            name = "Navigation";
        else if (source == DEBUG_SOURCE_ANNOUNCEMENT)
            name = "Announcement";
        else if (source == DEBUG_SOURCE_NETWORK)
            name = "Network";
        else if (source == DEBUG_SOURCE_PAID_SEARCH)
            name = "Paid Search";
        else if (source == DEBUG_SOURCE_REQUEST)
            name = "Request";
        else if (source == DEBUG_SOURCE_SDK)
            name = "SDK";
        else if (source == DEBUG_SOURCE_SMS)
            name = "SMS";
        else if (source == DEBUG_SOURCE_STORE)
            name = "Store";
        else if (source == DEBUG_SOURCE_SYNC)
            name = "Sync";
        else if (source == DEBUG_SOURCE_THEATER_SEARCH)
            name = "Theater Search";
        else if (source == DEBUG_SOURCE_TPS)
            name = "TPS";
        else if (source == DEBUG_SOURCE_TRAFFIC)
            name = "Traffic";
        else if (source == DEBUG_SOURCE_UI)
            name = "UI";
        else if (source == DEBUG_SOURCE_VECTOR_TILES)
            name = "Vector Tiles";
        else if (source == DEBUG_SOURCE_VENUE_SEARCH)
            name = "Venue Search";
        else if (source == DEBUG_SOURCE_WEATHER_SEARCH)
            name = "Weather Search";
        else if (source == DEBUG_SOURCE_QALOGGER)
            name = "QA Logging";
        else if (source == DEBUG_SOURCE_MOTD)
            name = "MOTD";
        else if (source == DEBUG_SOURCE_ASR)
            name = "ASR";
        else if (source == DEBUG_SOURCE_AUTH)
            name = "Auth";
        else if (source == DEBUG_SOURCE_ANALYTICS)
            name = "Analytics";
        else if (source == DEBUG_SOURCE_DS)
            name = "DataStore";
        else if (source == DEBUG_SOURCE_CACHE)
            name = "Cache";
        else if (source == DEBUG_SOURCE_MEMORY_PROFILE)
            name = "Memory Profiling";
        else if (source == DEBUG_SOURCE_TOUCH)
            name = "Touch";
        else if (source == DEBUG_SOURCE_SETTINGS)
            name = "Settings";
        else if (source == DEBUG_SOURCE_MAPTILE)
            name = "TileMaps";
        else if (source == DEBUG_SOURCE_PROFILE)
            name = "Profile";
        else if (source == DEBUG_SOURCE_CELLID)
            name = "CellID";
        else if (source == DEBUG_SOURCE_METADATASOURCE)
            name = "Metadata";
        else if (source == DEBUG_SOURCE_TEST)
            name = "System Test";
        else if (source == DEBUG_SOURCE_ENHANCED_DATA_MANAGER)
            name = "Enhanced Data Manager";
        else if (source == DEBUG_SOURCE_DOWNLOAD_MANAGER)
            name = "Download Manager";
        else if (source == DEBUG_SOURCE_SINGLE_SEARCH)
            name = "Single Search";
        else if (source == DEBUG_SOURCE_AUTHENTICATION)
            name = "Authentication";
        else if (source == DEBUG_SOURCE_UNIFIED_MAP)
            name = "Unified Map";
        else if (source == DEBUG_SOURCE_SPEED_LIMIT)
            name = "Speed Limit Signs";
        else if (source == DEBUG_SOURCE_CRYPTER)
            name = "Crypter";
        else
            name = String.valueOf(source);

        return name;
    }

    /**
     * Null for entries built from a String.
     */
    public Throwable getDebugException() {
        return exception;
    }

    public void setDebugException(Throwable e) {
        this.exception = e;
    }
}
