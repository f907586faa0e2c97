package com.jalnetec.nb.data;

import com.jalnetec.nb.search.SearchFilter;

/**
 * Event content information that is non-venue or time specific. It contains data such as description and reviews giving details of an event, performance or venue.
 * This object is sharable among relevant Event, EventSummary, EventVenue and EventPerformance objects
 * 
 * 
 */
public class EventContent {

	private String url; //Url for this event.
	private Rating rating; //Rating assigned to this event.
	private FormattedTextBlock formattedTextBlock; //Additional formatted text providing additional details of an event.
	private String name; //Name of the event
	private SearchFilter searchFilter; //Tag-value pairs that describe this event.

	/**
	 * return the url of the event
	 */
	public String getUrl() {
		return this.url;
	}

	/** set the url of the event
	 * @param url
	 * 
	 * @see #getUrl()
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Does the event content have a rating. 
	 * 
	 * @return boolean return true if the provider to supply the rating of the event
	 */
	public boolean hasRating() {
		return this.rating != null;
	}

	/**
	 * get the star rating of the event
	 * 
	 * @return int return the star rating of the event
	 * 
	 * @see #setRating(Rating)
	 */
	public int getRatingStar() {
		// Throws NullPointerException when no rating is set, so check hasRating() first.
		return this.rating.getStar();
	}

	/**
	 * get the MPAA rating of the event
	 * 
	 * @return String return the MPAA rating of the event
	 * 
	 * @see #setRating(Rating)
	 */
	public String getMPAARating() {
		return this.rating.getMpaaRating();
	}
	
	/**
	 * set the rating of the event
	 * 
	 * @param rating the rating of the event to be set
	 * 
	 * @see Rating
	 * 
	 * @see #getRatingStar()
	 */
	public void setRating(Rating rating) {
		this.rating = rating;
	}

	/**
	 * 
	 * @return the FormattedTextBlock providing additional information about the performance details of the event
	 * 
	 * @see #setFormattedTextBlock(FormattedTextBlock)
	 */
	public FormattedTextBlock getFormattedTextBlock() {
		return this.formattedTextBlock;
	}

	/**
	 * set the FormattedTextBlock providing additional information about the performance details of the event
	 * 
	 * @param formattedTextBlock
	 * 
	 * @see #getFormattedTextBlock()
	 * @see FormattedTextBlock
	 */
	public void setFormattedTextBlock(FormattedTextBlock formattedTextBlock) {
		this.formattedTextBlock = formattedTextBlock;
	}

	/**
	 * 
	 * @return the name of the event
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the event name
	 * 
	 * @param name the name of the event to be set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * return the number of filter pairs of this event
	 * 
	 * @return int
	 * 
	 * @see #getFilter(int)
	 */
	public int getFilterCount() {
		return searchFilter != null ? searchFilter.getFilterCount() : 0;
	}

	/**
	 * 
	 * Return the filter at the given index
	 * 
	 * @param i the given index
	 * @return Pair
	 * @throws IndexOutOfBoundsException 
	 * 
	 * @see #getFilterCount()
	 */
	public Pair getFilter(int i) throws IndexOutOfBoundsException {
		// Unlike the count and the key lookup, this does not guard a null filter.
		return searchFilter.getSearchPair(i);
	}

	/**
	 * Replaces any filter gathered through addSearchFilter.
	 */
	public void setSearchFilter(SearchFilter searchFilter) {
		this.searchFilter = searchFilter;
	}
	
	/**
	 * add the filters of the given search filter to the event
	 * 
	 * @param searchFilter the filters to be added
	 */
	public void addSearchFilter(SearchFilter searchFilter) {
		// The first filter passed is kept by reference, and later ones are merged into it. The
		// caller's first object therefore changes too.
		if(this.searchFilter==null)
			this.searchFilter = searchFilter;
		else
			this.searchFilter.addAll(searchFilter);
	}

	 /**
	 * 
	 * return the value of the given key of this event
	 * 
	 * @param key the given key
	 * @return String
	 */	
	public String getFilter(String key) {
		// Returns null when no filter has been set.
		return searchFilter != null ? searchFilter.getValue( key ) : null;
	}
	
	public SearchFilter getSearchFilter(){
		return this.searchFilter;
	}

}//EOF: class EventContent
