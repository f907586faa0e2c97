package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBHandler;

import sdk.VectorTileHandler;
import sdk.VectorTileListener;

/**
 * 
 * This class serves as the launchpad for the requests for vector maps.
 * This lets external controls to start the vector map request then the listener interface in passed in gets events from this request.
 */
public abstract class VectorMapHandler implements NBHandler
{
    /**
     * Starts the request to fetch the vector tile.
     * 
     * @throws IllegalStateException
     *             if the request cannot be started.
     */
    public abstract void startRequest() throws IllegalStateException;

    /**
     * Gets the VectorMap Information as the result of the request.
     * @return The Vector Map Information
     */
    public abstract VectorMapInformation getVectorMap();

    /**
     * Returns an instance of the VectorMapHandler which could be used to start requests for Vector Map data..
     * 
     * @param properties
     *            the properties (parameters) to use to launch new vector tile map requests
     * @param l
     *            the listener interface which gets events like success and failure of data request
     * @return an instance
     */
    public static VectorMapHandler getVectorMapHandler(VectorMapProperty properties, VectorTileListener l)
    {
        // Every call builds a new VectorTileHandler bound to the given properties and listener.
        // Nothing is shared or cached here.
        return new VectorTileHandler(properties, l);
    }

}
