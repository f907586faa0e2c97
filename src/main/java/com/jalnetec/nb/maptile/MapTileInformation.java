package com.jalnetec.nb.maptile;

/**
 * Contains information and the actual bits for a map tile request.
 *
 * The MapTileInformation holds information about the MapTile being requested
 * or has been returned.
 *
 */
public class MapTileInformation {

    /**
     * Both fields are stored as given. The byte array is not copied, so later changes by the
     * caller show through getTile.
     */
    private MapTile mapTile;
    /** A Byte array that is the actual bits */
    private byte[] tileData;

    /**
     * Constructor
     *
     * Constructs a map tile information object.
     *
     * @param mapTile
     *                Information about the map tile that is, or is being requested
     * @param tileData
	 *                The bits in byte format for the map tile. This can be null.
     */
    public MapTileInformation(MapTile mapTile, byte[] tileData){
        this.mapTile = mapTile;
        this.tileData = tileData;
    }

    /**
     * Getter for the tile data
     *
     * @return The bits array. This may be null.
     */
    public byte[] getTile(){
        // Returns the stored array itself, not a copy.
        return tileData;
    }

    /**
     * Getter for the map tile
     *
     * @return The actual MapTile representation for this MapTileInformation
     */
    public MapTile getMapTile(){
        return mapTile;
    }
}
