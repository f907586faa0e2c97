package com.jalnetec.nb.data;

import com.jalnetec.nb.search.EnhancedPOIData;
import com.jalnetec.nb.search.POIDetailsData;
import com.jalnetec.nb.search.SearchFilter;

/**
 * A point of interest found by a search: its place, its distance from the
 * search centre, and what the reply tells about it.
 */
public class POI {

	private Place place;
	private double distance;
	private EnhancedPOIData enhancedData;
	private POIDetailsData details;
	private Object searchInfo;
	private SearchFilter searchFilter;
	private boolean unMappable;
	private int accuracy;

	public POI(Place place, double distance) {
		this.place = place;
		this.distance = distance;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	public double getDistance() {
		return distance;
	}

	public EnhancedPOIData getEnhancedData() {
		return enhancedData;
	}

	public void setEnhancedData(EnhancedPOIData enhancedData) {
		this.enhancedData = enhancedData;
	}

	public POIDetailsData getDetails() {
		return details;
	}

	public void setDetails(POIDetailsData details) {
		this.details = details;
	}

	/** @return the search the POI came from (an sdk.SearchInfo), or null */
	public Object getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(Object searchInfo) {
		this.searchInfo = searchInfo;
	}

	public SearchFilter getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(SearchFilter searchFilter) {
		this.searchFilter = searchFilter;
	}

	public boolean isUnMappable() {
		return unMappable;
	}

	public void setUnMappable(boolean unMappable) {
		this.unMappable = unMappable;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
}
