package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.contentmgr.EnhancedDataManager;
import com.jalnetec.nb.data.DataChannel;

/**
 * The enhanced data manager as navigation reads it: the content by data item
 * (EnhancedDataManager2 is the implementation).
 */
public abstract class DataManager extends EnhancedDataManager {

	public abstract boolean isDataAvailable(DataItemIdentifier dataItemId);

	public abstract boolean isDataAvailableForUse(DataItemIdentifier dataItemId);

	public abstract void requestDataDownload(DataItemIdentifier[] dataItemsToRequest);

	public abstract String getLocalPath(DataItemIdentifier dataItemId);

	public abstract void updateVersion(DataItemIdentifier item, String version);

	public abstract byte[] getData(DataItemIdentifier dataItemId, boolean requestDownload);

	public abstract DataChannel getDataChannel(DataItemIdentifier dataItemId);

	/** @return true if the city is in the city list and selected */
	public boolean isCitySelected(String datasetId) {
		EnhancedDataCityInformation city = findCity(datasetId);
		return city != null && city.isSelected();
	}

	/** @return true if the city is in the city list but not selected */
	public boolean isDatasetExcluded(String datasetId) {
		EnhancedDataCityInformation city = findCity(datasetId);
		return city != null && !city.isSelected();
	}

	private EnhancedDataCityInformation findCity(String datasetId) {
		EnhancedDataCityInformation[] cities = getCityList();
		for (int i = 0; i < cities.length; i++) {
			if (cities[i].getCityID().equals(datasetId)) {
				return cities[i];
			}
		}
		return null;
	}
}
