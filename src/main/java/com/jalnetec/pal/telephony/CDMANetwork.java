package com.jalnetec.pal.telephony;

/**
 * <p>Class for CDMA Network.</p>
 */
public class CDMANetwork extends AbstractNetworkType
{
	private int sid;

	private int nid;

	private int cellId;

	/**
	 * @param sid System ID.
	 * @param nid Network ID.
	 * @param cellId Base Station ID.
	 * @param signalStrength Signal Strength
	 */
	public CDMANetwork(int sid, int nid, int cellId, int signalStrength)
	{
		// All values are stored as given, with no range check. There are no setters for the ids,
		// so they stay fixed after construction.
		super (signalStrength);
		this.sid = sid;
		this.nid = nid;
		this.cellId = cellId;
	}

	/**
	 * <p>Get System ID.</p>
	 * @return System ID.
	 */
	public int getSID()
	{
		return sid;
	}

	/**
	 * <p>Get Network ID.</p>
	 * @return Network ID.
	 */
	public int getNID()
	{
		return nid;
	}

	/**
	 * <p>Get BaseStation ID.</p>
	 * @return Cell ID.
	 */
	public int getCellID()
	{
		return cellId;
	}
}
