package com.jalnetec.nb.location.internal;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.location.network.NetworkLocationHandler;
import com.jalnetec.nb.location.network.NetworkLocationListener;
import com.jalnetec.nb.location.network.NetworkLocationParameters;

import sdk.CellIdHandler;

/**
 * The Handler used to request a Network location.
 */
public abstract class NBNetworkLocationHandler implements NBHandler {

    /**
     * Static method to create a new handler object.
     *
     * @param listener The listener that will be used
     * @param context
     * @return handler the reference to the handler
     * @throws IllegalArgumentException if the listener is null or the context is invalid
     */
    public static NetworkLocationHandler getHandler(NetworkLocationListener listener,
            NBContext context) {

        // Both checks run before a handler is built, so a bad argument never creates one.
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        if (context == null || !context.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }

        // A valid listener and context always give a CellIdHandler.
        return new CellIdHandler(listener);
    }

    /**
     * start the network location request, the result is sent to NetworkLocationListener
     * set in the getHandler method.
     * @param nltParams
     * @throws IllegalStateException
     */
    public abstract void startRequest(NetworkLocationParameters nltParams) throws IllegalStateException;
    
    /**
     * Only subclasses construct this directly; callers use getHandler.
     */
    protected NBNetworkLocationHandler() {}
}
