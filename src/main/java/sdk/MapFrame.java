package sdk;

import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.nb.navigation.MapFrameData;
import com.jalnetec.util.transversemercator.ICoordinateTransform;

import java.io.InputStream;

/**
 * An object of this class contains a collection of data channels and other
 * parameters which are needed for map data processing.
 */

public class MapFrame implements MapFrameData
{
	/**
	 * The array of bounding boxes of all map data channels that the frame
	 * belongs to.
	 */
	private final Box[] boxes;

	/**
	 * Array of spine packages for areas of interests of the frame.<br>
	 * Each byte[] contains raw data of the package.
	 */
	private final byte[][] spinePacks;

	/**
	 * The transformation that was used to map data.
	 */
	private final ICoordinateTransform coordinateTransform;

	/**
	 * The frame type.
	 */
	private final byte frameType;

	private DataChannel[] channels;

	private String[] tileIDs;
	

	/**
	 * Constructor.
	 * 
	 * @param myBoxes
	 *            The bounding boxes set.
	 * @param mySpinePacks
	 *            The array of spine packages for areas of interests of the
	 *            frame.<br>
	 * @param myTransform
	 *            The transformation that was used to map data onto the map.
	 * @param myDataType
	 *            The frame type.
	 * @param dataChannels
	 *            The data channels; their URLs become the tile IDs.
	 */
	public MapFrame(final Box[] myBoxes, final byte[][] mySpinePacks,
			final ICoordinateTransform myTransform, final byte myDataType,
			DataChannel[] dataChannels)
	{
		// The arrays are kept as passed, not copied, and the getters return them as they are.
		boxes = myBoxes;
		spinePacks = mySpinePacks;
		coordinateTransform = myTransform;
		frameType = myDataType;
		channels = dataChannels;
		
		// Tile IDs are taken from the channel URLs once; a null channels array throws
		// NullPointerException here.
		tileIDs = new String[channels.length];

		for (int i = 0; i < tileIDs.length; i++)
		{
			tileIDs[i] = channels[i].getURL();
		}
	}

	public Box[] getBoxes()
	{
		return boxes;
	}


	public String[] getTileIDs()
	{
		return tileIDs;
	}



	public byte[][] getSpinePacks()
	{
		return spinePacks;
	}

	public ICoordinateTransform getCoordinateTransform()
	{
		return coordinateTransform;
	}

	public byte getFrameType()
	{
		return frameType;
	}

	/**
	 * Same as the tile ID count, since both come from the channels array.
	 */
	public int getTileCount()
	{
		return channels.length;
	}

	/**
	 * index must be in the range 0 to getTileCount() - 1.
	 */
	public DataChannel getDataChannel(int index)
	{
		return channels[index];
	}

	public InputStream getInputStream(int index)
	{
		return getDataChannel(index).getInputStream();
	}
	
	/**
	 * Prepare human readable description of frame type.
	 * 
	 * @return String containing the frame type value in human readable form.
	 */
	private String describeFrameType()
	{
		String result = null;
		// Only 0, 1 and 2 have names; any other byte gives WRONG.
		switch (frameType)
		{
		case 0:
			result = "UNDEFINED";
			break;
		case 1:
			result = "ECM";
			break;
		case 2:
			result = "MJO";
			break;
		default:
			result = "WRONG";
		}
		return result;
	}

	/**
	 * Represent frame as a String.
	 * 
	 * @return String containing the frame type and tile URLs.
	 */
	@Override
	public String toString()
	{
		// e.g. "MapFrame: ECM; Tiles = a b" for two tiles.
		StringBuffer buffer = new StringBuffer();
		buffer.append("MapFrame: ");
		buffer.append(describeFrameType()).append("; Tiles =");
		int length = tileIDs.length;

		for (int i = 0; i < length; i++)
		{
			buffer.append(" ").append(tileIDs[i]);
		}
		return buffer.toString();
	}
}
