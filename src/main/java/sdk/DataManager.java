package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataManager;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.nb.data.ProjectionParameters;

/**
 * The enhanced data manager as navigation reads it (EnhancedDataManager2 is the implementation).
 */
public abstract class DataManager extends EnhancedDataManager {

	public abstract void a();

	public abstract void g();

	public abstract byte[] getData(DataItemIdentifier dataItemId, boolean requestDownload);

	public abstract DataChannel getDataChannel(DataItemIdentifier dataItemId);

	public abstract boolean isDataAvailable(DataItemIdentifier dataItemId);

	public abstract boolean hasData(DataItemIdentifier dataItemId);

	public abstract void prefetch(DataItemIdentifier[] dataItems);

	public abstract void checkVersion(DataItemIdentifier dataItemId, String version);

	public abstract boolean isCitySelected(String datasetId);

	public abstract boolean isDatasetAvailable(String datasetId);

	public abstract boolean isDatasetLoaded(String datasetId);

	public abstract boolean isDatasetExcluded(String datasetId);

	public abstract Box getCityBoundingBox(String datasetId);

	public abstract Box[] getTileBoxes(String datasetId);

	public abstract ProjectionParameters getProjection(String datasetId);

	public abstract String getCityCatalogDatasetId();

	public abstract String getMjoDatasetId();

	public abstract String getSarDatasetId();
}
