/*
 * Abstract base for geocode requests; getHandler always returns a new GeocodeRequestHandler built
 * from the given listener and context, and subclasses supply startRequest.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.GeocodeRequestHandler;

public abstract class GeocodeHandler implements NBHandler {
    public static  GeocodeHandler getHandler(GeocodeListener listener, NBContext context) {
       return new GeocodeRequestHandler(listener,context);
    }
    public abstract void startRequest(GeocodeParameters parameters) throws IllegalStateException;
    
    protected GeocodeHandler() {
        
    }
}
