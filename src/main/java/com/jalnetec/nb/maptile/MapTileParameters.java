package com.jalnetec.nb.maptile;

import java.util.Vector;

/**
 * This class is used to make map tile requests
 *
 */
public class MapTileParameters {

    /**
     * Final, and getRequestTiles returns this same vector, so tiles added through either path end
     * up in one request.
     */
    private final Vector requestTiles = new Vector();

    /**
     * Fixed at construction; the no-argument constructor sets it false. forceLoad starts false and
     * can be changed later.
     */
    private final boolean fastCacheOnly;

    private boolean forceLoad;

    public MapTileParameters(){
        this(false);
    }

    /**
     * Constructor for map tile request parameters
     */
    public MapTileParameters (boolean fastCacheOnly){
        this.fastCacheOnly = fastCacheOnly;
        this.forceLoad = false;
    }

    /**
     * Gets all the request tiles
     *
     * @return A collection elements of MapTile for requesting map tiles in the
     *         MapTileHandler.startRequest(MapTileParameters)
     *
     * @see MapTileHandler#startRequest(MapTileParameters)
     */

    public Vector getRequestTiles()
    {
        return requestTiles;
    }

    /**
     * Adds a new map tile request
     *
     * @param mapTile
     *                The MapTile to add
     *
     * @see MapTile
     */
    public void addRequestTile(MapTile mapTile)
    {
        requestTiles.addElement(mapTile);
    }

    public boolean isFastCacheOnly()
    {
        return fastCacheOnly;
    }

    public boolean isForceLoad() {
        return this.forceLoad;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }
}
