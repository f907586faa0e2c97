/*
 * Keeps map tiles for one zoom level plus their zoom-7 parents prefetched across several layers,
 * and answers queries from the locally stored tiles. A single worker thread repeatedly runs the
 * current state task. InitiationState fetches layer info and builds the tile managers, with the
 * base layer at index 0 and the other layers sorted by priority. CachedConfigState replaces a
 * cached setup with the latest one. TileLoadingState moves requests queued by prefetchActiveTiles
 * into the PrefetchManager2 queue, keeps up to eight downloads in flight and retries failures.
 * Callers and the worker share the prefetch queue, its flag and the tile-manager array under the
 * instance monitor, which also carries the wait/notify wake-ups.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelper;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelperFactory;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelperPropertyImpl;
import com.jalnetec.nb.tile.unifiedmap.MapConfiguration;
import com.jalnetec.nb.tile.unifiedmap.StateChangeListener;
import com.jalnetec.nb.tile.unifiedmap.TileManagerFactoryImpl;
import com.jalnetec.nb.tile.unifiedmap.TileTypeImpl;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapDataManagerInternal;

import sdk.MapLayerManager.LayerDownloadingInfo;
import sdk.MapLayerManager.LoadListener;
import sdk.TileManager.TileListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TileLayerManagerImpl extends UnifiedmapDataManagerInternal implements TileLayerManager {


	private final static int DEFAULT_PRIORITY = 3;
	/**
	 * Cap on downloads in flight; processRetries refills up to this from the request queue.
	 */
	private final static int MAX_PENDING_REQUESTS = 8;
	private final static int RETRY_PRIORITY = 5;
	private final static int LOW_PRIORITY = 1; 
	/**
	 * A failed tile waits at least this long after its failure before it is requested again.
	 */
	private final static int RETRY_DELAY_MS = 2 * 1000;

	/**
	 * Index of the base layer in the tile-manager array; also sent as the download level.
	 */
	private final static int NONE = 0;
	/**
	 * Maximum number of decoded base-layer tiles hasTile keeps; when full, the least recently
	 * accessed entry is dropped.
	 */
	private final static int CACHE_CAPACITY = 4;

	private final static String LOG_PREFIX = "[3DLM] ";

	private LayerManagerConfig config;
	private CameraProjectionHelper projectionHelper;
	private CameraProjectionHelperPropertyImpl projectionProperty;
	private TileManagerFactoryImpl tileManagerFactory = new TileManagerFactoryImpl();
	/**
	 * Published by the state tasks through the synchronized accessors; null until the first setup
	 * and again after a 400/404 reset.
	 */
	private PrefetchLayer[] tileManagers = null;
	private MapLayerManager configManager;
	private int zoomLevel;
	/**
	 * Zoom of the coarse tiles: neighbor prefetches and hasTile lookups use this level.
	 */
	private int zoomShift = 7;
	/**
	 * Number of fine tiles along one side of a coarse tile; for example, zoom 15 gives 1 << 8 =
	 * 256.
	 */
	private int tilesPerSide;
	private StateChangeListener stateListener;

	private DownloadManager2 downloadManager;
	/**
	 * Pending PrefetchRequest objects, guarded by this instance, drained by TileLoadingState.run.
	 */
	private Vector prefetchQueue = new Vector();

	private boolean prefetchPending = false;
	private Hashtable tileCache = new Hashtable(CACHE_CAPACITY);
	private PrefetchManager2 tileRequestQueue = new PrefetchManager2();
	/**
	 * Set once and never cleared, so only the first 400/404 over the manager's life triggers a
	 * layer-info reload.
	 */
	private boolean metadataRequested = false;

	private Thread workerThread = null;
	private LayerWorker worker = null;
	/**
	 * Read without locking by the worker loop and by every state task; volatile makes stopWorker's
	 * write visible.
	 */
	private volatile boolean stopped = false;

	private boolean isDebugEnabled() {
		return DebugLog.enabled;
	}

	private void logInfo(Object msg) {
		DebugLog.logObjectErrorBit43(LOG_PREFIX + msg);
	}

	private void logWarn(Object msg) {
		DebugLog.logObjectWarnBit43(LOG_PREFIX + msg);
	}

	private void logError(Object msg) {
		DebugLog.logObjectTraceBit43(LOG_PREFIX + msg);
	}

	private void logException(Exception e) {
		DebugLog.logExceptionWarnStackBit43(e);
	}

	public TileLayerManagerImpl(LayerManagerConfig config) {
		this.config = config;
		this.zoomLevel = config.getZoomLevel();
		// Derived before the worker starts, because hasTile uses it as the modulus for positions
		// inside a coarse tile.
		this.tilesPerSide = 1 << (zoomLevel - zoomShift);

		projectionHelper = CameraProjectionHelperFactory.getCameraProjectionHelper();
		projectionProperty = new CameraProjectionHelperPropertyImpl();
		projectionProperty.setZoomLevel(zoomLevel);

		this.configManager = config.getConfigManager();
		downloadManager = new DownloadManager2(config.getConnectionHandler(),
				null, 5, 1, false);
		stateListener = config.getStateListener();
		// Started last so every field the first InitiationState reads is already set.
		startWorker();
	}

	public void endLayerInformation() {
		// The worker is joined before the download manager shuts down, so no state task is still
		// issuing requests through it.
		stopWorker();
		if (downloadManager != null) {
			downloadManager.shutdown();
			downloadManager = null;
		}
		logInfo(TileLayerManagerImpl.class.getName() + " destroyed.");
	}

	/**
	 * Base of the worker states; each state re-checks the shared stop flag after every blocking
	 * wait.
	 */
	private abstract class WorkerTask implements Runnable {

		protected boolean isStopped() {
			return stopped;
		}
	}

	/**
	 * Initiation state: request config until ready.
	 */
	private class InitiationState extends WorkerTask implements LoadListener {

		/**
		 * Written by the load callbacks under this task's monitor and read by run once
		 * configReceived is true.
		 */
		private LayerDownloadingInfo config;
		private boolean configReceived = false;
		private boolean useCached = false;
		private boolean tileManagersReady = false;
		private PrefetchLayer[] tileManagers = null;

		public void run() {
			logInfo("Will triger check unfiedmap config in InitiationState");
			// The reply comes through onLoaded or onRefreshed; if a callback already ran inside
			// this call, configReceived is set and no wait happens.
			configManager.loadWithRetries(this, 0);
			synchronized (this) {
				try {
					if (!configReceived && !isStopped()) {
						// After a 5-second timeout run returns, and the worker loop calls it
						// again, which issues a fresh load request.
						this.wait(5000L);
					}
				} catch (InterruptedException ignore) {
				}
				if (!configReceived || isStopped()) {
					return;
				}
				tileManagers = createTileManagers(config);
				tileManagersReady = true;
			}
			if (!tileManagersReady || isStopped()) {
				return;
			}
			setTileManagers(tileManagers);
			// A cached setup is used at once but needs CachedConfigState to pick up the latest
			// one; a fresh setup goes straight to loading.
			if (useCached) {
				logInfo("Use cached config produced TileManager.");
				postTask(new CachedConfigState());
			} else {
				logInfo("Use latest config produced TileManager.");
				postTask(new TileLoadingState());
			}
		}

		// 最新的config
		public void onLoaded(LayerDownloadingInfo config) {
			logInfo("Receive config in InitiationState");
			synchronized (this) {
				configReceived = true;
				this.config = config;
				// Wakes the wait in run.
				this.notifyAll();
			}
		}

		// 之前的config
		public void onRefreshed(LayerDownloadingInfo config) {
			logInfo("Receive cached config in InitiationState");
			synchronized (this) {
				configReceived = true;
				// Records that the setup came from earlier data, which selects CachedConfigState
				// next.
				this.useCached = true;
				this.config = config;
				this.notifyAll();
			}
		}

		/**
		 * Failure sets no flag, so run times out and retries.
		 */
		public void onFailed(NBException exce) {
		}
	}

	/**
	 * State after a cached config was used; waits for the latest config.
	 */
	private class CachedConfigState extends WorkerTask implements LoadListener {

		private LayerDownloadingInfo config;
		private boolean configReceived = false;
		private boolean ready = false;
		private PrefetchLayer[] tileManagers = null;

		public void run() {
			logInfo("Will triger check unfiedmap config in CachedConfigState");
			// Only onLoaded counts in this state; cached replies are ignored.
			configManager.loadWithRetries(this, 0);
			synchronized (this) {
				try {
					if (!configReceived && !isStopped()) {
						this.wait(5000L);
					}
				} catch (InterruptedException e) {
				}
				if (!configReceived || isStopped()) {
					return;
				}
				tileManagers = createTileManagers(config);
				ready = true;
			}
			if (!ready || isStopped()) {
				return;
			}
			setTileManagers(tileManagers);
			logInfo("Use latest config produced TileManager.");
			postTask(new TileLoadingState());
		}

		public void onLoaded(final LayerDownloadingInfo config) {
			logInfo("Receive config in CachedConfigState");

			// With a listener, the current content is unloaded first and the new setup is handed
			// over 5 seconds later; a run that timed out before then returns and is run again.
			if (stateListener != null) {
				stateListener.unload();
				NBInternal.getInstance().getTaskHandler()
						.postDelayed(new Task() {
							@Override
							public void run() {
								synchronized (CachedConfigState.this) {
									configReceived = true;
									CachedConfigState.this.config = config;
									CachedConfigState.this.notifyAll();
								}
							}
						}, 5000L);

			} else {
				synchronized (this) {
					configReceived = true;
					this.config = config;
					this.notifyAll();
				}
			}

		}

		public void onRefreshed(LayerDownloadingInfo config) {
			logInfo("Receive cached config in CachedConfigState, ignore it.");
		}

		/**
		 * Failure is ignored; the current tile managers stay in use and run asks again after its
		 * timeout.
		 */
		public void onFailed(NBException exce) {
		}
	}

	/**
	 * Loading tiles
	 */
	private class TileLoadingState extends WorkerTask implements TileListener {
		private PrefetchLayer[] tileManagers;
		private boolean ready = false;
		private boolean needsMetadata = false;
		/**
		 * Tiles with a download in flight, guarded by lock and shared with the tile callbacks.
		 */
		private Vector pendingRequests = new Vector();
		/**
		 * Failed items, each stamped with its error and failure time, waiting for processRetries.
		 */
		private Vector retryQueue = new Vector();
		private Object lock = new Object();

		/**
		 * Built on the worker thread by the previous state, after it published the tile managers
		 * that the request queue is configured with.
		 */
		public TileLoadingState() {
			tileManagers = getTileManagers();
			tileRequestQueue.configure(tileManagers, TileLayerManagerImpl.this);
		}

		public void run() {
			synchronized (TileLayerManagerImpl.this) {
				try {
					// Blocks only when nothing is queued and the previous pass left no downloads
					// or retries; prefetchActiveTiles and the tile callbacks notify this monitor.
					while (prefetchPending == false && ready && !isStopped()) {
						TileLayerManagerImpl.this.wait();
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag; stopWorker's interrupt is then honored through
					// the isStopped check below.
					Thread.currentThread().interrupt();
				}
				if (isStopped()) {
					return;
				}
				// Hands every queued request to the request queue with its kind as priority, and
				// clears ready so the following passes keep downloading.
				if (prefetchPending) {
					for (int i = 0; i < prefetchQueue.size(); i++) {
						PrefetchRequest request = (PrefetchRequest) prefetchQueue
								.elementAt(i);
						tileRequestQueue.addDownloadTask(request.activeTiles,
								request.neighborTiles, request.priority);
					}
					prefetchQueue.removeAllElements();
					prefetchPending = false;
					ready = false;
				}
			}

			processRetries();
			// After a first 400/404, drops the queue and the tile managers (hasTile then throws
			// and getMapConfigurations returns nothing), forces a reload and restarts from
			// InitiationState.
			if (needsMetadata) {
				tileRequestQueue.reset();
				setTileManagers(null);
				configManager.loadInternal(null, 0, true);
				postTask(new InitiationState());
				return;
			}
			synchronized (TileLayerManagerImpl.this) {
				try {
					// Pauses up to one second between passes unless a callback or prefetch
					// notifies sooner.
					TileLayerManagerImpl.this.wait(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		/**
		 * Skips a tile already in flight or already stored by its source; otherwise starts an
		 * asynchronous download that reports to this task.
		 */
		private void requestTile(TileItem key) {
			synchronized (lock) {
				if (pendingRequests.contains(key) == false
						&& key.source.getTile(key) == null) {
					key.source.getTile(key, this);
					if (isDebugEnabled()) {
						logInfo("Add Request:" + key);
					}
					pendingRequests.addElement(key);
				}
			}
		}

		private void processRetries() {
			while (!retryQueue.isEmpty() && !isStopped()) {
				TileItem item = (TileItem) retryQueue.elementAt(0);
				retryQueue.removeElementAt(0);
				NBException exce = item.lastError;
				// The first 400 or 404 stops the pass and requests new layer info; later ones just
				// drop the item.
				if (exce.getErrorCode() == NBException.NE_HTTP_BAD_REQUEST
						|| exce.getErrorCode() == NBException.NE_HTTP_NOT_FOUND) {
					if (metadataRequested == false) {
						logInfo("Encouter 400 or 404, will triger get metadatasource.");
						metadataRequested = true;
						needsMetadata = true;
						return;
					}
					logInfo("Encouter 400 or 404 again, ignor.");
					continue;
				}
				// Items failing with 204, 500 or 502 are dropped; connection-not-found is always
				// retried; other errors are retried until retryCount equals 3.
				if (exce.getErrorCode() != NBException.NE_HTTP_NO_CONTENT
						&& exce.getErrorCode() != NBException.NE_HTTP_INTERNAL_SERVER_ERROR
						&& exce.getErrorCode() != NBException.NE_HTTP_BAD_GATEWAY
						&& (exce.getErrorCode() == NBException.NE_CONNECTION_NOT_FOUND
						|| item.retryCount != 3)) {
					// An item failed less than 2 seconds ago goes back to the tail, so this loop
					// keeps revisiting it until the delay passes.
					if (System.currentTimeMillis() - item.startTime >= RETRY_DELAY_MS) {
						item.retryCount++;
						item.lastError = null;
						requestTile(item);
					} else {
						retryQueue.addElement(item);
					}
				}
			}
			try {
				// Tops up in-flight downloads to eight; a null key means the request queue has
				// nothing left.
				while (pendingRequests.size() < MAX_PENDING_REQUESTS
						&& !isStopped()) {
					TileItem key = tileRequestQueue
							.getNextNeedDownloadTile();
					if (key != null) {
						requestTile(key);
					} else {
						break;
					}
				}
				synchronized (lock) {
					// ready lets run block until new prefetch work arrives.
					if (pendingRequests.isEmpty() && retryQueue.isEmpty()) {
						ready = true;
					}
				}
			} catch (NBException e) {
				// An error from the request queue ends the refill for this pass; the next pass
				// tries again.
				logWarn(e.getMessage());
			}
		}

		/**
		 * Frees a pending slot and wakes run so the next pass can request another tile.
		 */
		public void onTileReady(TileKey key, Tile tile) {
			synchronized (lock) {
				logInfo("Request response:" + key);
				pendingRequests.removeElement(key);
			}
			wakeWaiters();
		}

		public void onTileError(TileKey key, NBException exce) {
			synchronized (lock) {
				logError("Donwload tile:" + key + " fail." + " ErrorCode:"
						+ exce.getErrorCode());
				pendingRequests.removeElement(key);
				// The keys given to the tile source are always TileItems from requestTile, so the
				// cast holds.
				TileItem item = (TileItem) key;
				item.lastError = exce;
				// Start of the retry delay measured in processRetries.
				item.startTime = System.currentTimeMillis();
				retryQueue.addElement(item);
			}
			if (BuildConfig.QA_LOGGING == true) {
				TileItem item = (TileItem) key;
				NBQALogger.logTileDownloadFailure(item.getTileX(), item.getTileY(), item.getTileZ(), item.getLayerId(), exce.getErrorCode());
			}
			wakeWaiters();
		}

	}

	/**
	 * Replaces the task the worker loop runs; the new one starts after the current run returns.
	 */
	private void postTask(Runnable runnable) {
		if (worker == null) {
			throw new IllegalStateException("LayerManager worker is null.");
		}
		worker.setTask(runnable);
	}

	/**
	 * Runs the current task over and over until stopped; a task that returns without posting a
	 * successor is simply run again, which is how the states repeat their requests and waits.
	 * Exceptions are logged and the loop goes on.
	 */
	private class LayerWorker implements Runnable {
		Runnable task = null;

		public synchronized void setTask(Runnable task) {
			this.task = task;
		}

		private synchronized Runnable getTask() {
			return task;
		}

		public void run() {
			while (!stopped) {
				try {
					Runnable task = getTask();
					task.run();
				} catch (Exception e) {
					logWarn("Error in LayerManagerWorker:" + e.getMessage());
					logException(e);
				}
			}
		}
	}

	/**
	 * Notifies the instance monitor that TileLoadingState.run waits on.
	 */
	private void wakeWaiters() {
		synchronized (this) {
			this.notifyAll();
		}
	}

	private void startWorker() {
		// Only one worker thread exists per manager.
		if (workerThread != null) {
			return;
		}
		stopped = false;
		worker = new LayerWorker();
		worker.setTask(new InitiationState());
		workerThread = new Thread(worker, worker.getClass().getName());
		workerThread.start();
		logInfo("LayerManagerWorker is started.");
	}

	private void stopWorker() {
		if (workerThread == null) {
			return;
		}
		// Set before the interrupt so the tasks woken from their waits see the stop and return.
		stopped = true;
		workerThread.interrupt();
		try {// 线程等待 不影响后续操作
			workerThread.join();
		} catch (InterruptedException e) {
		}
		workerThread = null;
		worker = null;
		logInfo("LayerManagerWorker is stopped.");
	}

	/**
	 * The clipping is done outside the lock; only queueing and the notify need the monitor.
	 */
	public void prefetchActiveTiles(QuadrangleBoundingBox[] boxes,
	                                byte kind) {
		TileKey2[] activeTiles = TileCoverageUtil.clipBoxesToTiles(
				boxes, projectionHelper, projectionProperty);
		// Parents at zoom 7; for example, zoom-15 tile (1000, 500) becomes (3, 1).
		TileKey2[] neighborTiles = TileCoverageUtil.rescaleTiles(activeTiles,
				zoomLevel, zoomShift);
		synchronized (this) {
			if (isDebugEnabled()) {
				logInfo("PrefetchActiveTiles:" + kind);
			}
			prefetchQueue.addElement(new PrefetchRequest(activeTiles,
					neighborTiles, kind));
			prefetchPending = true;
			TileLayerManagerImpl.this.notifyAll();
		}
		if (BuildConfig.QA_LOGGING == true) {
			for (int i = 0; i < activeTiles.length; ++i) {
				NBQALogger.logRequestTile((short) 47, activeTiles[i].tileX, activeTiles[i].tileY, activeTiles[i].tileZ);
			}
			for (int i = 0; i < neighborTiles.length; ++i) {
				NBQALogger.logRequestTile((short) 47, neighborTiles[i].tileX, neighborTiles[i].tileY, neighborTiles[i].tileZ);
			}
		}
	}

	/**
	 * Looks up the zoom-7 base-layer tile covering the given tile, decoded and cached, and tests
	 * bit lamIndex at the tile's position inside it. For example, at zoom 15 the tile (1000, 500)
	 * uses coarse key (3, 1) and position (232, 244).
	 */
	public boolean hasTile(int tileX, int tileY, int lamIndex)
			throws NBException {
		TileKey2 key = TileCoverageUtil.scaleTile(tileX, tileY, zoomLevel,
				zoomShift);
		CacheEntry data = (CacheEntry) tileCache.get(key);
		if (data == null) {
			// Eviction happens before the lookup, so a call that then throws has still removed an
			// entry.
			if (tileCache.size() == CACHE_CAPACITY) {
				CacheEntry oldest = null;
				Enumeration values = tileCache.elements();
				// The cache is full here, so there is a first element.
				oldest = (CacheEntry) values.nextElement();
				while (values.hasMoreElements()) {
					CacheEntry data0 = (CacheEntry) values.nextElement();
					if (data0.lastAccess < oldest.lastAccess) {
						oldest = data0;
					}
				}
				tileCache.remove(oldest.key);
			}

			PrefetchLayer[] tileManagers = getTileManagers();
			if (tileManagers == null) {
				throw new NBException(NBException.NE_NBM_LAM_NOT_EXIST, "TileManager is not ready when check:"
						+ tileX + "_" + tileY + " LamIndex:" + lamIndex);
			}
			TileItem item = new TileItem(key.tileX, key.tileY, key.tileZ,
					tileManagers[NONE].layerName, null, -1);

			// Reads only what the base layer already stored; nothing is downloaded, and a missing
			// tile throws.
			Tile tile = tileManagers[NONE].tileManager.getTile(item);
			if (tile == null) {
				throw new NBException(
						NBException.NE_NBM_LAM_NOT_EXIST,
						"Lam tile is not exist:" + key + " when check:"
								+ tileX + "_" + tileY + " LamIndex:"
								+ lamIndex);
			}

			data = new CacheEntry(key, System.currentTimeMillis(),
					LamUtility.decodePng(tile));
			tileCache.put(key, data);

		} else {
			// Refreshes the time that eviction compares.
			data.lastAccess = System.currentTimeMillis();
		}
		return LamUtility.isBitSet(data.data, lamIndex, tileX % this.tilesPerSide, tileY
				% this.tilesPerSide);
	}

	/**
	 * Lists the locally stored tiles of every non-base layer for the given zoomLevel indexes,
	 * grouped by layer in priority order. Each found tile yields the path storePath/contentId.
	 */
	public MapConfiguration[] getMapConfigurations(int[][] indexes) {

		Vector result = new Vector();
		PrefetchLayer[] entries = getTileManagers();
		if (entries != null) {
			// Starts at 1 because index 0 holds the base layer.
			for (int i = 1; i < entries.length; ++i) {
				for (int j = 0; j < indexes.length; ++j) {
					int tileX = indexes[j][0];
					int tileY = indexes[j][1];
					int tileZ = zoomLevel;
					TileItem item = new TileItem(tileX, tileY, tileZ,
							entries[i].layerName, null, -1);

					Tile tile = entries[i].tileManager.getTile(item);
					if (tile != null) {
						String dataPath = entries[i].storePath + "/"
								+ tile.getContentId();
						result.addElement(new MapConfiguration(dataPath,
								entries[i].layerName, tileX, tileY, tileZ));
					}
				}
			}
		}
		MapConfiguration[] tiles = new MapConfiguration[result.size()];
		for (int i = 0; i < result.size(); ++i) {
			tiles[i] = (MapConfiguration) result.elementAt(i);
		}
		if (isDebugEnabled()) {
			logInfo("tiledisplay ==========================");
			for (int i = 0; i < indexes.length; i++) {
				logInfo("RequestTile:    " + indexes[i][0] + "_"
						+ indexes[i][1]);
			}

			for (int i = 0; i < tiles.length; i++) {
				logInfo("ExistTile    :" + tiles[i]);
			}
			logInfo("tiledisplay  ==========================");
		}

		return tiles;
	}

	/**
	 * Uses the same monitor as the prefetch queue and the worker's wait.
	 */
	public synchronized PrefetchLayer[] getTileManagers() {
		return tileManagers;
	}

	public synchronized void setTileManagers(PrefetchLayer[] tileManagers) {
		this.tileManagers = tileManagers;
	}

	/**
	 * Builds the base layer's manager at index 0 and one manager per enabled layer. It then sorts
	 * indexes 1 and up by priority, lowest first, using a selection sort: for example, priorities
	 * 3, 1, 2 become 1, 2, 3. Layers with equal priority may change their relative order.
	 */
	private PrefetchLayer[] createTileManagers(LayerDownloadingInfo ldi) {
		logInfo("Start initiate TileManager.");
		Vector userLayers = filterLayers(ldi.layers);
		int length = 1 + userLayers.size();
		PrefetchLayer[] managers = new PrefetchLayer[length];
		managers[NONE] = createTileManager(ldi.baseLayer);

		for (int i = 1; i < length; ++i) {
			TileLayer layerInfo = (TileLayer) userLayers.elementAt(i - 1);
			managers[i] = createTileManager(layerInfo);
		}
		for (int i = 1; i < length - 1; ++i) {
			int index = i;
			for (int j = i + 1; j < length; ++j) {
				if (managers[j].priority < managers[index].priority) {
					index = j;
				}
			}
			if (index != i) {
				PrefetchLayer temp = managers[index];
				managers[index] = managers[i];
				managers[i] = temp;
			}
		}
		return managers;
	}

	/**
	 * Keeps, in input order, the layers not named in the disabled list whose min/max zoom range
	 * includes zoomLevel.
	 */
	private Vector filterLayers(Vector layers) {
		String[] disabledLayers = config.getDisabledLayers();
		if (isDebugEnabled() && disabledLayers != null) {
			for (int i = 0; i < disabledLayers.length; ++i) {
				logInfo("Disable layer:" + disabledLayers[i]);
			}
		}
		Vector enabledLayers = new Vector();
		for (int index = 0; index < layers.size(); ++index) {
			TileLayer layer = (TileLayer) layers.elementAt(index);
			boolean enabled = true;
			if (disabledLayers != null) {
				for (int j = 0; j < disabledLayers.length; j++) {
					if (disabledLayers[j].equals(layer.getLayerName())) {
						enabled = false;
					}
				}
			}
			if (zoomLevel < layer.getMinZoom()
					|| zoomLevel > layer.getMaxZoom()) {
				enabled = false;
				if (isDebugEnabled()) {
					logError("Zoom level not suitable, disable "
							+ layer.getLayerName() + "  userzoom:" + zoomLevel
							+ " minzoom:" + layer.getMinZoom() + " maxzoom:"
							+ layer.getMaxZoom());
				}
			}
			if (enabled) {
				enabledLayers.addElement(layer);
			}
		}
		return enabledLayers;
	}

	/**
	 * Returns true only when the enabled list is non-null and contains layerId; layerId must not
	 * be null.
	 */
	private boolean isInLayerList(String layerId) {
		boolean inList = false;
		String[] layerList = config.getEnabledLayers();
		if (layerList != null) {
			inList = false;
			for (int i = 0; i < layerList.length; i++) {
				if (layerId.equals(layerList[i])) {
					inList = true;
					break;
				}
			}
		}

		return inList;
	}

	private PrefetchLayer createTileManager(TileLayer layer) {
		if (isDebugEnabled()) {
			logInfo("Create TileManager for layer:" + layer.getLayerName());
			logInfo("FullURL:" + layer.getUrlTemplate());
			logInfo("TileTemplate:" + layer.getFallbackUrlTemplate());
			logInfo("LamIndex:" + layer.getCacheExpiry());
			logInfo("Buget:" + layer.getCacheBudget() * 1024);
			logInfo("DownloadPriority:" + layer.getTileFormat());
			logInfo("Storepath:" + layer.getStoragePath());
			logInfo("MinZoom:" + layer.getMinZoom());
			logInfo("MaxZoom:" + layer.getMaxZoom());
			logInfo("DsGenId:" + layer.getStyleName());
		}
		// The tile type combines the layer's main and fallback URL templates.
		TileTypeImpl tileType = new TileTypeImpl(layer.getUrlTemplate(),
				layer.getFallbackUrlTemplate());

		return new PrefetchLayer(tileManagerFactory
				.getTileManager(tileType, buildTileManagerParams(layer)), layer
				.getTileFormat(), layer.getLayerName(), layer.getCacheExpiry(),
				layer.getStoragePath(), isInLayerList(layer.getLayerName()));

	}

	/**
	 * Parameters for the tile-manager factory. Every layer shares the one download manager, and
	 * the store capacity is the budget times 1024 as a string: for example, budget 2048 gives
	 * "2097152".
	 */
	private Hashtable buildTileManagerParams(TileLayer layer) {
		Hashtable params = new Hashtable();
		params.put("PARA_KEY_DOWNLOAD_LEVEL",
				String.valueOf(NONE));
		params.put("PARA_KEY_DOWNLOAD_MANAGER",
				downloadManager);
		params.put("PARA_KEY_LAYERID", layer.getLayerName());
		params.put("PARA_KEY_STORE_ROOT",
				layer.getStoragePath());
		params.put("PARA_KEY_STORE_CAPACITY", String
				.valueOf(1024 * layer.getCacheBudget()));
		params.put("PARA_KEY_DS_GEN_ID", layer.getStyleName());
		return params;
	}

	/**
	 * One prefetchActiveTiles call: fine tiles, their zoom-7 parents, and the kind passed on as
	 * the download priority.
	 */
	private static class PrefetchRequest {
		TileKey2[] activeTiles;
		TileKey2[] neighborTiles;
		byte priority;

		public PrefetchRequest(TileKey2[] activeTiles,
		                       TileKey2[] neighborTiles, byte priority) {
			this.neighborTiles = neighborTiles;
			this.activeTiles = activeTiles;
			this.priority = priority;
		}

	}

	/**
	 * A decoded base-layer tile and its last access time, used to pick the eviction victim.
	 */
	private static class CacheEntry {
		private TileKey2 key;
		private long lastAccess;
		private byte[] data;

		public CacheEntry(TileKey2 key, long lastAccess, byte[] data) {
			this.key = key;
			this.lastAccess = lastAccess;
			this.data = data;
		}
	}
}
