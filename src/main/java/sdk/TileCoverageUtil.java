/*
 * Turns view boxes into de-duplicated tile keys at the projection's zoom level and maps tiles to
 * their parent tiles at a coarser level. clipBoxesToTiles relies on CameraProjectionHelper for the
 * geometry. It merges each box's download flag into tiles shared between boxes. rescaleTiles
 * applies scaleTile to every tile and keeps the first occurrence of each parent, preserving the
 * input order.
 */
package sdk;

import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelper;
import com.jalnetec.nb.navigation.visibility.CameraProjectionHelperPropertyImpl;

import java.util.Hashtable;
import java.util.Vector;

public class TileCoverageUtil {

	/**
	 * Clip bounding boxes into tiles.
	 * <p>
	 *
	 * @param boxes May not be null.
	 */
	public static TileKey2[] clipBoxesToTiles(
			QuadrangleBoundingBox[] boxes, CameraProjectionHelper projectionHelper,
			CameraProjectionHelperPropertyImpl projectionHelperProperty) {
		if (boxes == null) {
			throw new IllegalArgumentException();
		}
		// tileMap finds an existing key through TileKey2 equality, while tileList keeps the
		// first-seen order for the returned array.
		Hashtable tileMap = new Hashtable();
		Vector tileList = new Vector();
		for (int i = 0; i < boxes.length; ++i) {
			// A box without the download parameter forces download.
			boolean forceDownload = true;
			QuadrangleBoundingBox box = boxes[i];
			Boolean boolValue = (Boolean) box.getParameterMap().get(
					"PARA_KEY_UMAP_3D_DOWNLOAD");
			if (boolValue != null) {
				forceDownload = boolValue.booleanValue();
			}
			int[][] coverededTiles = projectionHelper.clipTiles(box,
					projectionHelperProperty);
			for (int j = 0; j < coverededTiles.length; ++j) {
				TileKey2 tile = new TileKey2(coverededTiles[j][0],
						coverededTiles[j][1], projectionHelperProperty.getZoomLevel());
				tile.forceDownload = forceDownload;
				// The same tile covered by two boxes is kept once, and its flag is ORed, so one
				// forcing box is enough.
				if (tileMap.containsKey(tile)) {
					TileKey2 key = (TileKey2) tileMap.get(tile);
					key.forceDownload = key.forceDownload
							|| tile.forceDownload;
				} else {
					tileMap.put(tile, tile);
					tileList.addElement(tile);
				}
			}
		}
		TileKey2[] tileArray = new TileKey2[tileList.size()];
		for (int i = 0; i < tileList.size(); ++i) {
			tileArray[i] = (TileKey2) tileList.elementAt(i);
		}
		return tileArray;
	}

	/**
	 * Rescale tiles into lower level.
	 */
	public static TileKey2[] rescaleTiles(TileKey2[] tiles,
			int currentZoom, int targetZoom) {
		// Only the keys of tileMap matter; every value is this placeholder.
		Object dummy = new Object();
		Hashtable tileMap = new Hashtable();
		Vector scaledTiles = new Vector();
		for (int i = 0; i < tiles.length; ++i) {
			TileKey2 scaledTile = scaleTile(tiles[i].tileX, tiles[i].tileY,
					currentZoom, targetZoom);
			if (tileMap.containsKey(scaledTile) == false) {
				tileMap.put(scaledTile, dummy);
				scaledTiles.addElement(scaledTile);
			}
		}

		TileKey2[] result = new TileKey2[scaledTiles.size()];
		for (int i = 0; i < scaledTiles.size(); ++i) {
			result[i] = (TileKey2) scaledTiles.elementAt(i);
		}
		return result;
	}

	public static TileKey2 scaleTile(int x, int y, int currentZoom,
			int targetZoom) {
		// Integer division by 2^scale gives the coarser tile; for example, zoom 15 to 7 gives
		// scale 8, so x 1000 becomes 1000 / 256 = 3.
		int scale = currentZoom - targetZoom;
		int targetX = x / (1 << scale);
		int targetY = y / (1 << scale);
		return new TileKey2(targetX, targetY, targetZoom);
	}
}
