/*
 * Event-search request that passes its parameters and session listener straight to SearchRequest.
 */
package sdk;

import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.SearchParameters;

class EventSearchTask extends SearchRequest {
    /**
     * @see SearchRequest#SearchRequest(SearchParameters, SessionListener)
     */
    EventSearchTask(SearchParameters params, SessionListener listener) {
        super(params, listener);
    }
}
