package com.jalnetec.ab.sync;

/**
 * An instance of this class represents all the parameters needed by a
 * status request to fetch the information of the corresponding sync
 * databases
 * 
 * @see SyncStatusHandler
 * @see SyncDBNames
 * 
 */

public class SyncStatusParameters implements SyncDBNames
{
	/**
	 * Names are stored as given and are not checked against SyncDBNames. Null, empty or duplicate
	 * entries reach getSyncNames unchanged.
	 */
	private String[] syncNames;
	/**
	 * Constructor of status request parameter instance
	 * 
	 * @param names
	 *            of the sync databases whose information is to be
	 *            retrieved, such as
	 *            <code>SYNC_RECENTS</code>,
	 *            <code>SYNC_FAVORITES</code>,
	 *            <code>SYNC_PLACE_INBOX</code>.
	 * @see SyncDBNames
	 */
	 
	public SyncStatusParameters(String[] names)
	{
	  	syncNames = names;
	}
		
	/**
	 * Get sync database names in this parameter
	 * 
	 * @see SyncDBNames
	 * 
	 */
	public String[] getSyncNames()
	{
		return syncNames;
	}
	
}
