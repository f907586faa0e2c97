package sdk;

import com.jalnetec.nb.GlobalLifeCycleListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.contentmgr.EnhancedDataConfig;
import com.jalnetec.nb.contentmgr.EnhancedDataDownloadStatusListener;
import com.jalnetec.nb.contentmgr.EnhancedDataManagerParameters;
import com.jalnetec.nb.contentmgr.EnhancedDataStorageStats;
import com.jalnetec.nb.contentmgr.EnhancedDataSyncListener;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.nb.internal.network.ConnectionManager;
import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.pal.network.NetworkStatus;
import com.jalnetec.util.Encryption;

import java.util.Vector;

/**
 * Class <code>EnhancedDataManager2</code> is the Enhanced Data content
 * management implementation class. The goal is to automate the
 * download scheduling, storage, and RAM caching of the content with as little
 * intervention from the client code as possible.
 */
public class EnhancedDataManager2 extends DataManager implements GlobalLifeCycleListener, ConnectivityListener, DownloadListener {

	private static final String ZIP_FORMAT = "zip"; //$NON-NLS-1$

	private static final int STATUS_RUNNING = 1;

	private static final int STATUS_IDLE = 0;

	private static final int STATUS_DOWNLOADING = STATUS_RUNNING;

	private static final int STATUS_PAUSED = 2;

	// allowed download request modes
	private static final int PROCESS_ALL = 0;

	private static final int PROCESS_ON_DEMAND = 1;

	private static final int PROCESS_ON_DEMAND_NON_CITY = 2;

	private int requestMode = PROCESS_ALL;

	private EnhancedDataManagerParameters params;

	private DataContentManager metadata;

	private MetadataManifestSync contentManager; // metadata manifest sync

	private DataManagerBase downloadScheduler;

	private DataManagerConfig cacheConfig;

	private AsyncRequest syncManager;

	private MetadataSyncConfig syncRequest;

	private EnhancedDataDownloadStatusListener downloadStatusListener;

	private EnhancedDataSyncListener dataSyncListener;

	private static final String LOG_PREFIX = "[EDM] "; //$NON-NLS-1$

	private boolean initialized = false;

	private int cityDownloadStatus = STATUS_IDLE;

	private boolean manifestReceived;

	private DataItemIdentifier currentDataset; // currently downloading dataset

	private long retryCount = 0; // number of retries recorded for current dataset

	private EnhancedDataCityInformation[] selectedCities;

	private DownloadTracker downloadTracker;

	private GPSPoint currentLocation;

	private ConnectionManager networkManager;

	private EnhancedDataConfig userConfig;

	private static final long RETRY_WINDOW_MS = 30 * 60 * 1000; // 30 minutes 

	private long lastRetryTime;

	private static final int MAX_RETRIES = 3;

	private int retriesInWindow; //used to determine if retry should occur
	
	private void logInfo(final Object log) {
        DebugLog.logObjectErrorBit38(LOG_PREFIX + log); //$NON-NLS-1$
    }

    private void logWarning(final Object log) {
        DebugLog.logObjectWarnBit38(LOG_PREFIX + log); //$NON-NLS-1$
    }

    private void logError(final Object log) {
        DebugLog.logObjectTraceBit38(LOG_PREFIX + log); //$NON-NLS-1$
    }

	public EnhancedDataManager2(final EnhancedDataManagerParameters param) {
		logInfo(param);
		this.params = param;
		// register the global data manager for lifecycle notifications
		NBInternal.getInstance().addLifeCycleListener(this);

		// register ConnectivityListener
		networkManager = NBInternal.getInstance().getConnectionManager();
		networkManager.addConnectivityListener(this);

		initialize();
	}

	/**
	 * one-time initialization
	 */
	private void initialize() {
		logInfo("init"); //$NON-NLS-1$
		// Create metadata manager and manifest sync
		metadata = DataManagerFactory.createMetadataManager(getFileFormats(), params.getNBGMVersion());
		contentManager = DataManagerFactory.createManifestSync(metadata);

		// Set current location before manifest sync
		currentLocation = params.getLocation();
		if (currentLocation != null) {
			contentManager.updateLocation(currentLocation);
		}

		// Create download scheduler
		cacheConfig = buildCacheConfig();
		downloadScheduler = DataManagerFactory.createDownloadScheduler(cacheConfig);

		preloadMetadataItems();

		// Build sync request but do not start query since user has not
		// select cities yet
		syncRequest = buildSyncRequest();

		setCityDownloadStatus(STATUS_IDLE);

		manifestReceived = false;

		downloadTracker = new DownloadTracker();

		// process all download requests initially
		requestMode = PROCESS_ALL;
		initialized = true;
	}

	private void removeStaleCities() {

		if (NBInternal.getInstance().getPal().getFileFactory().externalMemoryAvailable()) {

			EnhancedDataCityInformation[] containedCities = metadata.getAllCityInformation();

			if (containedCities == null) {
				return;
			}

			Vector staleCities = new Vector(containedCities.length);

			for (int i = 0; i < containedCities.length; i++) {
				if (containedCities[i].getDownloadedDataSize() > 0
						&& !downloadScheduler.isContentAvailable(DataItemIdentifier.create(
								(byte) 0, containedCities[i].getCityID()))) {
					staleCities.addElement(containedCities[i]);
				}
			}

			if (!staleCities.isEmpty()) {
				EnhancedDataCityInformation[] removeList = new EnhancedDataCityInformation[staleCities.size()];
				staleCities.copyInto(removeList);
				contentManager.removeCityInformation(removeList);
			}
		}
	}

	/**
	 * Reset all transient member data to null.
	 */
	private void resetState() {
		metadata = null; // NOPMD
		contentManager = null; // NOPMD
		downloadScheduler = null; // NOPMD
		cacheConfig = null; // NOPMD
		syncManager = null; // NOPMD
		syncRequest = null; // NOPMD
		downloadStatusListener = null; // NOPMD
		dataSyncListener = null; // NOPMD
		downloadTracker = null; // NOPMD
		requestMode = PROCESS_ALL;
		initialized = false;

		setCityDownloadStatus(STATUS_IDLE);
		manifestReceived = false;
		currentDataset = null; // NOPMD
		retryCount = 0;
		selectedCities = null; // NOPMD
		currentLocation = null; // NOPMD
	}

	private String[] getFileFormats() {
		String[] fileFormats = new String[6];
		fileFormats[0] = params.getEnhancedCityModelFileFormat();
		fileFormats[1] = params.getMotorwayJunctionFileFormat();
		fileFormats[2] = ZIP_FORMAT;
		fileFormats[3] = ZIP_FORMAT;
		fileFormats[4] = params.getRealisticSignFileFormat();
		fileFormats[5] = params.getSpeedLimitSignFileFormat();
		return fileFormats;
	}

	/**
	 * Builds the local data caching configuration from the passed in parameter
	 * settings.
	 * 
	 * @return configuration data for setting up the data caching service
	 */
	private DataManagerConfig buildCacheConfig() {
		final DataManagerConfig config = new DataManagerConfig();
		config.onDemandPath = params.getEnhancedCityModelCachePath();
		config.preloadPath = params.getMotorwayJunctionsCachePath();
		config.preloadLimit = params.getMotorwayJunctionsMaxCacheSize();
		config.type4Path = params.getRealisticSignsCachePath();
		config.type4Limit = params.getRealisticSignsMaxCacheSize();
		config.type5Path = params.getSpeedLimitSignsCachePath();
		config.type5Limit = params.getSpeedLimitSignsMaxCacheSize();
		config.cacheSize = params.getMinFreespaceLimit();
		config.tileStoragePath = params.getTextureCachePath();
		config.connectionHandler = params.getConnectionHandler();
		config.useCompressedStorage = params.isEnhancedCityModelConcatenate();
		config.maxConnections = 1;
		config.catalog = metadata;
		config.listener = this;

		// if encryption is enabled set up the config file
		if (params.isEncryptionEnabled()) {
			config.crypter = NBInternal.getInstance().getPal().getCrypter();

			if (config.crypter != null) {
				config.crypter.setPassword(Encryption.createEncryptionKey(NBInternal.getInstance().getPal()
						.getTelephonyManager().getDeviceID(), NBInternal.getInstance().getPal().getTelephonyManager()
						.getDeviceNumber(), params.getGUID()));
			}
		}

		return config;
	}

	private void notifyDownloadProgress(final DataItemIdentifier item) {
		if (downloadStatusListener == null) {
			return;
		}
		final CityStorageStats stats = (CityStorageStats)metadata.getStorageStats();
		stats.setProgressSnapshot(downloadTracker.getSnapshot());
		logInfo("onDownloadProgress: download progress: " + stats); //$NON-NLS-1$
		final int percentage = stats.getDownloadedPercentage();
		final EnhancedDataCityInformation city = (item != null) ? metadata.getCityInformation(item) : null;

		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				if ((getCityDownloadStatus() == STATUS_DOWNLOADING) && (requestMode == PROCESS_ALL)) {
					// download/preload in progress but not paused
					if (downloadStatusListener != null) {
						downloadStatusListener.onRequestProgress(percentage, null);
					}
				}
				else {
					logInfo("onDownloadProgress: city download not in progress, ignored"); //$NON-NLS-1$
				}
				if (city != null && downloadStatusListener != null) {
					downloadStatusListener.onItemDownloadProgress(city.getCityDownloadedStatusPercentage(), new EnhancedDataCityInformation(city));
				}
			}
		});
	}

	private void handleDownloadComplete() {
		logInfo("onDownloadComplete: download complete"); //$NON-NLS-1$

		// process completions reported while download is in progress or paused
		if (getCityDownloadStatus() == STATUS_DOWNLOADING || getCityDownloadStatus() == STATUS_PAUSED) {
			if (downloadStatusListener != null) {
				downloadStatusListener.onRequestComplete(null);
			}
			downloadScheduler.startStorageCheck();
		}
		else {
			logInfo("onDownloadComplete: city download not in progress or paused, ignored"); //$NON-NLS-1$
		}
		// download of all available cities completed
		setCityDownloadStatus(3);
	}

	private void startNextDownload() {
		// Start the default dataset from the metadata
		downloadDataset(metadata.getDefaultItem());
	}

	private void downloadDataset(final DataItemIdentifier item) {
		if (item != null) {
			if (currentDataset != null) {
				if (item.equals(currentDataset)) {
					// This dataset is already pending
					if (((item.getType() == 0) && downloadScheduler
							.isPreloadDone())
							|| downloadScheduler.isQueued(item)) {
						logError("Current dataset still pending " + currentDataset); //$NON-NLS-1$
						return;
					}
					else {
						retryCount++;
						logError("Retry count: " + retryCount + " currentDataset:" + currentDataset); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				else {
					// Reset retry count for new dataset
					logError("NewDataset:" + item); //$NON-NLS-1$
					retryCount = 0;
				}
			}
			logError("Download next dataset: " + item); //$NON-NLS-1$
			// Track the new dataset
			currentDataset = item;
			final byte type = item.getType();
			final String datasetId = item.getDatasetId();
			final String curRegion = metadata.getRegion();
			if ((type == 2)
					|| ((type == 3) && datasetId.equalsIgnoreCase(curRegion))) {
				// type 2 items and the current region's type 3 item have high priority
				downloadScheduler.requestOnDemandData2(new DataItemIdentifier[] { item });
			}
			else {
				// downloads performed during city preload
				if ((getCityDownloadStatus() == STATUS_DOWNLOADING) && (requestMode != PROCESS_ON_DEMAND_NON_CITY)) {
					downloadScheduler.requestPreloadData2(new DataItemIdentifier[] { item });
				}
				else {
					logInfo("City preload is not in progress, skip update next dataset"); //$NON-NLS-1$
				}
			}
		}
		else {
			logInfo("No more dataset to update"); //$NON-NLS-1$
			handleDownloadComplete();
		}
	}

	private MetadataSyncConfig buildSyncRequest() {
		final MetadataSyncConfig config = new MetadataSyncConfig();
		config.setCountry(params.getCountry());
		config.setLanguage(params.getLanguage());
		config.setMetadataManifest(metadata);
		config.setContext(params.getContext());
		config.setSyncCityList(params.isEnhancedCityModelEnabled());
		config.setSyncMetadataSource(params.isMotorwayJunctionObjectsEnabled());
		config.setSyncManifest(params.isRealisticSignsEnabled());
		config.setSyncMetadataFlag(params.isSpeedLimitSignsEnabled());
		config.setMetadataManifestSync(contentManager);
		config.setScreenHeight(params.getScreenHeight());
		config.setScreenWidth(params.getScreenWidth());
		config.setScreenResolution(params.getScreenResolution());

		config.setSyncListener(new MetadataManifestSyncListener() {

			public void onItemsSynced(final DataItemIdentifier[] items) {
				logInfo("metadata reply received"); //$NON-NLS-1$

				downloadScheduler.resumeDownload2();
				// remove cities whose downloaded data is no longer available on storage
				removeStaleCities();

				if (dataSyncListener != null) {
					final EnhancedDataCityInformation[] allCitiesInformation = metadata.getAllCityInformation();
					logInfo("Cities received:"); //$NON-NLS-1$
					logCities(allCitiesInformation);
					dataSyncListener.onMetaDataChanged(copyCities(allCitiesInformation));
				}

				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						logInfo("start updating dataset " + items[i]); //$NON-NLS-1$
					}
					downloadScheduler.requestOnDemandData2(items);
				}
				else {
					logInfo("onMetadataReceived: no texture to update"); //$NON-NLS-1$
				}

				// Remove all completely downloaded items.
				DataItemIdentifier[] downloadItems = metadata.listDownloadedItems();
				if (downloadItems != null && downloadItems.length != 0) {
					downloadScheduler.removeDataItems(downloadItems);
				}

				manifestReceived = false; // force regeneration of manifest after city list update
				checkManifest(false);
			}

			public void onSyncFinished(final boolean allManifestsDownloaded, final String cityId) {
				logInfo("manifest reply received" + ", city download status: " //$NON-NLS-1$ //$NON-NLS-2$
						+ getCityDownloadStatus() + ",allManifestsDownloaded: " + allManifestsDownloaded); //$NON-NLS-1$
				if (allManifestsDownloaded == false) {
					// Manifest fetch is in progress
					// Remove all pending items
					DataItemIdentifier[] pendingItems = metadata.listPendingItems();
					if (pendingItems != null && pendingItems.length != 0) {
						downloadScheduler.removeDataItems(pendingItems);
					}

					if (cityId != null) {
						final EnhancedDataCityInformation ci = metadata.findCityInformation(cityId);
						if (ci != null && downloadStatusListener != null) {
							downloadStatusListener.onItemDownloadProgress(ci.getCityDownloadedStatusPercentage(),
									new EnhancedDataCityInformation(ci));
						}
					}
				}
				else {
					// Manifest fetch complete for current set of cities
					manifestReceived = true;
					if (getCityDownloadStatus() != STATUS_PAUSED) {
						setCityDownloadStatus(STATUS_DOWNLOADING);
						startNextDownload();
					}
					// clear current reference
					syncManager = null;
				}
			}
		});

		config.setMetadataListener(new NBHandlerListener() {

			public void onRequestTimedOut(final NBHandler sender) {
				logWarning("metadata query timedout"); //$NON-NLS-1$
				if (dataSyncListener != null) {
					dataSyncListener.onRequestCancelled(sender);
				}
				else {
					logInfo("onRequestTimedOut: dataSyncListener null"); //$NON-NLS-1$
				}
				// clear sync manager on timeout
				syncManager = null;
				// Restart on-demand requests if paused or paused city download
				downloadScheduler.resumeDownload2();
			}

			public void onRequestStart(final NBHandler sender) {
				logInfo("metadata query started"); //$NON-NLS-1$
				if (dataSyncListener != null) {
					dataSyncListener.onRequestStart(sender);
				}
				else {
					logInfo("onRequestStart: dataSyncListener null"); //$NON-NLS-1$
				}
			}

			public void onRequestProgress(final int progressPercentage, final NBHandler sender) {
				logInfo("metadata query in progress " + progressPercentage); //$NON-NLS-1$
				if (dataSyncListener != null) {
					dataSyncListener.onRequestProgress(progressPercentage, sender);
				}
				else {
					logInfo("onRequestProgress: dataSyncListener null"); //$NON-NLS-1$
				}
			}

			public void onRequestError(final NBException error, final NBHandler sender) {
				logWarning("metadata query error:" + error); //$NON-NLS-1$
				if (dataSyncListener != null) {
					dataSyncListener.onRequestError(error, sender);
				}
				else {
					logInfo("onRequestError: dataSyncListener null"); //$NON-NLS-1$
				}
				// clear sync manager on error
				syncManager = null;
				// Restart on-demand requests if paused or paused city download
				downloadScheduler.resumeDownload2();
			}

			public void onRequestComplete(final NBHandler sender) {
				logInfo("metadata query complete");	 //$NON-NLS-1$
				// Download of metadata complete
				if (dataSyncListener != null) {
					dataSyncListener.onRequestComplete(sender);
				}
				else {
					logInfo("onRequestComplete: dataSyncListener null"); //$NON-NLS-1$
				}
				// Restart on-demand requests if paused
				downloadScheduler.resumeDownload2();
			}

			public void onRequestCancelled(final NBHandler sender) {
				logInfo("metadata query cancelled"); //$NON-NLS-1$
				if (dataSyncListener != null) {
					dataSyncListener.onRequestCancelled(sender);
				}
				else {
					logInfo("onRequestCancelled: dataSyncListener null"); //$NON-NLS-1$
				}
				// clear sync manager on cancel
				syncManager = null;
				// Restart on-demand requests if paused or paused city download
				downloadScheduler.resumeDownload2();
			}
		});

		config.setManifestListener(new NBHandlerListener() {

			public void onRequestTimedOut(final NBHandler sender) {
				logWarning("manifest query timeout"); //$NON-NLS-1$
				if (downloadStatusListener != null) {
					downloadStatusListener.onRequestTimedOut(sender);
				}
				// clear sync on timeout so that a later manifest query can be created
				syncManager = null;
				logError("manifest query timed out -- retrying selectCities()..."); //$NON-NLS-1$
				selectCities(selectedCities);
			}

			public void onRequestStart(final NBHandler sender) {
				logInfo("manifest query started"); //$NON-NLS-1$
			}

			public void onRequestProgress(final int progressPercentage, final NBHandler sender) {
				logInfo("manifest query in progress " + progressPercentage); //$NON-NLS-1$
			}

			public void onRequestError(final NBException error, final NBHandler sender) {
				logWarning("manifest query error: " + error); //$NON-NLS-1$
				if (downloadStatusListener != null) {
					downloadStatusListener.onRequestError(error, sender);
				}
				// clear sync on error so that a later manifest query can be created
				syncManager = null;
				logError("manifest query error -- retrying selectCities()..."); //$NON-NLS-1$
				selectCities(selectedCities);
			}

			public void onRequestComplete(final NBHandler sender) {
				logInfo("manifest query complete"); //$NON-NLS-1$
			}

			public void onRequestCancelled(final NBHandler sender) {
				logInfo("manifest query cancelled"); //$NON-NLS-1$
				if (downloadStatusListener != null) {
					downloadStatusListener.onRequestCancelled(sender);
				}
				// clear sync on cancelled so that a later manifest query can be created
				syncManager = null;
			}
		});

		return config;
	}

	@Override
	public boolean isDataAvailable(final DataItemIdentifier dataItemId) {
		checkInitialized();
		boolean status = metadata.isItemOutdated(dataItemId);
		if (status == true) {
			switch (dataItemId.getType()) {
				case 0: {
					// status based only on the metadata manifest
					break;
				}
				case 1:
				case 4:
				case 5: {
					status = downloadScheduler.isContentAvailable(dataItemId);
					break;
				}
				case 2:
				case 3: {
					status = ensureItemAvailable(dataItemId);
					break;
				}
				default:
					status = false;
					logError("isDataAvailable: wrong data type Id: " + dataItemId.getType()); //$NON-NLS-1$
					break;
			}
		}
		return status;
	}

	@Override
	public boolean isCityDataAvailable(final String cityId) {
		checkInitialized();
		final DataItemIdentifier item = DataItemIdentifier.create((byte) 0, cityId);
		return metadata.isItemOutdated(item);
	}

	@Override
	public boolean isDataAvailableForUse(final DataItemIdentifier dataItemId) {
		checkInitialized();
		if (dataItemId.isDataset()) {
			throw new IllegalArgumentException(
					"Wrong data item received. Should provide data item ID for checking data availability"); //$NON-NLS-1$
		}
		boolean status = false;
		if (dataItemId.getType() == 0) {
			// compute required language/region items
			final DataItemIdentifier langDataItemId = DataItemIdentifier.create(
					(byte) 2, metadata.getLanguage());
			final DataItemIdentifier textureDataItemId = DataItemIdentifier.create(
					(byte) 3, dataItemId.getDatasetId());
			status = metadata.isItemOutdated(langDataItemId) && metadata.isItemOutdated(textureDataItemId)
					&& metadata.isItemOutdated(dataItemId);
			if (status == true) {
				// check if item is in cache
				status = downloadScheduler.isContentAvailable(dataItemId);
			}
		}
		else if (dataItemId.getType() == 1) {
			final DataItemIdentifier textureDataItemId = DataItemIdentifier.create((byte) 3,
					metadata.getRegion());
			status = metadata.isItemOutdated(textureDataItemId) && metadata.isItemOutdated(dataItemId);
			if (status) {
				// check if item is in cache
				status = downloadScheduler.isContentAvailable(dataItemId);
			}
		}
		else if (dataItemId.getType() == 4) {
			status = metadata.isItemOutdated(dataItemId);
			if (status) {
				// check if sign is in cache
				status = downloadScheduler.isContentAvailable(dataItemId);
			}
		}
		else if (dataItemId.getType() == 5) {
			status = metadata.isItemOutdated(dataItemId);
			if (status) {
				// check if sign is in cache
				status = downloadScheduler.isContentAvailable(dataItemId);
			}
		}
		else {
			logError("isDataAvailableForUse does not support this data type: " + dataItemId); //$NON-NLS-1$
		}
		return status;
	}

	@Override
	public Box getBox(final String datasetId) {
		checkInitialized();
		Box result = null;
		if (metadata != null && metadata.isReady()) {
			result = metadata.getDatasetBounds(datasetId);
		}
		else {
			logError("No valid metadata"); //$NON-NLS-1$
		}
		return result;
	}

	@Override
	public Box[] getBoxes(final String datasetId) {
		checkInitialized();
		Box[] result = null;
		if (metadata != null && metadata.isReady()) {
			result = metadata.getDatasetSubBounds(datasetId);
		}
		else {
			logError("No valid metadata"); //$NON-NLS-1$
		}
		return result;
	}

	@Override
	public ProjectionParameters getProjectionParameters(final String country) {
		checkInitialized();
		ProjectionParameters parameter = null;
		if (metadata != null && metadata.isReady()) {
			parameter = metadata.getProjection(country);
		}
		else {
			logError("No valid metadata"); //$NON-NLS-1$
		}
		return parameter;
	}

	@Override
	public void requestDataDownload(final DataItemIdentifier dataItemsToRequest[]) {
		checkInitialized();
		if (metadata != null && metadata.isReady()) {
			downloadScheduler.requestOnDemandData2(dataItemsToRequest);
		}
		else {
			logError("No valid metadata"); //$NON-NLS-1$
		}
	}

	@Override
	public String getLocalPath(final DataItemIdentifier dataItemId) {
		checkInitialized();
		final String localPath = downloadScheduler.getContentPath(dataItemId);
		return localPath;
	}

	@Override
	public void clearOnDemandDownloads() {
		checkInitialized();
		logInfo("clear on demand downloads");	 //$NON-NLS-1$
		downloadScheduler.cancelOnDemandRequests2();
	}

	@Override
	public void startDataSync() {
		checkInitialized();
		logInfo("startDataSync"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {

			@Override
			public void run() {
				// start metadata sync request
				if (syncManager == null || !syncManager.isMetadataSyncing()) {
					if (syncManager == null) {
						createSyncManager();
					}
					// Download of cities is paused during metadata sync
					downloadScheduler.pauseDownload2();
					logInfo("start metadata sync ..."); //$NON-NLS-1$
					syncManager.startMetadataSync();
				}
				else {
					logWarning("data sync already in progress, let it complete"); //$NON-NLS-1$
				}
			}
		});
	}

	private void createSyncManager() {
		logInfo("Create syncManager"); //$NON-NLS-1$
		syncManager = DataManagerFactory.createSyncManager(syncRequest);
	}

	private void setSelectedCities(final EnhancedDataCityInformation[] cities) {
		selectedCities = copyCities(cities);
		logInfo("Cities selected:"); //$NON-NLS-1$
		logCities(selectedCities);
	}

	private EnhancedDataCityInformation[] copyCities(final EnhancedDataCityInformation[] sourceCities) {
		if (sourceCities == null || sourceCities.length == 0) {
			return new EnhancedDataCityInformation[0];
		}
		final EnhancedDataCityInformation[] selectedCities = new EnhancedDataCityInformation[sourceCities.length];
		for (int i = 0; i < sourceCities.length; i++) {
			selectedCities[i] = new EnhancedDataCityInformation(sourceCities[i]);
		}
		return selectedCities;
	}

	@Override
	public void selectCities(final EnhancedDataCityInformation[] cities) {
		checkInitialized();
		logInfo("selectCities"); //$NON-NLS-1$

		if (cities == null) {
			logWarning("selected city list empty"); //$NON-NLS-1$
			return;
		}
		if (!metadata.isReady()) {
			logWarning("metadata not vlid, data sync needs to be started first"); //$NON-NLS-1$
			return;
		}
		// Make local copy to allow retries of manifest requests
		setSelectedCities(cities);

		// Cities select and manifest query on control thread
		NBInternal.postTask(new Task() {

			@Override
			public void run() {
				// Force manifest regeneration to account for newly selected cities
				manifestReceived = false;
				// Remove all unselected from download queues
				pauseUnselectedCities(selectedCities);
				// Update content descriptor with selected list
				contentManager.updateLocation(currentLocation);
				contentManager.addCityInformation(selectedCities);
				// Start manifest generation when metadata ready
				if (syncManager == null) {
					createSyncManager();
				}
				if (downloadStatusListener != null) {
					downloadStatusListener.onRequestStart(null);
				}
				syncManager.startManifestSync();
			}
		});
	}

	private void pauseUnselectedCities(final EnhancedDataCityInformation[] selectedCities) {
		final Vector unselectedVector = new Vector();

		for (int i = 0; i < selectedCities.length; i++) {
			final String cityId = selectedCities[i].getCityID();
			if (!selectedCities[i].isSelected()) {
				logInfo("Prepare to pause: " + cityId); //$NON-NLS-1$
				unselectedVector.addElement(cityId);
			}
		}
		if (unselectedVector.size() == 0) {
			return;
		}

		final String[] unselectedCities = new String[unselectedVector.size()];
		unselectedVector.copyInto(unselectedCities);
		downloadScheduler.cancelContent(unselectedCities); // stop any current download in progress
		downloadTracker.clearCities(unselectedCities);
		downloadTracker.forgetCities(unselectedCities);
	}

	@Override
	public void cancelDataDownload() {
		logInfo("cancel all data download"); //$NON-NLS-1$
		checkInitialized();
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: cancel all data download"); //$NON-NLS-1$
				// Cancel stops all downloads
				downloadScheduler.cancelAllRequests2();
				// Set download status to idle
				setCityDownloadStatus(STATUS_IDLE);
				manifestReceived = false; // force regeneration of manifest for new city definitions
				if (downloadStatusListener != null) {
					downloadStatusListener.onRequestCancelled(null);
				}
			}
		});
	}

	private boolean ensureManifest() {
		return checkManifest(true);
	}

	/**
	 * Ensures manifest exists
	 * 
	 * @param requestOnIdle
	 *            if true requests manifest only when sync mgr idle
	 * @return true if exists
	 */
	private boolean checkManifest(final boolean requestOnIdle) {
		// Check manifest and request if needed
		boolean manifestExists = manifestReceived;
		if (!manifestReceived) {
			if (metadata.isReady()) {
				if (syncManager == null) {
					createSyncManager();
				}
				boolean request = false;
				if (requestOnIdle) {
					request = (!syncManager.isMetadataSyncing() && !syncManager.isManifestSyncing());
				}
				else {
					request = !syncManager.isManifestSyncing();
				}
				if (request) {
					logInfo("manifest has not been received: requesting manifest"); //$NON-NLS-1$
					syncManager.startManifestSync();
				}
			}
		}
		return (manifestExists);
	}

	/**
	 * Restores downloads processing for on-demand and auto-update requests
	 */
	@Override
	public void processAllDownloadRequests() {
		checkInitialized();
		logInfo("process all download requests"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				// Download preload only if manifest already existed or has been received
				if (ensureManifest()) {

					if (getCityDownloadStatus() != STATUS_PAUSED) {
						logInfo("Dispatcher: process all download requests: city download status = " + getCityDownloadStatus()); //$NON-NLS-1$
						startNextDownload();
					}
					else {
						logInfo("Dispatcher: city preload remain paused"); //$NON-NLS-1$
					}
				}
				requestMode = PROCESS_ALL;
				applyDownloadPolicy();

				// Start any paused on-demand download requests
				downloadScheduler.resumeDownload2();
			}
		});
	}

	/**
	 * Processes on-demand downloads only ; note that some on-demand items may not be loaded
	 * because the current selected city lists does not include the city
	 */
	@Override
	public void processOnDemandDownloadRequestsOnly() {
		checkInitialized();
		logInfo("process on demand download requests only"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: process on demand download requests only: city download status = " + getCityDownloadStatus()); //$NON-NLS-1$
				// ensures manifest have been received before starting on demand requests
				if (ensureManifest()) {
					startNextDownload();
				}
				requestMode = PROCESS_ON_DEMAND;
				applyDownloadPolicy();

				// start any pending on-demand download requests
				downloadScheduler.resumeDownload2();
			}
		});
	}

	/**
	 * Stops all downloads except on-demand junction objects and realistic signs
	 */
	@Override
	public void stopProcessingDownloadRequests() {
		checkInitialized();
		logInfo("stop processing all download requests"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: stop processing all download requests EXCEPT ondemand mjo/sar: city download status = " + getCityDownloadStatus()); //$NON-NLS-1$
				// Allowed downloads is set to on demand non-city only => gates off city download
				requestMode = PROCESS_ON_DEMAND_NON_CITY;
				applyDownloadPolicy();

				downloadScheduler.resumeDownload2();
			}
		});
	}

	/**
	 * Pause city preload downloads
	 */
	@Override
	public void pausePreloadDownload() {
		checkInitialized();
		logInfo("pause preload download"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: pause preload download: city download status = " + getCityDownloadStatus()); //$NON-NLS-1$
				if (getCityDownloadStatus() == STATUS_DOWNLOADING) {
					// download/preload in progress
					if (downloadStatusListener != null) {
						// notify UI the download pause status
						logInfo("Dispatcher: pause preload download: notify client listener preload is paused"); //$NON-NLS-1$
						downloadStatusListener.onPauseDownloading();
					}
					setCityDownloadStatus(STATUS_PAUSED);
					applyDownloadPolicy();
				}
				else {
					logError("Dispatcher: pause preload download, not in progress state"); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * Resume paused city download
	 */
	@Override
	public void resumePreloadDownload() {
		checkInitialized();
		logInfo("resume preload download"); //$NON-NLS-1$
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: resume preload download: city download status = " + getCityDownloadStatus()); //$NON-NLS-1$
				if (getCityDownloadStatus() == STATUS_PAUSED) {
					// preload download is currently paused
					if (downloadStatusListener != null) {
						// notify UI the download resume status
						logInfo("Dispatcher: resume preload download: notify client listener preload is resumed"); //$NON-NLS-1$
						downloadStatusListener.onResumeDownloading();
					}
					setCityDownloadStatus(STATUS_DOWNLOADING);
					applyDownloadPolicy();
					// refresh the progress reported to the listener
					notifyDownloadProgress(null);

					startNextDownload();
					downloadScheduler.resumeDownload2();
				}
				else {
					logError("Dispatcher: resume preload download, not in paused state"); //$NON-NLS-1$
				}
			}
		});
	}

	@Override
	public boolean isDownloadInProgress() {
		checkInitialized();
		final boolean isInProgress = downloadScheduler.isPreloadDone() && !downloadScheduler.isIdle();
		logInfo("downloads are in progress: " + (isInProgress ? "YES" : "NO")); //$NON-NLS-1$ //$NON-NLS-2$
		return isInProgress;
	}

	public void onComplete(final boolean isBackgroundDownload, final DataItemIdentifier item) {
		logInfo("OnItemReadyTask: isPreloadRequest=" + isBackgroundDownload + " " + item); //$NON-NLS-1$ //$NON-NLS-2$
		if (isBackgroundDownload) {
			downloadTracker.markFinished(item);
		}
		// get next dataset
		DataItemIdentifier nextItem = contentManager.requestDownload(item);
		// Notifies that the dataset state may have changed
		if (isBackgroundDownload) {
			notifyDownloadProgress(item);
		}
		downloadDataset(nextItem);
		logInfo("OnItemReadyTask: exit"); //$NON-NLS-1$
	}

	public void onProgress(final boolean isBackgroundDownload, final DataItemIdentifier item, final long downloadedBytes) {

		if (isBackgroundDownload && getCityDownloadStatus() == STATUS_DOWNLOADING) {
			// Updates to record city downloaded
			downloadTracker.recordProgress(item, downloadedBytes);
			// notify only state related preload updates
			notifyDownloadProgress(item);
		}
	}

	public void onError(final boolean isBackgroundDownload, final DataItemIdentifier item, final NBException error) {
		logError("OnItemFailedTask: isPreloadRequest=" + isBackgroundDownload + " " + item + "exception: " + error); //$NON-NLS-1$ //$NON-NLS-2$
		contentManager.onItemError(item, error);

		if (isBackgroundDownload) {
			downloadTracker.markFinished(item);
		}
		logInfo("OnItemFailedTask: download progress: " + metadata.getStorageStats()); //$NON-NLS-1$
		// calling the listener in posted task is necessary
		if (downloadStatusListener != null) {
			NBInternal.postTask(new Task() {
				@Override
				public void run() {
					if (downloadStatusListener != null) {
						downloadStatusListener.onRequestError(error, null);
					}
				}
			});
		}

		switch (error.getErrorCode()) {
			case 5404: // HTTP 404
			case 9450: // unknown host
				logInfo("OnItemFailedRunnable encountered HTTP 404 error or unknown host exception, "
						+ "aborting update of next datasets"); //$NON-NLS-1$
				downloadScheduler.pauseDownload2();
				if (shouldRetry(error)) {
					// Repeat metadata sync to regenerate manifest
					startDataSync();
				}
				break;
			case 6502: // file system write error
				logInfo("OnItemFailedRunnable encountered file system write error, "
						+ "aborting update of next datasets by datatype:" + item.getType()); //$NON-NLS-1$
				downloadScheduler.pauseDownloadByType(item.getType());
				break;
			default:
				 if (getCityDownloadStatus() == STATUS_DOWNLOADING) {
					// Start the next download
					startNextDownload();
				}
				else if (item.getDatasetId().equals(getCityDataId())
						|| item.getDatasetId().equals(getTextureDataId()) && item.isDatasetType()) {
					startNextDownload();
				}
				else {
					logInfo("OnItemFailedRunnable city preload is not in progress, " + "do not download next data set"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				break;
		}
		logInfo("OnItemFailedTask: exit"); //$NON-NLS-1$
	}

	private boolean shouldRetry(final NBException error) {

		boolean result = false;

		if (error == null) {
			throw new IllegalArgumentException("invalid NBException"); //$NON-NLS-1$
		}
		switch (error.getErrorCode()) {
			case 5404: // HTTP 404
			case 9450: { // unknown host
				long current = System.currentTimeMillis();
				if (current - lastRetryTime > RETRY_WINDOW_MS) {
					retriesInWindow = 0;
					lastRetryTime = current;
					result = true;
				}
				else {
					if (retriesInWindow < MAX_RETRIES) {
						result = true;
					}
					else {
						result = false;
					}
				}
				if (result == true) {
					retriesInWindow++;
				}
			}
				break;
			default:
				break;
		}
		return result;
	}

	private void logCities(EnhancedDataCityInformation[] cities) {
		if (cities != null && cities.length > 0) {
			logInfo("Number of cities: " + cities.length); //$NON-NLS-1$
			for (int i = 0; i < cities.length; i++) {
				logInfo("City " + i + " :" + cities[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else {
			logInfo("Number of cities: 0"); //$NON-NLS-1$
		}
	}

	@Override
	public int getCityDownloadStatus() {
		return cityDownloadStatus;
	}

	private void setCityDownloadStatus(int nextDownloadStatus) {
		logInfo("change city download status from " + cityDownloadStatus + " to " + nextDownloadStatus); //$NON-NLS-1$ //$NON-NLS-2$
		cityDownloadStatus = nextDownloadStatus;
	}

	/**
	 * Gets summary to display in lieu of listing all currently selected cities
	 * 
	 * @return the summary, or null if no metadata
	 */
	@Override
	public String getCitySummaryDisplay() {
		return (metadata != null) ? metadata.getCountry() : null;
	}

	@Override
	public void updateVersion(final DataItemIdentifier item, final String version) {
		if (contentManager != null) {
			logInfo("update version to " + version + " item: " + item); //$NON-NLS-1$ //$NON-NLS-2$
			contentManager.updateItem(item, version);
		}
	}

	/**
	 * @return the city data id, or null if no metadata
	 */
	@Override
	public String getCityDataId() {
		return (metadata != null) ? metadata.getLanguage() : null;
	}

	/**
	 * @return the region id of the texture data, or null if no metadata
	 */
	@Override
	public String getTextureDataId() {
		return (metadata != null) ? metadata.getRegion() : null;
	}

	@Override
	public String getSpeedLimitDataId() {
		return (metadata != null) ? metadata.getCacheRoot() : null;
	}

	@Override
	public String getRealisticSignDataId() {
		return (metadata != null) ? metadata.getProvider() : null;
	}

	/**
	 * Applies download queue processing policy based on the city download status
	 * and the allowed request mode.
	 */
	private void applyDownloadPolicy() {
		if (getCityDownloadStatus() != STATUS_PAUSED) {
			// city preload allowed
			if (requestMode == PROCESS_ALL) {
				logInfo("City download not paused, process all requests"); //$NON-NLS-1$
				downloadScheduler.processAllRequests2();
			}
			else if (requestMode == PROCESS_ON_DEMAND) {
				logInfo("City download not paused, process ondemand requests only"); //$NON-NLS-1$
				downloadScheduler.processOnDemandRequestsOnly2();
			}
			else if (requestMode == PROCESS_ON_DEMAND_NON_CITY) {
				logInfo("City download not paused, process ondemand non-city requests only"); //$NON-NLS-1$
				downloadScheduler.processOnDemandNonCityRequestsOnly2();
			}
			else {
				logError("City download not paused, allowed downloads unknown: " + requestMode); //$NON-NLS-1$
			}
		}
		else {
			// city preload gated off
			if (requestMode == PROCESS_ALL) {
				logInfo("City download paused, process all requests -> on demand only"); //$NON-NLS-1$
				downloadScheduler.processOnDemandRequestsOnly2();
			}
			else if (requestMode == PROCESS_ON_DEMAND) {
				logInfo("City download paused, process on demand only"); //$NON-NLS-1$
				downloadScheduler.processOnDemandRequestsOnly2();
			}
			else if (requestMode == PROCESS_ON_DEMAND_NON_CITY) {
				logInfo("City download paused, process ondemand non-city requests only"); //$NON-NLS-1$
				downloadScheduler.processOnDemandNonCityRequestsOnly2();
			}
			else {
				logError("City download paused, allowed downloads unknown: " + requestMode); //$NON-NLS-1$
			}
		}
	}

	@Override
	public synchronized boolean clearMetadataManifest() {
		boolean wasUpdateInProgress = metadata.isUpdating();
		EnhancedDataSyncListener tempDataSyncListener = dataSyncListener;
		EnhancedDataDownloadStatusListener tempCityTileDownloadListener = downloadStatusListener;
		EnhancedDataManagerParameters tempParams = params;

		onDestroy();
		// re-initialize to start fresh, preserving callback references
		initialize();

		dataSyncListener = tempDataSyncListener;
		downloadStatusListener = tempCityTileDownloadListener;
		params = tempParams;
		logInfo("clear Metadata & Manifest end"); //$NON-NLS-1$
		return (wasUpdateInProgress);
	}

	/**
	 * Mirror current user preferences re: paused download switches
	 */
	public void updateDownloadStatus() {
		logInfo("updating download status"); //$NON-NLS-1$

		if (userConfig.hasFeature() == true) {
			if (userConfig.isDownloadPaused() == false) {
				// download is allowed
				if (userConfig.getConnectionType() == 0) {
					// on WIFI network
					NetworkStatus wifiStatus = networkManager.getNetworkStatus((byte) 0);
					if (wifiStatus != null && wifiStatus.isAvailable() && wifiStatus.isConnected()) {
						// WIFI network is available & connected, start download
						processAllDownloadRequests();
						resumePreloadDownload();
					}
					else {
						// WIFI network is not available, stop download
						stopProcessingDownloadRequests();
					}
				}
				else {
					// on cellular network
					processOnDemandDownloadRequestsOnly();
				}
			}
			else {
				// paused via UI
				pausePreloadDownload();
			}
		}
		else {
			// feature disabled
			cancelDataDownload();
			stopProcessingDownloadRequests();
		}
	}

	// implement ConnectivityListener interface
	public void onConnectivityChanged() {
		if (userConfig != null) {
			// update download status only if UI already sets download configuration
			updateDownloadStatus();
		}
	}

	public void onNetworkConnectionStarted() {

	}

	// called by UI when download configuration changed
	@Override
	public void setUserConfig(EnhancedDataConfig config) {
		userConfig = config;
		updateDownloadStatus();
	}
	
	@Override
	public void uninstallCity(final EnhancedDataCityInformation cityInfo) {
		checkInitialized();
		logInfo("uninstallCity: " + cityInfo); //$NON-NLS-1$
		if (cityInfo == null) {
			logWarning("uninstallCity. Nothing to remove!"); //$NON-NLS-1$
			return;
		}
		metadata.findCityInformation(cityInfo.getCityID()).setUninstallInProgress(true);
		NBInternal.postTask(new Task() {
			
			@Override
			public void run() {
				// remove city from list of progress items
				downloadTracker.clearCities(new String[] { cityInfo.getCityID() });
				downloadTracker.forgetCities(new String[] { cityInfo.getCityID() });
				// remove all downloaded city data for this city
				final String cityId = cityInfo.getCityID();
				logInfo("Prepare to remove: " + cityId); //$NON-NLS-1$
				contentManager.removeCityInformation(new EnhancedDataCityInformation[] { cityInfo });
				downloadScheduler.removeDataItems(new DataItemIdentifier[] { DataItemIdentifier.create(
						(byte) 0, cityId) });
				downloadScheduler.removeDataItems(new DataItemIdentifier[] { DataItemIdentifier.create(
						(byte) 3, cityId) });

			}
		});
	}
	
	@Override
	public void refreshDownloads() {
		// Bring the download queues back in sync with user wishes
		if (downloadScheduler.isOnDemandDone()) {
			downloadScheduler.cancelOnDemandRequests2();
		}
		downloadScheduler.resumeDownload2();
	}

	@Override
	public boolean isOnDemandCacheFull() {
		return (downloadScheduler.getTotalStorageSize() > (params.getMotorwayJunctionsMaxCacheSize() + params
				.getRealisticSignsMaxCacheSize()));
	}
	
	/**
	 * Ensures the language and region items are present at init time
	 */
	private void preloadMetadataItems() {
		ensureItemAvailable(DataItemIdentifier.create((byte) 2, metadata.getLanguage()));
		ensureItemAvailable(DataItemIdentifier.create((byte) 3, metadata.getRegion()));
	}

	private boolean ensureItemAvailable(final DataItemIdentifier dataItemId) {
		boolean present = false;
		if (NBInternal.getInstance().getPal().getFileFactory().externalMemoryAvailable() && metadata != null) {
			final DataItemIdentifier localItem = DataItemIdentifier.create(dataItemId.getType(), dataItemId.getDatasetId());

			if (downloadScheduler.isContentAvailable(localItem) == false) {
				if (localItem.getDatasetId() != null) {
					contentManager.removeItem(localItem);
				}
			}
			else {
				present = true;
			}
		}
		return present;
	}

	@Override
	public boolean isPreloadLoadingInProgress() {
		// preload downloads are in progress if download status is downloading and all requests are processed
		return (getCityDownloadStatus() == STATUS_DOWNLOADING) && (requestMode == PROCESS_ALL);
	}

	/**
	 * destroy by client application
	 */
	@Override
	public void destroy() {
		logInfo("Destroyed by client application"); //$NON-NLS-1$
		NBInternal.getInstance().removeLifeCycleListener(this);
		networkManager.removeConnectivityListener(this);
		NBInternal.postTask(new Task() {
			@Override
			public void run() {
				logInfo("Dispatcher: onDestroy"); //$NON-NLS-1$
				onDestroy();
			}
		});
	}

	private void onMasterClear() {
		logInfo("onMasterClear begin"); //$NON-NLS-1$
		setCityDownloadStatus(STATUS_IDLE);

		if (syncManager != null) {
			syncManager.cancel();
			syncManager = null;
		}
		if (downloadScheduler != null) {
			downloadScheduler.masterClear2();
			downloadScheduler = null;
		}

		contentManager = null;
		if (metadata != null) {
			metadata.isUpdating();
			metadata = null;
		}
		resetState();
		logInfo("onMasterClear end"); //$NON-NLS-1$
	}

	private void onDestroy() {
		logInfo("onDestroy begin"); //$NON-NLS-1$
		if (syncManager != null) {
			syncManager.cancelAll();
			syncManager = null;
		}
		if (downloadScheduler != null) {
			downloadScheduler.destroy2();
			downloadScheduler = null;
		}

		contentManager = null;
		if (metadata != null) {
			metadata.refresh();
			metadata = null;
		}
		resetState();
		logInfo("onDestroy end"); //$NON-NLS-1$
	}

	public void onLifeCycleEvent(final short lifecycleEventReason) {
		logInfo("onLifeCycleEvent begin"); //$NON-NLS-1$
		if (lifecycleEventReason == 2) {
			removeAllData();
		}
		else if (lifecycleEventReason == 1) {
			onDestroy();
		}
		logInfo("onLifeCycleEvent end"); //$NON-NLS-1$
	}

	@Override
	public synchronized void removeAllData() {
		logInfo("removeAllData begin"); //$NON-NLS-1$
		onMasterClear();
		initialize();
		logInfo("removeAllData end"); //$NON-NLS-1$
	}

	@Override
	public EnhancedDataStorageStats getStorageStats() {
		checkInitialized();
		EnhancedDataStorageStats stats = null;
		if (metadata != null && metadata.isReady()) {
			stats = (EnhancedDataStorageStats)metadata.getStorageStats();
			((CityStorageStats)stats).setProgressSnapshot(downloadTracker.getSnapshot());
			((CityStorageStats)stats).setCacheUsage(downloadScheduler.getTotalStorageSize());
		}
		else {
			// Metadata not yet acquired
			logError("Metadata invalid"); //$NON-NLS-1$
		}

		return stats;
	}

	@Override
	public void setDataSyncListener(final EnhancedDataSyncListener listener) {
		dataSyncListener = listener;
	}

	@Override
	public void setCityTileDownloadListener(final EnhancedDataDownloadStatusListener listener) {
		downloadStatusListener = listener;
	}

	private synchronized void checkInitialized() {
		if (!initialized) {
			throw new IllegalArgumentException("Enhanced Data Manager not initialized!"); //$NON-NLS-1$
		}
	}

	@Override
	public void setCurrentLocation(final GPSPoint point) {
		currentLocation = point;
	}

	@Override
	public EnhancedDataCityInformation[] getCityList() {
		checkInitialized();
		EnhancedDataCityInformation[] allCitiesInformation = null;

		if (metadata != null && metadata.isReady()) {
			EnhancedDataCityInformation[] tmp = metadata.getAllCityInformation();
			if (tmp != null && tmp.length > 0) {
				allCitiesInformation = new EnhancedDataCityInformation[tmp.length];
				for (int i = 0; i < tmp.length; i++) {
					allCitiesInformation[i] = new EnhancedDataCityInformation(tmp[i]);
				}
				logCities(allCitiesInformation);
			}
		}
		if (allCitiesInformation == null) {
			logInfo("no city is available"); //$NON-NLS-1$
			allCitiesInformation = new EnhancedDataCityInformation[0]; // NOPMD
		}

		return allCitiesInformation;
	}

	@Override
	public boolean isCityNotDownloaded(final String cityId) {
		checkInitialized();
		final DataItemIdentifier item = DataItemIdentifier.create((byte) 0, cityId);
		final EnhancedDataCityInformation ci = metadata.getCityInformation(item);
		if (ci != null) {
			return ci.getCityDownloadedStatusPercentage() == 0;
		}
		else {
			return true;
		}
	}

	@Override
	public byte[] getData(final DataItemIdentifier dataItemId, final boolean requestDownload) {
		checkInitialized();
		if (dataItemId.isDataset()) {
			throw new IllegalArgumentException("Wrong data item received. Should provide data item ID"); //$NON-NLS-1$
		}
		byte[] result = null;
		if (metadata != null && metadata.isReady()) {
			if (isDataAvailable(dataItemId)) {
				result = downloadScheduler.getContentBytes(dataItemId);
			}
			if (requestDownload && result == null) {
				// if data item not available on device, force the download
				logInfo("start download item: " + dataItemId); //$NON-NLS-1$
				final DataItemIdentifier[] requestItems = { dataItemId };
				downloadScheduler.requestOnDemandData2(requestItems);
			}
		}
		else {
			logError("metadata invalid"); //$NON-NLS-1$
		}
		return result;
	}
	
	@Override
	public DataChannel getDataChannel(final DataItemIdentifier dataItemId) {
		checkInitialized();
		if (dataItemId.isDataset()) {
			throw new IllegalArgumentException("Wrong data item received. Should provide data item ID"); //$NON-NLS-1$
		}
		if (metadata != null && metadata.isReady()) {
			return downloadScheduler.getDataChannel(dataItemId);
		}
		else {
			logError("metadata invalid"); //$NON-NLS-1$
		}
		return null;
	}

	
}
