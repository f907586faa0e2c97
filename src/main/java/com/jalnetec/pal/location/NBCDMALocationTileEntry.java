package com.jalnetec.pal.location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The <code>NBCDMALocationTileEntry</code> class represents a tuple of CDMA radio cell register information
 * that can be stored and retreived from the <code>ILocationCache</code> implemention provided by the PAL.
 */
public class NBCDMALocationTileEntry extends NBLocationTileEntry {

	// CDMA tuple values
	private int systemId = 0;
	private int networkId = 0;
	private int baseStationId = 0;
	
	public static final String PREFIX = "CDMA:";

	/**
	 * Retrieves the SID component of the tuple.
	 * @return the SID
	 */
	public int getSID() {
		return systemId;
	}

	/**
	 * Sets the SID component of the tuple.
	 * @param systemId the SID
	 */
	public void setSID(int systemId) {
		this.systemId = systemId;
	}

	/**
	 * Retrieves the NID component of the tuple.
	 * @return the NID
	 */
	public int getNID() {
		return networkId;
	}

	/**
	 * Sets the NID component of the tuple.
	 * @param networkId the NID
	 */
	public void setNID(int networkId) {
		this.networkId = networkId;
	}

	/**
	 * Retrieves the BID (Base Station ID) component of the tuple.
	 * @return the BID
	 */
	public int getBID() {
		return baseStationId;
	}

	/**
	 * Sets the BID (Base Station ID) component of the tuple.
	 * @param baseStationId the BID
	 */
	public void setBID(int baseStationId) {
		this.baseStationId = baseStationId;
	}

	/**
	 * Generate a unique String key for this object suitable for using to store and retrieve this data in a <code>ILocationCache</code>.
	 * The format of this String is the prefix followed by the System Id (SID), the Network Id (NID),
	 * and the Base Station Id (BID), separated by colons.
	 * 
	 * <pre>   return (PREFIX + systemId + ":" + networkId + ":" + baseStationId)</pre>
	 * 
	 */
	@Override
	public String getKey()
	{
		// an easy way to form a key.
		String strKey = new String();
		strKey = PREFIX + Integer.toString(systemId) + ":" + Integer.toString(networkId) + ":" + Integer.toString(baseStationId);
		return strKey;
	}

	/**
	 * Packs the BID data and location information into a byte-stream(array)
	 * 
	 * @return a byte array representing the packed object
	 */
	@Override
	public byte[] getData() {
		try {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		dataStream.writeInt(systemId);
		dataStream.writeInt(networkId);
		dataStream.writeInt(baseStationId);
		dataStream.writeDouble(getLatitude());
		dataStream.writeDouble(getLongitude());
		dataStream.writeInt(getErrorRadius());
		dataStream.flush();
		byte returnData[] = byteStream.toByteArray();
	
		byteStream = null;
		dataStream = null;
	
		return returnData;
		}
		catch(Exception e) {
			return null;
		}
	}

	/**
	 * Unpacks the byte-stream(array) into the BID data and location information
	 * 
	 * @param data byte-stream(array) representing a CDMA BID object
	 */
	@Override
	public void setData(byte[] data) {
		if(data == null) 
			return;

		try {ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dataStream = new DataInputStream(byteStream);
		systemId = dataStream.readInt();
		networkId = dataStream.readInt();
		baseStationId = dataStream.readInt();
		this.mLatitude = dataStream.readDouble();
		this.mLongitude = dataStream.readDouble();
		this.mErrorRadius = dataStream.readInt();
		dataStream.close();

		byteStream = null;
		dataStream = null;
		} catch(Exception e) {
		}
	}
}
