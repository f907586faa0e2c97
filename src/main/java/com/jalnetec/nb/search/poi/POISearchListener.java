package com.jalnetec.nb.search.poi;

import com.jalnetec.nb.NBHandlerListener;

/**
 * POI Search Listener
 * <p>
 * Applications implement this interface to receive the results of
 * asynchronous POI searches.
 * 
 * @see POISearchHandler
 */
public interface POISearchListener extends NBHandlerListener {

	/**
	 * Returns the search results of a POI search request
	 * @param result search result
	 * @param handler search handler
	 */
	public void onLocalSearch(POISearchInformation result, POISearchHandler handler);
}
