package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.search.SearchHandler;

import sdk.SingleSearchHandlerImpl;
import sdk.SuggestionSearchHandler;

/**
 * NB Request Handler that provides handlers for single searches.
 * 
 * <pre>
 * // Create a Single Search Handler and Listener
 * SingleSearchHandler singleSearchHandler = SingleSearchHandler.getHandler(singleSearchListener, nbContext);
 * 
 * // Single Search
 * singleSearchHandler.startRequest(mSearchParameters);
 * 
 * // Single Search Listener
 * public class POISearchEngine implements SingleSearchListener {
 * 
 *     public void onSingleSearch(POISearchInformation result, NBHandler handler) {
 * 
 *     }
 *     
 *     //...
 *     
 * }
 * </pre>
 * 
 * @see SearchHandler
 */
public abstract class SingleSearchHandler extends SearchHandler {

	/**
	 * A factory method for creating SingleSearchHandler instance
	 * @param listener single search listener
	 * @param context NBContext object
	 * @return single search handle instance
	 * @throws IllegalArgumentException if NBContext object is null or invalid, or the singleSearchListener is null
	 */
	public static SingleSearchHandler getHandler(SingleSearchListener listener,
			NBContext context) {

		// The null test must short-circuit before isValid() is called. The context is checked
		// before the listener, so when both are bad the context message is the one thrown.
		if ((null == context) || (!context.isValid()))
			throw new IllegalArgumentException("context parameter is invalid");

		if (null == listener)
			throw new IllegalArgumentException(
					"single search listener parameter is null");

		return new SingleSearchHandlerImpl(listener, context);

	}

        /**
         * Used to get a SingleSearchHandler instance for use in Query Suggestion
         * Query.
         * @param listener Suggestion Search Listener
         * @param context NB Context
         * @return SingleSearchHandler instance
         */
        public static SingleSearchHandler getHandler(
                        SuggestionSearchListener  listener, NBContext context) {

                // The two getHandler overloads take unrelated listener types. A literal null
                // listener therefore does not compile without a cast, because it matches both.
                if ((context == null) || (!context.isValid())) 
                        throw new IllegalArgumentException("context parameter is invalid");

                if (null == listener)
                        throw new IllegalArgumentException("suggestion search listener parameter is null");

                // Suggestion searches get this sdk handler, still typed as SingleSearchHandler.
                return new SuggestionSearchHandler(listener, context);

        }
	
	/**
	 * Starts a single search request.
	 * <p>
	 * @param parameters single search parameters
	 */
	public abstract void startRequest(SingleSearchParameters parameters);

}
