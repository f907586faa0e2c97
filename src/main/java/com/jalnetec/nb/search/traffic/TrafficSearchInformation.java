package com.jalnetec.nb.search.traffic;

import com.jalnetec.nb.data.TrafficIncidentPOI;
import com.jalnetec.nb.search.SearchInformation;

/**
 * The traffic incidents a search found, in the order the server gave them.
 */
public abstract class TrafficSearchInformation extends SearchInformation {

	public abstract TrafficIncidentPOI getPOI(int index) throws IndexOutOfBoundsException;

	public abstract int getResultCount();
}
