/*
 * Holds a tile's content id, checksum and version, and gives the file-backed and stream-backed
 * tile classes static logging helpers that put the class-wide logPrefix before each message.
 * open() throws here, so a tile can only be read through a subclass that overrides it.
 */
package sdk;

import java.io.IOException;
import java.io.InputStream;

public class BaseTile
        implements Tile
{
    protected final String contentId;
    protected final String checksum;
    protected final String version;
    /**
     * Static, so one assignment changes the prefix for every tile class that logs through these
     * helpers; the StreamTile constructor assigns it.
     */
    protected static String logPrefix = "[Tile Implement] ";

    /**
     * Parameter order is contentId, version, checksum, and the subclass constructors map their own
     * orders onto it. contentId and checksum must be non-null, while version may be null.
     */
    public BaseTile(String contentId, String version, String checksum)
    {
        if (contentId == null || checksum == null)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.contentId = contentId;
            this.checksum = checksum;
            this.version = version;
            return;
        }
    }

    public String getContentId()
    {
        return contentId;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public String getVersion()
    {
        return version;
    }

    protected static void logDebug(Object obj)
    {
        DebugLog.logObjectErrorBit43((new StringBuilder()).append(logPrefix).append(obj).toString());
    }

    protected static void logWarn(Object obj)
    {
        DebugLog.logObjectWarnBit43((new StringBuilder()).append(logPrefix).append(obj).toString());
    }

    protected static void logError(Object obj)
    {
        DebugLog.logObjectTraceBit43((new StringBuilder()).append(logPrefix).append(obj).toString());
    }

    protected static void logException(Exception e)
    {
        DebugLog.logExceptionWarnStackBit43(e);
    }

    @Override
    public String toString()
    {
        // Produces text such as "sdk.FileTile[contentId=a1, checksum=c9, version=2]".
        return (new StringBuilder()).append(getClass().getName()).append("[contentId=").append(contentId).append(", checksum=").append(checksum).append(", version=").append(version).append("]").toString();
    }

    public InputStream open()
            throws IOException
    {
        // A plain BaseTile carries only metadata and has no data to open.
        throw new IllegalStateException();
    }
}
