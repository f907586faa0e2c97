package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

/**
 * A filter to be used during a traffic incident search to refine the collection of results by severity.
 * 
 * <p>
 * The following example demonstrates how this filter is used.
 * </p>
 * 
 * <pre>
 * SeverityFilter filter = new SeverityFilter();
 * filter.addSeverity(severity);
 * TrafficSearchParameters parameters = new TrafficSearchParameters();
 * parameters.setSearchFilter(filter);
 * </pre>
 * 
 * @see com.jalnetec.nb.search.traffic.TrafficSearchParameters
 * @see com.jalnetec.nb.search.traffic.TrafficSearchHandler
 */
public class SeverityFilter extends SearchFilter {

    /** Define a default result style. */
    private static final String DEFAULT_RESULT_STYLE = "all";

    /**
     * Default Constructor, Create a SeverityFilter.
     */
    public SeverityFilter() {
        super();
        // Set after super() so this filter always starts with the "all" style.
        resultStyle = DEFAULT_RESULT_STYLE;
    }

    /**
     * Add a severity pair to the filter.
     * 
     * @param severity
     *            the severity to filter on
     */
    public void addSeverity(String severity) {
        Pair temp = new Pair("severity", severity);
        this.updateSearchPair(temp);
    }

    /**
     * Removes all severity pairs from the SearchFilter
     */
    public void clearSeverity() {
        // removePair is called again until it reports false, so every severity pair is removed,
        // not just the first one found.
        while (this.removePair("severity") == true) {
        }
    }
}
