/*
 * Declares one access point for the platform services the rest of the program uses: network
 * connections and connectivity, storage and file factories, Wi-Fi, telephony, GPS and network
 * location, tile and location caches, logging, crypto, audio and media helpers. Callers ask for
 * each service through a getter, so the implementation chooses the concrete classes. Two getters
 * take a listener that the caller must supply when requesting the service.
 */
package com.jalnetec.nb.pal;

import com.jalnetec.pal.gps.IGPSLocationProvider;
import com.jalnetec.pal.location.ILocationCache;
import com.jalnetec.pal.location.INetworkLocationProvider;
import com.jalnetec.pal.media.AudioRecorder;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.IStoreFactory;
import com.jalnetec.pal.store.ITileCache;
import com.jalnetec.pal.telephony.ITelephonyStatusMonitor;
import com.jalnetec.pal.utils.IMathUtilities;
import com.jalnetec.pal.utils.INBCrypter;
import com.jalnetec.pal.utils.IRemoteQALogHandler;
import com.jalnetec.pal.utils.IRemoteQALogUploadListener;
import com.jalnetec.pal.utils.LoggerUtility;
import com.jalnetec.pal.utils.MediaUtil;
import com.jalnetec.pal.utils.Platform;
import com.jalnetec.pal.wifi.IWifiManager;
import com.jalnetec.pal.wifi.IWifiScanListener;

import java.io.InputStream;

public interface IPAL {
	IConnectionHandler getConnectionHandler();

	IStoreFactory getStoreFactory();

	IFileFactory getFileFactory();

	boolean isRoaming();

	void setEmulateRoaming(boolean bool);

	/**
	 * The scan listener is an argument of this getter, so callers need it ready before they obtain
	 * the manager.
	 */
	IWifiManager getWifiManager(IWifiScanListener wifiscanlistener);

	IMathUtilities getMathUtilities();

	LoggerUtility getLoggerUtility();

	ITelephonyStatusMonitor getTelephonyManager();

	IGPSLocationProvider getGPSProvider();

	ITileCache getImageTileCache();

	INetworkLocationProvider getRemoteNetworkLocationProvider();

	ILocationCache getLocationCache();

	NetworkConnectivityManager getConnectivityManager();

	void destroy();

	IRemoteQALogHandler getRemoteQALogHandler(IRemoteQALogUploadListener irqaloguploadlistener);

	Platform getPlatform();

	AudioRecorder getAudioRecorder();

	INBCrypter getCrypter();

	/**
	 * The meaning of the boolean flag is left to the implementation.
	 */
	InputStream getZInputStream(InputStream inputstream, boolean bool);

	INetworkLocationProvider getNetworkLocationProvider();

	MediaUtil getMediaUtil();
}
