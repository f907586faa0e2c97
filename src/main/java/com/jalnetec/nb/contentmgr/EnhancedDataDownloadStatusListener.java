package com.jalnetec.nb.contentmgr;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Listens to the download of the selected cities: overall progress (onRequestProgress), each
 * city's progress, the end of the downloads (onRequestComplete), and the preload being paused
 * and resumed.
 */
public interface EnhancedDataDownloadStatusListener extends NBHandlerListener {

	/** The city's downloaded percentage, and a copy of the city. */
	public void onItemDownloadProgress(int percentage, EnhancedDataCityInformation city);

	public void onPauseDownloading();

	public void onResumeDownloading();
}
