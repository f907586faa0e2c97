/*
 * Event search filter on SearchFilterBase. Its id key is event-content-id. It adds event-type and
 * rating pairs and sets search source (byte) 0 at construction.
 */
package sdk;

import com.jalnetec.nb.data.Pair;

public class EventSearchFilter extends SearchFilterBase {
    public EventSearchFilter() {
        setSearchSource((byte) 0);
    }

    @Override
    protected String getIdKey() {
        return "event-content-id";
    }

    public void setEventType(String type) {
        addSearchPair(new Pair("event-type", type));
    }

    /**
     * remove event type pair if found
     */
    public void clearEventType() {
        // Loops until removePair reports false, so any number of event-type pairs are removed, not
        // only the first.
        while (removePair("event-type")) {
            ;
        }
    }

    public void setRating(String rating) {
        addSearchPair(new Pair("rating", rating));
    }
}
