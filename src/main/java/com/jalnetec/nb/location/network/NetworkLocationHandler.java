package com.jalnetec.nb.location.network;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.CellIdHandler;

/**
 * A request for geo location derived from network information.
 */
public abstract class NetworkLocationHandler implements NBHandler {
    /**
     * Factory method to get the network handler.
     * 
     * @param listener The {@link NetworkLocationListener} that receives the network location handler responses.
     * @param context A valid context.
     * @return A {@link NetworkLocationHandler} that can be used to find the network location.
     * @throws IllegalArgumentException if <code>listener == null</code>, or invalid <code>context</code>.
     */
    public static NetworkLocationHandler getHandler(NetworkLocationListener listener, NBContext context) {
        // The listener is checked first, then the context; both failures throw
        // IllegalArgumentException.
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        if (context == null || !context.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }
        
        // Every call returns a new CellIdHandler, whatever the context.
        return new CellIdHandler(listener);
    }
    
    /**
     * Initiate a request for geo location based on network information.
     * 
     * @param params The parameters of the network location handler request.
     * @throws IllegalStateException If a request is already in progress.
     */
    abstract public void startRequest(NetworkLocationParameters params) throws IllegalStateException;
    
    /**
     * Default no-arg constructor.
     */
    protected NetworkLocationHandler() {
    }
}
