/*
 * Fetches map tile source descriptions through a MapTileSourceHandler and keeps the latest one per
 * type in memory. Construction registers for connectivity events and starts a request at once;
 * each source passed to onSourceReceived is stored and forwarded to the TileSourceListener. The
 * session callbacks clear the pending handler and record errors and timeouts in a field that
 * getError exposes to code waiting for sources.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.maptile.MapTileSourceInformation;
import com.jalnetec.pal.network.ConnectivityListener;

public class SourceRequester implements SessionListener, ConnectivityListener {

	private MapTileSourceInformation satelliteSource;
	private MapTileSourceInformation hybridSource;
	private MapTileSourceInformation baseMapSource;
	private MapTileSourceInformation routeSource;
	private MapTileSourceInformation trafficSource;
	private MapTileSourceInformation routeSelector1Source;
	private MapTileSourceInformation routeSelector2Source;
	private MapTileSourceInformation routeSelector3Source;

	private MapTileSourceHandler loader;
	private TileSourceListener listener;

	private NBException error;

	/**
	 * The listener is required because onSourceReceived calls it for every recognised source. All
	 * source fields are still null here, so requestSourcesIfMissing always starts a request.
	 */
	public SourceRequester(TileSourceListener listener, NBContext nbcontext) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		this.listener = listener;
		NBInternal.getInstance().getConnectionManager().addConnectivityListener(this);
		requestSourcesIfMissing();
	}

	MapTileSourceInformation getBaseMap() {
		return baseMapSource;
	}

	MapTileSourceInformation getSatellite() {
		return satelliteSource;
	}

	MapTileSourceInformation getHybrid() {
		return hybridSource;
	}

	MapTileSourceInformation getRoute() {
		return routeSource;
	}

	MapTileSourceInformation getTraffic() {
		return trafficSource;
	}
	
	MapTileSourceInformation getRouteSelector1() {
		return routeSelector1Source;
	}

	MapTileSourceInformation getRouteSelector2() {
		return routeSelector2Source;
	}
	
	MapTileSourceInformation getRouteSelector3() {
		return routeSelector3Source;
	}
	
	/**
	 * Requests again if any of base map, route, traffic or the three route selectors is absent;
	 * satellite and hybrid are not part of the check.
	 */
	private void requestSourcesIfMissing() {
		if (baseMapSource == null || routeSource == null || trafficSource == null || routeSelector1Source == null || routeSelector2Source == null || routeSelector3Source == null) {
			requestSources();
		}
	}

	private void setBaseMap(MapTileSourceInformation baseMapSource) {
		this.baseMapSource = baseMapSource;
	}

	private void setRoute(MapTileSourceInformation routeSource) {
		this.routeSource = routeSource;
	}

	private void setTraffic(MapTileSourceInformation trafficSource) {
		this.trafficSource = trafficSource;
	}

	private void setHybrid(MapTileSourceInformation hybridSource) {
		this.hybridSource = hybridSource;
	}

	private void setSatellite(MapTileSourceInformation satelliteSource) {
		this.satelliteSource = satelliteSource;
	}

	/**
	 * Null clears all three selectors, as clearSources uses it; a non-null source goes to the
	 * field matching its type, and any other type is ignored.
	 */
	private void setRouteSelector(MapTileSourceInformation routeSelector) {
		if (routeSelector != null) {
			String type = routeSelector.getType();
	
			if (type.equals("routeselector1")) {
				routeSelector1Source = routeSelector;
			} else if (type.equals("routeselector2")) {
				routeSelector2Source = routeSelector;
			} else if (type.equals("routeselector3")) {
				routeSelector3Source = routeSelector;
			}
		} else {
			routeSelector1Source = null;
			routeSelector2Source = null;
			routeSelector3Source = null;
		}
	}

	public void clearSources() {
		setBaseMap(null);
		setRoute(null);
		setTraffic(null);
		setHybrid(null);
		setSatellite(null);
		setRouteSelector(null);
	}

	/**
	 * Clear existing sources and request sources
	 */
	public void reset() {
		clearSources();
		requestSourcesIfMissing();
	}

	NBException getError() {
		return error;
	}

	/**
	 * Cancels a handler still pending before starting a new one, so this object has at most one
	 * request outstanding; each session callback sets loader back to null.
	 */
	public void requestSources() {
		if (loader != null) {
			// Loader is pending
			loader.cancel();
		}
		loader = new MapTileSourceHandler(this);
		loader.start();
	}

	/**
	 * Dispatches on the type string: base map, satellite and hybrid all reach onMapSource, while
	 * route, traffic and the selectors have their own callbacks. The QA log reads the URL back
	 * from the field just set. Unknown types are dropped without a callback.
	 */
	void onSourceReceived(MapTileSourceInformation info) {
		if (info.getType().equals("base_map")) {
			setBaseMap(info);
			listener.onMapSource(info);
			if (BuildConfig.QA_LOGGING) {
				NBQALogger.logDTSReply((byte) 0, baseMapSource.getUrl());
			}
		} else if (info.getType().equals("route")) {
			setRoute(info);
			listener.onRouteSource(info);
			if (BuildConfig.QA_LOGGING) {
				NBQALogger.logDTSReply((byte) 2, routeSource.getUrl());
			}
		} else if (info.getType().equals("traffic")) {
			setTraffic(info);
			listener.onTrafficSource(info);
			if (BuildConfig.QA_LOGGING) {
				NBQALogger.logDTSReply((byte) 1, trafficSource.getUrl());
			}
		} else if (info.getType().equals("satellite")) {
			setSatellite(info);
			listener.onMapSource(info);
		} else if (info.getType().equals("hybrid")) {
			setHybrid(info);
			listener.onMapSource(info);
		} else if (isRouteSelectorType(info.getType())) {
			setRouteSelector(info);
			listener.onRouteSelectorSource(info);
			if (BuildConfig.QA_LOGGING) {
				NBQALogger.logDTSReply((byte) 8, info.getUrl());
			}
		}
	}
	
	private boolean isRouteSelectorType(String type) {
		return type.equals("routeselector1") ||
		type.equals("routeselector2") ||
		type.equals("routeselector3");  
	}
	
	/**
	 * SessionListener interface
	 */
	public void onSessionStart(Request sPacket) {
		loader = null;

	}

	public void onReply(Request rPacket, TreeNode node) {
		loader = null;

	}

	/**
	 * Keeps the error so callers polling getError, such as TileRequestQueue.awaitSource, stop
	 * waiting and report it.
	 */
	public void onSessionError(Request sPacket, NBException ex) {
		loader = null;
		error = ex;
		Debug.log(ex, 268435456L, (byte) 2);

	}

	public void onProgress(Request rPacket, int complete) {
	// No operation

	}

	/**
	 * Session end is treated as a timeout and recorded as an error for getError.
	 */
	public void onSessionEnd(Request sPacket) {
		loader = null;
		error = new NBException(NBException.NE_TPS_EXTERNAL_TIMEOUT, "Map tile source url timeout");
		Debug.log("Timeout when requesting tile map url", 268435456L, (byte) 2);

	}

	public void onConnectivityChanged() {
	// No operation

	}

	/**
	 * Requests every source again whenever a network connection starts, even if all are already
	 * held.
	 */
	public void onNetworkConnectionStarted() {
		requestSources();

	}

}
