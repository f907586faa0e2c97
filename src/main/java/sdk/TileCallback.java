package sdk;

import com.jalnetec.nb.maptile.MapTile;
import com.jalnetec.nb.maptile.MapTileInformation;

/**
 * Notifies the <code>MapTileHandler</code> with both successful tile downloading event
 * and all raised exceptions during tile downloading.  
 */
public interface TileCallback {
    /**
     * Notify the corresponding MapTileHandler that a map tile 
     * has been successfully downloaded.
     * 
     * @param  tile MapTileInformation that has been successfully 
     *         downloaded. MapTileInformation is a class that holds both 
     *         the byte[] representing the actual data, as well as the MapTile itself
     * @see MapTileInformation
     */
    void onTileDownloaded(MapTileInformation tile);

    /**
     * Notify the corresponding MapTileHandler that an
     * exception has occurred while attempting to download a Tile.
     * 
     * @param  tile MapTile that failed to download
     * @param  e cause of the error
     */
    void onTileError(MapTile tile, Exception e);

}
