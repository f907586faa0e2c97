package com.jalnetec.nb.search.poi;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.search.SearchHandler;

import sdk.PoiSearchHandlerImpl;

/**
 * NB Request Handler for POI searches near a point, along a route or in a box.
 * 
 * @see SearchHandler
 */
public abstract class POISearchHandler extends SearchHandler {

	/**
	 * A factory method for creating POISearchHandler instance
	 * @param listener POI search listener
	 * @param context NBContext object
	 * @return POI search handler instance
	 * @throws IllegalArgumentException if NBContext object is null or invalid, or the listener is null
	 */
	public static POISearchHandler getHandler(POISearchListener listener, NBContext context) {

		if ((null == context) || (!context.isValid()))
			throw new IllegalArgumentException("context parameter is invalid");

		if (null == listener)
			throw new IllegalArgumentException("poi search listener parameter is null");

		return new PoiSearchHandlerImpl(listener, context);
	}

	/**
	 * Starts a POI search request.
	 * @param parameters POI search parameters
	 */
	public abstract void startRequest(POISearchParameters parameters);
}
