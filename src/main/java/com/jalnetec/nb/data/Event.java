package com.jalnetec.nb.data;

import java.util.Vector;

/**
 * Event is the content of a happen event, such as a movie, a music concert, a sports event, etc.
 * 
 *
 */
public class Event {

	/**
	 * Must be non-null. Every accessor except the performance ones dereferences it without a
	 * check.
	 */
	private EventContent content;
	private Vector performances;

	/**
	 * Create an Event instance with the specified EventContent 
	 * @param content
	 */
	public Event(EventContent content) {
		// Performances keep insertion order and may repeat.
		this.performances = new Vector(1);

		this.content = content;
	}

	/**
	 * Get the URL of the event
	 * 
	 * @return String - the URL of the event
	 */
	public String getUrl() {
		return this.content.getUrl();
	}

	/**
	 * 
	 * Does the event have a rating. 
	 * 
	 * @return boolean return true if the provider to supply the rating of the event
	 */
	public boolean hasRating() {
		return this.content.hasRating();
	}

	/**
	 * get the star rating of the event
	 * 
	 * @return int return the star rating of the event
	 */
	public int getRatingStar() {
		// Call only when hasRating() is true; the content reads its rating without a null check.
		return this.content.getRatingStar();
	}

    /**
	 * get the MPAA rating of the event
	 * 
	 * @return String return the MPAA rating of the event
	 */
	public String getMPAARating() {
		return this.content.getMPAARating();
	}
	
	/**
	 * 
	 * @return the FormattedTextBlock providing additional information about the performance details of the event
	 */
	public FormattedTextBlock getFormattedTextBlock() {
		return this.content.getFormattedTextBlock();
	}

	/**
	 * 
	 * @return the name of the event
	 */
	public String getName() {
		return this.content.getName();
	}

	/**
	 * return the number of filters of this event
	 * 
	 * @return int
	 * 
	 * @see #getEventFilter(int)
	 */
	public int getEventFilterCount() {
		return this.content.getFilterCount();
	}

	/**
	 * 
	 * Return the filter at the given index
	 * 
	 * @param i the given index
	 * @return Pair
	 * @throws IndexOutOfBoundsException 
	 * 
	 * @see #getEventFilterCount()
	 */
	public Pair getEventFilter(int i) throws IndexOutOfBoundsException {
		// With no search filter the count is 0 and this call throws, so keep i below
		// getEventFilterCount().
		return this.content.getFilter(i);
	}

	/**
	 * return the value named by the parameter key 
	 * @param key the name of the filter
	 * @return String 
	 */
	public String getFilter(String key) {
		return this.content.getFilter(key);
	}

	/**
	 * @return int the number of performances
	 * 
	 * @see #getEventPerformance(int)
	 */
	public int getEventPerformancesCount() {
		return this.performances.size();
	}

	/**
	 * 
	 * Return the performance at the given index
	 * 
	 * @param i the given index
	 * @return EventPerformance
	 * @throws IndexOutOfBoundsException 
	 * 
	 * @see #getEventPerformancesCount()
	 */
	public EventPerformance getEventPerformance(int i) throws IndexOutOfBoundsException {
		return (EventPerformance) this.performances.elementAt(i);
	}

	/**
	 * add an event performance to the event
	 * 
	 * @param performance the performance to be added
	 */
	public void addEventPerformance(EventPerformance performance) {
		this.performances.addElement(performance);
	}

}//EOF: class Event
