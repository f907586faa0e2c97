package sdk;

/**
 * Creates the parts of the enhanced data manager.
 */
public class DataManagerFactory {

	/** The metadata and manifest keeper, for the file formats of the six content types. */
	public static DataContentManager createMetadataManager(String[] formats, String nbgmVersion) {
		return new MetadataManifestImpl(formats, nbgmVersion);
	}

	/** The sync side of the metadata and manifest keeper. */
	public static MetadataManifestSync createManifestSync(DataContentManager metadata) {
		return (MetadataManifestSync) metadata;
	}

	public static DataManagerBase createDownloadScheduler(DataManagerConfig config) {
		return new DataManager2(config);
	}

	public static AsyncRequest createSyncManager(MetadataSyncConfig config) {
		return new MetadataManifestSyncer(config);
	}
}
