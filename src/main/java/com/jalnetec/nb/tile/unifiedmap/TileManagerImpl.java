package com.jalnetec.nb.tile.unifiedmap;

import com.jalnetec.nb.NBException;
import com.jalnetec.util.StringUtil;

import java.io.InputStream;
import java.util.Hashtable;

import sdk.DownloadItem;
import sdk.DownloadItemListener;
import sdk.DownloadManager2;
import sdk.StreamTile;
import sdk.Tile;
import sdk.TileKey;
import sdk.TileManager;
import sdk.TileParams;
import sdk.TileStore;
import sdk.TileStoreImpl;
import sdk.TileType;

/**
 * The tiles of one unified map layer: kept in a tile store under their content ids, and downloaded
 * through the layer's download manager when asked for. A tile's key gives its coordinates (tx, ty, tz),
 * which replace $x, $y and $z in the URL and content id templates.
 */
public class TileManagerImpl implements TileManager, DownloadItemListener {

	private final TileType type;
	private final DownloadManager2 downloadManager;
	private final int downloadLevel;
	private final String version;
	private final TileStore store;

	public TileManagerImpl(TileType type, Hashtable params) {
		this.type = type;
		downloadManager = (DownloadManager2) params.get(TileParams.paramKeyDownloadManager);
		downloadLevel = Integer.parseInt((String) params.get(TileParams.paramKeyDownloadLevel));
		version = (String) params.get(TileParams.paramKeyDsGenId);
		store = new TileStoreImpl(Integer.parseInt((String) params.get(TileParams.paramKeyStoreCapacity)) / 1024,
				(String) params.get(TileParams.paramKeyStoreRoot));
	}

	public TileType getTileType() {
		return type;
	}

	public Tile getTile(TileKey key) {
		try {
			return store.get(fill(type.getContentIdTemplate(), key));
		} catch (NBException e) {
			return null;
		}
	}

	public void getTile(TileKey key, TileListener listener) {
		TileDownload download = new TileDownload(key, listener);
		download.setListener(this);
		downloadManager.enqueue(downloadLevel, download);
	}

	public void clearTile(TileKey key) {
		Tile tile = getTile(key);
		try {
			if (tile != null) {
				store.remove(tile);
			}
		} catch (NBException e) {
			// left in the store
		}
	}

	public void clearAllTiles() {
		try {
			store.clear();
		} catch (NBException e) {
			// left in the store
		}
	}

	public String onBuildDownloadItemUrl(DownloadItem item) {
		return fill(type.getUrlTemplate(), ((TileDownload) item).key);
	}

	/** Stores the tile under its content id, the server's ETag as its checksum. */
	public boolean onDownloadItemStreamAvailable(int kind, DownloadItem item, InputStream data) {
		TileDownload download = (TileDownload) item;
		String contentId = fill(type.getContentIdTemplate(), download.key);
		String checksum = item.getResponseValue("ETag");
		try {
			store.put(new StreamTile(contentId, version, checksum == null ? "" : checksum, data));
			download.listener.onTileReady(download.key, store.get(contentId));
			return true;
		} catch (NBException e) {
			download.listener.onTileError(download.key, e);
			return false;
		}
	}

	public void onDownloadItemError(int kind, DownloadItem item, NBException e) {
		TileDownload download = (TileDownload) item;
		download.listener.onTileError(download.key, e);
	}

	public void onDownloadItemProcessed(int kind, DownloadItem item, int status) {
	}

	/** The template with the key's coordinates in place of $x, $y and $z. */
	private static String fill(String template, TileKey key) {
		Hashtable params = key.getParams();
		String result = StringUtil.replace(template, "$x", (String) params.get("tx"));
		result = StringUtil.replace(result, "$y", (String) params.get("ty"));
		return StringUtil.replace(result, "$z", (String) params.get("tz"));
	}

	private static class TileDownload extends DownloadItem {
		final TileKey key;
		final TileListener listener;

		TileDownload(TileKey key, TileListener listener) {
			super(0);
			this.key = key;
			this.listener = listener;
		}
	}
}
