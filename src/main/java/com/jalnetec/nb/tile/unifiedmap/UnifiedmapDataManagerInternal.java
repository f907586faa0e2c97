package com.jalnetec.nb.tile.unifiedmap;

import com.jalnetec.nb.data.QuadrangleBoundingBox;

/**
 * What navigation asks of the unified map data manager: tiles prefetched for the boxes ahead, and
 * the end of the session's layers (sdk.TileLayerManagerImpl is the implementation).
 */
public abstract class UnifiedmapDataManagerInternal extends UnifiedmapDataManager {

	public abstract void prefetchActiveTiles(QuadrangleBoundingBox[] boxes, byte kind);

	public abstract void endLayerInformation();
}
