package com.jalnetec.ab.datastore;

import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

/**
* A mandatory interface to register with {@link DataStoreHandler}. Clients implement this interface as a callback mechanism that allows handling the status or storing of the {@link DataStoreInformation}.
*/

public interface DataStoreListener extends NBHandlerListener{
	
	/**
	 * This method is invoked on a successful 'store'.
	 * 
	 * @param   data	{@link DataStoreInformation} object containing store IDs
	 * @param 	sender	{@link NBHandler} object that sent the request
	 */
	public void onStore(DataStoreInformation data, NBHandler sender);
	
	/**
	 * This method is invoked when a successful 'retrieve' is called.
	 * @param 	data	{@link DataStoreInformation} object with the requested data
	 * @param	sender	{@link NBHandler} object that sent the request
	 */
	public void onRetrieve(DataStoreInformation data, NBHandler sender);
	
	/**
	 * This method is inovked when a successful 'delete' is called.
	 * 
	 * @param	data	{@link DataStoreInformation} object with the requests data
	 * @param	sender	{@link NBHandler} object that sent the request
	 */
	public void onDelete(DataStoreInformation data, NBHandler sender);
	
}
