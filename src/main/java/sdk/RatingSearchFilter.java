package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

/**
 * Search filter with a switchable rating pair.
 * 
 * @see SearchFilter
 */
public class RatingSearchFilter extends SearchFilter {
    private static final String STYLE_ALL = "all";
    private static final String VALUE_TRUE = "true";
    private static final String VALUE_FALSE = "false";
    
    /**
     * Create a new RatingSearchFilter returning all results.
     */
    public RatingSearchFilter() {
        // Defaults are result style "all" and search source 0.
        super();
        this.resultStyle = STYLE_ALL;
        this.setSearchSource((byte) 0);
    }

    public void setRatingFilter(boolean onOff) {
        // Switching off sends the pair with "false" rather than leaving it out.
        Pair pair = new Pair("rating", onOff ? VALUE_TRUE : VALUE_FALSE);
        this.updateSearchPair(pair);
    }
}
