package com.jalnetec.nb.search;

/**
 * <p>
 * <code>SpellingSuggestion</code> encapsulates the spelling suggestion attributes for a search
 * name returned from the server. If there is a suggested spelling of the search
 * name available, it's encapsulated here. Further, if there is a suggested spelling of an
 * attribute like the telephone number for the specific search, that's encapsulated here as well.
 * It should be noted that the above two suggested attributes (usually 'name' and 'phone') are exclusive
 * while the others(for example: 'address' and 'zip') are not.
 * </p>
 */
public class SpellingSuggestion {
	
	/**
	 * The filter is kept by reference. Later changes to it show through the getters.
	 */
	private SearchFilter searchFilter;

	/**
	 * A null filter is accepted here but makes both getters throw NullPointerException.
	 */
	public SpellingSuggestion (SearchFilter sf) {
		searchFilter = sf;
	}

	/**
	 * Get the Suggested spelling of the 'name' in the Search Name.
	 * 
	 * @return Returns the suggested Name spelling.
	 */
	public String getSuggestionName() {
		// Value of the first "name" pair. Null when the filter has none.
		return searchFilter.getValue( "name" );
	}

	/**
	 * Get other attributes besides the <code>name</code> attribute.
	 * Attributes typically 'name' or 'phone' are exclusive.
	 * If the required attribute does not have a corrected spelling
	 * this method returns null.
	 * 
	 * @param attr The attribute to be searched for
	 * @return The string value if available otherwise null.
	 */
	public String getSuggestion( String attr ) {
		// Returns the first pair with this key, or null when it is absent.
		return searchFilter.getValue( attr );
	}

}
