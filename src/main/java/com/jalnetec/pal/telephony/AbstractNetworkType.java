package com.jalnetec.pal.telephony;

import com.jalnetec.pal.location.NBLocation;

/**
 * <p>Abstract class for network type.</p>
 */
public abstract class AbstractNetworkType
{
	public final static byte QALOG_UNKNOWN = 0;

	public final static byte QALOG_GSM = 1;

	public final static byte QALOG_CDMA = 2;

	public final static byte QALOG_WIFI = 3;

	/**
	 * Held as a private copy when set from another NBLocation. getLocation returns this object
	 * itself, not a copy.
	 */
	private NBLocation location = null;

	/**
	 * <p>The signal strength.</p>
	 */
	protected int signalStrength;

	/**
	 * @param signalStrength the signal strength
	 */
	public AbstractNetworkType(int signalStrength)
	{
		// Stored as given, with no range check.
		super();
		this.signalStrength = signalStrength;
	}

	/**
	 * <p>Gets the signal strength.</p>
	 * @return the signal strength
	 */
	public int getSignalStrength()
	{
		return signalStrength;
	}

	/**
	 * <p>Sets the signal strength.</p>
	 * @param signalStrength the signal strength
	 */
	public void setSignalStrength(int signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	/**
	 * <p>Sets the location.</p>
	 * @param newLocation the location to copy, or null to clear it
	 */
	public void setLocation(NBLocation newLocation) 
	{  
		if(newLocation != null)
		{
			// Copies the argument instead of keeping it, so later changes to the caller's object
			// don't show up here.
			this.location = new NBLocation(newLocation);
		}
		else
		{
			this.location = null;
		}
	}   

	/**
	 * <p>Sets the location by detailed information.</p> 
	 * @param latitude
	 * @param longitude
	 * @param accuracy
	 */
	public void setLocation(double latitude, double longitude,int accuracy)
	{
		// Always replaces any earlier location with a new object, whatever was set before.
		location = new NBLocation();
		if(location != null)
		{
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(accuracy);

			// marks latitude, longitude and accuracy as valid
			location.setValid(131);

		}
	}
	/**
	 * <p>Gets the location.</p>
	 * @return the NBLocation
	 */
	public NBLocation getLocation() {  
		return location; 
	}
}
