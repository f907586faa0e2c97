package com.jalnetec.pal.location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The <code>NBGSMLocationTileEntry</code> class represents a tuple of GSM radio cell register information
 * that can be stored and retrieved from the <code>ILocationCache</code> implementation provided by the PAL.
 */
public class NBGSMLocationTileEntry extends NBLocationTileEntry {
	
	// GSM Four-tuple entry
	private int cellId = 0;
	private int mcc = 0;
	private int mnc = 0;
	private int lac = 0;
	public static final String PREFIX = "GSM:";
	
	/**
	 * Retrieves the Cell Id component of this GSM tuple.
	 * @return the Cell Id
	 */
	public int getCellID() {
		return cellId;
	}

	/**
	 * Sets the Cell Id component of this GSM tuple.
	 * @param cellId the Cell Id
	 */
	public void setCellID(int cellId) {
		this.cellId = cellId;
	}

	/**
	 * Retrieves the Mobile Country Code (MCC) component of this GSM tuple.
	 * @return the Mobile Country Code (MCC)
	 */
	public int getMCC() {
		return mcc;
	}

	/**
	 * Sets the Mobile Country Code (MCC) component of this GSM tuple.
	 * @param mcc the Mobile Country Code (MCC)
	 */
	public void setMCC(int mcc) {
		this.mcc = mcc;
	}
	
	/**
	 * Retrieves the Mobile Network Code (MNC) component of this GSM tuple.
	 * @return the Mobile Network Code (MNC)
	 */
	public int getMNC() {
		return mnc;
	}

	/**
	 * Set the Mobile Network Code (MNC) component of this GSM tuple.
	 * @param mnc the Mobile Network Code (MNC)
	 */
	public void setMNC(int mnc) {
		this.mnc = mnc;
	}
	
	/**
	 * Retrieves the Location Area Code (LAC) component of this GSM tuple.
	 * @return the Location Area Code (LAC)
	 */
	public int getLAC() {
		return lac;
	}

	/**
	 * Sets the Location Area Code (LAC) component of this GSM tuple.
	 * @param lac the Location Area Code (LAC)
	 */
	public void setLAC(int lac) {
		this.lac = lac;
	}
	
	/**
	 * Generate a unique String key for this object suitable for using to store and retrieve this data in a <code>ILocationCache</code>.
	 * The format of this String is the prefix followed by the Mobile Network Code, Mobile Country Code,
	 * Cell Id and Location Area Code, separated by colons.
	 * 
	 * <pre>String strKey = new String();
	 * strKey = GSM: + Integer.toString(mnc) + ":" + Integer.toString(mcc) + ":" + Integer.toString(cellId) + ":" + Integer.toString(lac);
	 * return strKey;</pre>
	 * 
	 * @see ILocationCache
	 */
	@Override
	public String getKey()
	{
		// an easy way to form a key.
		String strKey = new String();
		strKey = PREFIX + Integer.toString(mnc) + ":" + Integer.toString(mcc) + ":" + Integer.toString(cellId) + ":" + Integer.toString(lac);  
		return strKey;
	}
	
	/**
	 * Packs the GSM tuple data and location information into a data buffer
	 * 
	 * @return a byte array representing the packed object
	 */
	@Override
	public byte[] getData() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
	
			dataStream.writeInt(mcc);
			dataStream.writeInt(mnc);
			dataStream.writeInt(lac);
			dataStream.writeInt(cellId);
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
	 * Unpacks the byte array into the GSM tuple data and location information
	 * 
	 * @param data a byte array
	 */
	@Override
	public void setData(byte[] data) {
		if(data == null) 
			return;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream dataStream = new DataInputStream(byteStream);
	
			this.mcc = dataStream.readInt();
			this.mnc = dataStream.readInt();
			this.lac = dataStream.readInt();
			this.cellId = dataStream.readInt();
			this.mLatitude = dataStream.readDouble();
			this.mLongitude = dataStream.readDouble();		
			this.mErrorRadius = dataStream.readInt();		
			dataStream.close();
			byteStream = null;
			dataStream = null;
		}
		catch(Exception e) {
		}
	}
}
