package com.jalnetec.ab.datastore;

/**
 * Describes exactly one data store request. A store request carries data and a time to live. A
 * retrieve or delete request carries store IDs, and the fields it does not use stay null or 0.
 */
public class DataStoreParameters{
	
	public static final byte STORE = 0x01;
	public static final byte RETRIEVE = 0x02;
	public static final byte DELETE = 0x03;

	/**
	 * 0x00 matches none of the action constants, but every constructor overwrites it. getAction
	 * therefore always returns STORE, RETRIEVE or DELETE.
	 */
	private byte action = 0x00;
	private DataStoreData[] data;
	private long timeToLive;
	private String[] storeIds;
	
	/**
	 * 	Constructs a data store parameters object with the specified
	 *  store parameters
	 *  
	 * 	@param data array of {@link DataStoreData} objects to be stored
	 *  @param timeToLive the time that the data is valid
	 */
	public DataStoreParameters(final DataStoreData[] data, final long timeToLive){
		action = STORE;
		// Keeps the caller's array itself rather than a copy.
		this.data = data;
		this.timeToLive = timeToLive;
	}
	
	
	/**
	 * Constructs a data store parameters object with the specified
	 * retrieve of delete parameters.  The retrieve flag indicates
	 * retrieval when true and delete when false
	 * 
	 * @param storeIds array of String objects representing the IDs of the data objects to retrieve or delete
	 * @param retrieve flag to determine retrieve or delete
	 */
	public DataStoreParameters(final String[] storeIds, final boolean retrieve){
		// false selects DELETE, not "no action". There is no way to build a request without an
		// action.
		action = retrieve ? RETRIEVE : DELETE;
		this.storeIds = storeIds;
	}
	
	/**
	 * Returns the action associated with this data store
	 * parameters (store, retrieve, delete)
	 * 
	 * @return byte representation of the action to take
	 */
	public byte getAction(){
		return action;
	}
	
	/**
	 * Returns array of DataStoreData objects
	 * for the case of the store action
	 * 
	 * @return reference to the underlying array or null if not the store action
	 */
	public DataStoreData[] getData(){
		return data;
	}
	
	/**
	 * Returns the time to live assocaited with this DataStoreData object
	 * for the case of the store action
	 * 
	 * @return time to live or 0 if not a store action
	 */
	public long getTimetoLive(){
		return timeToLive;
	}
	
	/**
	 * Returns an array of Strings representing the store IDs for this DataStoreParameters object
	 * for the case of the delete and retrieve action
	 * 
	 * @return reference to array of store IDs
	 */
	public String[] getStoreIDs(){
		return storeIds;
	}
}
