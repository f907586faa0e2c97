package com.jalnetec.nb.search.singlesearch;

import java.util.Vector;

/**
 *  Class which contains all result items of a suggest query response  
*/
public class SuggestionSearchInformation {

    /**
     * The list starts empty and only ever grows; getResultCount() is 0 until a match is added.
     */
    private Vector suggestMatches = new Vector();
    private String keyword; 
    /**
     * constructor
     * @param queryStr
     * 			the suggest query string
     */
    public SuggestionSearchInformation(String queryStr) {
    	if (queryStr == null)
    		throw new IllegalArgumentException("keyword parameter is null");
    	keyword = queryStr;
    }
    
    /**
     *  get Suggest Match at the given index
     * @param i
     * 			index
     * @return suggest match object
     */
    public SuggestMatch getSuggestMatch(int i) {
        // An index outside 0 to getResultCount()-1 makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException.
        return (SuggestMatch) suggestMatches.elementAt(i);
    }
	
    /**
     * get number of result
     * @return
     * 			number of result
     */
	public int getResultCount() {
		return suggestMatches.size();
	}
	
	/**
	 * add the SuggestMatch
	 * @param suggestMatch
	 * 			the suggestMatch to add
	 */
	public void addSuggestMatch(SuggestMatch suggestMatch) {
		// Null and duplicate matches are accepted, and insertion order is kept.
		this.suggestMatches.addElement(suggestMatch);
	}
	
	/**
	 * get suggest query keyword string
	 * @return
	 * 			keyword string
	 */
	public String getKeyword() {
		return keyword;
	}
}
