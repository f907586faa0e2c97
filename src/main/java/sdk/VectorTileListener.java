/*
 * Handler listener plus a callback that delivers the tile cache once tiles arrive.
 */
package sdk;

import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

public interface VectorTileListener extends NBHandlerListener {
    void onTilesReceived(VectorTileCache mapsCache, NBHandler nbHandler);
}
