/*
 * Key names for the parameter tables used to configure tiles: layer, download manager, download
 * level, store root, store capacity and paramKeyDsGenId.
 */
package sdk;

public interface TileParams
{
    String paramKeyLayerId = "PARA_KEY_LAYERID";
    String paramKeyDownloadManager = "PARA_KEY_DOWNLOAD_MANAGER";
    String paramKeyDownloadLevel = "PARA_KEY_DOWNLOAD_LEVEL";
    String paramKeyStoreRoot = "PARA_KEY_STORE_ROOT";
    String paramKeyStoreCapacity = "PARA_KEY_STORE_CAPACITY";
    String paramKeyDsGenId = "PARA_KEY_DS_GEN_ID";
    String unusedKey1 = "";
    String unusedKey2 = "";
    String unusedKey3 = "";
}
