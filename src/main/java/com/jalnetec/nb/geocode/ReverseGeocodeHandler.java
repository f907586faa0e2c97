/*
 * Abstract base for reverse geocode requests; getHandler always creates a new
 * ReverseGeocodeRequestHandler for the listener and context, leaving startRequest to subclasses.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ReverseGeocodeRequestHandler;

public abstract class ReverseGeocodeHandler implements NBHandler {
    public static ReverseGeocodeHandler getHandler(ReverseGeocodeListener listener, NBContext context) {
        return new ReverseGeocodeRequestHandler(listener,context);
    }
    public abstract void startRequest(ReverseGeocodeParameters parameters) throws IllegalStateException;
    
    protected ReverseGeocodeHandler() {
    }
    
}
