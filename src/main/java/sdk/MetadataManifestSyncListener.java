/*
 * Receives sync results: the items to refresh and manifest sync completion.
 */
package sdk;

public interface MetadataManifestSyncListener {
	
	void onItemsSynced(DataItemIdentifier[] itemsToUpdate);

	void onSyncFinished(boolean currentManifests, String selectedCity);

}
