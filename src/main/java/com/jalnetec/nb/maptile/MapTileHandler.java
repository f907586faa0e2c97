package com.jalnetec.nb.maptile;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.pal.network.IConnectionHandler;

import java.util.Vector;

import sdk.MapTileHandlerImpl;

/**
 * The MapTileHandler class is used by the application to for map tile
 * requests.
 *
 * The MapTileHandler is used for requesting map tiles from the NB Library.
 *
 */
public abstract class MapTileHandler implements NBHandler
{

    /**
     * Factory; always returns a MapTileHandlerImpl bound to the given listener, connection handler
     * and context.
     */
    public static MapTileHandler getHandler(MapTileListener listener,
            IConnectionHandler connHandler,
            NBContext context)
    {
        return new MapTileHandlerImpl(listener, connHandler, context);
    }


    /**
     * Starts a request for map tiles
     *
     * {@link MapTileListener#onMapTile(MapTileInformation, MapTileHandler)}
     *
     * @param requestParameters
     *                The request parameters for the requested tiles
     */
    public abstract Vector startRequest(MapTileParameters requestParameters)
        throws NBException;

    /**
     * Removes a tile from the cache
     *
     * @param mapTile
     *                The map tile to remove
     */
    public abstract boolean removeTile(MapTile mapTile);

    /**
     * Counterpart of getTile and removeTile, for adding a tile's image object.
     */
    public abstract void putTile(MapTile mapTile, Object obj);

    /**
     * Gets the an object tile from cache
     *
     * The object representation of the image. Depending on the implementation of
     * the library, this can return any type of object that is an image.
     *
     * @param mapTile
     *                The map tile to look up
     *
     * @return An object that is the representation of the tile.
     */
    public abstract Object getTile(MapTile mapTile);

    public abstract void clear(boolean clearCache);

    public abstract boolean areTilesCached(Vector mapTiles);

    // clear any references to the query URL from the current query
    public abstract void resetUrl();

    /**
     * Protected, so instances come only from subclasses such as the one getHandler returns.
     */
    protected MapTileHandler()
    {
    }

    /**
     * Static, so it acts through MapTileHandlerImpl and not on any one handler instance.
     */
    public static void setUrlNull()
    {
        MapTileHandlerImpl.setUrlNull();
    }

 }
