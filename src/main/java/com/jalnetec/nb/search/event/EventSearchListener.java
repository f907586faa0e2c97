package com.jalnetec.nb.search.event;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Event Search Listener
 * <p>
 * Applications implement this interface to receive the results of
 * asynchronous event, movie, theater and venue searches.
 * 
 * @see EventSearchHandler
 */
public interface EventSearchListener extends NBHandlerListener {

	/**
	 * Returns the search results of an event search request
	 * @param result search result
	 * @param handler search handler
	 */
	public void onEventSearch(EventSearchInformation result, EventSearchHandler handler);
}
