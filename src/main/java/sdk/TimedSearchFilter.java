package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

/**
 * Abstract class for movies, theaters, venues and events search filters which all essentially
 * support time and id.
 */
public abstract class TimedSearchFilter extends SearchFilter {

    /** Default result style. */
    private static final String DEFAULT_RESULT_STYLE = "all";

    /** Keys of the start and end time pairs. */
    protected static final String START_TIME_KEY = "start-time";
    protected static final String END_TIME_KEY = "end-time";

    public TimedSearchFilter() {
       // Every timed filter starts with result style "all".
       this.resultStyle = DEFAULT_RESULT_STYLE;
    }

    /**
     * Update the search filter id.
     *
     * @param value id
     */
    public void setId(String value) {
        // The key comes from the subclass, so the same call writes "movie-id" in a movie filter
        // and "venue-id" in a venue filter.
        updateSearchPair(new Pair(getIdKey(), value));
    }

    /**
     * Copy identifier from another search filter into this filter.
     *
     * @param filter the search filter to copy the identifier from
     */
    public void copyIdentifierFrom(SearchFilter filter) {
        // first check if same class types, copy those
        String realValue = filter.getValue(getIdKey());
        // Step one: the other filter already has a pair under this filter's own id key.
        if (realValue != null) {
            setId(realValue);
            return;
        }

        // second check if they are instances of the common classes
        boolean copied = false;
        // Step two: take another timed filter's own id, so a movie-id can become this filter's
        // theater-id.
        if (filter instanceof TimedSearchFilter) {
            TimedSearchFilter otherFilter = (TimedSearchFilter)filter;
            realValue = otherFilter.getValue(otherFilter.getIdKey());
            if (realValue != null) {
                setId(realValue);
                copied = true;
            }
        }

        // Step three: probe the known id keys in this fixed order, and the first one present wins.
        // If none is found, this filter is left unchanged.
        if (!copied) {
            // third check if they are instances of supported classes
            realValue = filter.getValue("venue-id");
            if (realValue != null) {
                setId(realValue);
                return;
            }
            realValue = filter.getValue("movie-id");
            if (realValue != null) {
                setId(realValue);
                return;
            }
            realValue = filter.getValue("theater-id");
            if (realValue != null) {
                setId(realValue);
                return;
            }
            realValue = filter.getValue("event-content-id");
            if (realValue != null) {
                setId(realValue);
                return;
            }
        }
    }

    /**
     * filter key for id.
     *
     * @return filter key
     */
    protected abstract String getIdKey();

    /**
     * Set start time.
     *
     * @param value time
     */
    public void setStartTime(long value) {
        // Times are stored as decimal strings and parsed back by the getters.
        updateSearchPair(new Pair(START_TIME_KEY, String.valueOf(value)));
    }

    /**
     * set end time.
     *
     * @param value time
     */
    public void setEndTime(long value) {
        updateSearchPair(new Pair(END_TIME_KEY, String.valueOf(value)));
    }

    /**
     * return id.
     *
     * @return id
     */
    public String getId() {
        return getValue(getIdKey());
    }

    /**
     * get start time.  If not set returns -1.
     *
     * @return time
     */
    public long getStartTime() {
        String value = getValue(START_TIME_KEY);
        // -1 stands for unset, so a stored -1 reads the same as no value. A non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        return (value != null) ? Long.parseLong(value) : -1;
    }

    /**
     * get end time.  If not set returns -1.
     *
     * @return time
     */
    public long getEndTime() {
        String value = getValue(END_TIME_KEY);
        // Same rule as getStartTime: -1 when unset, NumberFormatException on a non-numeric value.
        return (value != null) ? Long.parseLong(value) : -1;
    }
}
