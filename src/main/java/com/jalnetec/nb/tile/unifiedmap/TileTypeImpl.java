package com.jalnetec.nb.tile.unifiedmap;

import sdk.TileType;

/**
 * The templates of a unified map layer's tiles: the download URL and the content id they are
 * stored under, with $x, $y and $z for the tile's coordinates.
 */
public class TileTypeImpl implements TileType {

	private final String urlTemplate;
	private final String contentIdTemplate;

	public TileTypeImpl(String urlTemplate, String contentIdTemplate) {
		this.urlTemplate = urlTemplate;
		this.contentIdTemplate = contentIdTemplate;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public String getContentIdTemplate() {
		return contentIdTemplate;
	}
}
