package com.jalnetec.nb.search.weather;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.search.SearchHandler;

import sdk.WeatherSearchSession;

/**
 * NB Request Handler for the weather conditions and forecast at a point.
 * 
 * @see SearchHandler
 */
public abstract class WeatherSearchHandler extends SearchHandler {

	/**
	 * A factory method for creating WeatherSearchHandler instance
	 * @param listener weather search listener
	 * @param context NBContext object
	 * @return weather search handler instance
	 * @throws IllegalArgumentException if NBContext object is null or invalid, or the listener is null
	 */
	public static WeatherSearchHandler getHandler(WeatherSearchListener listener, NBContext context) {

		if ((null == context) || (!context.isValid()))
			throw new IllegalArgumentException("context parameter is invalid");

		if (null == listener)
			throw new IllegalArgumentException("weather search listener parameter is null");

		return new WeatherSearchSession(listener, context);
	}

	/**
	 * Starts a weather search request.
	 * @param parameters weather search parameters
	 */
	public abstract void startRequest(WeatherSearchParameters parameters);
}
