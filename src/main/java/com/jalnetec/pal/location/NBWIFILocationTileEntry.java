/*
 * Stores one Wi-Fi access point's MAC address with a latitude, longitude and error radius, and
 * turns them into a cache key and a byte buffer and back. getData and setData use the same field
 * order, so a buffer written by one restores the same values through the other.
 */
package com.jalnetec.pal.location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class NBWIFILocationTileEntry extends NBLocationTileEntry {	
	
	public static final String PREFIX = "WIFI:";
	private String macAddress;
	
	
	@Override
	public String getKey() {
		// an easy way to form a key.
		String strKey = new String();
		// If macAddress was never set, string concatenation gives the key "WIFI:null".
		strKey = PREFIX + macAddress;
		return strKey;
	}

	/**
	 * These overrides read and write the same inherited fields as the base class methods.
	 */
	@Override
	public double getLatitude() {
		return mLatitude;
	}

	@Override
	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	@Override
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	@Override
	public int getErrorRadius() {
		return mErrorRadius;
	}

	@Override
	public void setErrorRadius(int mErrorRadius) {
		this.mErrorRadius = mErrorRadius;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	/**
	 * Packs the MAC address and location information into a data buffer
	 * 
	 * @return a byte array representing the packed object
	 */
	@Override
	public byte[] getData() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
	
			// writeUTF puts a 2-byte length before the text, so a 17-character ASCII address gives
			// 2 + 17 + 8 + 8 + 4 = 39 bytes in all. A null address throws, and the catch returns
			// null.
			dataStream.writeUTF(macAddress);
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
	 * Unpacks the byte array into the MAC address and location information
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
	
			// A buffer that ends early throws EOFException, which the empty catch swallows. Fields
			// read before that point keep their new values.
			macAddress = dataStream.readUTF();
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
