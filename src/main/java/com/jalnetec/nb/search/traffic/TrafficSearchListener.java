package com.jalnetec.nb.search.traffic;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Traffic Search Listener
 * <p>
 * Applications implement this interface to receive the results of
 * asynchronous traffic incident searches.
 * 
 * @see TrafficSearchHandler
 */
public interface TrafficSearchListener extends NBHandlerListener {

	/**
	 * Returns the search results of a traffic incident search request
	 * @param result search result
	 * @param handler search handler
	 */
	public void onTrafficSearch(TrafficSearchInformation result, TrafficSearchHandler handler);
}
