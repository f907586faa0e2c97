package sdk;

import com.jalnetec.cache.Cache;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugState;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.maptile.MapTile;
import com.jalnetec.nb.maptile.MapTileHandler;
import com.jalnetec.nb.maptile.MapTileInformation;
import com.jalnetec.nb.maptile.MapTileListener;
import com.jalnetec.nb.maptile.MapTileParameters;
import com.jalnetec.nb.maptile.MapTileSourceInformation;
import com.jalnetec.pal.network.IConnectionHandler;

import java.util.Vector;

/**
 * Map tile handler that returns cached tiles directly and enqueues the
 * remaining {@link MapTile tiles} for download. It also receives the tile
 * source URLs and clears the cache when a source or the map info token changes.
 */

public class MapTileHandlerImpl extends MapTileHandler implements
        SessionListener, TileCallback, TileSourceListener {

    /** Map Tile results listener. */
    private MapTileListener listener;

    /** NBContext. */
    private NBContext context;

    /** True if a request is in progress. */
    private boolean requestInProgress;

    /** Parameters to the current call to startRequest(). */
    private MapTileParameters parameters;

    /** Source URL Requester. */
    private SourceRequester sources;

    /**
     * Count of tiles we expect to download from the server.
     */
    private int pendingTiles;

    /** Platform implementation of http connection handler. */
    private IConnectionHandler connectionHandler;

    /** Cache value (units of tile size) for cache size . */
    private final static int DEFAULT_CACHE_SIZE = 121; // 11 x 11
    
    /** Tile store instance; static for this class. */
    private static ResultCallback tileStore;

    /** Cache timeout for traffic tiles. */
    private static final long TRAFFIC_TIMEOUT_MS = 290000L;

    private TileRequestQueue primaryQueue;

    private TileRequestQueue secondaryQueue;

    /**
     * A MapTileHandlerImpl is constructed with a {@link MapTileListener}
     * and {@link NBContext}. 
     * The listener will receive the callbacks when tiles or map source URLs are 
     * downloaded from the tile server.
     * @param listener MapTileListener to which the results of
     *        MapTile request are sent.
     * @param connectionHandler Platform implementation of class handling
     *        http connections.
     * @param context The platform independent representation of the root
     *        of the Navigation Builder hierarchy
     */
    public MapTileHandlerImpl(MapTileListener listener,
            IConnectionHandler connectionHandler, NBContext context) {
        if (null == context || !context.isValid()) {
            throw new IllegalArgumentException("Input parameters are invalid");
        }
        this.listener = listener;
        this.connectionHandler = connectionHandler;
        this.context = context;
        // The queues are still null during this call, so the null checks in cancelRequest() are
        // what keep it from failing here.
        refreshSources();
        primaryQueue = TileRequestQueue.getInstance();
        secondaryQueue = TileRequestQueue.getBackgroundInstance();

        // A value of -1 means the property is unset and the default of 121 tiles (11 x 11) is
        // used. A value of 0 selects a cache that stores nothing.
        int cacheSize = NBInternal.getInstance().getIntProperty(27);
        if (cacheSize == -1) {
            cacheSize = DEFAULT_CACHE_SIZE;
        }

        // The tile store is static, so only the first instance creates it, and the cache size seen
        // by later instances is ignored.
        if (tileStore == null) {
            if (cacheSize == 0) {
                setTileStore(new NullCache());
            } else {
                setTileStore(new SynchronizedCache(new MemCache(new LastAccessSorter(), cacheSize)));
            }
        }
    }

    /**
     * Sets the tile store shared by all instances of this class.
     */
    private static void setTileStore(ResultCallback tc) {
        tileStore = tc;
    }

    /**
     * Any running request is cancelled first. A new SourceRequester is built only when the base
     * map, route or traffic source is still missing, so a complete set of sources is kept.
     */
    private void refreshSources() {
        cancelRequest();

        // if the sources are not complete, re-create a SourceRequester object
        if (sources == null || sources.getBaseMap() == null || sources.getRoute() == null
                || sources.getTraffic() == null) {
            sources = new SourceRequester(this, context);
        }
    }

    /**
     * Resets the sources, clears the tile store and cancels the
     * current request.
     */
    @Override
    public void resetUrl() {
        // The sources are reset and the shared tile store emptied before the cancel, so no later
        // lookup can find tiles from the old sources.
        sources.reset();
        tileStore.onStart();
        cancelRequest();
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public Vector startRequest(MapTileParameters parms) throws NBException {

        validateParameters(parms);

        this.parameters = parms;

        DebugLog.logObjectErrorFlagged(268435456L, "Requesting tiles in mode: "
                + (parms.isFastCacheOnly() ? "" : "NOT ") + "fast cache only");

        // Fast-cache-only requests never compare the token, so they can still return tiles cached
        // under an older token.
        if (!parms.isFastCacheOnly()) {
            // clear the cache when the map info token has changed
            String token = NBInternal.getInstance().getConfig().getProperty(26);
            MapInfoStore mstore = MapInfoStore.getInstance();
           
            if (!equalsNullable(token, mstore.getToken())) {
                mstore.setToken(token);
                // Passing true clears both the shared tile store and the persistent Cache.
                clear(true);
            }
        }

        // get tiles list and check cache
        Vector tiles = parms.getRequestTiles();
        int nPreCache = tiles.size();
        // checkCache removes served tiles and cache-only misses from the tiles vector, so from
        // here on it holds only the tiles that need the network.
        Vector retval = checkCache(tiles, parms);

        DebugLog.logObjectErrorFlagged(268435456L, "Checked cache: " + nPreCache
                + " tiles requested, " + retval.size() + " tiles found in cache");

        // Only the first remaining tile decides the queue, and every tile in the request goes to
        // that same queue.
        boolean isCASrv = false;
        MapTile tile = null;
        if (tiles.size() > 0) {
            tile = (MapTile) tiles.firstElement();
        }
        if (tile != null && tile.getMapTileSourceInformation() != null) {
            // if the tile has MapTileSourceInformation, it is a tile from custom server
            isCASrv = true;
        }

        // cache hit only
        if (parms.isFastCacheOnly()) {
            // This returns before pendingTiles, the queues and the listener are touched, so a
            // fast-cache-only request produces no listener callbacks at all.
            return retval;
        }

        int p = tiles.size();
        // The count is added to rather than replaced, so tiles still outstanding from an earlier
        // request stay counted. For example, 3 outstanding plus 5 new gives 8.
        pendingTiles += p;

        // With nothing to download, onRequestComplete fires synchronously before this method
        // returns, and requestInProgress is left as it was.
        if (p > 0) {
            requestInProgress = true;
            if (!isCASrv) {
                primaryQueue.enqueue(tiles);
            } else {
                secondaryQueue.enqueue(tiles);
            }
        } else {
            // call complete here since all the tiles succeeded without
            // going to the network
            listener.onRequestComplete(this);
        }

        // Debug state sync
        if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
            DebugState ds = DebugState.getInstance();
            ds.TILE_MAP_CACHE_HIT += retval.size();
            if (BuildConfig.DEBUG) {
                Debug.updateDebugState();
            }
        }

        return retval;
    }

    /**
     * Traffic entries expire after 290000 ms (4 min 50 s). All other entries get no max age here.
     */
    @Override
    public void putTile(MapTile mt, Object data) {

        // use same key for inserting into cache as we use for retrieving
        CacheEntry ce = new CacheEntry(mt.getMapKey(), data);

        if (mt.getType().equals("traffic")) {
            ce.setMaxAge(TRAFFIC_TIMEOUT_MS);
        }

        tileStore.deliverResult(ce);

    }

    @Override
    public Object getTile(MapTile mt) {

        // use same key for inserting into cache as we use for retrieving
        CacheEntry ce = tileStore.getResult(mt.getMapKey());
        return ((ce != null) ? ce.getValue() : null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean areTilesCached(Vector mapTiles) {
        // This checks the persistent Cache, not the tile store. An empty vector returns true, and
        // one tile with a null key or missing or empty data makes the result false.
        if (null == mapTiles){
            throw new IllegalArgumentException("Invalid input parameter");
        }
        
        int numberOfMapTiles = mapTiles.size();
        for (int i = 0; i < numberOfMapTiles; i++) {
            MapTile thisMapTile = (MapTile) mapTiles.elementAt(i);
            String mapTileKey = thisMapTile.getMapKey();
            byte[] mapTileData = (byte[]) Cache.get(mapTileKey);

            if ((null == mapTileKey) || (null == mapTileData)
                    || mapTileData.length == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeTile(MapTile mapTile) {
        boolean status = false;

        // The primary queue is tried first. The result is true if either queue removed the tile.
        status = primaryQueue.remove(mapTile);
        if (status == false) {
            status = secondaryQueue.remove(mapTile);
        }

        return status;
    }

    /**
     * {@inheritDoc}
     */
    public void cancelRequest() {
        if (this.primaryQueue != null) {
            this.primaryQueue.cancelTiles(this);
        }
        if (this.secondaryQueue != null) {
            this.secondaryQueue.cancelTiles(this);
        }
        requestInProgress = false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * SessionListener callback for a session start.
     * 
     * @param request
     *            The request that has been started.
     */
    public void onSessionStart(Request request) {
        // ends the request and reports it to the listener as cancelled
        requestInProgress = false;
        listener.onRequestCancelled(this);
    }

    /**
    * Ends the request and reports its completion to the listener.
    * {@inheritDoc}
    */
    public void onReply(Request request, TreeNode root) {
        // Exceptions thrown by the listener's completion callback are logged and reported to the
        // same listener as an internal error.
        try {
            requestInProgress = false;
            listener.onRequestComplete(this);
        } catch (Exception e) {
            Debug.log("Internal Exception on Map Tile Handling",
                    256L, (byte) 2);
            Debug.log(e, 256L, (byte) 2);
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR,
                    e), this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onSessionError(Request request, NBException exception) {
        // Errors are forwarded only while a request is running. onTileError calls this with a null
        // request.
        if (requestInProgress) {
            listener.onRequestError(exception, this);
        }
    }

    /**
    * {@inheritDoc}
    */
    public void onProgress(Request request, int percentage) {

        if (requestInProgress) {
            // progress is based on the number of tiles still pending
            int totalTiles = parameters.getRequestTiles().size();
            int completedTiles = totalTiles - this.pendingTiles;
            int percentageDone = completedTiles * 100 / totalTiles;
            listener.onRequestProgress(percentageDone, this);
        }
    }

    /**
    * {@inheritDoc}
    */
    public void onSessionEnd(Request request) {
        // A session that ends while the request is still running is reported as a timeout.
        if (requestInProgress) {
            listener.onRequestTimedOut(this);
        }
        requestInProgress = false;
    }

    /**
    * Notifies MapTileListener.onMapUrl
    * {@inheritDoc}
    */
    public void onMapSource(MapTileSourceInformation msi) {

        MapInfoStore mstore = MapInfoStore.getInstance();
        // The cache is cleared only when an earlier source of the same type exists and differs
        // from this one, so the first source received never clears it. The listener is notified
        // even when msi is null or unchanged.
        if (msi != null && !isSameSource(msi, mstore.getSource(msi.getType()))) {
            if (mstore.getSource(msi.getType()) != null) {
                clear(true);
            }

            if (msi != null) {
                mstore.setSource(msi);
            }
        }

        if (listener != null) {
            listener.onMapUrl(msi, this);
        }
    }

    /**
    * Notifies MapTileListener.onRouteUrl
    * {@inheritDoc}
    */
    public void onRouteSource(MapTileSourceInformation msi) {
        MapInfoStore mstore = MapInfoStore.getInstance();
          if (msi != null && !isSameSource(msi, mstore.getSource("route"))) {
              if (mstore.getSource(msi.getType()) != null) {
                  clear(true);
              }
              if (msi != null) {
                  mstore.setSource(msi);
              }
          }
        
          if (listener != null) {
              listener.onRouteUrl(msi, this);
          }
    }

    /**
    * Notifies MapTileListener.onTrafficUrl
    * {@inheritDoc}
    */
    public void onTrafficSource(MapTileSourceInformation msi) {

        MapInfoStore mstore = MapInfoStore.getInstance();
        if (msi != null && !isSameSource(msi, mstore.getSource("traffic"))) {
            if (mstore.getSource(msi.getType()) != null) {
                clear(true);
            }

            if (msi != null) {
                mstore.setSource(msi);
            }
        }
        
        if (listener != null) {
            listener.onTrafficUrl(msi, this);
        }
    }

    /**
    * Notifies MapTileListener.onRouteSelectorUrl
    * {@inheritDoc}
    */
    public void onRouteSelectorSource(MapTileSourceInformation msi) {
        MapInfoStore mstore = MapInfoStore.getInstance();
        if (msi != null && !isSameSource(msi, mstore.getSource(msi.getType()))) {
        
            if (mstore.getSource(msi.getType()) != null) {
                clear(true);
            }

            if (msi != null) {
                mstore.setSource(msi);
            }
        }

        if (listener != null) {
            listener.onRouteSelectorUrl(msi, this);
        }
    }
    

    /**
    * TileCallback.onTileDownloaded
    * {@inheritDoc}
    */
    synchronized public void onTileDownloaded(MapTileInformation mti) {

        // set mapTileHandler to null to indicate that this tile
        // has been downloaded.
        MapTile mt = mti.getMapTile();

        // This method and onTileError are synchronized so that download threads on both queues
        // update pendingTiles one at a time. A null handler also makes the download thread skip
        // this tile if it is queued again.
        mt.setHandler(null);

        String type = mt.getType();
        // Custom base map tiles are excluded here and handled below together with custom overlays
        // and pins.
        if (isBaseMapType(type) && !type.equals("custom_base_map")) {
            if (mti.getTile() != null && mti.getTile().length > 0) {
                // put tile to cache
                Cache.put(mt.getMapKey(), mti.getTile(), false);
            } else {
                if (BuildConfig.DEBUG) {
                    Debug.log("MapTileHandleImpl: Bad map tile downloaded.");
                }
            }
        } else if (type.equals("traffic")) {
            if (mti.getTile() != null && mti.getTile().length > 0) {
                // put tile to cache
                Cache.put(mt.getMapKey(), mti.getTile(), TRAFFIC_TIMEOUT_MS);
            } else {
                if (BuildConfig.DEBUG) {
                    Debug.log("MapTileHandleImpl: Bad traffic tile downloaded.");
                }
            }
        } else if (type.equals("routeselector1")
                || type.equals("routeselector2")
                || type.equals("routeselector3")) {
            // Route selector tiles go only into the tile store, with no emptiness check.
            tileStore.deliverResult(new CacheEntry(mt.getMapKey(), mti.getTile()));
        } else if (type.equals("auto_pin")
                || type.equals("custom_base_map")
                || type.equals("custom_overlay_map")) {
            // derive the cache timeout from the tile's cache timeout
            long timeout = mt.getCacheTimeout();
            // For example, 5000 ms becomes 0, 25000 ms becomes 15000 ms, and zero or negative
            // values are kept unchanged.
            if (timeout > 0 && timeout < 10000L) {
                timeout = 0;
            } else if (timeout > 10000L) {
                timeout -= 10000L;
            }
            // pin images are cached even when empty
            if ((mti.getTile() != null && mti.getTile().length > 0) || type.equals("auto_pin")) {
                // put tile to cache
                Cache.put(mt.getMapKey(), mti.getTile(), timeout);
            }
        } else {
            if (mti.getTile() != null && mti.getTile().length > 0) {
                // put tile to cache
                Cache.put(mt.getMapKey(), mti.getTile());
            }
        }

        // Decrement count of tiles we expect to download and call
        // the reply and complete methods if the count hits zero.
        pendingTiles--;
        // pendingTiles is decremented even when no request is running. Tiles are delivered, and
        // completion is reported, only while one is running.
        if (requestInProgress) {
            listener.onMapTile(mti, this);
            if (pendingTiles == 0) {
                this.onReply(null, null);
            }
        }

        // Some debug state sync
        if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
            DebugState ds = DebugState.getInstance();
            ds.TILE_MAP_DOWNLOADED_TILES++;
            if (BuildConfig.DEBUG) {
                Debug.updateDebugState();
            }
        }
    }

    /**
    * TileCallback.onTileError
    * {@inheritDoc}
    */
    synchronized public void onTileError(MapTile mapTile, Exception e) {
        // set mapTileHandler to null to indicate that this tile
        // is no longer being downloaded.
        mapTile.setHandler(null);

        // Decrement count of tiles we expect to download
        pendingTiles--;

        // NBExceptions such as translated HTTP errors pass through unchanged. Any other exception
        // is wrapped with the tile key and its message.
        NBException nbe = null;
        if (e instanceof NBException) {
            nbe = (NBException) e;
        } else {
            // use the error of the source request if there was one
            SourceRequester sources = this.sources;
            // 2001 is used only when the source request recorded no error of its own.
            int errorCode = 2001;
            if (sources.getError() != null) {
                errorCode = sources.getError().getErrorCode();
            }
            nbe = new NBException(errorCode, "Failed to retrieve tile, key="+ mapTile.getMapKey()
                    + ", exception=" + e.getMessage(), mapTile);
        }
        // report the error through the session error callback
        onSessionError(null, nbe);
        // The last failing tile still completes the request, so the listener can receive
        // onRequestError followed by onRequestComplete.
        if (requestInProgress && pendingTiles == 0) {
            this.onReply(null, null);
        }

        // Some debug state sync
        if (BuildConfig.DEBUG || BuildConfig.QA_LOGGING) {
            DebugState ds = DebugState.getInstance();
            ds.TILE_MAP_ERROR_COUNT++;

            if (BuildConfig.DEBUG) {
                Debug.updateDebugState();
            }
        }
    }

    /**
     * Gets the tile connection handler for an HTTP connection.
     * Used by {@link TileDownloadThread}
     *
     * @return The {@link IConnectionHandler}
     */
    IConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    /**
     * Gets the current tile request parameters.
     *
     * @return The {@link MapTileParameters}
     */
    MapTileParameters getParameters() {
        return parameters;
    }

    
    /**
     * Gets the {@link SourceRequester SourceRequester}. 
     * Needed by {@link TileDownloadThread#buildTileUrl(MapTile)}.
     *
     * @return The {@link SourceRequester SourceRequester}
     */
    SourceRequester getSources() {
        return sources;
    }

    /**
     * Evaluates type of the upcoming Map Tile based on the given string that is type of map tile 
     * @param type of Map Tile 
     * @return true if the type of map tile is a base map - meaning is either
     * 	<ul>
     * 		<li> base map
     * 		<li> satellite
     * 		<li> hybrid
     * 		<li> custom base map
     * 	</ul>
     */    
    private boolean isBaseMapType(String type) {
        return (type.equals("base_map")
                    || type.equals("satellite")
                    || type.equals("hybrid")
                    || type.equals("custom_base_map"));
    }
    
    
    /**
     * Checks the acceptance of cached tile 
     * @param mt is Map Tile (see MapTile)
     * @param data byte data of the Map Tile
     * @return false if the data is empty for a base map type, true otherwise
     */
    private boolean isTileAcceptable(MapTile mt, byte[] data) {
        boolean accept = true;
        
        // Empty data is rejected only for base map types. An empty traffic or pin tile is still a
        // valid cache hit.
        if ((data.length == 0) && isBaseMapType(mt.getType())) {
            accept = false;
        }
        
        return accept;
    }
    
    /**
     * Checks the requested tiles against the cache and removes the cached ones
     * from the request
     * @param tiles vector of map tiles to be checked
     * @param parms the request parameters
     * @return Vector with the list of the cached tiles
     */
    private Vector checkCache(Vector tiles, MapTileParameters parms) {
        // The loop runs backwards so that removeElementAt(i) shifts only elements already visited.
        // For example, with 3 tiles it visits indices 2, 1, 0. Cache hits are therefore returned
        // in reverse request order.
        int i = tiles.size();
        Vector ret = new Vector();

        while (--i >= 0) {
            MapTile tile = (MapTile) tiles.elementAt(i);
            // Every tile is first bound to this handler. The binding is cleared only on a cache
            // hit, so the download thread still processes every tile that stays in the request.
            tile.setHandler(this);
            // With force load, the cache is skipped entirely and cache-only tiles stay in the
            // request.
            if (!parms.isForceLoad()) {
                String key = tile.getMapKey();
                byte[] data = null;
                // Fast-cache-only requests look in the tile store first and fall back to the fast
                // tier of Cache. Normal requests read Cache only.
                if (parms.isFastCacheOnly()) {
                    // use tile store if possible
                    CacheEntry ce = tileStore.getResult(key);
                    if (ce != null) {
                        data = (byte[]) ce.getValue();
                    } else {
                        data = (byte[]) Cache.getFastOnly(key);
                    }
                } else {
                    data = (byte[]) Cache.get(key);
                }

                // The data must be non-null before isTileAcceptable is called, because that method
                // reads data.length.
                if (null != data && isTileAcceptable(tile, data)) {
                    tile.setHandler(null);
                    ret.addElement(new MapTileInformation(tile, data));
                    // remove tile from request since it has
                    // been retrieved from cache
                    tiles.removeElementAt(i);
                } else {
                    // if the tile is not found in the cache and is set as
                    // fromCacheOnly, then simply don't retrieve from server
                    if (tile.isFromCacheOnly()) {
                        tiles.removeElementAt(i);
                    }
                }
            }
        }

        return ret;
    }

    
    /**
     * Validates the input of MapTileParameters, the exception is thrown 
     * when the specified parameter equals null
     */
    private void validateParameters(MapTileParameters parms) {
        if (null == parms){
            throw new IllegalArgumentException("Invalid input parameter");
        }
    }

    @Override
    public void clear(boolean mapInfo) {
        tileStore.onStart();
        Cache.clear(mapInfo);
    }

    // compares type, generation and url of two sources
    private boolean isSameSource(MapTileSourceInformation src0, MapTileSourceInformation src1) {
        // Two identical references, including two nulls, count as the same source. Type,
        // generation and url are then compared with null-aware equality.
        if (src0 == src1) {
            return true;
        }
        if (src0 == null || src1 == null) {
            return false;
        }

        // now need to check type, generation and url
        String type0 = src0.getType(), type1 = src1.getType();

        if (!equalsNullable(type0, type1)) {
            Debug.log("Comparing map source info with different types", 256L,
                    (byte) 4);
            return false;
        }

        String generation0 = src0.getGeneration(), generation1 = src1.getGeneration();
        if (!equalsNullable(generation0, generation1)) {
            return false;
        }

        String url0 = src0.getUrl(), url1 = src1.getUrl();
        if (!equalsNullable(url0, url1)) {
            return false;
        }

        return true;
    }

    /**
     * A null string equals only another null.
     */
    private boolean equalsNullable(String s0, String s1) {
        if (s0 == null) {
            return s1 == null;
        }
        return s0.equals(s1);
    }

    public static void setUrlNull()
    {
    }

}
