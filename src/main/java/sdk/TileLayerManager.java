package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.tile.unifiedmap.MapConfiguration;

public interface TileLayerManager {

	/**
	 * KIND_NONE is an int while the others are bytes, so only the byte constants can be passed as
	 * kind without a cast.
	 */
	public final static int KIND_NONE = 0;
	public final static byte KIND_PRIMARY = 1;
	public final static byte KIND_SECONDARY = 2;
	public final static byte KIND_TERTIARY = 3;

	/**
	 * Prefetch tiles data that will be shown in front end later.
	 *
	 * @param boxes
	 *            Bounding boxes that contains tiles that will be displayed
	 *            onto front end.
	 */
	public void prefetchActiveTiles(QuadrangleBoundingBox[] boxes,
	                                byte kind);

	/**
	 * Throws NBException when the answer cannot be determined.
	 */
	public boolean hasTile(int tileX, int tileY, int lamIndex)
			throws NBException;

	/**
	 * Return map configurations for tiles existing in cache.
	 *
	 * @param indexes
	 *            Integer array that contains tile indexes which is in interest
	 */
	public MapConfiguration[] getMapConfigurations(int[][] indexes);

	/**
	 * Destroy this layer manager, so that it can release resources.
	 */
	public void endLayerInformation();
}
