/*
 * Adds map prefetching and route-object handling to the per-fix navigation processing. Each
 * process call first runs the base processing. Unless pedestrian navigation is on, it then drives
 * vector tile prefetching when NAV_VECMAP is set, the unified map prefetcher when the unified map
 * preference is set, and the enhanced content processor when the route configuration enables any
 * of four content types. Vector prefetching is paced by prefetchDeadline and the prefetchTurnMap
 * flag, which shouldPrefetch, prefetchMaps, setPrefetchTurnMap and onQueryCompleted share. destroy
 * drops the helpers, and the next process call recreates the vector map and enhanced content
 * helpers.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.pal.gps.GPSPosition;

import sdk.EnhancedContentProcessor;
import sdk.FrustumClipper;
import sdk.MapPrefetcher;
import sdk.NBInternal;
import sdk.NavPrefetcher;
import sdk.NavigationContext;
import sdk.NavigationSession;
import sdk.PrefetchManager;
import sdk.VectorTileListener;
import sdk.VectorTileCache;
import sdk.VectorTileHandler;

public class MapProcessor extends NavProcessor {

	private VectorTileHandler vectorMapHandler;
	private NavigationSession currentTrip;
	private long prefetchDeadline = 0;
	private boolean prefetchTurnMap;
	private VectorMapProperty vectorMapProperty;
	private MapPrefetcher mapPrefetcher;
	private PrefetchManager slidingPrefetcher;
	private EnhancedContentProcessor routeObjectsHandler;

	private NavPrefetcher unifiedMapHandler;
	
	/**
	 * The unified map prefetcher is created only here, based on the preference at construction
	 * time.
	 */
	MapProcessor(NavigationContext context) {
		super(context);
		if (navPreferences.isUnifiedMap()) {
			unifiedMapHandler = new NavPrefetcher(context);
		}
	}

	@Override
	public void process(GPSPosition gpsData, NavigationSession session, NavListener listener) throws NBException {
		
		super.process(gpsData, session, listener);
		
		if (navPreferences.isPedestrianNavigation()) {
			/*
			 * Do not prefetch maps in pedestrian navigation mode.
			 */
			return;
		}
		if (navPreferences.isNAV_VECMAP()) {
			// The vector tile helpers are built on the first fix with vector maps enabled; on
			// later fixes, FrustumClipper's stored points are cleared before prefetching again.
			if (vectorMapHandler == null) {
				vectorMapHandler = (VectorTileHandler) context.getVectorMapHandler();
				vectorMapProperty = vectorMapHandler.getProperty();
				mapPrefetcher = new MapPrefetcher(vectorMapHandler, context);
				slidingPrefetcher = new PrefetchManager(vectorMapHandler, context);
			} else {
				FrustumClipper.clearPoints();
			}
		
			// prefetchMaps and shouldPrefetch read the session from currentTrip, so it must be
			// assigned before the call.
			currentTrip = session;
			prefetchMaps();
		}

		if (navPreferences.isUnifiedMap()) {
			unifiedMapHandler.process(session, context);
		}

		// The enhanced content processor is created on the first fix whose route configuration
		// enables any of these four options, and it is reused afterwards.
		RouteConfiguration routeConfiguration = session.getRouteParameters().getRouteConfiguration();
		if (routeConfiguration.isEnabled(RouteConfiguration.ENHANCED_CONTENT_MODEL) ||
			routeConfiguration.isEnabled(RouteConfiguration.MOTORWAY_JUNCTION_OBJECTS) ||
			routeConfiguration.isEnabled(RouteConfiguration.OVERHEAD_SIGNS) ||
			routeConfiguration.isEnabled(RouteConfiguration.SPEED_LIMITS)) {
			
			if (routeObjectsHandler == null) {
				routeObjectsHandler = new EnhancedContentProcessor(context);
			}
			
			routeObjectsHandler.process(session, context);
		}
	}


	/**
	 * Each helper is reset or released before being dropped, and the null checks let destroy run
	 * more than once, or before any fix was processed.
	 */
	@Override
	public void destroy() {
		vectorMapProperty = null;
		if (slidingPrefetcher != null) {
			slidingPrefetcher.reset();
			slidingPrefetcher = null;
		}
		currentTrip = null;
		if (mapPrefetcher != null) {
			mapPrefetcher.reset();
			mapPrefetcher = null;
		}
		if (vectorMapHandler != null) {
			vectorMapHandler.release();
			vectorMapHandler = null;
		}
		if (routeObjectsHandler != null) {
			routeObjectsHandler.reset();
			routeObjectsHandler = null;
		}
		if (unifiedMapHandler != null) {
			unifiedMapHandler.reset();
			unifiedMapHandler = null;
		}
	}

	/**
	 * The local prefetchTurnMap widens the field: it is also true in sliding mode when the map
	 * property enables turn map prefetching there. The outer test uses the field, so an explicitly
	 * requested turn map fetch bypasses shouldPrefetch and its deadline.
	 */
	private void prefetchMaps() {
		// check the property to get prefetching policy
		VectorTileCache vecCache;
		boolean prefetchTurnMap = this.prefetchTurnMap
				|| (navPreferences.isSlidingVecMapMode() && vectorMapProperty.isTurn_map_prefetch_in_sliding());
		boolean prefetchSlidingMap = this.navPreferences.isSlidingVecMapMode();
		if (this.prefetchTurnMap || shouldPrefetch()) {
			if (prefetchTurnMap || prefetchSlidingMap) {
				vecCache = (VectorTileCache) vectorMapHandler.getVectorMap();
				vecCache.updateFlags(0, 1);
			}
			if (prefetchTurnMap) {
				mapPrefetcher.process(currentTrip, context);
				// Clearing the field makes a requested turn map prefetch one-shot until
				// setPrefetchTurnMap is called again.
				this.prefetchTurnMap = false;
			}
			if (prefetchSlidingMap) {
				slidingPrefetcher.process(currentTrip, context);
				// Pushing the deadline forward means shouldPrefetch will not pass on time alone
				// until this interval has elapsed.
				this.prefetchDeadline = System.currentTimeMillis()
						+ vectorMapProperty.getSliding_mode_prefetch_interval();
			}

		}
		// Apart from the pacing above, tiles still pending in the cache are requested on every
		// fix, with a listener that discards all events.
		if (navPreferences.isNAV_VECMAP()) {
			vecCache = (VectorTileCache) vectorMapHandler.getVectorMap();
			if (vecCache.hasPendingTiles()) {
				vectorMapHandler.setListener(new EmptyRequestListener());
				try {
					vectorMapHandler.startRequest();
				} catch (IllegalStateException e) {
					// background prefetching only: ignore this error
				}
			}
		}
	}
	
	/**
	 * The first call only arms the deadline and returns false: the deadline is set to the current
	 * time for a non-default protocol, or to the current time plus the initial prefetch delay
	 * otherwise. For example, with a 3000 ms delay, a first fix at time T arms T + 3000. Later
	 * calls return true once the deadline has passed or tiles are pending, provided no request is
	 * running and the navigation state has status 5 with an initial route match.
	 */
	private boolean shouldPrefetch() {
		if (prefetchDeadline == 0) {
			// first time
			if (!NBInternal.getInstance().usesDefaultProtocol()) {
				this.prefetchDeadline = System.currentTimeMillis();
			} else {
				this.prefetchDeadline = vectorMapProperty.getInitial_prefetch_delay()
					+ System.currentTimeMillis();
			}
			return false;
		}
		if (prefetchDeadline < System.currentTimeMillis()
				|| ((VectorTileCache) vectorMapHandler.getVectorMap()).getPendingCount() > 0) {
			// deadline met or there are pending tiles
			if (!vectorMapHandler.isRequestInProgress()) {
				if (currentTrip.getNavigationState().getStatus() == 5 &&
						currentTrip.getNavigationState().isInitialRouteMatch()) {
					
					return true;
				}
			}
		}
		
		return false;		
	}

	/**
	 * Returns true if the system is to actively prefetch maps for the turn map.
	 * 
	 * @return true if the system is to actively prefetch maps for the turn map
	 */
	public boolean isPrefetchTurnMap() {
		// With the unified map active, the state of its prefetcher is reported instead of the
		// field.
		if (navPreferences.isUnifiedMap() && unifiedMapHandler != null) {
			return unifiedMapHandler.isPrefetching();
		}
		
		return prefetchTurnMap;
	}

	/**
	 * Sets whether the system is to actively prefetch maps for the turn map.
	 * 
	 * @param prefetchTurnMap
	 *            true if the system is to actively prefetch maps for the turn map, false
	 *            otherwise
	 */
	public void setPrefetchTurnMap(boolean prefetchTurnMap) {
		this.prefetchTurnMap = prefetchTurnMap;
		if (navPreferences.isUnifiedMap() && unifiedMapHandler != null) {
			unifiedMapHandler.setPrefetching(prefetchTurnMap);
		}
	}

	@Override
	public void onQueryCompleted(int requestCount) {
		super.onQueryCompleted(requestCount);
		// A deadline of 0 sends the next shouldPrefetch call down the first-time path, which sets
		// the deadline to the current time and returns false; the call after that can pass.
		if (!NBInternal.getInstance().usesDefaultProtocol()) {
			// allow immediate prefetch on next location update
			this.prefetchDeadline = 0;
		}
	}

	/**
	 * Relies on the unified map preference having been on at construction, since unifiedMapHandler
	 * is only created then.
	 */
	public void prefetchUMInitPoint(double lat, double lon) {
		unifiedMapHandler.addPoint(lat, lon);
	}

	@Override
	public void reset() {
		// Unlike destroy, reset releases the helpers but keeps the references to them.
		super.reset();
		if (routeObjectsHandler != null) {
			routeObjectsHandler.release();
		}
		if (unifiedMapHandler != null) {
			unifiedMapHandler.release();
		}
	}

	/**
	 * Listener that ignores all events. Used for background pending tile requests.
	 */
	static class EmptyRequestListener implements VectorTileListener {
    	public void onRequestProgress(int tilesProcessed, NBHandler handler) {}
    	public void onRequestStart(NBHandler handler) {}
    	public void onTilesReceived(VectorTileCache tiles, NBHandler handler) {}
    	public void onRequestError(NBException exception, NBHandler handler) {}
    	public void onRequestComplete(NBHandler handler) {}
		public void onRequestCancelled(NBHandler handler) {}
		public void onRequestTimedOut(NBHandler handler) {}    	
    }
}
