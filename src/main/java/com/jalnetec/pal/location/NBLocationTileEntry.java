package com.jalnetec.pal.location;

/**
 * The <code>NBLocationTileEntry</code> class is used by the Network Intelligence Module for
 * storing and lookup of location information. It can be sub-classed to represent real world radio cell registration 
 * tuples such as a BID (Base Station ID) etc.
 */
public abstract class NBLocationTileEntry {

	/**
	 * Plain ids, not bit flags.
	 */
	public static final int 	CELLID_TYPE_CDMA 							= 0;
	public static final int 	CELLID_TYPE_GSM 							= 1;
	
	/**
	 * Unset position is -999 degrees and unset radius is -1. Using INVALID_LAT_LON before its
	 * declaration is legal because it is a static constant.
	 */
	protected double			mLatitude			=	INVALID_LAT_LON;
	protected double			mLongitude			=	INVALID_LAT_LON;
	protected int				mErrorRadius		= 	-1;
	/**
	 * Null until setTileKey is called. None of the getData methods write it, so it does not
	 * survive a pack and unpack round trip.
	 */
	protected String			mTileKey;
	
	public static final double INVALID_LAT_LON = -999.0;

	/**
	 * Generate a unique String key for this object suitable for using to store and retrieve this data in a 
	 * <code>ILocationCache</code>.
	 * 
	 * @see ILocationCache
	 */
	public abstract String getKey();

	/**
	 * Returns a unique String identifier used by the Network Intelligence Module for storing and retreiveing location tiles
	 * in a mipmap-style location grid.
	 * 
	 * @return the unique tile identifier, or null if it has not been previously set w/ <code>setTileKey</code>
	 */
	public String getTileKey() {
		return mTileKey;
	}

	/**
	 * Sets a unique String identifier used by the Network Intelligence Module for storing and retreiveing location tiles
	 * in a mipmap-style location grid.
	 * 
	 * @param mTileKey the unique tile identifier
	 */
	public void setTileKey(String mTileKey) {
		this.mTileKey = mTileKey;
	}

	// export the data buffer
	public abstract byte[] getData();

	// import a data buffer
	public abstract void setData(byte[] dataBuffer);

	/**
	 * Returns the estimated error radius of the latitude and longitude values in meters. If this information  
	 * has not been previously set using <code>setErrorRadius</code> then the method will return -1.
	 * 
	 * @see #setLatitude(double)
	 * @see #setLongitude(double)
	 * @see #setErrorRadius(int)
	 */
	public int getErrorRadius() {
		// Returns -1 until a radius is set or unpacked.
		return mErrorRadius;
	}

	/**
	 * Sets the estimated error radius of the latitude and longitude values in meters.
	 * 
	 * @see #setLatitude(double)
	 * @see #setLongitude(double)
	 * @see #getErrorRadius
	 */
	public void setErrorRadius(int mErrorRadius) {
		this.mErrorRadius = mErrorRadius;
	}

	/**
	 * gets the latitude in degrees.
	 * @return latitude in degrees.
	 */
	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * sets the latitude in degrees.
	 * @param latitude in degrees.
	 */
	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	/**
	 * gets the longitude in degrees.
	 * @return longitude in degrees.
	 */
	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * sets the longitude in degrees.
	 * @param longitude in degrees.
	 */
	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}
