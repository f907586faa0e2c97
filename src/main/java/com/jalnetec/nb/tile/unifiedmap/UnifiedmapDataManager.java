package com.jalnetec.nb.tile.unifiedmap;

import java.util.Enumeration;

import sdk.LayerManagerConfig;
import sdk.TileLayerManagerImpl;
import sdk.UnifiedMapManager;

/**
 * The unified map data manager that an application hands to the navigation controller
 * ({@code NavController.setUnifiedmapDataManager}): it keeps the unified map layers (from the
 * metadata-source query) and their materials, and prefetches their tiles along the route.
 */
public abstract class UnifiedmapDataManager {

	/**
	 * The zoom level of the layers' tiles: a LAM tile (zoom level 7, 256 pixels a side) holds one
	 * pixel a tile.
	 */
	private static final int ZOOM_LEVEL = 15;

	/**
	 * Creates the manager of the layers configured in the parameters (their layer configs); it starts
	 * loading the layers at once.
	 */
	public static UnifiedmapDataManager create(UnifiedmapParameters parameters) {
		LayerManagerConfig config = new LayerManagerConfig();
		config.setConfigManager(new UnifiedMapManager(parameters));
		config.setConnectionHandler(parameters.getConnHandler());
		config.setZoomLevel(ZOOM_LEVEL);
		String[] layers = new String[parameters.layerConfigs.size()];
		Enumeration ids = parameters.layerConfigs.keys();
		for (int i = 0; i < layers.length; i++) {
			layers[i] = (String) ids.nextElement();
		}
		config.setEnabledLayers(layers);
		return new TileLayerManagerImpl(config);
	}
}
