package sdk;

import com.jalnetec.nb.data.Pair;

public class MovieSearchFilter extends SearchFilterBase {
    public MovieSearchFilter() {
        // The defaults are showing NowInTheater, sort MostPopular and genre All.
        setShowing("NowInTheater");
        setSortBy("MostPopular");
        setGenre("All");
        setSearchSource((byte) 0);
    }

    @Override
    protected String getIdKey() {
        return "movie-id";
    }

    /**
     * @param genre the genre to add.
     */
    public void setGenre(String genre) {
        // Only the exact genre=All pair is removed, so other genres add up. setGenre("A") then
        // setGenre("B") keeps both A and B.
        removePair(new Pair("genre", "All")); // special case for All
        addSearchPair(new Pair("genre", genre));
    }

    /**
     * remove genre pair if found
     */
    public void clearGenre() {
        while (removePair("genre")) {
            ;
        }
    }

    /**
     * what order to receive the result set in.
     *
     * @param sort order
     */
    public void setSortBy(String sort) {
        updateSearchPair(new Pair("sort-by", sort));
    }

    /**
     * set showing related info.
     *
     * @param val showing
     */
    public void setShowing(String val) {
        updateSearchPair(new Pair("showing", val));
    }

    /**
     * clear showing option.
     */
    public void clearShowing() {
        while (removePair("showing")) {
            ;
        }
    }

    /**
     * Start time.  This will clear the showing pair and also set the
     * end time if none is set.
     * @param value time
     */
    @Override
    public void setStartTime(long value) {
        // An explicit time replaces the showing option, so showing is cleared first.
        clearShowing();
        super.setStartTime(value);
        // The recursion ends because start-time is already set. setStartTime(t) finds no end-time
        // and calls setEndTime(t), which finds start-time and stops, leaving both equal to t.
        if (indexOf("end-time") == -1) {
           setEndTime(value);
        }
    }

    /**
     * End time.  This will clear the showing pair and also set the
     * start time if none is set.
     * @param value time
     */
    @Override
    public void setEndTime(long value) {
        clearShowing();
        super.setEndTime(value);
        // Mirror of setStartTime. setEndTime(t) with no start-time set also leaves start-time at
        // t.
        if (indexOf("start-time") == -1) {
           setStartTime(value);
        }
    }
}
