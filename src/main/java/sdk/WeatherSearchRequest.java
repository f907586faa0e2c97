/*
 * Search request created by WeatherSearchSession; it adds only a package-private constructor to
 * SearchRequest.
 */
package sdk;

import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.SearchParameters;

class WeatherSearchRequest extends SearchRequest
{
    WeatherSearchRequest(SearchParameters params, SessionListener listener)
    {
        super(params, listener);
    }
}
