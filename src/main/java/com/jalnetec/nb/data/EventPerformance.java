package com.jalnetec.nb.data;

import java.util.Vector;

/**
 * EventPerformance represents a performance at a venue, such as a movie, a concert, a stage show, etc. 
 * 
 * Details that are specific to that performance (e.g. time, etc) are included in the EventPerformance object
 * 
 * 
 */
public class EventPerformance {
	
	// the start time of the performance.
	private long startTime; 
	// the end time of the performance.
	private long endTime;
	/**
	 * For example, -18000 seconds is five hours.
	 */
	private int utcOffset; //The offset, in seconds, between GMT and the local timezone
	/**
	 * allDay, indeterminateTime and bargain are independent flags, all false until set. Nothing
	 * ties them to the start and end times.
	 */
	private boolean allDay; //whether the performance is in the whole day
	private boolean indeterminateTime; //whether the time is indeterminate
	private boolean bargain; 
	/**
	 * Pair entries in insertion order; duplicates are allowed.
	 */
	private Vector performanceDetails; //Pair vector
	
	/**
	 * create performance details
	 *
	 */
	public EventPerformance(){
		performanceDetails = new Vector( 1 );
	}
	
	/**
	 * 
	 * @return the start time of the performance. 
	 */
	public long getStartTime() { 
		return this.startTime; 
	}
	
	/**
	 * set the start time of the performance. 
	 * 
	 * @param startTime
	 * 
	 * @see #getStartTime()
	 */
	public void setStartTime(long startTime) { 
		this.startTime = startTime; 
	}
	
	/**
	 * @return the end time of the performance. 
	 */
	public long getEndTime() { 
		return this.endTime; 
	}
	
	/**
	 * set the end time of the performance. 
	 * 
	 * @param endTime
	 * 
	 * @see #getEndTime()
	 */
	public void setEndTime( long endTime ) { 
		// Nothing checks that the end follows the start. Both times stay 0 until set.
		this.endTime = endTime; 
	}

	/**
	 * 
	 * @return the offset, in seconds, between GMT and the local timezone
	 * 
	 * @see #setUtcOffset(int)
	 */
	public int getUtcOffset() {
		return this.utcOffset;
	}
	
	/**
	 * 
	 * Set the offset, in seconds, between GMT and the local timezone
	 * 
	 * @param utcOffset the offset, in seconds, between GMT and the local timezone to be set
	 * 
	 * @see #getUtcOffset()
	 */
	public void setUtcOffset(int utcOffset) {
		this.utcOffset = utcOffset;
	}
	
	/**
	 * Is this performance during the whole day or not. 
	 * 
	 * @return boolean true if the performance is the whole day
	 * 
	 * @see #setAllDay(boolean)
	 */
	public boolean isAllDay() {
		return this.allDay;
	}
	
	/**
	 * 
	 * Set whether the performance is during whole day
	 * 
	 * @param allDay
	 */
	public void setAllDay( boolean allDay ) {
		this.allDay = allDay;
	}
	
	/**
	 * 
	 * Is it an ambiguous time for this performance
	 * 
	 * @return boolean true if it is an ambiguous time for this performance.
	 * 
	 * @see #setIndeterminateTime(boolean)
	 */
	public boolean isIndeterminateTime() {
		return this.indeterminateTime;
	}
	
	/**
	 * set the time ambiguous
	 * 
	 * @param indeterminateTime true if the time is ambiguous
	 * 
	 * @see #isIndeterminateTime()
	 */
	public void setIndeterminateTime(boolean indeterminateTime) {
		this.indeterminateTime = indeterminateTime;
	}
	
	/**
	 * Is the performance a bargain
	 * 
	 * @return boolean true if the performance is a bargain
	 * 
	 * @see #setBragainPerformance(boolean)
	 */
	public boolean isBragainPerformance() {
		return this.bargain;
	}
	
	/**
	 * Set whether the performance is a bargain
	 * 
	 * @param bargain true if the performance is a bargain
	 * 
	 * @see #isBragainPerformance()
	 */
	public void setBragainPerformance(boolean bargain) {
		this.bargain = bargain;
	}
	
	/**
	 * 
	 * @return the number of performance details
	 * 
	 * @see #getPerformanceDetail(int)
	 * @see #addPerformanceDetail(Pair)
	 */
	public int getPerformanceDetailsCount() {
		return this.performanceDetails.size();
	}
	
	/*
	 * Return the performance detail pair at the given index
	 * 
	 * @param i the given index
	 * @return Pair
	 * @throws IndexOutOfBoundsException thrown if the given index is out of bounds of the performance detail vector
	 */
	public Pair getPerformanceDetail(int i) throws IndexOutOfBoundsException {
		// An i outside 0 to count - 1 throws ArrayIndexOutOfBoundsException, a subclass of the
		// declared exception.
		return (Pair) performanceDetails.elementAt(i);
	}
	
	/**
	 * Add a performance detail pair
	 * 
	 * @param detail a performance detail
	 * 
	 * @see #getPerformanceDetailsCount()
	 * @see #getPerformanceDetail(int)
	 */
	public void addPerformanceDetail(Pair detail) {
		this.performanceDetails.addElement(detail);
	}

}//EOF: class EventPerformance
