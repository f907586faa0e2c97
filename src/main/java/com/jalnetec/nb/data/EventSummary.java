package com.jalnetec.nb.data;

import com.jalnetec.nb.search.SearchFilter;

import java.util.Vector;

/**
 * 
 * EventSummary contains the results of an event count operations. 
 * 
 * The information consists of the result category, and number of items in that category.
 * 
 *
 */
public class EventSummary {

	private Vector eventContents; // EventContent vector
	private Category category; // Category of this event.
	private SearchFilter searchFilter; // Tag-value pairs that describe this event.
	/**
	 * Set once in the constructor and independent of eventContents, so getCount() may differ from
	 * getEventContentsCount().
	 */
	private int count; // The number of Events provided for this Summary object.
	private long time;
	/**
	 * Stored as given in seconds, with no conversion applied to time.
	 */
	private long utcOffset;
	
	/**
	 * create eventsummary with specific count, time, and utcoffset
	 * 
	 * @param count the events number
	 * @param time the time
	 * @param utcOffset the utc offset in seconds
	 */
	public EventSummary(int count, long time, long utcOffset) {
		this.eventContents = new Vector( 1 );
		this.count = count;
		this.time = time;
		this.utcOffset = utcOffset;
	}

	/**
	 * get category
	 * @return Category the category of this summary
	 */
	public Category getCategory() {
		return this.category;
	}
	
	/**
	 * set category
	 * @param category
	 */
	public void setCategory(Category category) {
		this.category = category;
	}
	
	/**
	 * get the events number of current summary
	 * @return int the number of events
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * get time
	 * @return long time
	 */
	public long getTime() {
		return this.time;
	}
	
	/**
	 * get the utcoffset value in seconds
	 * @return long the utcoffset value in seconds
	 */
	public long getUtcOffset() {
		return this.utcOffset;
	}
	
	/**
	 * get the event content number of current summary
	 * 
	 * @return int event content number
	 */
	public int getEventContentsCount() {
		return this.eventContents.size();
	}
	
	/**
	 * Return the EventContent at the given index
	 * 
	 * @param i the given index
	 * @return EventContent the EventContent at the given index
	 * @throws IndexOutOfBoundsException the exception is thrown if the index is out of bounds
	 */
	public EventContent getEventContent(int i) throws IndexOutOfBoundsException {
		return (EventContent) this.eventContents.elementAt(i);
	}
	
	/**
	 * add an EventContent to the current summary
	 * @param content EventContent
	 */
	public void addEventContent(EventContent content) {
		this.eventContents.addElement(content);
	}
	
	/**
	 * return the number of filters
	 * 
	 * @return int
	 */
	public int getFilterCount() {
		return searchFilter != null ? searchFilter.getFilterCount() : 0;
	}
	
	/**
	 * Return the Filter at the given index
	 * 
	 * @param i the given index
	 * @return Pair the filter at the given index
	 * @throws IndexOutOfBoundsException thrown if the give index is out of the range of filter vector
	 */
	public Pair getFilter(int i) throws IndexOutOfBoundsException {
		// No null check: when no filter is set, getFilterCount() is 0 and this throws
		// NullPointerException.
		return searchFilter.getSearchPair(i);
	}
	
	/**
	 * Replaces the filter outright; this class has no merging variant.
	 */
	public void setSearchFilter(SearchFilter searchFilter) {
		this.searchFilter = searchFilter;
	}
	
	public SearchFilter getSearchFilter(){
		return this.searchFilter;
	}
	
	
	/**
	 * 
	 * return the value according to the given key 
	 * 
	 * @param key
	 * @return String
	 */
	public String getFilter(String key) {
		return searchFilter != null ? searchFilter.getValue( key ) : null;
	}
	
}//EOF: class EventSummary
