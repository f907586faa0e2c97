package com.jalnetec.nb.search.traffic;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.search.SearchHandler;

import sdk.TrafficSearchHandlerImpl;

/**
 * NB Request Handler for traffic incidents near a point.
 * 
 * @see SearchHandler
 */
public abstract class TrafficSearchHandler extends SearchHandler {

	/**
	 * A factory method for creating TrafficSearchHandler instance
	 * @param listener traffic search listener
	 * @param context NBContext object
	 * @return traffic search handler instance
	 * @throws IllegalArgumentException if NBContext object is null or invalid, or the listener is null
	 */
	public static TrafficSearchHandler getHandler(TrafficSearchListener listener, NBContext context) {

		if ((null == context) || (!context.isValid()))
			throw new IllegalArgumentException("context parameter is invalid");

		if (null == listener)
			throw new IllegalArgumentException("traffic search listener parameter is null");

		return new TrafficSearchHandlerImpl(listener, context);
	}

	/**
	 * Starts a traffic incident search request.
	 * @param parameters traffic search parameters
	 */
	public abstract void startRequest(TrafficSearchParameters parameters);
}
