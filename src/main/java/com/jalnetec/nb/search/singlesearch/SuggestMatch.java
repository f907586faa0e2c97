package com.jalnetec.nb.search.singlesearch;

import com.jalnetec.nb.search.SearchFilter;

/**
 * suggest match, it defines the search attributes of a suggest result
 *
 */
public class SuggestMatch {

	/**
	 * poi match type poi 
	 */
	public static final int MATCH_TYPE_POI = 1;

	/**
	 * poi match type address 
	 */
	public static final int MATCH_TYPE_ADDRESS = 2;

	/**
	 * poi match type airport 
	 */
	public static final int MATCH_TYPE_AIRPORT = 3;

	/**
	 * poi match type gas 
	 */
	public static final int MATCH_TYPE_GAS = 4;

	/**
	 * poi match type category
	 */
	public static final int MATCH_TYPE_CATEGORY = 5;
	
	/**
	 * Incoming match types are compared with equals, so they must match these lowercase strings
	 * exactly.
	 */
	private static final String TYPE_POI = "poi";
	private static final String TYPE_ADDRESS = "address";
	private static final String TYPE_AIRPORT = "airport";
	private static final String TYPE_GAS = "gas";
	private static final String TYPE_CATEGORY = "category";
	
	/**
	 * line1 of match 
	 */
	private String line1;

	/**
	 * line2 of match 
	 */
	private String line2;

	/**
	 * match type 
	 */
	private int matchType;
	
	/**
	 * suggest match search filter 
	 */
	private SearchFilter searchFilter;
	
	/**
	 * constructor, match type
	 * <pre>
	 *
	 * "poi" : MATCH_TYPE_POI
     * "address" : MATCH_TYPE_ADDRESS
     * "airport" : MATCH_TYPE_AIRPORT
     * "gas": MATCH_TYPE_GAS
     * "category": MATCH_TYPE_CATEGORY
	 * 
	 * </pre>
	 * 
	 * @param line1
	 *            line1 of the result
	 * @param line2
	 *            line2 of the result
	 * @param matchType
	 *            match type
	 * @param searchFilter
	 *            search filter
	 */
	public SuggestMatch(String line1, String line2, String matchType, SearchFilter searchFilter) {
		
        // This check must come before the equals calls below, which would otherwise be made on
        // null.
        if (matchType == null)
            throw new IllegalArgumentException("match type is null");
            
	    // An unknown type throws before any field is set. The string form is mapped to the int
	    // MATCH_TYPE_* constants, and only the int is kept.
	    if (matchType.equals(TYPE_POI)) 
            this.matchType = MATCH_TYPE_POI; 
        else if (matchType.equals(TYPE_ADDRESS)) 
            this.matchType = MATCH_TYPE_ADDRESS;
        else if (matchType.equals(TYPE_AIRPORT)) 
            this.matchType = MATCH_TYPE_AIRPORT;
        else if (matchType.equals(TYPE_GAS)) 
            this.matchType = MATCH_TYPE_GAS;
        else if (matchType.equals(TYPE_CATEGORY)) 
            this.matchType = MATCH_TYPE_CATEGORY;
        else 
            throw new IllegalArgumentException("invalid match type : " + matchType);

		// line1, line2 and the filter are not checked and may be null.
		this.line1 = line1;
		this.line2 = line2;
		this.searchFilter = searchFilter;
	}

	/**
	 * get line1 of the suggest match
	 * 
	 * @return line1
	 */
	public String getLine1() {
		return line1;
	}

	/**
	 * get line2 of the suggest match
	 * 
	 * @return line2
	 */
	public String getLine2() {
		return line2;
	}

	/**
	 * get match type
	 * 
	 * @return match type
	 */
	public int getMatchType() {
		return matchType;
	}
	
	/**
	 * get search filter
	 * 
	 * @return the search filter
	 */
	public SearchFilter getSearchFilter() {
		return searchFilter;
	}	
}
