package com.jalnetec.nb.tile.unifiedmap;

/**
 * A unified map tile in the cache: the file holding it, its layer and its coordinates.
 */
public class MapConfiguration {

	private final String dataPath;
	private final String layerName;
	private final int tileX;
	private final int tileY;
	private final int tileZ;

	public MapConfiguration(String dataPath, String layerName, int tileX, int tileY, int tileZ) {
		this.dataPath = dataPath;
		this.layerName = layerName;
		this.tileX = tileX;
		this.tileY = tileY;
		this.tileZ = tileZ;
	}
}
