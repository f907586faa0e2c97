/*
 * Represents a tile stored as a file named by its content id inside a directory. Its first
 * headerSize bytes are skipped on open, so readers see only the tile body. Each call fetches the
 * platform file factory again rather than keeping one.
 */
package sdk;

import com.jalnetec.pal.store.IFileFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileTile extends BaseTile
{
    private final String directory;
    private final int headerSize;

    public FileTile(Tile tile, String directory, int headerSize)
    {
        // TileStoreImpl.put uses this constructor after saving a tile, to copy the tile's metadata
        // onto the stored file.
        this(tile.getContentId(), tile.getChecksum(), tile.getVersion(), directory, headerSize);
    }

    /**
     * Checksum comes before version here, the reverse of BaseTile's constructor.
     */
    public FileTile(String contentId, String checksum, String version, String directory, int headerSize)
    {
        super(contentId, version, checksum);
        this.directory = directory;
        this.headerSize = headerSize;
    }

    private String filePath()
    {
        return (new StringBuilder()).append(directory).append("/").append(contentId).toString();
    }

    public boolean exists()
    {
        IFileFactory fileFactory = NBInternal.getInstance().getPal().getFileFactory();
        return fileFactory.hasFile(filePath());
    }

    @Override
    public InputStream open()
            throws IOException
    {
        IFileFactory fileFactory = NBInternal.getInstance().getPal().getFileFactory();
        InputStream in = fileFactory.getFileInputStream(filePath());
        // skip may move past fewer bytes than requested, so the loop repeats until the whole
        // header is consumed; for TileStoreImpl that header is 52 bytes.
        for (int left = headerSize; left > 0;)
            left -= (int)in.skip(left);

        return in;
    }
}
