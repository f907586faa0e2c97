/*
 * Describes one entry of a metadata result: its key, tile source, cached file location, checksum
 * and auto-update flag. Its type comes from the tile source's name: it is LAM or MAT only on an
 * exact match. Both isLam and isMat need a tile source to have been set.
 */
package sdk;

/**
 * A material source entry returned by the metadata request.
 */
public class MaterialSource {

    /**
     * Compared case-sensitively with the tile source name; a name matching neither makes isLam and
     * isMat both false.
     */
    static final String LAM_TYPE = "LAM";
    static final String MAT_TYPE = "MAT";

    /**
     * The key, or name of the tileset.
     */
    private String key;

    /**
     * A reference to the tileset definition.
     */
    private TileSource tileSource;

    /**
     * The downloaded file path.
     */
    private String cachePath;

    /**
     * The downloaded file name.
     */
    private String fileName;

    private String checksum;

    private boolean autoUpdate;

    public boolean isLam() {
        return LAM_TYPE.equals(getSourceName());
    }

    public boolean isMat() {
        return MAT_TYPE.equals(getSourceName());
    }

    public boolean isAutoUpdate() {
        return this.autoUpdate;
    }

    public void setAutoUpdate(boolean flag) {
        this.autoUpdate = flag;
    }

    /**
     * Reads through to the tile source, so it throws if setTileSource was never called.
     */
    public String getSourceName() {
        return tileSource.getName();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    public void setTileSource(TileSource tileSource) {
        this.tileSource = tileSource;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
