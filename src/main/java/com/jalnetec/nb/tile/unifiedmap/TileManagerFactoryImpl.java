package com.jalnetec.nb.tile.unifiedmap;

import java.util.Hashtable;

import sdk.TileManager;
import sdk.TileManagerFactory;
import sdk.TileType;

/**
 * Creates the tile manager of a unified map layer.
 */
public class TileManagerFactoryImpl implements TileManagerFactory {

	/**
	 * @param params the layer's download manager, download level, layer id, store root, store capacity
	 *            (KB) and ds-gen-id, under the sdk.TileParams keys
	 */
	public TileManager getTileManager(TileType type, Hashtable params) {
		return new TileManagerImpl(type, params);
	}
}
