/*
 * Callbacks through which SourceRequester delivers each received tile source; onMapSource receives
 * base map, satellite and hybrid sources alike.
 */
package sdk;

import com.jalnetec.nb.maptile.MapTileSourceInformation;

/**
 * Listener to listen to tile source events
 */
public interface TileSourceListener {

	void onMapSource(MapTileSourceInformation mapSrc);
	
	void onRouteSource(MapTileSourceInformation tmsi);

	void onTrafficSource(MapTileSourceInformation trafficSrc);
	
	void onRouteSelectorSource(MapTileSourceInformation routeSelectorSrc);
}
