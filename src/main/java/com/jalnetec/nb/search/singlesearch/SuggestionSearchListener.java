package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

/**
 * Suggest search listener
 *
 */
public interface SuggestionSearchListener extends NBHandlerListener {
	
	/**
	 * Return the search results of a suggestion search request
	 * @param result search result
	 * @param handler search handler	
	 */
	public void onSuggestionSearch(SuggestionSearchInformation result, NBHandler handler);
	
	/**
	 * callback function when a suggest search request failed
	 * @param ex
	 * 			exception
	 * @param handler
	 * 			handler used to process the request
	 * @param query
	 * 			target query string
	 */
	public void onRequestError(NBException ex, NBHandler handler, String query);
	
	/**
	 * callback function when a suggest search request timeout
	 * @param handler
	 * 			handler used to process the request
	 * @param query
	 * 			target query string
	 */
	public void onRequestTimedOut(NBHandler handler, String query);

}
