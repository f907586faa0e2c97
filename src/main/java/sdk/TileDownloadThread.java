package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.HashUtil;
import com.jalnetec.nb.maptile.MapTile;
import com.jalnetec.nb.maptile.MapTileInformation;
import com.jalnetec.nb.maptile.MapTileSourceInformation;
import com.jalnetec.pal.network.HttpResponseException;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IHttpConnection;
import com.jalnetec.util.StreamUtil;
import com.jalnetec.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Processes tiles on a queue and hands the downloaded data to the tile's handler.
 * This class is attached to a thread and always listens on the {@link #tileQueue request queue} for
 * tile requests. The thread is responsible for building the url to the tile server and executing the
 * request using the {@link IHttpConnection HTTP connection}.
 *
 */
public class TileDownloadThread extends Thread implements GlobalLifeCycleListener{
    /**
     * This flag is volatile because cancel() and lifecycle events set it from other threads while
     * run() polls it.
     */
    private volatile boolean stopRequested = false;

    // approximate start time of current request (-1 means not currently working).
    private volatile long requestStartTime = -1;

    private MapTile currentTile;

    /**
     * This shared empty array replaces data whose image type does not match the requested format.
     */
    private static byte EMPTY_BYTES[] = new byte[0];

    private TileRequestQueue tileQueue;
    
    /**
     * Each placeholder is replaced only at its first occurrence in the source url.
     */
    private static final String QUAD_KEY_PARAM = "$q";
    private static final String X_PARAM = "$x";
    private static final String Y_PARAM = "$y";
    private static final String Z_PARAM = "$z";
    private static final String SIZE_PARAM = "$sz";
    private static final String FORMAT_PARAM = "$fmt";
    private static final String RESOURCE_PARAM = "$res";
    private static final String LOCALE_PARAM = "$loc";
    private static final String VERSION_PARAM = "$v";
    private static final String USER_PARAM = "$user";


    /**
     * Constructor. Saves the request {@link TileRequestQueue queue} the thread pulls tiles
     * from.
     * 
     * @param queue
     *            Requests queue which the thread will always wait on.
     */
    public TileDownloadThread(TileRequestQueue queue) {
        tileQueue = queue;
        // Registering here lets the lifecycle event in onLifeCycleEvent stop this thread.
        NBInternal.getInstance().addLifeCycleListener(this);
    }

    /**
     * Stops the thread and shuts the request queue down.
     */
    private void shutdown() {
        // The queue is shut down as well as the flag being set, so the loop can leave take() and
        // reach its stop check.
        stopRequested = true;
        tileQueue.shutdownQueue();
    }

    public void onLifeCycleEvent(short eventId) {
        // event 1 shuts the thread down
        if (eventId == 1) {
            shutdown();
        }
    }

    /**
     * Takes tiles from the queue, opens an HTTP connection through the tile handler's
     * <code>IConnectionHandler</code> and reports the downloaded data or the error
     * through the handler's callback.
     * @see TileCallback
     */
    public void run() {
        // beginTask() here is paired with endTask() after the loop, which every break reaches.
        tileQueue.beginTask();
        while (true) {
            if (stopRequested) {
                break;
            }
            // Setting -1 before take() makes getRequestStartTime() report idle while the thread
            // waits for work.
            requestStartTime = -1;
            currentTile = tileQueue.take();
            // This is checked again after take(), because a stop can arrive while the thread is
            // waiting.
            if (stopRequested) {
                break;
            }
            if (currentTile == null) {
                continue;
            }
            // skip tiles that have no handler
            if (currentTile.getHandler() == null) {
                continue;
            }

            // A tile whose handler was cleared, whether by a cache hit or an earlier download,
            // never reaches this point.
            requestStartTime = System.currentTimeMillis();
            DebugLog.logObjectErrorFlagged(268435456L, "Getting tile ("
                    + currentTile.getMapKey() + ") for downloading");
            // Only MapTileHandlerImpl handlers are expected. It serves as both the connection
            // provider and the TileCallback.
            MapTileHandlerImpl currentHandler = (MapTileHandlerImpl) currentTile.getHandler();

            TileCallback callback = currentHandler;
            DataInputStream is = null;
            IHttpConnection connection = null;
            byte[] tileData = null;
            try {
                connection = currentHandler.getConnectionHandler().openHttpConnection(
                        new IConnectionConfig() {
                            // The url is built once, when the config is created on this thread, so
                            // the QA log and the connection use the same string.
                            String url = buildTileUrl(currentTile);
                            
							public int getHostPort() {
								return 0;
							}

							public String getProperty(String key) {
								// The request is always a GET with one reply. Every other key
								// falls through to the global network config.
								if ("request.type".equals(key)) {
									return "GET";
								}
								if ("replies_count".equals(key)) {
									return "1";
								}
								return NBInternal.getInstance()
                                        .getNetworkConfig().getProperty(key);
							}

							public boolean isEnabled(String key) {
								return NBInternal.getInstance()
                                		.getNetworkConfig().isEnabled(key);
							}
							
							public String getHostName() {
                                if (BuildConfig.QA_LOGGING) {
                                    NBQALogger.logRasterTileRequest(currentTile, url);
                                }
								return url;
							}

							public String getClientGuid() {
	                            byte[] cg = NBInternal.getInstance()
	                            						.getNetworkConfig().getClientGuid();
	                            if (cg != null) {
	                                return HashUtil.hexlify(cg);
	                            }
	                            DebugLog.logObjectWarnBit60("clientGUID is null. Will not specify it in HTTP request");
	                            return null;
							}

							public Object getObjectProperty(String key) {
								if ("default_apn".equals(key)) {
									return NBInternal.getInstance()
                                    		.getNetworkConfig().getDefaultAPN();
			                    }
								
								return null;
							}
						});

                // A break inside the try still runs the finally block, so the connection is closed
                // without any callback being made.
                if (stopRequested) {
                    break;
                }

                // The start time is refreshed after each blocking step, so it reflects how long
                // the current step has been running.
                requestStartTime = System.currentTimeMillis();
                is = new DataInputStream(connection.openInputStream());
                requestStartTime = System.currentTimeMillis();

                String contentLength = connection.getHeaderField("content-length");

                // When the content-length header is present, exactly that many bytes are read. A
                // header that is not a number throws NumberFormatException, which the generic
                // catch reports as a tile error.
                if (contentLength != null) {
                    tileData = readContent(is, Integer.parseInt(contentLength));
                } else {
                    tileData = StreamUtil.readFulyInputStream(is);
                }

                DebugLog.logObjectErrorFlagged(268435456L, "Downloading tile ("
                        + currentTile.getMapKey() + ") complete");

                if (stopRequested) {
                    break;
                }
                requestStartTime = -1;
                if (currentTile.getType() == "custom_base_map"
                        || currentTile.getType() == "custom_overlay_map"
                        || currentTile.getType() == "auto_pin") {
                    // don't check the file type for custom tiles and pins
                } else {
                    // Only the png and jpg formats are checked. For example, a png request that
                    // returns JPEG bytes, or a jpg request that returns PNG bytes, is delivered as
                    // an empty tile.
                    if (currentTile.getFormat().equals("png")
                                            && !isPng(tileData)) {
                        /* a PNG was requested but the server returned
                         * another image type, use the default empty tile.
                         */
                        tileData = EMPTY_BYTES;
                    } else if (currentTile.getFormat().equals("jpg")
                            						&& isPng(tileData)) {
                    
                       /* a JPG was requested but the server returned
                        * a PNG image, use the default empty tile.
                        */
                        tileData = EMPTY_BYTES;
                	}
                }
                // putting the result in cache is done in
                // MapTileHandlerImpl.onTileDownloaded(MapTileInformation)
                callback.onTileDownloaded(new MapTileInformation(currentTile, tileData));
                if (BuildConfig.QA_LOGGING) {
                    // notifying QA Logger
                    NBQALogger.logRasterTileReply(currentTile, tileData.length, (byte) 0);
                }
            } catch (HttpResponseException hre) {
                // no error processing when this thread is requested to stop
                if (!stopRequested) {
                    // This catch comes before the broader ones so that HTTP failures carry an
                    // error code translated from the status.
                    NBException nbe = new NBException(
                            NBException.translateHttpStatusErrorCode(hre.getHttpResponseCode()),
                            hre.getMessage(), currentTile);
                    callback.onTileError(currentTile, nbe);
                    if (BuildConfig.DEBUG) {
                        Debug.log(hre, 268435456L);
                    }
                    if (BuildConfig.QA_LOGGING) {
                        // notifying QA Logger
                        NBQALogger.logRasterTileReplyError(currentTile, 0, nbe.getErrorCode(),
                                StringUtil.safeString(nbe.getMessage()));
                    }
                }
            } catch (IOException ioe) {
                // no error processing when this thread is requested to stop
                if (!stopRequested) {
                    callback.onTileError(currentTile, ioe);
                    if (BuildConfig.DEBUG) {
                        Debug.log(ioe, 268435456L);
                    }
                    if (BuildConfig.QA_LOGGING) {
                        // notifying QA Logger
                        NBQALogger.logRasterTileReplyError(currentTile, 0,
                                51,
                                StringUtil.safeString(ioe.getMessage()));
                    }
                }
            } catch (Exception e) {
                // no error processing when this thread is requested to stop
                if (!stopRequested) {
                    callback.onTileError(currentTile, e);
                    if (BuildConfig.DEBUG) {
                        Debug.log(e, 268435456L);
                    }
                    if (BuildConfig.QA_LOGGING) {
                        // notifying QA Logger
                        NBQALogger.logRasterTileReplyError(currentTile, 0,
                                99,
                                StringUtil.safeString(e.getMessage()));
                    }
                }
            } finally {
                // Close failures are ignored so that they cannot replace the outcome already
                // reported for the tile.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                    is = null;
                }

                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException e) {
                    }
                    connection = null;
                }

                // Clearing currentTile keeps getCurrentTile() from returning a finished tile.
                currentTile = null;
            }
        }
        tileQueue.endTask();
    }

    /**
     * Reads exactly the given number of bytes from the stream, growing the
     * buffer as the data arrives.
     *
     * @param is the stream to read from
     * @param length the number of bytes announced by the server
     * @return the bytes read
     * @throws IOException if the length is negative or the stream ends early
     */
    private static byte[] readContent(DataInputStream is, int length) throws IOException {
        // Zero is allowed and yields an empty array.
        if (length < 0) {
            throw new IOException("Invalid content length: " + length);
        }
        // For example, a length of 20000 is read in chunks of at most 8192, 8192 and 3616 bytes.
        // The output buffer starts at min(length, 8192) so short tiles need no large buffer.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            // A single read may return fewer bytes than asked for, so the loop continues until the
            // whole announced length has arrived.
            int n = is.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n == -1) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Return true if the tile is a Route Selector type.
     * 
     * @param type the type of MapTile
     */
    private boolean isRouteSelector(String type) {
        return (type.equals("routeselector1")
                || type.equals("routeselector2") || type
                .equals("routeselector3"));
    }

    /**
     * Return true if the byte array looks like a PNG, false otherwise.
     * The first four bytes are checked against the PNG signature.
     *
     * @param data the byte array returned by the tile server
     */
    private boolean isPng(final byte[] data) {
	    if(data == null) {
	        return false;
	    }
	    if(data.length < 4) {
	        return false;
	    }
	    // Java bytes are signed, so the first byte is masked to compare it with 137. The next
	    // three bytes are ASCII 'P', 'N', 'G'.
	    if((data[0] & 0xFF) != 137 || 
	        data[1] != 80 ||
            data[2] != 78 ||
            data[3] != 71 ) {
	        return false;
	    }
        return true;
	}
    
    /**
     * Builds url to the tile server based on the current tile type.
     * 
     * @param tile
     *            the tile being processed.
     * @return full path to the tile server for this tile
     */
    private String buildTileUrl(MapTile tile) {

        // The handler must still be set, which run() checks before calling this.
        MapTileHandlerImpl handler = (MapTileHandlerImpl) tile.getHandler();
        SourceRequester sources = handler.getSources();
        MapTileSourceInformation sourceInfo = null;
       
        String url = "";

        if (tile.getType() == "base_map") {
            sourceInfo = sources.getBaseMap();
            url = sourceInfo.getUrl();
        } else if (tile.getType() == "traffic") {
            sourceInfo = sources.getTraffic();
            url = sourceInfo.getUrl();
        } else if (tile.getType() == "route") {
            sourceInfo = sources.getRoute();
            url = sourceInfo.getUrl();
            url = appendRoute(url, tile.getRouteId(), tile.getRouteColor(),
                    "rid1", "rc1");
            url = appendRoute(url, tile.getRouteId2(), 
                    tile.getRouteColor2(),	
                    "rid2", "rc2");            
        } else if (isRouteSelector(tile.getType())) {
            sourceInfo = selectSource(tile.getType(), sources);
            url = sourceInfo.getUrl();
           
            // name of param of route selector is different than route type
            // so append it to the url here
            url = appendRouteId(url, tile.getRouteId(),
                                                "rid1");
            url = appendRouteId(url, tile.getRouteId2(),
                                                "rid2");
            url = appendRouteId(url, tile.getRouteId3(),
                                                "rid3");
        } else if (tile.getType() == "satellite") {
            // Satellite and hybrid tiles fall back to the base map source when the server supplied
            // no source of their own.
            if ((sourceInfo = sources.getSatellite())
                                            == null) {
                sourceInfo = sources.getBaseMap();
            }
            url = sourceInfo.getUrl();
        } else if (tile.getType() == "hybrid") {
            if ((sourceInfo = sources.getHybrid())
                                        == null) {

                sourceInfo = sources.getBaseMap();
            }
            url = sourceInfo.getUrl();
        } else if (tile.getType() == "custom_base_map"
                || tile.getType() == "custom_overlay_map"
                || tile.getType() == "auto_pin") {
            sourceInfo = tile.getMapTileSourceInformation();
            url = sourceInfo.getUrl();
        }

        // a quad key parameter replaces the x/y/z parameters
        if (url.indexOf(QUAD_KEY_PARAM) != -1){
            // When the url uses $q, any $x, $y or $z placeholders are left in place.
            url = replaceParam(url, QUAD_KEY_PARAM, tile.toQuadKey());
        } else {
            url = replaceParamInt(url, X_PARAM, tile.getX());
            url = replaceParamInt(url, Y_PARAM, tile.getY());
            url = replaceParamInt(url, Z_PARAM, tile.getZ());
        }
        // Each call replaces only the first occurrence, so these two calls fill in up to two $sz
        // placeholders.
        url = replaceParamInt(url, SIZE_PARAM, tile.getSize());
        url = replaceParamInt(url, SIZE_PARAM, tile.getSize());
        url = replaceParam(url, FORMAT_PARAM, tile.getFormat());
        url = replaceParam(url, RESOURCE_PARAM, tile.getResolution());
        url = replaceParam(url, LOCALE_PARAM, tile.getLocale());
        // if set, use version from MapTile, else the source generation
        url = replaceParam(url, VERSION_PARAM,
                tile.getVersion() == null ? sourceInfo.getGeneration() : tile.getVersion());
        url = replaceParam(url, USER_PARAM, tile.getUserParameter());
        Debug.log(url, 256L, (byte) 8);

        // append the map info token to the url of tiles requested
        // from an internal source
        String token = NBInternal.getInstance().getConfig().getProperty(26);
        // The token is added only when it is non-empty and the source is internal. Custom and pin
        // sources marked otherwise do not receive it.
        if (!StringUtil.stringEmpty(token) && sourceInfo != null && sourceInfo.isInternalSource()) {
            url = (new StringBuffer(url))
                    .append("&").toString();
            url = (new StringBuffer(url)).append(token).toString();
        }
        return url;
    }

    /**
     * Selects a MapTileSourceInformation object based on the given tile type 
     * and MapSources
     * @param type
     * @param sources
     * @return MapTileSourceInformation
     */
    private MapTileSourceInformation selectSource(String type, SourceRequester sources) {
        MapTileSourceInformation sourceInfo = null;
        if (type.equals("routeselector1")) {
            sourceInfo = sources.getRouteSelector1();
        } else if (type.equals("routeselector2")) {
            sourceInfo = sources.getRouteSelector2();
        } else if (type.equals("routeselector3")) {
            sourceInfo = sources.getRouteSelector3();
        }
        return sourceInfo;
    }

    /**
     * Appends route parameters to the url. If the route id is null or empty, 
     * the given url will be returned unchanged.
     * 
     * @param url
     *            full path including the file name to the tile server
     * @param id
     *            the route id to be appended
     * @param clr
     *            the route color to be appended
     * @param idParam
     *            the name of the parameter of the route id, e.g. rid1, rid2...
     * @param clrParam
     *            the name of the parameter of the route color, e.g. rc1, rc2...
     * @return appended url to the route id
     */
    private String appendRoute(String url, byte[] id, String clr, 
                                    String idParam, String clrParam) {
        // An empty or null route id leaves the url unchanged, and the color is then skipped as
        // well, even if one is given.
        if (id == null || id.length <= 0) {
            return url;
        }
        StringBuffer routeBuffer = new StringBuffer(url);
        routeBuffer.append("&" + idParam + "=")
                    .append(new String(HashUtil.encode(id)));
        // The color is appended only together with a route id, and only when it is non-empty.
        if (clr != null && !clr.equals("")) {
            routeBuffer.append("&" + clrParam + "=")
                .append(clr);
        }
        url = routeBuffer.toString();
        return url;
    }
    
    /**
     * Appends the route id parameter to the url. If the route id is null or empty, 
     * the given url will be returned unchanged.
     * 
     * @param url
     *            full path including the file name to the tile server
     * @param id
     *            the route id to be appended
     * @param idParam
     *            the name of the parameter of the route id, e.g. rid1, rid2... 
     *            this parameter serves well in the case of Route Selector tiles, 
     *            where the parameter name is not consistent with Route tiles. 
     * @return appended url to the route id
     */
    private String appendRouteId(String url, byte[] id, String idParam) {
        if (id == null || id.length <= 0) {
            return url;
        }
        StringBuffer routeBuffer = new StringBuffer(url);
        routeBuffer.append("&" + idParam + "=")
                    .append(new String(HashUtil.encode(id)));
        url = routeBuffer.toString();
        return url;
    }

    /**
     * Replaces the substring in the url with an integer.
     * 
     * @param url
     *            full path including the file name to the tile server
     * @param from
     *            the substring that will be replaced
     * @param to
     *            the integer that will replace the from sub-string
     * @return replaced url
     */
    private String replaceParamInt(String url, String from, int to) {
        return replaceParam(url, from, String.valueOf(to));
    }
	
    /**
     * Replaces the first occurrence of the given sub-string in the url with a new sub-string.
     * 
     * @param url
     *            full path including the file name to the tile server
     * @param from
     *            the sub-string that will replaced
     * @param to
     *            the sub-string that will replace the from sub-string
     * @return replaced url
     */
    private String replaceParam(String url, String from, String to){
        int start;
        StringBuffer newUrl = new StringBuffer();
        // For example, "t/$z/$x" with "$x" and "5" becomes "t/$z/5". A url without the placeholder
        // is returned unchanged.
        if ((start = url.indexOf(from)) != -1) {
            newUrl.append(url.substring(0, start) + to);
            url = url.substring(start + from.length());
        }
        newUrl.append(url);
        return newUrl.toString();
    }
	

    /**
     * Get approximate start time of current request. -1 means not currently working.
     * @return approximate start time of current request
     */
    long getRequestStartTime() {
        return this.requestStartTime;
    }

    /**
     * Get current working tile
     * @return current working tile
     */
    MapTile getCurrentTile() {
        return currentTile;
    }

    /**
     * Safely cancel current working request. 
     */
    void cancel() {
        // The check keeps the interrupt to a single call. The stop flag is set first so that the
        // interrupted run() loop skips error reporting and exits.
        if (!stopRequested) {
            stopRequested = true;
            try {
                interrupt();
            } catch (Exception e) {
            }
        }
    }

}
