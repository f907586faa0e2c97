package com.jalnetec.nb.search.event;

import com.jalnetec.nb.data.EventContent;
import com.jalnetec.nb.data.EventPOI;
import com.jalnetec.nb.data.EventSummary;
import com.jalnetec.nb.search.SearchInformation;

/**
 * What an event search found: the venues (POIs), the summaries of the events
 * by category, and the events themselves.
 */
public abstract class EventSearchInformation extends SearchInformation {

	public abstract EventPOI getPOI(int index) throws IndexOutOfBoundsException;

	public abstract int getPOICount();

	public abstract int getEventSummaryCount();

	public abstract EventSummary getSummary(int index) throws IndexOutOfBoundsException;

	public abstract int getEventCount();

	public abstract EventContent getEventContent(int index) throws IndexOutOfBoundsException;
}
