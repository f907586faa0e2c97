package com.jalnetec.nb.search.weather;

import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.Position;

import sdk.ForecastSearchFilter;

/**
 * WeatherSearchParameters represents the parameters of a weather search: the
 * point, the search scheme and the search filter (a ForecastSearchFilter).
 * 
 * @see WeatherSearchHandler
 */
public class WeatherSearchParameters extends SearchParameters {

	/**
	 * Constructs a WeatherSearchParameters instance.
	 * @param position the point whose weather is asked
	 * @param scheme the search scheme
	 * @param filter the search filter, or null for the current conditions and a 7-day forecast
	 */
	public WeatherSearchParameters(Position position, String scheme, SearchFilter filter) {
		super(position);
		this.scheme = scheme;
		this.searchFilter = filter == null ? new ForecastSearchFilter() : filter;
	}
}
