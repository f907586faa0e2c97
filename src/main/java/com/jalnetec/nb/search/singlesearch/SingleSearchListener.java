package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.search.poi.POISearchInformation;

/**
 * POI Search Listener
 * <p>
 * Applications may implement this class to receive notification of the results
 * of asynchronous POI searches.
 * <p>
 * 
 * @see SingleSearchHandler
 */
public interface SingleSearchListener extends NBHandlerListener {

	  /**
     * Return the search results of a POI search request
	 * @param result search result
	 * @param handler search handler		
     */	
	public void onSingleSearch(POISearchInformation result, NBHandler handler);
	
}
