/*
 * Represents a tile whose content comes from a supplied InputStream. By default that stream is
 * read through the platform zlib stream after a 4-byte prefix is discarded. Building any
 * StreamTile resets the shared BaseTile log prefix.
 */
package sdk;

import com.jalnetec.pal.store.NBFileOperationException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamTile extends BaseTile
{
    private final InputStream stream;
    private final boolean decompress;

    /**
     * Checksum comes before version here but after it in the other constructors, and this tile has
     * no stream.
     */
    public StreamTile(String contentId, String checksum, String version)
    {
        this(contentId, version, checksum, null, true);
    }

    public StreamTile(String contentId, String version, String checksum, InputStream stream)
    {
        this(contentId, version, checksum, stream, true);
    }

    public StreamTile(String contentId, String version, String checksum, InputStream stream, boolean decompress)
    {
        super(contentId, version, checksum);
        this.stream = stream;
        this.decompress = decompress;
        // Assigns the static field, so from then on every BaseTile subclass logs with this prefix.
        logPrefix = "[Local Tile] ";
    }

    public StreamTile(Tile tile, InputStream stream, boolean decompress)
    {
        this(tile.getContentId(), tile.getVersion(), tile.getChecksum(), stream, decompress);
    }

    @Override
    public InputStream open()
            throws IOException
    {
        // Each call returns or wraps the same stream object; nothing reopens it.
        if (decompress)
            return decompressStream(stream);
        else
            return stream;
    }


    /**
     * Reads and discards the first 4 bytes, then wraps the rest in the platform zlib stream. An
     * empty stream raises EOFException, and the catch turns it, like any other IOException here,
     * into NBFileOperationException code 14.
     */
    private InputStream decompressStream(InputStream in)throws IOException
    {
        byte czNum[] = new byte[4];
        int read;
        try {
            read = in.read(czNum, 0, 4);
            if (read == -1) {
                logWarn("Unexpected EOF of Tile file");
                throw new EOFException("Unexpected EOF of Tile file");
            }

            InputStream compressed = NBInternal.getInstance().getPal().getZInputStream(in, false);

            return new DataInputStream(compressed);
        } catch (IOException e) {
            logWarn("Decode NBM file failure!");
            logException(e);

            throw new NBFileOperationException(14, " extract zlib failed", e);
        }
    }
}
