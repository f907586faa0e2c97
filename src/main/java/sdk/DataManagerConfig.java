/*
 * Settings read by DataManager2's constructor: per-type storage paths and limits, cache size,
 * crypter, connection handler, connection count, the catalog and the outer listener.
 */
package sdk;

import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.utils.INBCrypter;

public class DataManagerConfig {
    public int cacheSize;
    public DataContentManager catalog;
    public DownloadListener listener;
    public IConnectionHandler connectionHandler;
    public INBCrypter crypter;
    public int maxConnections;
    public boolean enabled;
    public boolean useCompressedStorage;
    public int preloadLimit;
    public int type4Limit;
    public int type5Limit;
    public String type4Path;
    public String type5Path;
    public String preloadPath;
    public String onDemandPath;
    public String tileStoragePath;
}
