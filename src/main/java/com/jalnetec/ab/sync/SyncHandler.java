package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SyncRequestHandler;

/**
 * The SyncHandler abstracts a handler for sync requests.
 * 
 * To perform a sync, an application obtains an instance of this class
 * with the
 * {@link #getHandler(SyncListener, NBContext) getHandler} method
 * passing in an {@link SyncListener implementation} and an NBContext
 * instance. Then use
 * {@link #startRequest(SyncParameters) startRequest} method with a
 * {@link SyncParameters} instance to start a sync.
 * 
 * Results are delivered to the
 * {@link SyncListener#onSync(SyncInformation[], SyncHandler) onSync}
 * callback of the listener.
 * 
 * @see SyncDBNames
 * 
 */
public abstract class SyncHandler implements NBHandler {
    /**
     * Super constructor to prevent public construction.
     * 
     */
    protected SyncHandler() {
    }

    /**
     * Start a sync request.
     * 
     * @param params
     *            the parameters used for the request.
     * @throws IllegalStateException
     *             if this instance cannot start a request in its
     *             current state.
     */
    public abstract void startRequest(SyncParameters params) throws IllegalStateException;

    /**
     * Get an instance of this class.
     * 
     * @param listener
     *            listener used to receive data, must not be <code>
     *            null</code>
     * @param context
     *            the context used for requests, must not be <code>
     *            null</code> and must be in valid state.
     * @return a new instance. Never return <code>null</code>.
     * @throws IllegalArgumentException
     *             if the listener or context is invalid.
     */
    public static SyncHandler getHandler(SyncListener listener, NBContext context) {
        // The context is only checked here and is never handed to the new handler. A null
        // listener, a null context or a context whose isValid() is false gives
        // IllegalArgumentException before any handler is built.
        if (listener == null || context == null || !context.isValid()) {
            throw new IllegalArgumentException("Invalid input parameter");
        }
        // Every call returns a new handler, and only the listener is passed to it.
        return new SyncRequestHandler(listener);
    }
}
