package sdk;

import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.SearchParameters;

/**
 * TrafficSearchRequest class is the search request used for traffic incident searches.
 * 
 * 
 */

class TrafficSearchRequest extends SearchRequest {

    /**
     * Constructor which takes SearchParameters and SessionListener.
     * 
     * @param params
     *            The instance of SearchParameters of the request
     * @param handler
     *            The instance of SessionListener of the request
     */

    TrafficSearchRequest(SearchParameters params, SessionListener handler) {
        // There are no overrides, so the body and the reply handling come entirely from
        // SearchRequest.
        super(params, handler);
    }
}
