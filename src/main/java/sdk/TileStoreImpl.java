/*
 * Keeps a tile cache on disk under one root directory. put writes a header, the checksum then the
 * zero-padded version, and the tile stream after it, to a temporary file, renames that file into
 * place, and caches a FileTile. get returns the cached FileTile or builds one by reading the
 * header back. Before each put, once the tracked size reaches the limit, the oldest files by
 * lastUpdate that are not cached are deleted. sizeBytes is a running total that starts from the
 * directory size and changes with each put, remove and eviction.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.pal.store.FileInputStream;
import com.jalnetec.pal.store.IFileFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class TileStoreImpl
        implements TileStore
{

    protected static final int CHECKSUM_LENGTH = 34;
    protected static final int VERSION_LENGTH = 18;
    /**
     * 34 + 18 = 52 bytes, which is also the count FileTile skips when it opens a stored tile.
     */
    public static final int HEADER_SIZE = CHECKSUM_LENGTH + VERSION_LENGTH;
    protected static final int DEFAULT_OFFSET = 0;
    private static final int BYTES_PER_MB = 0x100000;
    private final int maxSizeMb;
    private final String rootDir;
    private final IFileFactory fileFactory;
    /**
     * Maps content id to FileTile and is guarded by synchronizing on itself. Files with an entry
     * here are spared by eviction.
     */
    private final Hashtable cachedTiles;
    /**
     * Stays -1 until the first eviction, then holds 30% of the file count seen at that time; 100
     * files gives 30.
     */
    private int fileCountHint;
    protected long sizeBytes;
    protected static String logPrefix = "[Tile Store Impementation] ";

    public TileStoreImpl(int maxSizeMb, String rootDir)
    {

        fileCountHint = -1;
        this.maxSizeMb = maxSizeMb;
        this.rootDir = rootDir;

        fileFactory = NBInternal.getInstance().getPal().getFileFactory();
        cachedTiles = new Hashtable();

        if (!fileFactory.hasFile(rootDir))
            fileFactory.mkDirs(rootDir);


        sizeBytes = fileFactory.getFileSize(rootDir);

    }

    /**
     * Runs only when sizeBytes is at least maxSizeMb MiB; maxSizeMb 50 gives 52,428,800 bytes. The
     * candidates are the oldest files, and a size is subtracted only for a file that was actually
     * removed.
     */
    private void evictIfFull()
    {
        if ((long)(maxSizeMb * BYTES_PER_MB) <= sizeBytes)
        {
            if (fileCountHint < 0)
                fileCountHint = (int)((double)fileFactory.list(rootDir).length * 0.3D);

            RecentFileList recent = new RecentFileList(fileCountHint, rootDir);
            String files[] = recent.loadEntries();
            for (int i = 0; i < files.length; i++)
                if (!cachedTiles.containsKey(files[i]))
                {
                    long fileSize = fileFactory.getFileSize(pathFor(files[i]));
                    if (fileFactory.removeFile(pathFor(files[i])))
                        sizeBytes -= fileSize;
                }

        }
    }

    /**
     * The whole stream is saved to the temp file before the existing file is touched, so a failed
     * save leaves the earlier copy in place. After that the existing file is removed (error 6506)
     * and the temp file is renamed onto the path (error 6507).
     */
    public void put(Tile tile)
            throws NBException
    {

        evictIfFull();
        String contentId = tile.getContentId();
        String path = pathFor(contentId);
        String tempFile = tempFileFor(path);

        InputStream in = null;
        try
        {
            in = new HeaderInputStream(tile);

            // A non-zero result is a file-operation error code, translated into the NBException.
            int err = fileFactory.saveStreamToFile(tempFile, in, null);
            if (err != 0)
            {
                logError((new StringBuilder()).append("Exception Happened When Saving ").append(tempFile).toString());
                fileFactory.removeFile(tempFile);
                throw new NBException(NBException.translateFileOperationErrorCode(err));
            }

            in.close();

            if (fileFactory.hasFile(path) && !fileFactory.removeFile(path))
            {
                logError((new StringBuilder()).append("Unable to remove file ").append(path).toString());
                throw new NBException(6506);
            }

            if (!fileFactory.renameFile(tempFile, path))
            {
                logError((new StringBuilder()).append("Unable to rename file [").append(tempFile).append("").append(path).append("]").toString());
                throw new NBException(6507);
            }

            // The cache keeps a FileTile for the stored copy rather than the caller's tile, so
            // later reads come from disk.
            FileTile cachedTile = new FileTile(tile, rootDir, HEADER_SIZE);

            synchronized (cachedTiles)
            {
                cachedTiles.put(contentId, cachedTile);
            }
            long fileSize = fileFactory.getFileSize(path);
            sizeBytes += fileSize;
        }
        catch (IOException e)
        {
            logException(e);
            fileFactory.removeFile(tempFile);
            // Reached when opening or reading the tile stream fails: the partial temp file is
            // deleted first.
            throw new NBException(NBException.NE_NBM_READ_TILE_STREAM_ERROR, "Cannot read the tile InputStream", e);
        }
        finally
        {
            if (in != null)
                try
                {
                    in.close();
                }
                catch (IOException tempIOException)
                {
                    tempIOException.printStackTrace();
                }
        }
    }


    /**
     * Returns a cached tile only while its file still exists. A missing file drops the entry and
     * returns null, so get goes back to disk. On a hit the file is touched; eviction ranks files
     * by lastUpdate.
     */
    protected Tile getCached(String contentId)
    {
        Tile tile;
        synchronized (cachedTiles)
        {
            tile = (Tile)cachedTiles.get(contentId);
            if (tile != null)
            {
                if (!((FileTile)tile).exists())
                {
                    logError((new StringBuilder()).append(tile).append(" in cache, but has been removed in storage.").toString());
                    cachedTiles.remove(contentId);
                    tile = null;
                } else
                {
                    fileFactory.touchFile(pathFor(contentId));
                    logDebug((new StringBuilder()).append("Hit in cache! Tile = ").append(tile).toString());
                }
            }
        }
        return tile;
    }

    /**
     * Null or empty ids are rejected. Null is returned when no file exists or its header cannot be
     * read.
     */
    public Tile get(String contentId)
            throws NBException
    {
        if (contentId == null || "".equals(contentId))
            throw new IllegalArgumentException("Null Content Id");
        Tile tile = getCached(contentId);
        if (tile != null)
            return tile;
        String path = pathFor(contentId);
        if (!fileFactory.hasFile(path))
        {
            logError((new StringBuilder()).append("Trying to get ").append(path).append(", but failed").toString());
            return null;
        }
        fileFactory.touchFile(path);

        DataInputStream stream = null;
        try
        {
            FileInputStream fio = fileFactory.getFileInputStream(path);

            stream = new DataInputStream(fio);
            byte data[] = new byte[HEADER_SIZE];
            stream.readFully(data);
            // Keeps all 34 bytes, including any zero padding written after a shorter checksum.
            String checksum = new String(data, DEFAULT_OFFSET, CHECKSUM_LENGTH);
            int i = 0;
            int l;
            // The version ends at the first zero byte or at byte 52. "2.1" is stored as three
            // characters and 15 zeros and reads back as "2.1".
            for (l = CHECKSUM_LENGTH; l < HEADER_SIZE && data[l] != 0; l++);
            String version = new String(data, CHECKSUM_LENGTH, l - CHECKSUM_LENGTH);

            tile = new FileTile(contentId, checksum, version, rootDir, HEADER_SIZE);
        }
        catch (IOException e)
        {
            logWarn("Decode NBM file header failure!");
            logException(e);

            tile = null;
        }
        finally
        {
            if (stream != null)
                try
                {
                    stream.close();
                }
                catch (IOException tempIOException)
                {
                    logError(tempIOException);
                }
        }

        if (tile != null)
            synchronized (cachedTiles)
            {
                cachedTiles.put(contentId, tile);
            }
        return tile;
    }

    /**
     * Cached entries stay in place; getCached drops each one when it finds its file missing.
     */
    public void clear()
            throws NBException
    {
        fileFactory.deleteDir(rootDir, null);
        fileFactory.mkDirs(rootDir);
        sizeBytes = 0;
    }

    public void remove(Tile tile)
            throws NBException
    {
        synchronized (cachedTiles)
        {
            cachedTiles.remove(tile.getContentId());
        }
        String path = pathFor(tile.getContentId());
        long fileSize = fileFactory.getFileSize(path);
        if (fileFactory.removeFile(path))
            sizeBytes -= fileSize;
    }

    /**
     * Tries src.tmp0, src.tmp1 and so on, returning the first name that does not exist.
     */
    private String tempName(String src, int attempt)
    {
        String temp = (new StringBuilder()).append(src).append(".tmp").append(attempt).toString();
        if (fileFactory.hasFile(temp))
            return tempName(src, attempt + 1);
        else
            return temp;
    }


    /**
     * A new path gets a plain ".tmp" suffix, while an existing path gets a numbered temp name such
     * as "root/id.tmp0".
     */
    private String tempFileFor(String path)
    {
        if (fileFactory.hasFile(path))
            return tempName(path, 0);
        else
            return (new StringBuilder()).append(path).append(".tmp").toString();
    }


    protected String pathFor(String contentId)
    {
        return (new StringBuilder()).append(rootDir).append("/").append(contentId).toString();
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

    // Emits the checksum and the zero-padded version as a header before the tile data.
    protected static class HeaderInputStream extends InputStream
    {
        /**
         * Each char is returned as one byte of the header.
         */
        private final char checksumChars[];
        private final char versionChars[];
        private InputStream source;
        /**
         * Number of bytes already returned; from HEADER_SIZE on, reads go to the source.
         */
        private int position;

        /**
         * Parameter order is version, then checksum. A version longer than 18 characters is
         * rejected.
         */
        public HeaderInputStream(String version, String checksum, InputStream source)
        {
            checksumChars = checksum.toCharArray();
            versionChars = version.toCharArray();
            if (versionChars.length > VERSION_LENGTH)
                throw new IllegalArgumentException("Too long Version Number");
            this.source = source;
        }

        public HeaderInputStream(Tile tile)
                throws IOException
        {
            this(tile.getVersion(), tile.getChecksum(), tile.open());
        }

        @Override
        public int read()
                throws IOException
        {
            // Positions 0 to 33 give the checksum characters and zeros once they run out, so a
            // longer checksum is cut to 34. Positions 34 to 51 give the version characters
            // followed by zeros.
            if (position < CHECKSUM_LENGTH)
            {
                int data = position < checksumChars.length ? checksumChars[position] : 0;
                position++;
                return data;
            }
            if (position >= CHECKSUM_LENGTH && position < HEADER_SIZE)
            {
                int data = 0;
                if (position - CHECKSUM_LENGTH < versionChars.length)
                    data = versionChars[position - CHECKSUM_LENGTH];
                position++;
                return data;
            } else
            {
                // Only the single-byte read is overridden; InputStream's bulk reads call it
                // repeatedly.
                return source.read();
            }
        }

        @Override
        public void close()
                throws IOException
        {
            // Closes the tile's own stream.
            source.close();
        }
    }
}
