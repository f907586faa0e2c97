package com.jalnetec.nb.search.event;

import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.Position;

import sdk.EventSearchFilter;

/**
 * EventVenueSearchParameters represents the parameters of an event search: the
 * centre, the search scheme and the search filter saying what is searched
 * (EventSearchFilter, MovieSearchFilter, TheaterSearchFilter or VenueSearchFilter).
 * 
 * @see EventSearchHandler
 */
public class EventVenueSearchParameters extends SearchParameters {

	/**
	 * Constructs an EventVenueSearchParameters instance.
	 * @param position the centre of the search
	 * @param scheme the search scheme
	 * @param filter the search filter, or null for an event search
	 */
	public EventVenueSearchParameters(Position position, String scheme, SearchFilter filter) {
		super(position);
		this.scheme = scheme;
		this.searchFilter = filter == null ? new EventSearchFilter() : filter;
	}
}
