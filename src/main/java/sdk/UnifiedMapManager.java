/*
 * Loads map layer metadata, splits it into a base layer, extra layers, rendering info and material
 * entries, persists these in record stores, and reports once materials are available. A load asks
 * the metadata updater for sources. MetadataSourceListener either stores and persists new sources
 * or falls back to persisted ones, then checks materials, and MaterialLoadListener fetches them
 * one at a time when any is missing. Only one load runs at a time: callers arriving meanwhile are
 * queued in pendingListeners, and all are notified together on success, refresh or failure, which
 * also ends the load.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.tile.unifiedmap.LayerRenderingInformation;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapParameters;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * UnifiedMapManager manages updated metadata and material from MetadataUpdater
 * and MaterialManager.
 * 
 * 1. Syncs material
 * 
 * 2. Gets Layer Rendering Infos
 * 
 * 
 */

public class UnifiedMapManager implements MapLayerManager {

	private static final String LOG_PREFIX = "[CM] ";

	/**
	 * Record store names; each store holds a single record, record 1, with the serialized bytes.
	 */
	private static final String LAYER_DOWNLOADING_KEY = "layerDownloadingInformation";
	private static final String LAYER_RENDERING_KEY = "layerRenderingInformation";
	private static final String MATERIAL_KEY = "materialInformation";
	// interface of getting metadata-source from TPS
	protected MetadataUpdater metadataFetcher;
	// interface of getting/managing material
	protected MaterialManager materialFetcher;

	private UnifiedmapParameters params;

	/**
	 * Listeners are the keys; LOCK is only a filler value because Hashtable rejects null values,
	 * and a listener added twice is notified once.
	 */
	private Hashtable pendingListeners;
	private static final Object LOCK = new Object();
	/**
	 * True from the start of a load until a notify method runs; while true, new callers are queued
	 * instead of starting another request.
	 */
	private boolean loading;
	private LayerDownloadingInfo layerDownloadingInfo;
	private LayerRenderingInfos layerRenderingInfos;

	private MaterialInfoList materialInfos;

	/**
	 * Counts metadata re-syncs forced by material errors since the last successful material; at
	 * most MAX_FORCED_SYNCS in a row, and reset by each new load and each material success.
	 */
	private int forcedSyncCount;
	private static final int MAX_FORCED_SYNCS = 1;

	public UnifiedMapManager(UnifiedmapParameters parameters) {
		params = parameters;
		loading = false;
		pendingListeners = new Hashtable();
		metadataFetcher = new MetadataUpdateManager(params.getNbContext(),
				params.getTpsRequestLifeSpan(), params.getNbgmVersion(),
				params.getScreenWidth(), params.getScreenHeight(), params
						.getScreenResolution(), params.getLanguage());
		MaterialConfig materialCfg = new MaterialConfig();
		logInfo("The root path for UM is " + params.getRootDir());
		// Materials live under a Material subdirectory of the root, while TileLayer storage paths
		// use the root directly.
		materialCfg.setRootPath(params.getRootDir() + "/Material");
		materialCfg.setConnectionHandler(params.getConnHandler());
		materialCfg.setFileFactory(params.getFileMgr());

		materialFetcher = new DefaultMaterialManager(materialCfg);
	}

	/**
	 * Re-requests metadata with force set and the configured retry count, without touching loading
	 * or pendingListeners, so the listeners of the current load are the ones notified.
	 */
	private synchronized void restartLoad() {
		MetadataSourceListener callback = new MetadataSourceListener(
				params.getRetryTimes(), params.getRetryDelay());
		metadataFetcher.requestMetadata(callback, true);
	}

	public void loadWithRetries(LoadListener listener, int maxRetryTimes) {
		loadInternal(listener, maxRetryTimes, false);
	}

	public synchronized void loadInternal(LoadListener listener,
			int maxRetryTimes, boolean bForce) {

		// During a running load, the caller's retry count and force flag are ignored; only its
		// listener is queued.
		if (loading) {
			if (listener != null) {
				pendingListeners.put(listener, LOCK);
			}
			return;
		}
		loading = true;
		// A fresh load clears the forced-sync counter and any stale listeners before issuing its
		// single request.
		forcedSyncCount = 0;
		pendingListeners.clear();
		if (listener != null) {
			pendingListeners.put(listener, LOCK);
		}
		MetadataSourceListener callback = new MetadataSourceListener(
				maxRetryTimes, params.getRetryDelay());
		metadataFetcher.requestMetadata(callback, bForce);
	}

	public void load(LoadListener listener) {
		loadWithForce(listener, false);
	}

	public void loadWithForce(LoadListener listener, boolean bForce) {

		loadInternal(listener, params.getRetryTimes(), bForce);

	}

	/**
	 * A missing day material, a null path and an empty path all give null.
	 */
	public synchronized String getServerUrl() {
		MaterialFile dayMapMF = materialFetcher.getDayMaterial();
		if (dayMapMF == null || dayMapMF.getPath() == null
				|| "".equals(dayMapMF.getPath())) {
			return null;
		}
		return dayMapMF.getPath();
	}

	public synchronized String getBackupServerUrl() {
		MaterialFile nightMapMF = materialFetcher.getNightMaterial();
		if (nightMapMF == null || nightMapMF.getPath() == null
				|| "".equals(nightMapMF.getPath())) {
			return null;
		}
		return nightMapMF.getPath();
	}

	/**
	 * Throws before notifying anyone if no downloading info exists. Otherwise every queued
	 * listener gets the same info object, the queue is emptied, and loading ends so the next call
	 * starts a new request.
	 */
	private synchronized void notifyLoaded() {
		Enumeration keys = pendingListeners.keys();
		if (layerDownloadingInfo == null) {
			throw new IllegalArgumentException("LayerDownloadingInfos");
		}
		while (keys.hasMoreElements()) {
			LoadListener lis = (LoadListener) keys.nextElement();
			lis.onLoaded(layerDownloadingInfo);
		}
		pendingListeners.clear();
		loading = false;
	}
	
	/**
	 * Same as notifyLoaded but calls onRefreshed; used when metadata could not be fetched but the
	 * persisted copy and cached materials stand in.
	 */
	private synchronized void notifyRefreshed() {
		Enumeration keys = pendingListeners.keys();
		if (layerDownloadingInfo == null) {
			throw new IllegalArgumentException("LayerDownloadingInfos");
		}
		while (keys.hasMoreElements()) {
			LoadListener lis = (LoadListener) keys.nextElement();
			lis.onRefreshed(layerDownloadingInfo);
		}
		pendingListeners.clear();
		loading = false;
	}

	/**
	 * Needs no downloading info; reports the error to every queued listener and ends the load.
	 */
	private synchronized void notifyFailure(NBException e) {
		Enumeration keys = pendingListeners.keys();

		while (keys.hasMoreElements()) {
			LoadListener lis = (LoadListener) keys.nextElement();
			lis.onFailed(e);
		}
		pendingListeners.clear();
		loading = false;
	}

	private void logInfo(Object msg) {
		DebugLog.logObjectErrorBit43(LOG_PREFIX + msg);
	}

	private void logWarning(Object msg) {
		DebugLog.logObjectWarnBit43(LOG_PREFIX + msg);
	}

	private void logError(Object msg) {
		DebugLog.logObjectTraceBit43(LOG_PREFIX + msg);
	}

	public Hashtable getLayerRenderingInfos() {
		return layerRenderingInfos;
	}

	public void reset() {
		metadataFetcher.cancelRequest();
		materialFetcher.clearCache();
	}

	/**
	 * Handles one metadata request and its retries; retryCount belongs to each listener, so
	 * restartLoad and each new load start counting from zero.
	 */
	class MetadataSourceListener implements MetadataUpdater.MetadataCallback {
		private int retryCount = 0;
		private final int maxRetries;
		private final int retryDelay;

		public void onSuccess(Vector newMetaData) {
			// An empty or null result means nothing newer, so persisted data is used, failing the
			// load if it cannot be read. New sources replace the in-memory info and are persisted
			// before materials are checked.
			if (newMetaData == null || newMetaData.size() == 0) {
				logInfo("this is the latest metadata-source");
				if (loadPersistedMetadata()) {
				} else {
					NBException e = new NBException(
							NBException.NE_UNKNOWN,
							"Tried to load metadata info from persisted storage, but failed",
							null);
					logInfo("Tried to load metadata info from persisted storage, but failed");
					notifyFailure(e);
					return;
				}
			} else {
				logInfo("new metadata-source");
				storeMetadata(newMetaData);
				persistLocal();
			}
			// If every material is already loadable the load ends here; otherwise all materials
			// are fetched in order and MaterialLoadListener does the notifying.
			if (!checkMaterialsCached()) {
				startMaterialSync();
			}
			else{
				notifyLoaded();
			}
		}

		public void onError(NBException e) {
			// retryCount only advances for retryable errors, because of short-circuit evaluation.
			// With maxRetries 2, the first two retryable failures retry and the third, seeing
			// retryCount 2, falls to the fallback branch.
			if (isRetryable(e) && retryCount++ < maxRetries) {

				NBQALogger.logUmCfgInitErr((byte) 0, retryCount, e.getErrorCode());

				Task loadTask = new Task() {
					@Override
					public void run() {
						metadataFetcher
								.requestMetadata(MetadataSourceListener.this);
					}
				};
				NBInternal.getInstance().getTaskHandler().postDelayed(
						loadTask, retryDelay);
				logWarning("Getting Tile Source Information Failed, retry "
						+ retryCount);
				logWarning(e);
			} else {
				// handle error and notify error through listener
				logWarning("Getting Tile Source Information Failed, retried "
						+ retryCount + "times, return.");
				// After giving up, persisted metadata with every material cached still counts,
				// reported as refreshed rather than loaded; anything less reports the original
				// error.
				if (loadPersistedMetadata()) {
					if (checkMaterialsCached()) {
						notifyRefreshed();
					} else {
						notifyFailure(e);
					}
				} else {
					notifyFailure(e);
				}
			}
		}

		// TPS errors that must not be retried
		private boolean isRetryable(NBException e) {
			// Cancellation and the TPS unsupported and processing errors stop retries; every other
			// code is retried.
			if (e.getErrorCode() == NBException.NE_CANCELLED) {
				return false;
			} else if (e.getErrorCode() == NBException.NE_TPS_UNSUPPORTED_ERROR) {
				logError("exception NE_TPS_UNSUPPORTED_ERROR happened!");

				return false;
			} else if (e.getErrorCode() == NBException.NE_TPS_PROCESSING_ERROR) {
				logError("exception NE_TPS_PROCESSING_ERROR happened!");
				return false;
			}
			return true;
		}

		public MetadataSourceListener(int maxRetries, int retryDelay) {
			this.maxRetries = maxRetries;
			this.retryDelay = retryDelay;
		}

		/**
		 * Fills only the pieces still null from their record stores, so data already in memory
		 * wins over persisted data. readFromStore returns null on failure, and the
		 * NullPointerException from constructing a byte stream on null is caught as a failed load;
		 * a parse IOException also returns false.
		 */
		private boolean loadPersistedMetadata() {
			logInfo("There's no version change.");
			try {
				if (layerDownloadingInfo == null) {
					try {
						layerDownloadingInfo = new LayerDownloadingInfo(
								readFromStore(LAYER_DOWNLOADING_KEY),
								params.getRootDir());

					} catch (IOException e) {
						logWarning(e);
						return false;
					}
				}
				if (layerRenderingInfos == null) {
					try {
						layerRenderingInfos = new LayerRenderingInfos(
								readFromStore(LAYER_RENDERING_KEY));
					} catch (IOException e1) {
						logWarning(e1);
						return false;
					}
				}
				if (materialInfos == null) {
					try {
						materialInfos = new MaterialInfoList(
								readFromStore(MATERIAL_KEY), params.getRootDir());
					} catch (IOException e1) {
						logWarning(e1);
						return false;
					}
				}
			} catch (NullPointerException e) {
				logError("loading local DonwloadingInformation or RenderingInforamtion failed!");
				return false;
			}

			return true;

		}

		/**
		 * Writes the three stores in order; an IOException from serialization skips the remaining
		 * writes, while a store failure inside writeToStore is only logged and the next write
		 * proceeds.
		 */
		private void persistLocal() {
			try {
				writeToStore(LAYER_DOWNLOADING_KEY, layerDownloadingInfo
						.toBytes());
				writeToStore(LAYER_RENDERING_KEY, layerRenderingInfos
						.toBytes());
				writeToStore(MATERIAL_KEY, materialInfos.toBytes());
			} catch (IOException e) {
				logWarning(e);
			}
		}

		/**
		 * Replaces all three in-memory structures, each stamped with the current time. A source
		 * for which isLam is true becomes the base layer, a later one replacing an earlier; isMat
		 * sources become material entries. Other sources are kept as extra layers with rendering
		 * info only when the parameters list their name; unlisted ones are dropped.
		 */
		private void storeMetadata(Vector materialSources) {
			materialInfos = new MaterialInfoList(System.currentTimeMillis());
			layerRenderingInfos = new LayerRenderingInfos(System
					.currentTimeMillis());
			layerDownloadingInfo = new LayerDownloadingInfo(System
					.currentTimeMillis());
			Enumeration iter = materialSources.elements();
			while (iter != null && iter.hasMoreElements()) {
				MaterialSource mat = (MaterialSource) iter.nextElement();
				if (mat.isLam()) {
					layerDownloadingInfo.baseLayer = new TileLayer(
							mat, params);
				} else if (mat.isMat()){
					TileUrlLayer info = new TileUrlLayer(mat, params);
					materialInfos.addElement(info);
				} else{
					if(params != null && params.hasLayer(mat.getSourceName()))
					{
						layerDownloadingInfo.layers.addElement(
								new TileLayer(mat, params));
						LayerRenderingInformation info =new LayerRenderingInformation(
								mat.getTileSource().getTileHeight(), mat.getTileSource().getQuality(), mat.getTileSource().getRowCount());
						layerRenderingInfos.put(mat.getSourceName(), info);
					}
				}
			}
		}

		/**
		 * Builds one descriptor per material entry but fetches only the first, since
		 * MaterialLoadListener chains the rest; with no materials, listeners are told the load
		 * succeeded straight away.
		 */
		private void startMaterialSync() {
			Enumeration iter = materialInfos.elements();
			Vector mds = new Vector();
			while (iter != null && iter.hasMoreElements()) {
				TileUrlLayer info = (TileUrlLayer) iter
						.nextElement();
				MaterialDescriptor md = new MaterialDescriptor(
						info);
				mds.addElement(md);
			}
			if (mds.size() > 0) {
				MaterialLoadListener cb = new MaterialLoadListener(mds);
				MaterialDescriptor md = (MaterialDescriptor) mds.elementAt(0);
				materialFetcher.fetchMaterial(md, cb);
			} else {
				notifyLoaded();
				logError("There is no metadata-source info for Material Layers");
			}
			logInfo("Updating Tile Source Information is successfuly");
		}

		/**
		 * Reads record 1 only; any failure, including a store that does not exist (opened without
		 * create), is logged and gives null, and an opened store is always closed.
		 */
		private byte[] readFromStore(String storeName) {
			RecordStore r = null;
			byte[] bytes = null;
			try {
				r = RecordStore.open(storeName, false);
				bytes = r.getRecord(1);
			} catch (Exception e) {
				logWarning(e);
			} finally {
				if (r != null) {
					r.close();
				}
			}
			return bytes;
		}

		/**
		 * Null or empty data is skipped. The store is created if absent; the first write adds
		 * record 1 and later writes overwrite it, so each store keeps one record.
		 */
		private void writeToStore(String storeName, byte[] bytes) {
			if (bytes == null || bytes.length == 0) {
				logError("attempting to add null into nimstore");
				return;
			}
			RecordStore r = null;
			try {
				r = RecordStore.open(storeName, true);
				if (r.getNumRecords() < 1) {
					r.addRecord(bytes, 0, bytes.length, true);
				} else {
					r.setRecord(1, bytes, 0, bytes.length, true);
				}
			} catch (Exception e) {
				logWarning(e);
			} finally {
				if (r != null) {
					r.close();
				}
			}
		}

		/**
		 * Stops at the first material the manager cannot load locally; an empty list counts as all
		 * cached.
		 */
		private boolean checkMaterialsCached() {

			Enumeration iter = materialInfos.elements();

			while (iter.hasMoreElements()) {
				TileUrlLayer info = (TileUrlLayer) iter
						.nextElement();
				MaterialDescriptor md = new MaterialDescriptor(info);
				if (!materialFetcher.loadMaterial(md)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Walks the descriptor list one fetch at a time. index is the descriptor being fetched, and
	 * retryAttempts is shared across the whole list, not reset per material.
	 */
	class MaterialLoadListener implements MaterialManager.MaterialCallback {

		private int retryAttempts = 0;
		Vector materials;
		int index = 0;

		public MaterialLoadListener(Vector mats) {
			materials = mats;
		}

		public void onLoaded(MaterialFile mf) {
			// For three materials, successes at index 0 and 1 fetch 1 and 2 with this same
			// listener, and success at index 2 notifies listeners and cancels remaining downloads.
			if (index == materials.size() - 1) {
				notifyLoaded();
				materialFetcher.cancelDownloads();
			} else {
				materialFetcher
						.fetchMaterial((MaterialDescriptor) materials
								.elementAt(++index), this);
			}
			// clear forced sync attempts count.
			forcedSyncCount = 0;
		}

		public void onError(NBException e) {
			// Bad-request or not-found errors first try one forced metadata re-sync, leaving the
			// load and its listeners in place. Otherwise, codes for which isNonRetryable returns
			// true re-fetch the same index after the retry delay, up to the configured count.
			// Anything else cancels downloads and fails the load.
			if (shouldForceSync(e)) {
				// sync with latest metadata-source
				restartLoad();
			} else if (isNonRetryable(e)
					&& retryAttempts++ < params.getRetryTimes()) {
				NBQALogger.logUmCfgInitErr((byte) 1, retryAttempts, e.getErrorCode());
				logError("Getting material failed, retry = " + retryAttempts);
				logError(e);
				Task loadTask = new Task() {
					@Override
					public void run() {
						materialFetcher.fetchMaterial(
								(MaterialDescriptor) materials
										.elementAt(index),
								MaterialLoadListener.this);
					}
				};
				NBInternal.getInstance().getTaskHandler().postDelayed(
						loadTask, params.getRetryDelay());
			} else {
				logWarning("retried too many times, fail the request");
				logWarning(e);
				
				materialFetcher.cancelDownloads();
				notifyFailure(e);
			}
		}

		// returns false for HTTP errors that must not be retried
		private boolean isNonRetryable(NBException e) {
			// Returns false for no content, internal server error and bad gateway, which go
			// straight to failure in onError; every other code returns true and is retried there.
			if (e.getErrorCode() == NBException.NE_HTTP_NO_CONTENT) {
				logError("NE_HTTP_NO_CONTENT was received. DO NOT retry");
				return false;
			} else if (e.getErrorCode() == NBException.NE_HTTP_INTERNAL_SERVER_ERROR) {
				logError("NE_HTTP_INTERNAL_SERVER_ERROR was received. DO NOT retry");
				return false;
			} else if (e.getErrorCode() == NBException.NE_HTTP_BAD_GATEWAY) {
				logError("NE_HTTP_BAD_GATEWAY was received. DO NOT retry");
				return false;
			}
			return true;
		}

		/**
		 * Returns true for bad request or not found only while forcedSyncCount is below the limit,
		 * incrementing it; with the limit 1, a second not-found in a row goes on to the retry
		 * branch. Any other code resets the counter.
		 */
		private boolean shouldForceSync(NBException e) {
			boolean shouldForce = false;
			if (e.getErrorCode() == NBException.NE_HTTP_BAD_REQUEST) {
				logError("NE_HTTP_BAD_REQUEST was received. force sync metadata-soruce");
				shouldForce = true;
			}
			if (e.getErrorCode() == NBException.NE_HTTP_NOT_FOUND) {
				logError("NE_HTTP_NOT_FOUND was received. force sync metadata-soruce");
				shouldForce = true;
			}
			// set a limitation to the TPS synchronisation retries.
			if (shouldForce && forcedSyncCount < MAX_FORCED_SYNCS) {
				forcedSyncCount++;
				return true;
			} else {
				if (!shouldForce) {
					forcedSyncCount = 0;
				}
				return false;
			}
		}
	}

}
