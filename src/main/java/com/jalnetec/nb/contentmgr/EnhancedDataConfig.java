package com.jalnetec.nb.contentmgr;

/**
 * The user's download settings ({@link EnhancedDataManager#setUserConfig}): whether the feature is on,
 * whether the download is paused, and the network the content may be downloaded on (0 wifi only,
 * otherwise any network).
 */
public class EnhancedDataConfig {

	private final boolean feature;
	private final boolean downloadPaused;
	private final int connectionType;

	public EnhancedDataConfig(boolean feature, boolean downloadPaused, int connectionType) {
		this.feature = feature;
		this.downloadPaused = downloadPaused;
		this.connectionType = connectionType;
	}

	public boolean hasFeature() {
		return feature;
	}

	public boolean isDownloadPaused() {
		return downloadPaused;
	}

	public int getConnectionType() {
		return connectionType;
	}
}
