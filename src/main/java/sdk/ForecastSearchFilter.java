package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

/**
 * This is a filter to be used during a weather search to refine the collection of results. <br>
 * To refine searches to return a selected Weather information of ForecastSearchFilter, perform the steps below: <br>
 * - Create an instance of the ForecastSearchFilter class. <br>
 * - Use manipulators of the class to add the refinement search pair. <br>
 * - Add the filter to the search parameters. <br>
 * 
 * <pre>
 * ForecastSearchFilter select = new ForecastSearchFilter();
 * 
 * 	select.setResultStyle2("current"); select.setForecastDays(5);
 * 
 * parameters.setSearchFilter(select);
 * </pre>
 */

public class ForecastSearchFilter extends SearchFilter {
	

	/**
	 * The style must not be null, because setResultStyle2 calls equalsIgnoreCase on it. Any style
	 * other than "current" also gets a 7-day forecast pair unless one is already present.
	 */
	public ForecastSearchFilter( String resultStyle) {
    	setResultStyle2(resultStyle);
	}

	
	public ForecastSearchFilter() {
		// Delegating with "all" means every filter built this way starts with a forecast-days pair
		// of 7.
		this("all");
		setSearchSource((byte) 0);
	}
	
    /**
     * The method sets the result style for the filter.
     * 
     * @param style
     *            the desired result style
     */
    public void setResultStyle2(String style) {
        this.resultStyle = style;
        if (!style.equalsIgnoreCase("current")) { // other styles need the forecast days to be set
            // A forecast-days pair that is already present is kept, so a value set earlier
            // survives a switch between non-current styles.
            if (this.indexOf("forecast-days") == -1) {
                setForecastDays(7);
            }
        } else { // if it is "current" try to remove forecast days
            this.removePair("forecast-days");
        }
    }

    /**
     * The method sets the number of days of weather forecasts.
     * 
     * @param days
     *            the days of weather forecasts (1-7)
     * @throws IllegalArgumentException
     *             if days is out of range
     */
    public void setForecastDays(int days) throws IllegalArgumentException {
        // Only 1 to 7 inclusive is accepted. For example, 0 or 8 throws before the style or the
        // pairs change.
        if (days < 1 || days > 7) {
            throw new IllegalArgumentException("forecast days out of range");
        } else if (this.resultStyle.equalsIgnoreCase("current")) {
            // forecast days need a style other than "current"
            setResultStyle2("all");
        }
        // This runs after any switch away from "current". That switch adds a default pair of 7
        // through setResultStyle2, and this update then replaces it with the requested days.
        Pair temp = new Pair("forecast-days", String.valueOf(days));
        this.updateSearchPair(temp);
    }

    
}
