package com.jalnetec.nb.search.event;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.search.SearchHandler;

import sdk.EventSearchRequestHandler;

/**
 * NB Request Handler for searches of events, movies, theaters and venues near a point.
 * 
 * @see SearchHandler
 */
public abstract class EventSearchHandler extends SearchHandler {

	/**
	 * A factory method for creating EventSearchHandler instance
	 * @param listener event search listener
	 * @param context NBContext object
	 * @return event search handler instance
	 * @throws IllegalArgumentException if NBContext object is null or invalid, or the listener is null
	 */
	public static EventSearchHandler getHandler(EventSearchListener listener, NBContext context) {

		if ((null == context) || (!context.isValid()))
			throw new IllegalArgumentException("context parameter is invalid");

		if (null == listener)
			throw new IllegalArgumentException("event search listener parameter is null");

		return new EventSearchRequestHandler(listener, context);
	}

	/**
	 * Starts an event search request.
	 * @param parameters event search parameters
	 */
	public abstract void startRequest(EventVenueSearchParameters parameters);
}
