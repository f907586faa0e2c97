package com.jalnetec.nb.search.poi;

import com.jalnetec.nb.data.GPSPoint;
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
	 * Constructs the parameters of a details search: the details (and large photo) of a POI that a search found,
	 * asked at the POI's own point.
	 * @param poi the POI whose details are asked
	 * @param scheme the search scheme
	 */
	public POISearchParameters(POI poi, String scheme) {
		this(new GPSPoint(poi.getPlace().getLocation().getLatitude(), poi.getPlace().getLocation().getLongitude()),
				scheme);
		this.poi = poi;
		this.wantDetailsData = true;
	}

	/**
	 * @return the POI whose details are asked, or null
	 */
	public POI getPOI() {
		return poi;
	}
}
