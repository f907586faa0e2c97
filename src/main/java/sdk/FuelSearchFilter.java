package sdk;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.SearchFilter;

/**
 * Search filter for fuel searches.
 */
public class FuelSearchFilter extends SearchFilter {
    /**
     * Result style used by fuel filters.
     */
    private static final String DEFAULT_FUEL_TYPE = "all";

    /**
     * Create a SearchFilter object for fuel. Default fuel type is 'r'.
     */
    public FuelSearchFilter() {
        // Delegates to the one-argument constructor, which sets the result style and the "r" fuel
        // type. Only this constructor also sets the search source to 0.
        this("r");
        setSearchSource((byte) 0);
    }

    /**
     * Create a SearchFilter object for fuel.
     *
     * @param type to search for.
     */
    public FuelSearchFilter(String type) {
        // resultStyle is set to "all" through DEFAULT_FUEL_TYPE before the fuel-type pair is
        // written.
        this.resultStyle = DEFAULT_FUEL_TYPE;
        setFuelType(type);
    }

    /**
     * Sets the fuel type to search for.
     *
     * @param type to search for.
     */
    public void setFuelType(String type) {
        updateSearchPair(new Pair("fuel-type", type));
    }
}
