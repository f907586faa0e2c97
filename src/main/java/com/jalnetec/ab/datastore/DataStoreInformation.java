package com.jalnetec.ab.datastore;

/**
 * Contains information about the data strores. See {@link DataStoreListener}
 */
public interface DataStoreInformation{
	/**
	 * 	Get the user data
	 * 
	 *  @return a {@link DataStoreData} array
	 */
	public DataStoreData[] getDataSoreData();
	
	/**
	 *	Get the data store IDs
	 * 
	 *  @return a String array
	 */
	public String[] getStoreIds();
	
}
