// Stand-in: the device's platform layer (com.jalnetec.nb.pal.IPAL) on Java SE. Files and stores live under a
// root directory (stores in memory), connections go over java.net, math over java.lang.Math; GPS, Wi-Fi, telephony
// and the location cache are the stand-ins beside it. Members the SDK does not call yet return null.
package com.jalnetec.stubs;

import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.location.INetworkLocationProvider;
import com.jalnetec.pal.store.ITileCache;
import com.jalnetec.pal.utils.IMathUtilities;
import com.jalnetec.pal.utils.INBCrypter;
import com.jalnetec.pal.utils.LoggerUtility;
import com.jalnetec.pal.utils.IRemoteQALogHandler;
import com.jalnetec.pal.utils.IRemoteQALogUploadListener;
import com.jalnetec.pal.utils.MediaUtil;
import com.jalnetec.pal.utils.Platform;
import com.jalnetec.pal.wifi.IWifiScanListener;

import java.io.File;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class StubPAL implements IPAL {
	private final StubConnectionHandler connectionHandler;
	private final StubConnectivityManager connectivityManager = new StubConnectivityManager();
	private final StubStoreFactory storeFactory = new StubStoreFactory();
	private final StubFileFactory fileFactory;
	private LoggerUtility logger = new StubLogger();
	private final StubGPSProvider gps = new StubGPSProvider();
	private final StubWifiManager wifi = new StubWifiManager();
	private final StubTelephonyMonitor telephony = new StubTelephonyMonitor();
	private final StubLocationCache locationCache = new StubLocationCache();
	private final IMathUtilities math = new IMathUtilities() {
		public double acos(double v) { return Math.acos(v); }
		public double atan(double v) { return Math.atan(v); }
		public double atan2(double y, double x) { return Math.atan2(y, x); }
		public double asin(double v) { return Math.asin(v); }
		public double exp(double v) { return Math.exp(v); }
		public double sinh(double v) { return Math.sinh(v); }
		public double log(double v) { return Math.log(v); }
		public double log10(double v) { return Math.log10(v); }
		public double pow(double x, double y) { return Math.pow(x, y); }
	};

	/**
	 * @param root directory under which the SDK's files are kept
	 * @param httpPort port used for HTTP connections instead of the one in the connection config
	 */
	public StubPAL(File root, int httpPort) {
		fileFactory = new StubFileFactory(root);
		connectionHandler = new StubConnectionHandler(httpPort);
	}

	public StubConnectionHandler getConnectionHandler() { return connectionHandler; }
	public StubConnectivityManager getConnectivityManager() { return connectivityManager; }
	public StubStoreFactory getStoreFactory() { return storeFactory; }
	public StubFileFactory getFileFactory() { return fileFactory; }
	public LoggerUtility getLoggerUtility() { return logger; }
	public void setLoggerUtility(LoggerUtility logger) { this.logger = logger; }
	public IMathUtilities getMathUtilities() { return math; }
	public InputStream getZInputStream(InputStream in, boolean nowrap) { return new InflaterInputStream(in, new Inflater(nowrap)); }
	public StubGPSProvider getGPSProvider() { return gps; }
	public StubTelephonyMonitor getTelephonyManager() { return telephony; }
	public StubLocationCache getLocationCache() { return locationCache; }

	/** The one Wi-Fi manager; a given listener becomes its scan listener. */
	public StubWifiManager getWifiManager(IWifiScanListener listener) {
		if (listener != null)
			wifi.setWifiChangeListener(listener);
		return wifi;
	}

	// not provided yet
	public INBCrypter getCrypter() { return null; }
	public boolean isRoaming() { return false; }
	public void setEmulateRoaming(boolean roaming) { }
	public ITileCache getImageTileCache() { return null; }
	public INetworkLocationProvider getRemoteNetworkLocationProvider() { return null; }
	public void destroy() { }
	public IRemoteQALogHandler getRemoteQALogHandler(IRemoteQALogUploadListener listener) { return null; }
	public Platform getPlatform() { return null; }
	private final StubAudioRecorder audioRecorder = new StubAudioRecorder();
	public StubAudioRecorder getAudioRecorder() { return audioRecorder; }
	public INetworkLocationProvider getNetworkLocationProvider() { return null; }
	public MediaUtil getMediaUtil() { return new StubMediaUtil(); }
}
