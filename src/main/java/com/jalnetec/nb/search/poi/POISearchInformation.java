package com.jalnetec.nb.search.poi;

import com.jalnetec.nb.data.POI;
import com.jalnetec.nb.search.SearchInformation;

/**
 * The POIs a search found, in the order the server gave them.
 */
public abstract class POISearchInformation extends SearchInformation {

	public abstract POI getPOI(int index) throws IndexOutOfBoundsException;

	public abstract int getResultCount();
}
