/*
 * Keeps two persisted stores, EnhancedDataMetaStore metadata and ManifestStore manifest, and
 * answers content-manager queries from them. Both are loaded from persistence when the object is
 * built. After that, metadata replies arrive through updateMetadata and manifest replies through
 * applyManifest, and each rebuilds or merges the manifest against the current metadata. Every
 * method except the constructor is synchronized on this instance. Several queries dereference
 * metadata without a null check, so they need a metadata store to exist, which isReady reports.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.contentmgr.EnhancedDataStorageStats;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MetadataManifestImpl implements DataContentManager, MetadataManifestSync {
	private EnhancedDataMetaStore metadata;
	private ManifestStore manifest;
	/**
	 * File extensions indexed by item type. getItemName and getItemDescription read
	 * formats[item.getType()], so the constructor requires at least six entries, matching the
	 * types 0 to 5 scanned by the loops below.
	 */
	private String[] formats;
	/**
	 * Substituted for the $fmtv placeholder in getItemName.
	 */
	private String nbgmVersion;
	
	public MetadataManifestImpl(String[] formats, String nbgmVerion){
		if(formats == null || formats.length < 6){
			throw new IllegalArgumentException("Needs more file extensions");
		}
		if(nbgmVerion == null){
			throw new IllegalArgumentException("NBGM Version is not set");
		}
		this.formats = formats;
		this.nbgmVersion = nbgmVerion;
		// A null result means there is no usable persisted copy, and the instance then stays not
		// ready until updateMetadata supplies one.
		metadata = EnhancedDataMetaStore.loadPersistent();
		if(metadata == null){
			DebugLog.logObjectErrorBit38("[MM] No valid persitent copy of Metadata available");
		}else{
			DebugLog.logObjectErrorBit38("[MM] Loaded persistent copy of Metadata: " + metadata);
		}
		manifest = ManifestStore.load();
		if(BuildConfig.DEBUG_VERBOSE){
			if(manifest == null){
				DebugLog.logObjectErrorBit38("[MM] No valid persitent copy of Manifest available");
			}else{
				DebugLog.logObjectErrorBit38("[MM] Loaded persistent copy of Manifest: " + manifest);
			}
		}
		// With persisted metadata, an existing manifest refreshes the metadata with no selected
		// city, and a missing manifest is rebuilt from the metadata defaults. Without metadata,
		// the loaded manifest is kept as it is, possibly null.
		if(metadata != null){
			if(manifest != null){
				metadata.refreshFromSource(manifest, null);
			}else{
				manifest = new ManifestStore();
				manifest.addDefaults(metadata);
			}
		}
	}

	@Override
	public synchronized boolean isReady(){
		// TODO when manifest does not exists?
		return metadata != null;
	}
	
	@Override
	public synchronized String toString(){
		return "MetadataManifestImpl: \r" + metadata
			+ "\r" + manifest;
	}

	
	// should be called whenever a metadatasource reply is received
	@Override
	public synchronized void updateMetadata(EnhancedDataMetaStore metadata) {
		// preserveFrom receives the previous store, which is null on a first load. When a manifest
		// already exists, a fresh store is seeded with defaults from the new metadata and then
		// merged with the old manifest after its stale entries are removed, with the fresh store
		// as the receiver of merge. Deleted entries are dropped last in both branches.
		this.metadata = metadata.preserveFrom(this.metadata);
		if(manifest == null){
			manifest = new ManifestStore();
			manifest.addDefaults(this.metadata);
		}else{
			ManifestStore newStore = new ManifestStore();
			newStore.addDefaults(this.metadata);
			manifest.removeStale(this.metadata);
			manifest = newStore.merge(manifest);
		}
		manifest.removeDeleted(this.metadata);
	}

	// should be called when manifest reply received
	public synchronized void applyManifest(ManifestStore manifest, String selectedCity) {
		if(manifest == null){
			return;
		}
		// The incoming manifest is completed from the current metadata before any merge, and
		// metadata may still be null here. On the merge path the incoming store is the receiver
		// and the metadata is refreshed for the selected city. When there was no manifest yet, the
		// incoming one is simply adopted with no refresh.
		manifest.updateDatasets(metadata);
		manifest.addDefaults(metadata);
		if(this.manifest == null){
			this.manifest = manifest;
		}else{
			this.manifest = manifest.merge(this.manifest);
			if(metadata != null && this.manifest != null){
				metadata.refreshFromSource(this.manifest, selectedCity);
			}
		}
	}

	@Override
	public synchronized void addCityInformation(EnhancedDataCityInformation[] cities) {
		// The manifest checks the new selection against the metadata before the metadata records
		// it. metadata must be non-null here.
		if(manifest != null){
			manifest.checkSelection(cities, metadata);
		}
		metadata.updateSelection(cities);
	}

	@Override
	public synchronized void removeCityInformation(EnhancedDataCityInformation[] cities) {
		// This mirrors addCityInformation: the manifest marks entries for update using the current
		// metadata before those cities are reset.
		if(manifest != null){
			manifest.markForUpdate(cities, metadata);
		}
		metadata.resetCities(cities);
	}

	public synchronized void updateLocation(GPSPoint gpsPoint) {
		if (metadata != null) {
			metadata.setCurrentLocation(gpsPoint);
		}
	}


	@Override
	public synchronized DataItemIdentifier requestDownload(DataItemIdentifier item) {
		// Datasets are marked complete at once. Other items count only if they are pending in the
		// manifest: when updateDownloadStatus reports the item finished it is marked complete,
		// otherwise its manifest size is added to the downloaded bytes. Every path returns the
		// next item from getDefaultItem.
		if(item.isDataset()){
			metadata.markDownloadComplete(item);
		}else if(manifest != null){
			if(manifest.isPending(item)){
				if(manifest.updateDownloadStatus(metadata, item)){
					metadata.markDownloadComplete(item);
				}else{
					metadata.addDownloadedBytes(item, manifest.getSize(item));
				}
			}else{
				DebugLog.logObjectErrorBit38("[MM] Ignore item that has already been downloaded: " + item);
			}
		}else{
			DebugLog.logObjectTraceBit38("No manifest available");
		}
		
		return getDefaultItem();
	}

	@Override
	public synchronized EnhancedDataCityInformation[] getAllCityInformation() {
		return metadata.getSelectedCities();
	}

	@Override
	public synchronized EnhancedDataCityInformation getCityInformation(DataItemIdentifier id) {
		return metadata.getCity(id);
	}

	@Override
	public synchronized EnhancedDataCityInformation findCityInformation(String datasetId) {
		return metadata.getCityById(datasetId);
	}

	@Override
	public synchronized DataItemIdentifier[] listItems() {
		return metadata.getSelectedKeys();
	}

	@Override
	public synchronized boolean hasUpdate(DataItemIdentifier item) {
		return (metadata != null && metadata.isKeySelected(item));
	}

	@Override
	public synchronized long getDatasetSize(String datasetId) {
		long result = 0;
		// Sums the dataset's total size over types 0 to 5. Each type's store must contain
		// datasetId, because every lookup result is dereferenced.
		for(byte type = 0; type < 6; type++){
			EnhancedDataMetaStore.ContentSource item = (EnhancedDataMetaStore.ContentSource) metadata.getStore(type).get(datasetId);
			result += item.getInfo().getMetadata().getTotalSize();
		}
		return result;
	}

	@Override // from metadata
	public synchronized String getItemName(DataItemIdentifier item) {
		// The result is the base URL followed by the source template with its placeholders
		// replaced. $fmtv is substituted before $fmt, whose text is its prefix. Example: template
		// "$ds/$id.$fmt" with dataset "A", item "7" and extension "ext" gives base + "A/7.ext". A
		// null or empty base returns null.
		EnhancedDataMetaStore.ContentSource source = ((EnhancedDataMetaStore.ContentSource)metadata.getStore(item.getType())
				.get(item.getDatasetId()));
		String base = source.getBaseUrl();
		if(base == null || base.equals("")){
			return null;
		}
		StringBuffer buff = new StringBuffer();
		buff.append(base);
		String temp = source.getInfo().getTemplate();
		temp = StringUtil.replace(temp, "$id", item.getDataitemId());
		temp = StringUtil.replace(temp, "$ds", item.getDatasetId());
		temp = StringUtil.replace(temp, "$fmtv", nbgmVersion);
		String datasetVersion = source.getInfo().getMetadata().getManifestVersion();
		temp = StringUtil.replace(temp, "$mv", datasetVersion);
		temp = StringUtil.replace(temp, "$fmt", formats[item.getType()]);
		buff.append(temp);
		return buff.toString();
	}

	@Override // from metadata
	public synchronized Box getDatasetBounds(String datasetId) {
		return metadata.getBoundingBox(datasetId);
	}

	@Override // from metadata
	public synchronized ProjectionParameters getProjection(String datasetId) {
		return metadata.getProjection(datasetId);
	}
	
	@Override // from metadata
	public synchronized String getItemUrl(DataItemIdentifier item) {
		// Returns the metadata's manifest version for the item's type and dataset, or null for a
		// null item.
		return item != null? metadata.getManifestVersion(item.getType(), item.getDatasetId()) : null;
	}

	@Override
	public synchronized DataItemIdentifier[] listDownloadedItems() {
		// Collects, over types 0 to 5, every source flagged force-delete or stale, and clears the
		// stale flag of each one collected. A stale source is therefore reported once per
		// staleness, while a force-delete source is listed on every call for as long as that flag
		// is set. Returns null rather than an empty array when nothing is found.
		Vector foundIds = new Vector();
		for(byte type = 0; type < 6; type++){
			Hashtable table = metadata.getStore(type);
			if(table == null){
				continue;
			}
			Enumeration e = table.elements();
			while(e.hasMoreElements()){
				EnhancedDataMetaStore.ContentSource source = (EnhancedDataMetaStore.ContentSource) e.nextElement();
				EnhancedDataMetaStore.DatasetMetadata info = source.getInfo().getMetadata();
				if(info.isForceDelete()){
					foundIds.addElement(DataItemIdentifier.create(type, info.getId()));
					source.setStale(false);
					continue;
				}
				if(source.isStale()){
					foundIds.addElement(DataItemIdentifier.create(type, info.getId()));
					source.setStale(false);
				}
			}
		}
		
		if(foundIds.size() == 0){
			return null;
		}
		DataItemIdentifier[] ids = new DataItemIdentifier[foundIds.size()];
		foundIds.copyInto(ids);
		return ids;
	}

	@Override // from manifest
	public synchronized DataItemIdentifier[] listPendingItems() {
		return manifest.getPendingDownloads();
	}

	@Override
	public synchronized int getItemStatus(DataItemIdentifier item) {
		// Datasets report their total size from metadata and other items their manifest size. The
		// result is 0 when the store needed for the item is missing.
		int result = 0;
		if(item.isDataset()){
			if(metadata != null){
				result = metadata.getTotalSize(item);
			}
		}else if(manifest != null){
			result = manifest.getSize(item);
		}
		return result;
	}

	@Override // in metadata
	public synchronized DataItemIdentifier getDefaultItem() {
		return metadata.nextUpdate();
	}

	@Override
	public synchronized DataItemIdentifier[] listItemsByType(byte type, String datasetId) {
		// Type 0 expands to the manifest's content IDs for the dataset, and manifest must be
		// non-null for it. Any other type yields a single identifier for the dataset itself.
		if(type == 0){
			return manifest.getContentIds(datasetId);
		}
		DataItemIdentifier[] result = new DataItemIdentifier[1];
		result[0]  = DataItemIdentifier.create(type, datasetId);
		return result;
	}

	@Override	
	public synchronized boolean isItemOutdated(DataItemIdentifier item) {
		// Returns the negation of needsUpdate for datasets or of isPending for other items. It
		// returns false when the store needed for the item is missing.
		if(item.isDataset()){
			if(metadata != null){
				return !metadata.needsUpdate(item);
			}
			DebugLog.logObjectTraceBit38("No metadata available");
		}else if(manifest != null){
			return !(manifest.isPending(item));
		}else{
			DebugLog.logObjectTraceBit38("No manifest available");
		}
		return false;
	}

	@Override // from manifest
	public synchronized Box[] getDatasetSubBounds (String dsId) {
		if (manifest != null) {
			return manifest.getBoxes(dsId);
		}
		return null;
	}

	@Override // from both
	public synchronized String getItemDescription(DataItemIdentifier item) {
		if(item.isDataset()){
			// Example: a dataset item "A" of type 1 with formats[1] = "x" gives "A.x". Non-dataset
			// items use their data item ID instead.
			return item.getDatasetId() + "." + formats[item.getType()];
		}
		return item.getDataitemId() + "." + formats[item.getType()];
	}

	@Override // from both
	public synchronized boolean isItemDownloaded(DataItemIdentifier item) {
		if(manifest != null){
			// Compares the metadata version for type 0 of the item's dataset with the manifest's
			// version for the item. It returns true when there is no manifest, when either version
			// is null, or when the two differ ignoring case, and false only on a match.
			// checkManifestsCurrent treats true as a city needing a manifest query.
			String metaVersion = metadata.getManifestVersion((byte) 0, item.getDatasetId());
			String manifestVersion = manifest.getVersion(item);
			if(metaVersion == null || manifestVersion == null){
				return true;
			}
			return !manifestVersion.equalsIgnoreCase(metaVersion);
		}
		// manifest unavailable
		return true;
	}

	@Override
	public synchronized boolean isItemPaused(DataItemIdentifier item) {
		if(item.isDataset()){
			return metadata.containsEntry(item);
		}
		return true;
	}

	@Override // from metadata
	public synchronized EnhancedDataStorageStats getStorageStats() {
		return metadata.getStats();
	}

	@Override
	public synchronized void onItemError(DataItemIdentifier item, NBException error) {
		// ignore
	}

	@Override
	public synchronized boolean isUpdating() {
		// Clears the persisted data of both stores and returns true only if every present store
		// reported success. A missing store counts as success.
		boolean result = true;
		if(metadata != null){
			result = metadata.clearPersistentStore();
		}
		boolean result2 = true;
		if(manifest != null){
			result2 = manifest.masterClear();
		}
		return result2 && result;
	}

	@Override
	public synchronized void refresh() {
		// Persists only the manifest; metadata is not saved here.
		if(manifest != null){
			ManifestStore.save(manifest);
		}
	}
	
	@Override
	public synchronized boolean isItemFailed(DataItemIdentifier item){
		if(metadata != null){
			return metadata.isStale(item);
		}
		return false;
	}

	@Override
	public synchronized String getCountry() {
		if(metadata != null){
			return metadata.getSourceName();
		}
		return null;
	}

	@Override
	public synchronized void updateItem(DataItemIdentifier item, String version) {
		// Datasets record the version in metadata and other items in the manifest. The call does
		// nothing when the relevant store is missing.
		if(item.isDataset()){
			if(metadata != null){
				metadata.setManifestVersion(item, version);
			}
		}else{
			if(manifest != null){
				manifest.setVersion(item, version);
			}
		}
	}

	@Override
	public synchronized String getLanguage() {
		if(metadata != null){
			return metadata.getFirstCommonKey();
		}
		return null;
	}

	@Override
	public synchronized String getRegion() {
		if(metadata != null){
			return metadata.getFirstMjoKey();
		}
		return null;
	}

	@Override
	public synchronized String getProvider() {
		if(metadata != null){
			return metadata.getFirstKeyAt4();
		}
		return null;
	}

	@Override
	public synchronized String getCacheRoot() {
		if(metadata != null){
			return metadata.getFirstKeyAt5();
		}
		return null;
	}

	@Override
	public synchronized void removeItem(DataItemIdentifier item) {
		if(metadata != null){
			metadata.resetEntry(item.getType(), item.getDatasetId());
		}
	}
}
