package com.jalnetec.nb.search.poi;

import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.internal.data.SimpleSearchFilter;
import com.jalnetec.nb.search.SearchParameters;
import com.jalnetec.pal.gps.Position;

/**
 * POISearchParameters represents the parameters of a POI search: the centre,
 * the search scheme and the search filter the other options go into.
 * 
 * @see POISearchHandler
 */
public class POISearchParameters extends SearchParameters {

	/**
	 * The POI whose details are asked, in a details search.
	 */
	protected POI poi;

	/**
	 * Constructs a POISearchParameters instance.
	 * @param position the centre of the search
	 * @param scheme the search scheme
	 */
	public POISearchParameters(Position position, String scheme) {
		super(position);
		this.scheme = scheme;
		this.searchFilter = new SimpleSearchFilter("all");
	}

	/**
	 * @return the POI whose details are asked, or null
	 */
	public POI getPOI() {
		return poi;
	}
}
