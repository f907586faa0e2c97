package com.jalnetec.nb.maptile;

import com.jalnetec.nb.NBHandlerListener;

/**
 * The MapTileListener class is used to handle the request response(s) from the
 * MapTileHandler class.
 *
 */
public interface MapTileListener extends NBHandlerListener{

    /**
     * Callback method for receiving a map tile
     *
     * This method is called when a request to the Map Tile Service has completed.
     *
     * @param mapTileInfo
     *                The resulting information for a map tile and the bits for the tile.
     */
    public void onMapTile(MapTileInformation mapTileInfo,MapTileHandler handler);
	
	
	/**
	 * Each URL callback hands over the source information for one tile kind together with the
	 * calling handler.
	 */
	public void onMapUrl(MapTileSourceInformation mapInfo,MapTileHandler handler);

	
	public void onRouteUrl(MapTileSourceInformation routeInfo,MapTileHandler handler);

	
	public void onTrafficUrl(MapTileSourceInformation tileInfo,MapTileHandler handler);

    public void onRouteSelectorUrl(MapTileSourceInformation tileInfo,MapTileHandler handler);
}
