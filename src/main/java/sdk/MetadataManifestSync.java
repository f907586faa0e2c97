/*
 * Write side of the metadata and manifest state. The syncer pushes server replies, city selection
 * changes and per-item download results into an implementation through these calls.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.data.GPSPoint;

public interface MetadataManifestSync {
	void updateMetadata(EnhancedDataMetaStore metadata);
	
	void applyManifest(ManifestStore manifest, String sessionId);
	
	void updateLocation(GPSPoint gpsPoint);
	
	void addCityInformation (EnhancedDataCityInformation[] cities);
	
	DataItemIdentifier requestDownload(DataItemIdentifier item);
	
	void onItemError(DataItemIdentifier item, NBException exception);
	
	void updateItem(DataItemIdentifier item, String version);

	void removeItem(DataItemIdentifier item);
	
	void removeCityInformation(EnhancedDataCityInformation[] cities);
}
