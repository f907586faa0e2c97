package sdk;

/**
 * A sync that runs its queries in the background: the metadata (city list) query and
 * the manifest queries (MetadataManifestSyncer is the implementation).
 */
public abstract class AsyncRequest {

	public abstract void startMetadataSync();

	public abstract void startManifestSync();

	public abstract void cancel();

	public abstract void onStop();

	public abstract void cancelAll();

	public abstract boolean isMetadataSyncing();

	public abstract boolean isManifestSyncing();
}
