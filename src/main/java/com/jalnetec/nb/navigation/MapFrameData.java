package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.util.transversemercator.ICoordinateTransform;

import java.io.InputStream;

/**
 * Tiles of one map frame, addressed by index, with the transform between pixel and tile
 * coordinates.
 */
public interface MapFrameData {

	/**
	 * Values for getFrameType. 0 is the undefined type, and each frame type needs its own value.
	 */
	public static final byte FRAME_TYPE_UNDEFINED = 0;
	public static final byte FRAME_TYPE_ECM = 1;
	public static final byte FRAME_TYPE_MJO = 2;

    /**
     * Get the ID of associated tiles.
     * @return Return an array of string that contains the tile IDs.
     */
    public String[] getTileIDs();

    /**
     * Get the spine packs for the map frame. 
     */
    public byte[][] getSpinePacks();

    /**
     * Get the coordinate transform that converts pixel to tile coordinates, and vice versa.
     * @return The coordinate transform of the map frame.
     */
    public ICoordinateTransform getCoordinateTransform();

    /**
     * Get the map frame type.
     * @return A byte value that indicates the type of the map frame.
     */
    public byte getFrameType();

    /**
     * Get the number of tiles contained in the map frame.
     * @return The number of tiles in the frame.
     */
    public int getTileCount();

    /**
     * Get the data channel of a tile. 
     * @param tileIndex The tile index of the tile to get the data channel.
     * @return The data channel of the tile.
     */
    public DataChannel getDataChannel(int tileIndex);

    /**
     * Get the input stream of a tile.
     * @param tileIndex The tile index of the tile to get the input stream.
     * @return The input stream of the given tile.
     */
    public InputStream getInputStream(int tileIndex);
}
