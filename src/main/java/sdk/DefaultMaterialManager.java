/*
 * Keeps day and night material files on local storage under a root folder and downloads the ones
 * that are missing. fetchMaterial first calls loadMaterial, which checks whether the descriptor's
 * file exists and is not empty. If it is, the callback gets the file at once. Otherwise a download
 * item keyed by the descriptor's mode is recorded in pendingDownloads and queued on a
 * DownloadManager2 created on first need. When the stream arrives, onDownloadItemStreamAvailable
 * consumes four leading bytes, saves the rest through a zlib stream to the material path, records
 * the descriptor by mode, deletes the mode folder's other files and notifies the callback.
 * getDayMaterial and getNightMaterial only return files for modes recorded by loadMaterial or by a
 * completed download.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.NBFileOperationException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultMaterialManager implements DownloadItemListener, MaterialManager {

    private static final String LOG_PREFIX = "[Material Manager ] ";

    /**
     * Taken from the config; every existence check, listing, deletion and save goes through it.
     */
    private IFileFactory fileFactory;
    private MaterialConfig config;
    /**
     * Maps a mode (the item's layerId) to its queued download item. A newer fetch for the same
     * mode overwrites the entry. The entry is removed when the stream arrives or when
     * removeStaleFiles runs for that mode.
     */
    private Hashtable pendingDownloads;
    /**
     * Null until the first fetch that needs a download. It is set back to null by cancelDownloads,
     * so a later fetch builds a fresh one.
     */
    private DownloadManager2 downloadManager;
    /**
     * Maps a mode such as "day" or "night" to the descriptor last confirmed on disk;
     * getCachedMaterial reads it.
     */
    private Hashtable materialsInMemory;

    /**
     * Rejects a config without a connection handler, file factory or root path: these are needed
     * to download, to touch files and to build every path. No download manager is created here.
     */
    public DefaultMaterialManager(MaterialConfig config) {
        if(config.getConnectionHandler() == null || 
           config.getFileFactory() == null ||
           config.getRootPath() == null)
            throw new IllegalArgumentException();

        this.config = config;
        this.fileFactory = config.getFileFactory();        
        this.materialsInMemory = new Hashtable();
        this.pendingDownloads = new Hashtable();
    }

    /**
     * The key is a mode, not a url. The result is true only between fetchMaterial queuing a
     * download and that download's stream arriving.
     */
    public boolean isDownloading(String s) {
        // Check the list
        return pendingDownloads.get(s) != null;
    }


    public MaterialFile getDayMaterial() {
        return getCachedMaterial("day");
    }

    public MaterialFile getNightMaterial() {
        return getCachedMaterial("night");
    }


    /**
     * Two checks must pass: the mode must be in memory and its file must still exist. For example,
     * after clearCache the descriptor is still in memory, but hasFile fails, so null is returned.
     */
    private MaterialFile getCachedMaterial(String s) {
        MaterialDescriptor desc = (MaterialDescriptor)materialsInMemory.get(s);

        if(null == desc) {
            logError("Material: " + s + " is not in memory.");
            return null;
        }

        String path = config.getMaterialPath(desc);
        if(fileFactory.hasFile(path)) {            
            return new MaterialFile(path);
        } else {
            logError("Tried to get " + path + " but failed.");
            return null;
        }   
    } 

    /**
     * The file must exist and have a size above zero; an empty file counts as missing. On success
     * the descriptor replaces any earlier one for the same mode.
     */
    public boolean loadMaterial(MaterialDescriptor desc) {
        String path = config.getMaterialPath(desc);

        if(fileFactory.hasFile(path) && fileFactory.getFileSize(path) > 0) {            
            logInfo("successfully loading " + path);
            materialsInMemory.put(desc.getMode(), desc);
            return true;
        }
        logInfo("try to load " + path + ", but failed.");
        return false;
    }   

    /**
     * A sequence of -1 or a null url, mode or variant is rejected. mc may be null, in which case
     * the result is only cached.
     */
    public void fetchMaterial(MaterialDescriptor desc, MaterialCallback mc) {


        if(desc == null || 
           desc.getUrl() == null ||
           desc.getSequence() == -1 ||
           desc.getMode() == null ||
           desc.getVariant() == null
            ) throw new IllegalArgumentException();


        // Is the material already cached?
        if(loadMaterial(desc)) {
            // Already on disk: the callback runs synchronously on the caller's thread and nothing
            // is queued.
            String path = config.getMaterialPath(desc);
            if(mc != null) {
                mc.onLoaded(new MaterialFile(path));
            }
            return;
        }
        
        MaterialDownloadItem item = new MaterialDownloadItem(desc, mc, this);
        // Recorded before enqueueing, so isDownloading reports the mode as busy from this point.
        pendingDownloads.put(item.layerId, item);
        
        // Created lazily here, including after cancelDownloads has dropped the previous manager.
        if(downloadManager == null) {
            createDownloadManager();
        }

        downloadManager.enqueue(item);
    }

    /*
     * Drops any pending download for the mode and removes every file in the
     * mode's folder except the one belonging to the latest material.
     */
    private void removeStaleFiles(String mode, MaterialDescriptor latest) {
        // The queued item is cancelled only when an entry existed for the mode and a manager is
        // running. When called after a stream arrives, the entry is already gone, so nothing is
        // cancelled.
        MaterialDownloadItem item = (MaterialDownloadItem)pendingDownloads.get(mode);
        if(null != pendingDownloads.remove(mode) && null != downloadManager) {
            downloadManager.remove(item);
        }
        
        // The folder is root/mode; list returns bare file names, and null (no folder) gives zero
        // iterations below.
        String folder = config.getPath(mode);
        String[] files = fileFactory.list(folder);
        StringBuffer file = new StringBuffer();
        StringBuffer cp = new StringBuffer();

        // latest may be null, in which case no file name is set aside to keep.
        if(latest != null) {
            file.append(config.materialFileName(latest));
        }

        for(int i = 0; i < (files != null ? files.length : 0); i++) {            
            cp.setLength(0);
            cp.append(files[i]);
            // Directories are kept. The kept name is matched ignoring case and surrounding
            // whitespace.
            if(!fileFactory.isDirectory(cp.toString()) 
               && !cp.toString().trim().equalsIgnoreCase(file.toString().trim())) {
                // The bare name gets the root/mode/ prefix from buildPath(mode, "") before
                // deletion. For example, root "/m", mode "day" and file "v___h" give
                // "/m/day/v___h".
                fileFactory.removeFile(cp.insert(0, config.buildPath(mode, "")).toString());
            }
        }
        
    }

    /**
     * Deletes the whole root folder, covering every mode. Later getDayMaterial and
     * getNightMaterial calls then return null through the hasFile check.
     */
    public void clearCache() {
        String rootPath = config.getRootPath();
        fileFactory.deleteDir(rootPath, null);
    }

    /**
     * Only forwards the error to the item's callback, if it has one.
     */
    public void onDownloadItemError(int processorTypeId, DownloadItem downloadItem, NBException exception) {
        MaterialDownloadItem item = (MaterialDownloadItem) downloadItem;
        if (item.callback != null) {
            item.callback.onError(exception);
        }
    }

    /**
     * Outcome 0 is logged as success, 1 as failure and 2 as cancelled. Other values are ignored,
     * and no state changes in any case.
     */
    public void onDownloadItemProcessed(int processorTypeId, DownloadItem downloadItem, int outcome) {
        MaterialDownloadItem item = (MaterialDownloadItem) downloadItem;
        switch (outcome) {
            case 0:
                logInfo("Tile - " + downloadItem + " layerId:" + item.layerId +
                             " was successfully downloaded.");
                break;
              case 1:
                logInfo("Tile - " + downloadItem + " layerId:" + item.layerId +
                             " was failed.");
                break;
            case 2:
                logInfo("Tile - " + downloadItem + " layerId:" + item.layerId +
                             " was canceled.");
                break;            
        }
    }
    
    /**
     * The url comes unchanged from the descriptor.
     */
    public String onBuildDownloadItemUrl(DownloadItem downloadItem) {
        return ((MaterialDownloadItem)downloadItem).url;
    }
    
    public boolean onDownloadItemStreamAvailable(int processorTypeId, DownloadItem downloadItem,
                                                 InputStream data) {
        MaterialDownloadItem item = (MaterialDownloadItem) downloadItem;

        // Removed first, so isDownloading turns false even if the save below fails.
        pendingDownloads.remove(item.layerId);

        String folder = config.getPath(item.layerId);
        // The mode folder is created on first use, before the file is written into it.
        if(!fileFactory.hasFile(folder)) {
            fileFactory.mkDirs(folder);
        }
        
        // Filled by the listener's onError. The check after the save only sees errors reported
        // before saveStreamToFile returns.
        final Vector errors = new Vector();
        String path = config.getMaterialPath(item.material);

        fileFactory.saveStreamToFile(path, 
                                     decodeStream(data), new IFileFactory.FileOperationStatusListener() {

                                             public void onStart(){
                                             }
                                
                                             public void onProgress(long progress){
                                             }
                                
                                             public void onError(NBFileOperationException exception){
                                                 errors.addElement(exception);                                                 
                                                 logWarning("met " + exception.toString() + 
                                                            ", error code =" + exception.getErrorCode() + 
                                                            " when saving ");
                                             }
                                
                                             public void onComplete(){
                                             }
                                
                                             public void onCancel(){
                                             }
        });
        
        // On success the descriptor is recorded for its mode, older files in the folder are
        // deleted and the callback gets the new file.
        if(errors.size() == 0) {
            // Right, get rid of any stale files.
            materialsInMemory.put(item.material.getMode(), item.material);
            removeStaleFiles(item.material.getMode(), item.material);
            MaterialFile file = new MaterialFile(path);
            if(item.callback != null) item.callback.onLoaded(file);


            return true;
        }
        // else... there are errors.
        NBFileOperationException error = (NBFileOperationException)errors.elementAt(0);
        int code = NBException.translateFileOperationErrorCode(error.getErrorCode());
        NBException exception = new NBException(code, error.getMessage(),
                                                error.getInnerException());
        if (item.callback != null) {
            item.callback.onError(exception);
        }
        logWarning("Material with layerId = " + item.layerId + "can't be downloaded");
        DebugLog.logExceptionWarnStackBit43(error);
        return false;
    }

    private void logInfo(Object object) {
        DebugLog.logObjectErrorBit43(LOG_PREFIX + object);
    }

    private void logWarning(Object object) {
        DebugLog.logObjectWarnBit43(LOG_PREFIX + object);
    }

    private void logError(Object object) {
        DebugLog.logObjectTraceBit43(LOG_PREFIX + object);        
    }
    /**
     * The first four bytes of the stream are consumed before the remaining data is handed to the
     * platform's zlib input stream. A read failure is rethrown as NBFileOperationException with
     * code 14.
     */
    protected InputStream decodeStream(InputStream inputStream) {
        byte[] b = new byte[4];
        try {
            inputStream.read(b, 0, 4);
            int version = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                version = (version << 8) + (0xff & b[i]);
            }
            InputStream in = NBInternal.getInstance().getPal().getZInputStream(inputStream, false);
            DataInputStream zin = new DataInputStream(in);
            return zin;
        } catch (IOException e) {
            logWarning("Decode NBM file failure!");
            logWarning(e);
            throw new NBFileOperationException(14, "extract zlib failed", e);
        }
    }

    /**
     * layerId is the descriptor's mode, which serves as the pendingDownloads key and the folder
     * name. The sequence goes to the DownloadItem superclass, and the manager becomes the listener
     * so the callbacks above come back to it.
     */
    private static class MaterialDownloadItem extends DownloadItem {
        final String url;
        final String layerId;
        final MaterialCallback callback;
        final MaterialDescriptor material;
        
        public MaterialDownloadItem(MaterialDescriptor material, MaterialCallback callback, DownloadItemListener listener) {
            super(material.getSequence());
            this.url = material.getUrl();
            this.layerId = material.getMode();
            this.callback = callback;
            this.listener = listener;
            this.material = material;
        }
        
    }

    /**
     * Shuts the running manager down and drops it, so the next fetch that needs a download creates
     * a new one.
     */
    public void cancelDownloads() {
        if(downloadManager != null) {
            downloadManager.shutdown();
        }
        downloadManager = null;
    }

    protected void createDownloadManager() {
        // Called by fetchMaterial only when the field is null; a second call only logs.
        if(this.downloadManager == null) {
            this.downloadManager = new DownloadManager2(config.getConnectionHandler(), null, 1);
        } else {
            logError("We already have a running downloadManager here.");
        }
               
    }
    
}
