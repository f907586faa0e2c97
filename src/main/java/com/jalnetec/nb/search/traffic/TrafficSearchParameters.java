package com.jalnetec.nb.search.traffic;

import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.Position;

import sdk.SeverityFilter;

/**
 * TrafficSearchParameters represents the parameters of a traffic incident
 * search: the centre, the search scheme and the search filter (a SeverityFilter).
 * 
 * @see TrafficSearchHandler
 */
public class TrafficSearchParameters extends SearchParameters {

	/**
	 * Constructs a TrafficSearchParameters instance.
	 * @param position the centre of the search
	 * @param scheme the search scheme
	 * @param filter the search filter, or null for incidents of any severity
	 */
	public TrafficSearchParameters(Position position, String scheme, SearchFilter filter) {
		super(position);
		this.scheme = scheme;
		this.searchFilter = filter == null ? new SeverityFilter() : filter;
	}
}
