package com.jalnetec.nb.search.weather;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Weather Search Listener
 * <p>
 * Applications implement this interface to receive the results of
 * asynchronous weather searches.
 * 
 * @see WeatherSearchHandler
 */
public interface WeatherSearchListener extends NBHandlerListener {

	/**
	 * Returns the search results of a weather search request
	 * @param result search result
	 * @param handler search handler
	 */
	public void onWeatherSearch(WeatherSearchInformation result, WeatherSearchHandler handler);
}
