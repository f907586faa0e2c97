/*
 * Writes binary QA log records through one shared ILogger, which is a NullLogger until init
 * installs a QaLogWriter. Each record has the same framing: logRecordHeader opens it and writes an
 * 8-byte header (GPS-time seconds, record type and declared body size), the caller then writes
 * fixed-width fields, and onEndRecord commits it. The static enabled flag is set by init and
 * cleared by close; it gates the header and the early return in most methods. Every public method
 * that writes a record is static synchronized, so the header, body and commit of one record are
 * not interleaved with another thread's writes. A write that throws is caught for that record
 * alone and reported as a warning through the debug channel.
 */
package com.jalnetec.debug;

import com.jalnetec.pal.gps.GPSPosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sdk.GpsPacker;
import sdk.NBInternal;
import sdk.NullLogger;
import sdk.QaLogWriter;

public class QALogger
{
    /**
     * Shared sink for every record: a NullLogger until init replaces it with a QaLogWriter. close
     * does not reset this field, so getInputStream and getSize still reach the last writer after
     * logging is disabled.
     */
    protected static ILogger logger = new NullLogger();

    /**
     * Set only by init and cleared only by close. While it is false, logRecordHeader writes
     * nothing and most log methods return at once.
     */
    private static boolean enabled = false;

    /**
     * Channel on which logToDebug reports failed record writes as warnings.
     */
    private static IDebug debug = Debug.getDebug(1048576L);

    /**
     * Width of the place label field in logTrafficFlow2.
     */
    public static final int PLACE_LABEL_LEN = 16;

    public static final int NIM_LOC_STR_MAX_LEN = 400;

    public static final int RECEIVE_TILE_INITIAL = 0;

    public static final int FILE_NAME_LEN = 64;

    public static final int FUNTION_NAME_LEN = 64;

    /**
     * Fixed width of the message strings, and of the host and protocol fields that writeNetInfo
     * writes into every network record.
     */
    public static final int NET_EVENT_MSG_LEN = 64;

    /**
     * Width of the single text field in the app-state and QCP records; those methods pass the same
     * value to the header as the body size.
     */
    public static final int APP_STATE_MSG_LEN = 32;

    public static final int SEARCH_MAX_CATEGORIES = 32;

    public static final int SEARCH_CATEGORY_CODE_LENGTH = 11;

    public static final int NAV_POS_ACTION_LEN = 10;

    public static final int NAV_STATE_CODE_LEN = 8;

    public static final int NAV_STATE_MAX_LEN = 50;

    public static final int NAV_STATE_STREET_LEN = 50;

    /**
     * Codes of the same byte type as the messageType argument of the guidance methods; those
     * methods write whatever byte they receive without checking it against these values.
     */
    public final static byte GUIDANCE_MSG_TYPE_NONE = 0;

    public final static byte GUIDANCE_MSG_TYPE_GUIDANCE = 1;

    public final static byte GUIDANCE_MSG_TYPE_CAMERA = 2;

    public final static byte GUIDANCE_MSG_TYPE_TRAFFIC = 3;

    public final static byte GUIDANCE_MSG_TYPE_SPEED_LIMIT = 4;

    /**
     * Codes of the same byte type as the messageSource argument of the guidance methods, which
     * also write it unchecked.
     */
    public final static byte GUIDANCE_MSG_SOURCE_AUTOMATIC = 0;

    public final static byte GUIDANCE_MSG_SOURCE_RECALC = 1;

    public final static byte GUIDANCE_MSG_SOURCE_BUTTON = 2;

    public final static byte GUIDANCE_MSG_SOURCE_LOOKAHEAD = 3;

    public final static byte GUIDANCE_MSG_SOURCE_TRAFFIC_BUTTON = 4;

    /**
     * Acts only when logging is disabled, so a second call while enabled keeps the existing writer
     * and changes nothing. NBInternal must already exist. When append is false, a PAL store
     * factory is also required; if either check fails, IllegalStateException is thrown and the
     * NullLogger stays in place.
     */
    public static synchronized void init(String key, String secret, long nId, String session, 
            boolean append) throws IOException, IllegalStateException
    {
        if (!enabled)
        {
            NBInternal nb = NBInternal.getInstance();
            if (nb == null)
            {
                throw new IllegalStateException("NBContext not yet initialized");
            }
            else if (!append && nb.getPal().getStoreFactory() == null)
            {
                throw new IllegalStateException("PAL Store required to store non memory logging");
            }
            else
            {
                // enabled must be true before logClientSessionId runs; otherwise logRecordHeader
                // would skip that record's header.
                enabled = true;
                logger = new QaLogWriter(key, secret, nId, session, append);
                // Every new log starts with a session record (type 142) holding
                // NBInternal.startTime truncated to int.
                logClientSessionId((int) NBInternal.startTime);
            }
        }
    }

    /**
     * Closes the writer and disables logging. If close throws, the failure is only reported, and
     * enabled is still cleared so a later init can install a fresh writer.
     */
    public static synchronized void close()
    {
        if (enabled)
        {
            try
            {
                logger.close();
            }
            catch (Exception e)
            {
                logToDebug("close " + e.getMessage());
            }
            enabled = false;
        }
    }

    /**
     * Empties the current log and then writes the session record again, so the emptied log still
     * starts with it. Does nothing while disabled.
     */
    public static synchronized void clear()
    {
        if (enabled)
        {
            try
            {
                // The session record must follow the clear; written first, it would be erased with
                // the rest of the log.
                logger.clear();
                logClientSessionId((int) NBInternal.startTime);
            }
            catch (Exception e)
            {
                logToDebug("clear " + e.getMessage());
            }
        }
    }

    /**
     * This method only writes header information in the QA log, it does not
     * close the record written.
     */
    public static synchronized void logRecordHeader(short type, int dataSize)
    {
        // The header is 8 bytes: 4-byte GPS seconds, 2-byte type and 2-byte size. dataSize is cast
        // to short, so only sizes up to 32767 survive. Callers pass the exact byte count of the
        // fields they write next, counting each string at its width argument, and must finish with
        // onEndRecord.
        if (!enabled)
        {
            return;
        }
        // Opens the record in the writer before any header byte is written.
        logger.onStartRecord();
        // GPS seconds truncated to int; for example, a Unix time of 1,000,000,000 s becomes
        // 1,000,000,000 - 315,964,800 = 684,035,200.
        logger.writeInt((int) getCurrentGPSTime());
        logger.writeShort(type);
        logger.writeShort((short) dataSize);
    }

    /**
     * This is merely a pass-thru to the underlying ILogger to commit the record
     * that was created using logRecordHeader(..)
     * 
     */
    static protected void onEndRecord()
    {
        // Not synchronized itself. Every caller in this class holds the class lock, so the commit
        // stays under the same lock as the header and body.
        logger.onEndRecord();
    }

    public static synchronized void logGpsFix(GPSPosition pos)
    {
        // Type 3. logGpsFixFiltered writes the same packed 31-byte layout under type 35.
        writeGpsFix((short) 3, pos);
    }

    public static synchronized void logGpsFixFiltered(GPSPosition pos)
    {
        writeGpsFix((short) 35, pos);
    }
    
    public static synchronized void logGpsFixOrigin(GPSPosition pos)
    {
        try
        {
            // 82 bytes: status 4 + valid 2 + time 4 + nine doubles of 8 bytes each (72). Unlike
            // writeGpsFix, position, motion and uncertainty values are stored unscaled as doubles.
            logRecordHeader((short) 38, 82);
            logger.writeInt((int) pos.getStatus());
            logger.writeShort((short) pos.getValid());
            logger.writeInt((int) pos.getTime());
            logger.writeDouble(pos.getLatitude());
            logger.writeDouble(pos.getLongitude());
            logger.writeDouble(pos.getHeading());
            logger.writeDouble(pos.getSpeed());
            logger.writeDouble(pos.getAltitude());
            logger.writeDouble(pos.getUncertaintyMag());
            logger.writeDouble(pos.getUncertaintyAngle());
            logger.writeDouble(pos.getUncertaintyAxis());
            logger.writeDouble(pos.getUncertaintyPerp());
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logGpsFixInternal > " + e.getMessage());
        }        
    }

    public static synchronized void logGpsFixRequest(boolean isPulse)
    {

        if (!enabled)
        {
            return;
        }

        // Bit 0 is always set and bit 1 marks a pulse request, so the byte is 1 normally and 3 for
        // a pulse.
        byte mask = 1;

        if (isPulse)
        {
            mask += 2;
        }

        try
        {
            // Two-byte body: the mask followed by a zero byte.
            logRecordHeader((short) 31, 2);
            logger.writeByte(mask);
            logger.writeByte((byte) 0); // NULL
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logGpsFixRequest : " + e.getMessage());
        }
    }

    public static synchronized void logAppState(String state)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // A null state is logged as an empty fixed-width string instead of failing the write.
            if (state == null)
            {
                state = "";
            }
            // The body size equals the width of the single text field.
            logRecordHeader((short) 14, APP_STATE_MSG_LEN);
            logger.writeString(state, APP_STATE_MSG_LEN);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logAppState : " + e.getMessage());
        }
    }

    public static synchronized void logQCPBase(String info)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            if (info == null)
            {
                info = "";
            }
            // Same 32-byte text layout as logAppState, under type 19. logQCPPronun and
            // logQCPCacheLookup differ only in type (20 and 44).
            logRecordHeader((short) 19, APP_STATE_MSG_LEN);
            logger.writeString(info, APP_STATE_MSG_LEN);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logQCPBase : " + e.getMessage());
        }
    }

    public static synchronized void logQCPPronun(String info)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            if (info == null)
            {
                info = "";
            }
            logRecordHeader((short) 20, APP_STATE_MSG_LEN);
            logger.writeString(info, APP_STATE_MSG_LEN);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logQCPPronoun : " + e.getMessage());
        }
    }

    public static synchronized void logQCPCacheLookup(String base)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            if (base == null)
            {
                base = "";
            }
            logRecordHeader((short) 44, APP_STATE_MSG_LEN);
            logger.writeString(base, APP_STATE_MSG_LEN);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logQCPCacheLookup : " + e.getMessage());
        }
    }

    public static synchronized void logOffRoute(byte mode, byte distance_units, String roadName)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 12 bytes: mode 1 + units 1 + road name in a 10-wide field.
            logRecordHeader((short) 18, 12);
            logger.writeByte((byte) mode);
            logger.writeByte(distance_units);
            logger.writeString(roadName, 10);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logOffRoute : " + e.getMessage());
        }
    } // logOffRoute

    public static synchronized void logRouteId(byte[] isoTimeStamp)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // The body size follows the array length. A null array throws while this argument is
            // evaluated, before the header is started, so no record is opened.
            logRecordHeader((short) 9, isoTimeStamp.length);
            logger.write(isoTimeStamp);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logRouteID : " + e.getMessage());
        }
    } // logRouteID

    public static synchronized void logNavError(int error, int specificError, int retries, String proxy,
            String protocol, int proxyport)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 144 bytes: three ints (12) plus the 132-byte network block from writeNetInfo.
            logRecordHeader((short) 10, 144);
            logger.writeInt(error);
            logger.writeInt(specificError);
            logger.writeInt(retries);
            writeNetInfo(logger, proxy, protocol, proxyport);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNavError : " + e.getMessage());
        }
    }

    public static synchronized void logNetErrorExtended2(String message, int delay, int maxRetries, int retryCount)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 76 bytes: a 64-wide message plus three ints. logNetQueryExtended and
            // logNetReplyExtended use the same layout under types 88 and 89.
            logRecordHeader((short) 91, NET_EVENT_MSG_LEN + 12);
            logger.writeString(message, NET_EVENT_MSG_LEN);
            logger.writeInt(delay);
            logger.writeInt(maxRetries);
            logger.writeInt(retryCount);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetError : " + e.getMessage());
        }
    }

    public static synchronized void logNetError(int lastError, int retries, String proxy, String protocol,
            int proxyport)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 140 bytes: two ints (8) plus the 132-byte network block.
            logRecordHeader((short) 11, 140);
            logger.writeInt(lastError);
            logger.writeInt(retries);
            writeNetInfo(logger, proxy, protocol, proxyport);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetError : " + e.getMessage());
        }
    }

    public static synchronized void logNetEvent(String message, String proxy, String protocol, int port)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 196 bytes: a 64-wide message plus the 132-byte network block.
            logRecordHeader((short) 39, NET_EVENT_MSG_LEN + 132);
            logger.writeString(message, NET_EVENT_MSG_LEN);
            writeNetInfo(logger, proxy, protocol, port);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetEvent : " + e.getMessage());
        }
    }

    public static synchronized void logNetQuery(String methodName, int trycount, String proxy, String protocol, int port)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 200 bytes: a 64-wide method name, the try count as an int, then the network block.
            // logNetReply uses the same layout under type 70, with the received size in place of
            // the count.
            logRecordHeader((short) 69, NET_EVENT_MSG_LEN + 136);
            logger.writeString(methodName, NET_EVENT_MSG_LEN);
            logger.writeInt(trycount);
            writeNetInfo(logger, proxy, protocol, port);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetEvent : " + e.getMessage());
        }
    }

    public static synchronized void logNetQueryExtended(String message, int delay, int retryTimes, int retries)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // Same 76-byte message-plus-three-ints layout as logNetErrorExtended2, under type 88.
            logRecordHeader((short) 88, NET_EVENT_MSG_LEN + 12);
            logger.writeString(message, NET_EVENT_MSG_LEN);
            logger.writeInt(delay);
            logger.writeInt(retryTimes);
            logger.writeInt(retries);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetEvent : " + e.getMessage());
        }
    }

    public static synchronized void logNetReply(String methodName, int recvSize, String proxy, String protocol,
            int port)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            logRecordHeader((short) 70, NET_EVENT_MSG_LEN + 136);
            logger.writeString(methodName, NET_EVENT_MSG_LEN);
            logger.writeInt(recvSize);
            writeNetInfo(logger, proxy, protocol, port);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetEvent : " + e.getMessage());
        }
    }

    public static synchronized void logNetReplyExtended(String message, int delay, int retryTimes, int retries)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // Same 76-byte layout again, under type 89.
            logRecordHeader((short) 89, NET_EVENT_MSG_LEN + 12);
            logger.writeString(message, NET_EVENT_MSG_LEN);
            logger.writeInt(delay);
            logger.writeInt(retryTimes);
            logger.writeInt(retries);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logNetEvent : " + e.getMessage());
        }
    }

    public static synchronized void logFatalError(int code, String proxy, String protocol, int port)
    {
        if (!enabled)
        {
            return;
        }
        try
        {
            // 136 bytes: the code int plus the 132-byte network block.
            logRecordHeader((short) 12, 136);
            logger.writeInt(code);
            writeNetInfo(logger, proxy, protocol, port);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logFatalError : " + e.getMessage());
        }
    }

    public static synchronized void logAppExit()
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // Header-only record: with a zero body size, the header alone marks the exit.
            logRecordHeader((short) 32, 0);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logAppExit : " + e.getMessage());
        }
    }

    public static synchronized void logMessage(String message)
    {
        // Stored as an app-state record (type 14), so in the log it cannot be told apart from
        // logAppState output.
        logAppState(message);
    }

    public static synchronized void logStartGPSTracking()
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // Start and end of GPS tracking are empty marker records, types 41 and 42.
            logRecordHeader((short) 41, 0);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logStartGpsTracking : " + e.getMessage());
        }
    }

    public static synchronized void logEndGPSTracking()
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            logRecordHeader((short) 42, 0);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logEndGPSTracking : " + e.getMessage());
        }
    }

    /**
     * Write GPS error information in QA log.
     */
    public static synchronized void logGPSError(String message)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // A 64-wide message written as given; unlike logAppState, null is not replaced with an
            // empty string.
            logRecordHeader((short) 43, NET_EVENT_MSG_LEN);
            logger.writeString(message, NET_EVENT_MSG_LEN);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logGpsError : " + e.getMessage());
        }
    }

    /**
     * Packs a fix into 31 bytes: four ints (16), three shorts (6), two zero bytes, the valid
     * short, three uncertainty bytes and a trailing short. The int, short and byte casts truncate
     * each scaled value toward zero.
     */
    private static synchronized void writeGpsFix(short recType, GPSPosition pos)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            logRecordHeader(recType, 31);
            logger.writeInt((int) pos.getTime());
            logger.writeInt((int) pos.getStatus());
            // Latitude and longitude are both divided by the same constant and truncated to int; a
            // reader must multiply by that constant to recover the value.
            logger.writeInt((int) (pos.getLatitude() / 5.36441803e-06));
            logger.writeInt((int) (pos.getLongitude() / 5.36441803e-06));
            logger.writeShort((short) pos.getAltitude()); // Altitude in meters
            // Heading in 1024 steps per full circle, each step 0.3515625 degrees; for example, 90
            // / 0.3515625 = 256.
            logger.writeShort((short) (pos.getHeading() / (360.0 / 1024.0))); // Heading
            // Speed in quarter units; for example, 10.0 is stored as 40.
            logger.writeShort((short) (pos.getSpeed() / (1.0 / 4.0))); // Speed

            logger.writeByte((byte) 0); // Speed SD
            logger.writeByte((byte) 0); // Heading SD
            logger.writeShort((short) pos.getValid()); // Opt
            // The magnitude and perpendicular uncertainties are each packed into one byte by
            // GpsPacker.
            logger.writeByte((byte) GpsPacker.encodeUncertainty(pos.getUncertaintyMag())); // Unc1
            // Angle in steps of 5.625, so 90 becomes 16. A negative angle is written as 255, which
            // the byte cast keeps as the bit pattern 0xFF.
            logger.writeByte((byte) ((pos.getUncertaintyAngle() < 0) ? 255.0 : (pos.getUncertaintyAngle() / 5.625))); // Unc2
            logger.writeByte((byte) GpsPacker.encodeUncertainty(pos.getUncertaintyPerp()));// Unc3
            logger.writeShort((short) 0); // MobileCountryCode
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logGpsFixInternal : " + e.getMessage());
        }
    }

    /**
     * Write the MMC Raster state in the log file.
     * 
     * @param totalBytesSent
     *            total bytes sent
     * @param totalBytesReceived
     *            total bytes received
     * @param totalRequests
     *            total request sent
     * @param duplicateRequests
     *            total duplicate requests sent
     * @param successfulRequests
     *            successful requests
     */
    public static synchronized void logRasterCacheState(int totalBytesSent, int totalBytesReceived, int totalRequests,
            int duplicateRequests, int successfulRequests)
    {
        // Five ints, 20 bytes.
        try
        {
            logRecordHeader((short) 86, 20);
            logger.writeInt(totalBytesSent);
            logger.writeInt(totalBytesReceived);
            logger.writeInt(totalRequests);
            logger.writeInt(duplicateRequests);
            logger.writeInt(successfulRequests);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logRasterCacheState > " + e.getMessage());
        }
    }

    /**
     * Write the Analytics to the QA log
     * 
     * @param startTime The start time of app run
     * @param coord The coordinate where app is started
     * @param appDur total duration of app run
     * @param nCount total number of network fail
     * @param defaultBH Default Backlight Handler
     */
    public static synchronized void logAnalytics(int startTime, int coord, int appDur, byte nCount, byte defaultBH)
    {
        if (!enabled)
        {
            return;
        }

        try
        {
            // 14 bytes: three ints plus two bytes.
            logRecordHeader((short) 78, 14);
            logger.writeInt(startTime);
            logger.writeInt(coord);
            logger.writeInt(appDur);
            logger.writeByte(nCount);
            logger.writeByte(defaultBH);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logAnalytics : " + e.getMessage());
        }
    }

    /**
     * Appends the 132-byte network block shared by the network records: host and protocol in
     * 64-wide fields, then the port. It writes body fields only; the caller owns the header and
     * onEndRecord.
     */
    private static synchronized void writeNetInfo(ILogger log, String host, String protocol, int port)
    {
        log.writeString(host, NET_EVENT_MSG_LEN);
        log.writeString(protocol, NET_EVENT_MSG_LEN);
        log.writeInt(port);
    }

    /**
     * Log download of pronunciation sets.
     * 
     * @param pronunciationType
     *            The type of pronunciation sets that are being downloaded.
     */
    public static synchronized void logPronunDownload(String pronunciationType)
    {
        try
        {
            // The body is the 32-wide type string, and the size passed to the header matches that
            // width.
            logRecordHeader((short) 108, 32);
            logger.writeString(pronunciationType, 32);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logPronunDownload > " + e.getMessage());
        }
    }

    public static synchronized void logGuidanceTrigger(byte messageType, byte messageSource, double refLon,
            double refLat, double distToSegStart, double distSegStartToGD)
    {
        try
        {
            // 34 bytes: the type and source bytes, then four doubles.
            logRecordHeader((short) 109, 34);
            logger.writeByte(messageType);
            logger.writeByte(messageSource);
            logger.writeDouble(refLon);
            logger.writeDouble(refLat);
            logger.writeDouble(distToSegStart);
            logger.writeDouble(distSegStartToGD);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logGuidanceTrigger > " + e.getMessage());
        }
    }

    public static synchronized void logGuidanceRetrieved(byte expectedLanguage, byte expectedTimeFormat,
            Vector heardOutput)
    {
        try
        {
            // The slots are fixed: exactly 20 strings of width 32 are written, so the body is
            // always 2 + 640 = 642 bytes, whatever the Vector size.
            final int ENTRY_LENGTH = 32;
            final int NUM_ENTRIES = 20;
            logRecordHeader((short) 110, 2 + ENTRY_LENGTH * NUM_ENTRIES);
            logger.writeByte(expectedLanguage);
            logger.writeByte(expectedTimeFormat);
            
            int available = heardOutput.size();
            for (int n = 0; n < NUM_ENTRIES; n++)
            {
                // Missing entries are padded with empty strings, and entries past the twentieth
                // are dropped; for example, 3 phrases give 3 texts and 17 blanks. Each element
                // must be a String, or the cast throws and the record is abandoned before
                // onEndRecord.
                String s = available > n ? (String) heardOutput.elementAt(n) : "";
                logger.writeString(s, ENTRY_LENGTH);
            }
            onEndRecord(); // GUIDANCE_RETRIEVED
        }
        catch (Exception e)
        {
            logToDebug("logGuidanceRetrieved > " + e.getMessage());
        }
    }

    public static synchronized void logGuidanceRetrieved2(byte messageType, byte messageSource, Vector heardOutput,
            double refLon, double refLat, double refAlt)
    {
        try
        {
            final int ENTRY_LENGTH = 32;
            final int NUM_ENTRIES = 20;
            // 666 bytes: 24 for the three doubles, 2 for the type and source bytes, and 640 for
            // the twenty text slots.
            logRecordHeader((short) 205, 8 * 3 + 2 + ENTRY_LENGTH * NUM_ENTRIES);
            logger.writeByte(messageType);
            logger.writeByte(messageSource);
            logger.writeDouble(refLon);
            logger.writeDouble(refLat);
            logger.writeDouble(refAlt);
            // As in logGuidanceRetrieved, a null Vector throws here, after the header has been
            // written.
            int available = heardOutput.size();
            for (int n = 0; n < NUM_ENTRIES; n++)
            {
                String s = available > n ? (String) heardOutput.elementAt(n) : "";
                logger.writeString(s, ENTRY_LENGTH);
            }
            onEndRecord(); // GUIDANCE_RETRIEVED
        }
        catch (Exception e)
        {
            logToDebug("logGuidanceRetrieved > " + e.getMessage());
        }
    }

    public static synchronized void logAudioPlaytime(double audioPlayTime, Vector heardOutput)
    {
        try
        {
            // Returns before any header is written, so a null or empty phrase list leaves no
            // record at all.
            if (heardOutput == null || heardOutput.isEmpty()) // don't log empty audio
                return;

            final int ENTRY_LENGTH = 32;
            final int NUM_ENTRIES = 20;

            // 648 bytes: one double plus the 640-byte text slots.
            logRecordHeader((short) 206, 8 + ENTRY_LENGTH * NUM_ENTRIES);
            logger.writeDouble(audioPlayTime);
            
            int available = heardOutput.size();
            for (int n = 0; n < NUM_ENTRIES; n++)
            {
                String s = available > n ? (String) heardOutput.elementAt(n) : "";
                logger.writeString(s, ENTRY_LENGTH);
            }
            onEndRecord(); // AUDIO_PLAYTIME
        }
        catch (Exception e)
        {
            logToDebug("logGuidanceRetrieved > " + e.getMessage());
        }
    }

    public static synchronized void logTimingData(double currentTime, double time_start_logic_update,
            double time_concurrent_traffic, double time_concurrent_nav, double time_pass_gps_fix, double time_start_tile,
            double time_paint, double rendererdelay, boolean isRecalcEnabled, boolean isLookAheadDownloading,
            double time_dl_tile_start, double time_dl_tile_finish, double time_dl_traffic_start,
            double time_dl_traffic_finish, double time_logic_download_start, double time_logic_download_finish,
            double time_route_start, double time_route_finish)
    {
        try
        {
            // 130 bytes: sixteen doubles (128) plus the two flag bytes written between the eighth
            // and ninth doubles.
            logRecordHeader((short) 213, 130);
            logger.writeDouble(currentTime);
            logger.writeDouble(time_start_logic_update);
            logger.writeDouble(time_concurrent_traffic);
            logger.writeDouble(time_concurrent_nav);
            logger.writeDouble(time_pass_gps_fix);
            logger.writeDouble(time_start_tile);
            logger.writeDouble(time_paint);
            logger.writeDouble(rendererdelay);

            // Each boolean is stored as one byte, 1 or 0.
            logger.writeByte((byte) (isRecalcEnabled ? 1 : 0));
            logger.writeByte((byte) (isLookAheadDownloading ? 1 : 0));

            logger.writeDouble(time_dl_tile_start);
            logger.writeDouble(time_dl_tile_finish);
            logger.writeDouble(time_dl_traffic_start);
            logger.writeDouble(time_dl_traffic_finish);

            logger.writeDouble(time_logic_download_start);
            logger.writeDouble(time_logic_download_finish);

            logger.writeDouble(time_route_start);
            logger.writeDouble(time_route_finish);

            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logTrafficState > " + e.getMessage());
        }
    }

    public static synchronized void logGuidancePlayed(byte messageType, byte messageSource, Vector heardOutput)
    {
        try
        {
            final int ENTRY_LENGTH = 32;
            final int NUM_ENTRIES = 20;
            // Same layout as logGuidanceRetrieved, under type 111: two bytes, then twenty 32-wide
            // slots.
            logRecordHeader((short) 111, 2 + ENTRY_LENGTH * NUM_ENTRIES);
            logger.writeByte(messageType);
            logger.writeByte(messageSource);
            
            int available = heardOutput.size();
            for (int n = 0; n < NUM_ENTRIES; n++)
            {
                String s = available > n ? (String) heardOutput.elementAt(n) : "";
                logger.writeString(s, ENTRY_LENGTH);
            }
            onEndRecord(); // GUIDANCE_PLAYED
        }
        catch (Exception e)
        {
            logToDebug("logGuidancePlayed > " + e.getMessage());
        }
    }

    public static synchronized void logGuidancePlayed2(byte messageType, byte messageSource, double refLon,
            double refLat, double refAlt, Vector heardOutput)
    {
        try
        {
            final int ENTRY_LENGTH = 32;
            final int NUM_ENTRIES = 20;
            // Type 208 uses the same 666-byte layout as logGuidanceRetrieved2, with heardOutput
            // padded or cut to twenty slots in the same way.
            logRecordHeader((short) 208, 8 * 3 + 2 + ENTRY_LENGTH * NUM_ENTRIES);
            logger.writeByte(messageType);
            logger.writeByte(messageSource);
            logger.writeDouble(refLon);
            logger.writeDouble(refLat);
            logger.writeDouble(refAlt);
            int available = heardOutput.size();

            for (int n = 0; n < NUM_ENTRIES; n++)
            {
                String s = available > n ? (String) heardOutput.elementAt(n) : "";
                logger.writeString(s, ENTRY_LENGTH);
            }
            onEndRecord(); // GUIDANCE_PLAYED
        }
        catch (Exception e)
        {
            logToDebug("logGuidancePlayed > " + e.getMessage());
        }
    }

    public static synchronized void logSMS(String body)
    {
        try
        {
            // The body is a single 200-wide string; logTrafficSession uses the same width under
            // type 53.
            final int RECORD_LENGTH = 200;
            logRecordHeader((short) 50, RECORD_LENGTH);
            logger.writeString(body, RECORD_LENGTH);
            onEndRecord(); // TRAFFIC_SMS
        }
        catch (Exception e)
        {
            logToDebug("logSMS > " + e.getMessage());
        }
    }

    public static synchronized void logTrafficSession(String boundingBox)
    {
        try
        {
            final int RECORD_LENGTH = 200;
            logRecordHeader((short) 53, RECORD_LENGTH);
            logger.writeString(boundingBox, RECORD_LENGTH);
            onEndRecord(); // TRAFFIC_SERVER_SESSION
        }
        catch (Exception e)
        {
            logToDebug("logTrafficSession > " + e.getMessage());
        }
    }

    public static synchronized void logTrafficState(int server_time_as_time_t, double rms_sum, int msgCount,
            int userSelection, double monitor_radius)
    {
        try
        {
            // 28 bytes: an int, a double, two ints and another double.
            logRecordHeader((short) 136, 28);
            logger.writeInt((int) server_time_as_time_t);
            logger.writeDouble(rms_sum);
            logger.writeInt(msgCount);
            logger.writeInt(userSelection);
            logger.writeDouble(monitor_radius);
            onEndRecord(); // TRAFFIC_STATE
        }
        catch (Exception e)
        {
            logToDebug("logTrafficState > " + e.getMessage());
        }
    }

    public static synchronized void logTrafficRegion(int delay, double center_lat, double center_lon, String name)
    {
        try
        {
            final int NAME_LENGTH = 16;
            // 36 bytes: int 4 + two doubles 16 + the 16-wide name.
            logRecordHeader((short) 137, 36);
            logger.writeInt(delay);
            logger.writeDouble(center_lat);
            logger.writeDouble(center_lon);
            logger.writeString(name, NAME_LENGTH);
            onEndRecord(); // TRAFFIC_MONITOR_REGION
        }
        catch (Exception e)
        {
            logToDebug("logTrafficRegion > " + e.getMessage());
        }
    }

    public static synchronized void logTrafficFlow2(String label, String stateName, char severity, double flow,
            double delay)
    {
        try
        {
            // 43 bytes: 16-wide label, 10-wide state name, severity byte and two doubles.
            logRecordHeader((short) 138, 43);
            logger.writeString(label, PLACE_LABEL_LEN);
            logger.writeString(stateName, 10);
            // Only the low 8 bits of the char are kept.
            logger.writeByte((byte) severity);
            logger.writeDouble(flow);
            logger.writeDouble(delay);
            onEndRecord(); // TRAFFIC_FLOW
        }
        catch (Exception e)
        {
            logToDebug("logTrafficFlow2 > " + e.getMessage());
        }
    }

    public static synchronized void logTrafficUpdate(int update, int labels, int shields)
    {
        try
        {
            // Three ints, 12 bytes.
            logRecordHeader((short) 56, 12);
            logger.writeInt(update);
            logger.writeInt(labels);
            logger.writeInt(shields);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logTrafficUpdate > " + e.getMessage());
        }
    }

    /**
     * Called by init and clear right after the writer is ready, so each new or emptied log starts
     * with this 4-byte record.
     */
    public static synchronized void logClientSessionId(int sessionId)
    {
        try
        {
            logRecordHeader((short) 142, 4);
            logger.writeInt(sessionId);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logClientSessionId > " + e.getMessage());
        }
    }

    public static synchronized void logProjectedPositions(double next_gps_heading, double next_timestamp,
            double next_line_angle, double projected_heading, double projected_speed, double max_prorjection_distance)
    {
        try
        {
            // Six doubles, 48 bytes.
            logRecordHeader((short) 161, 48);
            logger.writeDouble(next_gps_heading);
            logger.writeDouble(next_timestamp);
            logger.writeDouble(next_line_angle);
            logger.writeDouble(projected_heading);
            logger.writeDouble(projected_speed);
            logger.writeDouble(max_prorjection_distance);
            onEndRecord();
        }
        catch (Exception e)
        {
            logToDebug("logProjectedPositions > " + e.getMessage());
        }
    }
    
    /**
     * Seconds subtracted from Unix time to produce the GPS-time count used in every record header.
     */
    private final static long k1980 = 315964800;

    /**
     * Integer division by 1000 drops the milliseconds before the offset is removed; the result is
     * later cast to int in the header.
     */
    public final static long getCurrentGPSTime()
    {
        return (System.currentTimeMillis() / 1000) - k1980;
    }

    /**
     * Sink for write failures. Each record writer passes its own tag together with the exception
     * message, which may be null.
     */
    protected static void logToDebug(String tag)
    {
        debug.warn(tag);
    }

    /**
     * Every member is static, so no instance is needed; the protected constructor lets only the
     * package and subclasses create one.
     */
    protected QALogger()
    {
    }

    /**
     * Returns the current writer's stream; before init, this is the NullLogger's stream.
     */
    public static synchronized InputStream getInputStream()
    {
        return logger.getInputStream();
    }
    
    /**
     * Not synchronized, unlike getInputStream, so the size can be read while another thread is
     * writing a record.
     */
    public static int getSize()
    {
        return logger.getSize();
    }

}
