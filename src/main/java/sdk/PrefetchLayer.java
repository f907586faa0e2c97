package sdk;

/**
 * A unified map layer as the prefetch sees it: its tile manager, download priority, name,
 * index in the LAM bitmap and store path, and whether it is an enabled layer (its tiles are
 * fetched even when not forced).
 */
public class PrefetchLayer {

	public final TileManager tileManager;
	public final int priority;
	public final String layerName;
	public final int layerIndex;
	public final String storePath;
	public final boolean isLam;

	public PrefetchLayer(TileManager tileManager, int priority, String layerName, int layerIndex,
			String storePath, boolean isLam) {
		this.tileManager = tileManager;
		this.priority = priority;
		this.layerName = layerName;
		this.layerIndex = layerIndex;
		this.storePath = storePath;
		this.isLam = isLam;
	}
}
