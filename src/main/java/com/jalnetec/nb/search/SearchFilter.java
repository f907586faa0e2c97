package com.jalnetec.nb.search;

import com.jalnetec.nb.data.Pair;

import java.util.Vector;

/**
 * <code>SearchFilter</code> represents filter options.
 */
public abstract class SearchFilter {

	/**
	 * List of <code>Pair</code> objects representing search filter options.
	 */
    protected Vector searchFilters = new Vector();
    
    /**
     * Stores the Result Style.
     */
    protected String resultStyle;
    
    /**
     * Constructor
     */
    public SearchFilter() {
        super();
    }

    /**
     * <p>
     * Adds this search condition to the existing search conditions on the
     * server. When multiple search specifications are made using AddSearchPair,
     * the server will narrow the search to include all specified attributes.
     * For example, to request a route from "SFO" to "101 KINGS WAY, WASHINGTON,
     * DC" and to prefer highways do this:
     * </p>
     * 
     * <pre>
     *      myHandler.addSearchPair(new Pair(&quot;from&quot;, &quot;SFO&quot;));
     *      myHandler.addSearchPair(new Pair(&quot;to&quot;, &quot;101 KINGS WAY, WASHINGTON, DC&quot;));
     *      myHandler.addSearchPair(new Pair(&quot;prefer-highways&quot;,
     *              &quot;true&quot;));
     * </pre>
     * 
     * @param pair
     *            The attribute/value term for this search term.
     * 
     * @see #updateSearchPair
     * @see #removePair(Pair)
     */
    public void addSearchPair(Pair pair) {
        // Appends without looking at the key, so duplicate keys are allowed. Several "category" or
        // "brand" pairs rely on this.
        searchFilters.addElement(pair);
    }

    /**
     * Returns the number of specified search pairs.
     * 
     * @see #getSearchPair
     */
    public int getFilterCount() {
        return searchFilters.size();
    }

    /**
     * Retrieve the search filter information that is specified for a search.
     * 
     * @throws IndexOutOfBoundsException
     */
    public Pair getSearchPair(int index) throws IndexOutOfBoundsException {
        // Elements are cast to Pair. Valid indexes run from 0 to getFilterCount() - 1.
        return (Pair) searchFilters.elementAt(index);
    }

    /**
     * Modify a single search condition. If the search pair previously existed,
     * it will be replaced. Otherwise, a new search pair will be added.
     * 
     * @param pair
     *            the new search pair
     * 
     * @see #addSearchPair(Pair)
     * @see #removePair(Pair)
     */
    public void updateSearchPair(Pair pair) {
        // Only the first pair with this key is replaced. Later pairs with the same key, added
        // through addSearchPair, stay in the list.
        int index = indexOf(pair.getKey());
        if (index == -1) {
            addSearchPair(pair);
        } else {
            searchFilters.setElementAt(pair, index);
        }
    }

    /**
     * Linear scan that returns the first match, or -1. It calls getKey().equals on each stored
     * pair, so a stored pair with a null key throws NullPointerException.
     */
    protected int indexOf(String key) {
        int count = searchFilters.size();
        for (int i = 0; i < count; ++i) {
            Pair sp = (Pair) searchFilters.elementAt(i);
            if (sp.getKey().equals(key)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Remove an attribute from the list of search conditions.
     * 
     * @param key
     *            the attribute to remove
     */
    protected boolean removePair(String key) {
        // Removes only the first pair with this key and returns at once, so the index shift after
        // removal never matters. A true result lets callers loop until nothing is left.
        int count = searchFilters.size();
        for (int i = 0; i < count; ++i) {
            Pair sp = (Pair) searchFilters.elementAt(i);
            if (sp.getKey().equals(key)) {
                searchFilters.removeElementAt(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Remove a search condition from the search set.
     * 
     * @param pair
     *            the search pair to remove
     */
    protected boolean removePair(Pair pair) {
        // Both key and value must match. A pair with the same key but another value is not
        // removed.
        int count = searchFilters.size();
        for (int i = 0; i < count; ++i) {
            Pair sp = (Pair) searchFilters.elementAt(i);
            if (sp.getKey().equals(pair.getKey())) {
                if (sp.getValue().equals(pair.getValue())) {
                    searchFilters.removeElementAt(i);
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Specify the result style we want as a reply back. This is used by mainly format type
     * search styles - i.e. searches that require a new kind of formatting of results. Ex-
     * Carousel Lite is a format style of the reply XML.
     * If this is null, then a default search style is followed.
     * 
     * @param resultStyle Type of Result Style
     */
    public void setResultStyle(String resultStyle) {
    	this.resultStyle = resultStyle;
    }
    
    /**
     * Get the Result Style String
     */
    public String getResultStyle() {
    	return resultStyle;
    }

    /**
     * Sets the search name attribute.
     */
    public void setSearchName(String name) {
        // Goes through updateSearchPair, so at most one "name" pair is kept, unless one was added
        // directly with addSearchPair.
        Pair nameFilter = new Pair("name", name);
        this.updateSearchPair(nameFilter);
    }

    /**
     * Retrieves the value of a specified key/attribute.
     * 
     * @param attr
     *            the attribute being queried
     * 
     * @return the value corresponding to this attribute in the internal search
     *         items list. If the attribute cannot be found on the list, null is
     *         returned.
     */
    public String getValue(String attr) {
        // Returns the value of the first matching pair. A missing key and a stored null value both
        // give null.
        int count = searchFilters.size();
        for (int i = 0; i < count; ++i) {
            Pair sp = (Pair) searchFilters.elementAt(i);
            if (sp.getKey().equals(attr)) {
                return sp.getValue();
            }
        }

        return null;
    }

    /**
     * Adds all search pairs from another specified filter directly
     */
    public void addAll(SearchFilter sf) {
        // Appends without removing duplicates. The length is read once, so passing this filter
        // itself ends after doubling the list. The same Pair objects become shared by both
        // filters.
        for (int i = 0, len = sf.getFilterCount(); i < len; ++i) {
            addSearchPair(sf.getSearchPair(i));
        }
    }
    
    /**
     * Removes all pairs from the search filter
     */
    public void clearAll(){
        searchFilters.removeAllElements();
    }

    /**
     * Allow for multiple categories.
     * @param value
     */
    public void addSearchCategory(String value) {
    	Pair searchPair = null;
    	searchPair = new Pair("category", value);
    	addSearchPair(searchPair);
    }
    
    /**
     * clear all customized categories from the search
     */
    public void clearSearchCategories() {
    	boolean done;
    	// Each pass removes one pair and rescans from the start. The loop ends once removePair
    	// finds no "category" pair.
    	do {
    		done = removePair("category");
    	}
    	while (done);
    }

    /**
     * Allow for multiple brands.
     * @param value
     */
    public void addSearchBrand(String value) {
    	Pair searchPair = null;
    	searchPair = new Pair("brand", value);
    	this.addSearchPair(searchPair);
    }
    
    /**
     * clear all customized brands from the search
     */
    public void clearSearchBrands() {
    	boolean done;
    	// Same pattern as clearSearchCategories, for "brand" pairs.
    	do {
    		done = this.removePair("brand");
    	}
    	while (done);
    }

	/**
	 * Sets the source of the search request.
	 * 
	 * <p>
	 * Only three supported values here:
	 * </p>
	 * <ol>
	 * <li><code>SOURCE_USER</code></li>
	 * <li><code>SOURCE_CAROUSEL</code></li>
	 * <li><code>SOURCE_NAV</code></li>
	 * </ol>
	 * 
	 * @param source
	 */
	public void setSearchSource(byte source) {
		// Any byte other than SOURCE_USER or SOURCE_CAROUSEL maps to "navigation".
		// updateSearchPair keeps a single "source" pair.
		Pair searchSource = new Pair("source",
				source == SearchParameters.SOURCE_USER ? "user"
						: source == SearchParameters.SOURCE_CAROUSEL ? "carousel"
								: "navigation");
		updateSearchPair(searchSource);
	}
}
