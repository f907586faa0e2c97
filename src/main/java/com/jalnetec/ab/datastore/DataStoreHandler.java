package com.jalnetec.ab.datastore;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.DataStoreRequestHandler;

/**
 * Handler for interacting with the data store. Use this handler to save, access, and delete NB data in the network databases.
 */
public abstract class DataStoreHandler implements NBHandler{
	
	protected DataStoreHandler(){}
	
	/**
	 * 	Get an instance of this class
	 * 	
	 * 	@param	listener object that listens for callbacks
	 * 	@param  context
	 * 	@return a {@link DataStoreHandler} object
	 * 	@throws IllegalArgumentException if context or listener are null or invalid
	 */
	public static final DataStoreHandler getHandler(final DataStoreListener listener, final NBContext context)throws IllegalArgumentException{
		// Validation happens before any handler is created, so an invalid context never produces a
		// handler. The listener is required because results are delivered only through its
		// callbacks.
		if (context == null || context.isValid() == false || listener == null) {
            throw new IllegalArgumentException("Context or listener either null or invalid");
		}
		// The context is only validated. The returned handler receives just the listener.
		return new DataStoreRequestHandler(listener);
	}
	
	/**
	 * Start an Data Store request
	 * 
	 * @param	params The parameters definig the request
	 */
	public abstract void startRequest(DataStoreParameters params);
}
