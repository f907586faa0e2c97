package com.jalnetec.nb.search;

/**
 * <code>SearchInformation</code> represents the state after a search operation.
 */
public abstract class SearchInformation {

	/**
	 * State after a search operation.
	 */
	protected Object resultState;
	
	/**
	 * Whether there are more result or not.
	 */
	protected boolean exhausted;
    
	/**
     * Optional spelling suggestion for the search name, if requested and
     * available. If the spelling of the search name should be corrected, we
     * return the corrected spelling in <code>SearchFilter</code>. Otherwise, no
     * new name attribute is returned.
     */
	protected SpellingSuggestion spellingSuggestion;

	protected Cookie searchEventCookie;

    protected SearchInformation() {
        super();
    }
    
    /**
     * Checks if more results can be retrieved for this search
     */
    public boolean hasMoreResults() {
        // exhausted starts false, so a new object reports more results until a subclass sets it.
        return !exhausted;
    }

    /**
     * Retrieves the current state of the search. This function returns a
     * ResultState object which can be fed into SearchParameters to retrieve the
     * next/previous set of results.
     */
    public Object getResultState() {
        // May be null. SearchParameters.setIterationCommand substitutes an empty state in that
        // case.
        return resultState;
    }

    /**
     * May return null. SearchParameters.setSearchName(SearchInformation) dereferences it without a
     * check.
     */
    public SpellingSuggestion getSpellingSuggesion() {
        return spellingSuggestion;
    }
    
    public Cookie getSearchEventCookie(){
    	return searchEventCookie;
    }
}
