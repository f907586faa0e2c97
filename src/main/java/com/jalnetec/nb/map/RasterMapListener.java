/*
 * Callback for raster map results: onMap receives the map, POI and traffic results, and the
 * handler that made the request.
 */
package com.jalnetec.nb.map;

import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.search.poi.POISearchInformation;
import com.jalnetec.nb.search.traffic.TrafficSearchInformation;

public interface RasterMapListener extends NBHandlerListener
{
	public void onMap(RasterMapInformation mapInformation,
			POISearchInformation poiInformation,
			TrafficSearchInformation trafficInformation, RasterMapHandler handler);
}
