package com.jalnetec.nb.contentmgr;

import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.ProjectionParameters;

import sdk.EnhancedDataManager2;

/**
 * The enhanced data (city models, junction objects, signs) content manager that an application
 * hands to the navigation controller ({@code NavController.setDataManager}): it syncs the city list
 * and the manifests of the selected cities with the server, and downloads and keeps their content.
 */
public abstract class EnhancedDataManager {

	/**
	 * Creates the manager for the given parameters; its city list is empty until {@link #startDataSync()}.
	 */
	public static EnhancedDataManager create(EnhancedDataManagerParameters parameters) {
		return new EnhancedDataManager2(parameters);
	}

	public abstract boolean isCityDataAvailable(String cityId);

	public abstract Box getBox(String datasetId);

	public abstract Box[] getBoxes(String datasetId);

	public abstract ProjectionParameters getProjectionParameters(String country);

	public abstract void clearOnDemandDownloads();

	public abstract void startDataSync();

	public abstract void selectCities(EnhancedDataCityInformation[] cities);

	public abstract void cancelDataDownload();

	public abstract void processAllDownloadRequests();

	public abstract void processOnDemandDownloadRequestsOnly();

	public abstract void stopProcessingDownloadRequests();

	public abstract void pausePreloadDownload();

	public abstract void resumePreloadDownload();

	public abstract boolean isDownloadInProgress();

	public abstract int getCityDownloadStatus();

	public abstract String getCitySummaryDisplay();

	public abstract String getCityDataId();

	public abstract String getTextureDataId();

	public abstract String getSpeedLimitDataId();

	public abstract String getRealisticSignDataId();

	public abstract boolean clearMetadataManifest();

	public abstract void setUserConfig(EnhancedDataConfig config);

	public abstract void uninstallCity(EnhancedDataCityInformation cityInfo);

	public abstract void refreshDownloads();

	public abstract boolean isOnDemandCacheFull();

	public abstract boolean isPreloadLoadingInProgress();

	public abstract void destroy();

	public abstract void removeAllData();

	public abstract EnhancedDataStorageStats getStorageStats();

	public abstract void setDataSyncListener(EnhancedDataSyncListener listener);

	public abstract void setCityTileDownloadListener(EnhancedDataDownloadStatusListener listener);

	public abstract void setCurrentLocation(GPSPoint point);

	public abstract EnhancedDataCityInformation[] getCityList();

	public abstract boolean isCityNotDownloaded(String cityId);
}
