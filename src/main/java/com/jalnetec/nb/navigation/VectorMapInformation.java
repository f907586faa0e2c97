package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataVectorTile;

import java.util.Hashtable;

/**
 * Interface for classes to return Vector Tiles to the audience
 * 
 *
 */
public interface VectorMapInformation
{
	/**
	 * Flags are single bits and may be combined with |. TILE_FLAGS_NONE is the empty set.
	 */
	static final public int TILE_FLAGS_NONE = 0;
	static final public int TILE_FLAGS_LOCK = 1 << 0;
	static final public int TILE_FLAGS_USED = 1 << 1;
	
	/**
	 * Gets the vector tile for requested tile coordinates.
	 * @param tx tile x
	 * @param ty tile y
	 * @param tz tile z
	 * @param pin pin
	 * @param flags tile flags
	 * @return vector tile for given coordinates
	 */

	DataVectorTile getTile(int tx, int ty, int tz, boolean pin, int flags);
    /**
     * Gets the tiles returned as a result in this map.
     * @return a hashtable of 0 or more tiles
     */
    public Hashtable getTiles();
    /**
     * Gets the properties of this map.
     * @return the map property object.
     */
    public VectorMapProperty getProperty();
}
