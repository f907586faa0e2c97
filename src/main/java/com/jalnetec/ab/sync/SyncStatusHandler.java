package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SyncStatusRequestHandler;

/**
 * This class abstracts a handler for Sync status requests to fetch the
 * status data of the sync database. 
 * <p>
 * The instance can be obtained by the {@link #getHandler(SyncListener
 * , NBContext) getHandler} method with a {@link SyncListener}
 * implementation and then start a status request.
 * The sync status information of the sync databases specified in the
 * status request will be passed asynchronously to the listener.
 * 
 * @see SyncDBNames
 * 
 */
public abstract class SyncStatusHandler implements NBHandler
{
	/**
	 * 
	 * Super constructor to prevent public construction.
	 */

	protected SyncStatusHandler()
	{

	}
    
    /**
	 * Starts a sync status request and obtains relevant data
	 * 
	 * The results of the status request will be retrieved asynchronously
	 * by the SyncListener set in the construction of this instance.
	 * 
	 * @param parameters
	 *            status request parameters
	 * @throws IllegalStateException
	 *             if this instance cannot start a request in its
	 *             current state.
	 */
	public abstract void startRequest(SyncStatusParameters parameters) throws IllegalStateException;

    /**
	 * Get an instance of this class.
	 * 
	 * @param listener
     *            listener used to receive data, must not be <code>
     *            null</code>
	 * @param context
     *            the context used for requests, must not be <code>
     *            null</code> and must be in valid state.
	 * @return a handler object
	 * @throws IllegalArgumentException
	 *             if the input parameters is not valid
	 */
     
	public static SyncStatusHandler getHandler(SyncListener listener, NBContext context)
	{
		// These are the same checks as SyncHandler.getHandler. A null listener, a null context or
		// a context whose isValid() is false gives IllegalArgumentException before any handler
		// exists.
		if (listener == null || context == null || !context.isValid()) 
            throw new IllegalArgumentException("Invalid input parameter");
        // Every call returns a new handler. The listener is the only argument passed, and the
        // checked context is not kept.
        return new SyncStatusRequestHandler(listener);
	}
}
