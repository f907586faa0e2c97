/*
 * Stores every data item of a dataset by appending it to one shared file per dataset, and keeps
 * each item's offset and length in a hash record store named after the dataset id. store() keeps a
 * single open file in concatFile, tagged with its dataset id, and closes it and opens another when
 * an item from a different dataset arrives. Reads look up the metadata, then build a
 * FileDataChannel that seeks to the offset and stops after the recorded length; get() drains that
 * channel into a byte array. close, reset and removeStores release the open file so the next store
 * reopens it and resumes at its current end.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.DataChannel;
import com.jalnetec.pal.store.File;
import com.jalnetec.pal.store.FileInputStream;
import com.jalnetec.pal.store.FileOutputStream;
import com.jalnetec.pal.store.IFileFactory;
import com.jalnetec.pal.store.NBFileOperationException;
import com.jalnetec.pal.store.NimStoreException;
import com.jalnetec.pal.utils.INBCrypter;
import com.jalnetec.util.FileUtilities;
import com.jalnetec.util.stream.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only uncompressed storage without on-demand loading is accepted; the constructor throws
 * IllegalArgumentException for either unsupported setting, after the superclass constructor has
 * run.
 */
public class ConcatFileStore extends DataStorage
{
    /**
     * The file currently open for appending, or null when none is open; its custom data holds the
     * dataset id it was opened for, and store, close, reset and removeStores all read or clear it.
     */
    private File concatFile;

    public ConcatFileStore(byte dataType, String rootDir, DataStorageListener listener,
            int maxDiskSpace, int minDiskWriteSpace, boolean onDemand, INBCrypter crypter)
    {
        super(dataType, rootDir, listener, maxDiskSpace, minDiskWriteSpace, onDemand, crypter);
        
        if (isZipStorage()) {
            throw new IllegalArgumentException("Don't support provided data type (i.e. Zip compressed):" + dataType);
        }
        
        if (onDemand) {
            throw new IllegalArgumentException("Don't support on-demand data");
        }
    }

    @Override
    public void removeStores(String[] datasetIds)
    {
        // Each dataset's metadata record store is deleted, and a failed delete is only logged. The
        // open file is closed inside the loop, so it is released on the first pass whatever
        // dataset it belongs to, and later passes hand null to closeFile, which ignores it; an
        // empty array closes nothing.
        for (int i = 0; i < datasetIds.length; i++) {
            try {
                HashRecordStore.delete(datasetIds[i]);
            } catch (NimStoreException e) {
                DebugLog.logObjectWarnBit38("Can't delete NimHashStore for " + datasetIds[i]);
                DebugLog.logExceptionWarnBit38(e);
            }
            
            closeFile(concatFile);
            concatFile = null;
        }
        
        // Superclass removal runs only after the metadata stores are deleted and the file handle
        // is released.
        super.removeStores(datasetIds);
    }
    
    @Override
    public long getSize(DataItemIdentifier ident)
    {
        // A dataset identifier reports the whole store size; an item reports its recorded length
        // rather than the shared file's size, and 0 when it is unavailable or has no metadata.
        long size = 0;
        if (ident.isDataset()) {
            size = getStoreSize(ident.getDatasetId());

        } else if (isAvailable(ident)) {
            FileMetadata md = getFileMetadata(ident);
            if (md != null) {
                size = md.getSize();
            }
            DebugLog.logObjectErrorBit38("[DSH] getDataItemStorage(" + ident.toString()
                    + "): " + size + " bytes");
        }
        return size;
    }

    @Override
    public boolean store(int packageType, DataItemIdentifier ident, InputStream is)
    {
        long offset = 0;
        int fileSize = 0;
        
        // Metadata already present means the item was appended earlier, so progress is reported at
        // full size and nothing is written; a repeated store of the same item returns true without
        // growing the file.
        FileMetadata md = getFileMetadata(ident);
        if (md != null) {
            // Item is already stored
            listener.onProgress(packageType, ident, md.getSize());
            return true;
        }

        try {
            // Check if we need to close currently open concat-file.
            // This happens if we running out of dataset and opening new one
            if (concatFile != null) {
                // getTempDataItemFile stores the dataset id as custom data, so a different id here
                // means the open file belongs to another dataset.
                String currentDataset = (String) concatFile.getCustomData();
                if (!ident.getDatasetId().equals(currentDataset)) {
                    
                    DebugLog.logObjectErrorBit38("Close concat file for old dataset: " + currentDataset);
                    
                    closeFile(concatFile);
                    concatFile = null;
                }
            }
            
            // Each concat file corresponds to one dataset and all items
            // syncronized within a dataset use this file till dataset finish
            // (or different-dataset item showed up)
            FileOutputStream fos = null;
            if (concatFile == null) {
                DebugLog.logObjectErrorBit38("Open concat file for new dataset: " + ident.getDatasetId());
                concatFile = getTempDataItemFile(ident);
                if (concatFile == null) {
                    // Can't create file or directory
                    return false;
                }
                // A freshly opened file may already hold items from earlier sessions, so appending
                // starts at its current size; for example, a 5000-byte file puts the next item at
                // offset 5000.
                offset = concatFile.fileSize();
                
                fos = concatFile.openFileOutputStream();
                try {
                    fos.setPosition(offset);
                } catch (IOException e) {
                    throw new NBFileOperationException(12,
                            "Can't set position for File Output stream", e);
                }
            } else {
                // The file stayed open from an earlier item, so the stream's current position is
                // taken as the offset where this item begins.
                fos = concatFile.openFileOutputStream();
                try {
                    offset = fos.getPosition();
                } catch (IOException e) {
                    throw new NBFileOperationException(12,
                            "Can't get position from File Output stream", e);
                }
            }
            DebugLog.logObjectErrorBit38(">>>>>>> " + ident.getDataitemId() + ": offset=" + offset);
            

            // The dataitem is appended to the concat file at the current offset
            try {
                listener.onProgress(packageType, ident, 0);
                // The byte count is narrowed to int because the metadata stores the size as an
                // int.
                fileSize = (int) FileUtilities.streamToFile(is, fos);
                
                listener.onProgress(packageType, ident, fileSize);
                
                // Metadata is written only after all bytes are on disk, creating the record store
                // if needed. For example, offset 5000 and size 1200 are serialized as a 12-byte
                // record under the item id.
                HashRecordStore store = openRecordStore(ident.getDatasetId(), true);
                md = new FileMetadata(offset, fileSize);
                
                store.put(ident.getDataitemId(), md.serialize());
                store.close();
            } catch (NBFileOperationException e) {
                // Truncate the concat file back to its size before this item
                try {
                    concatFile.truncate(offset);
                } catch (NBFileOperationException ex) {
                    DebugLog.logObjectWarnBit38("Can't truncate file to existed size");
                    DebugLog.logExceptionWarnBit38(ex);
                }
                // The rethrown error reaches the outer handler, which closes the file and reports
                // the failure to the listener.
                throw e;
                
            } catch (NimStoreException e) {
                // The bytes are rolled back when the metadata cannot be saved, so the file holds
                // no item without an entry; the store error is wrapped with code 12 so the outer
                // handler treats it like a file error.
                try {
                    concatFile.truncate(offset);
                } catch (NBFileOperationException ex) {
                    DebugLog.logObjectWarnBit38("Can't truncate file to existed size");
                    DebugLog.logExceptionWarnBit38(ex);
                }
                throw new NBFileOperationException(12,
                        "Can't persist file metadata information into Nim Store", e);
            }
            
            DebugLog.logObjectErrorBit38("[DSH] storeDataItem(" + ident.toString() + ") saved to "
                    + concatFile.getAbsolutePath() + "; fileSize=" + fileSize);
            return true;
        }
        catch (NBFileOperationException e) {
            // The handler logs the failure, closes and clears the file so the next store reopens
            // it and uses its size as the offset, reports the translated error code through the
            // listener, and returns false.
            DebugLog.logObjectWarnBit38("[DSH] storeDataItem(" + ident.toString()
                    + ") error downloading to " + concatFile.getAbsolutePath());
            // Close the open file on errors
            closeFile(concatFile);
            concatFile = null;
            listener.onError(packageType, ident, new NBException(NBException
                    .translateFileOperationErrorCode(e.getErrorCode()), e.getMessage(), e));
            return false;
        }
    }

    @Override
    public byte[] get(DataItemIdentifier ident)
    {
        // getChannel never returns null, and a missing item yields an empty channel, so a missing
        // item gives an empty array; null results only from an IOException while reading.
        byte[] byteArray = null;
        DataChannel is = getChannel(ident);
        if (is != null) {
            InputStream fis = null;
            ByteArrayOutputStream buffer = null;
            try {
                fis = is.getInputStream();
                buffer = new ByteArrayOutputStream();
                // The channel is drained in 1024-byte chunks until read returns -1, so a 2500-byte
                // item takes at least three reads.
                byte[] chunk = new byte[1024];
                int len;
                while ((len = fis.read(chunk, 0, chunk.length)) != -1) {
                    buffer.write(chunk, 0, len);
                }
                buffer.flush();
                byteArray = buffer.toByteArray();
            } catch (IOException e) {
                DebugLog.logExceptionWarnBit38(e);
                byteArray = null;
            } finally {
                // Close failures are ignored because the bytes have already been copied or the
                // read has already failed.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }

                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (byteArray == null) {
            DebugLog.logObjectErrorBit38("[DSH] getDataItem(" + ident.toString() + "): no data on file");
        } else {
            DebugLog.logObjectErrorBit38("[DSH] getDataItem(" + ident.toString() + "): returning "
                    + byteArray.length + " bytes");
        }
        return byteArray;
    }

    @Override
    public DataChannel getChannel(final DataItemIdentifier ident)
    {
        DataChannel channel = null;
        // The path names the shared dataset file, and the offset and size from the metadata mark
        // out this item's slice of it.
        FileMetadata md = getFileMetadata(ident);
        if (md != null) {
            String path = getDataItemFile(ident);
            channel = new FileDataChannel(fileFactory, path, ident.getDataitemId(), md.getOffset(), md.getSize());
            
        } else {
            // Empty data channel when the item isn't stored
            channel = new DataChannel() {
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(new byte[0]);
                }

                public String getURL() {
                    return ident.getDataitemId();
                }

                public String getID() {
                    return ident.getDataitemId();
                }
            };
        }
        
        return channel;
    }

    @Override
    public boolean isAvailable(DataItemIdentifier ident)
    {
        // A dataset needs only its file on disk; an item needs both a metadata entry and the file,
        // so metadata whose file has been deleted reports NO.
        String fileName = getDataItemFile(ident);
        boolean isAvailable = false;

        FileMetadata md = getFileMetadata(ident);
        if (ident.isDataset() || md != null) {
            isAvailable = fileFactory.hasFile(fileName);
        }
        DebugLog.logObjectErrorBit38("[DSH] isDataItemAvailable(" + ident.toString() + "): "
                + (isAvailable ? "YES" : "NO"));
        return isAvailable;
    }
    
    @Override
    protected String getDataItemFile(DataItemIdentifier ident)
    {
        // All items of a dataset share one file named after the dataset
        StringBuffer sb = new StringBuffer(getDataItemDir(ident));
        // An identifier built from only the type and dataset id hashes to the same name for every
        // item, which is what lets all items share one file.
        DataItemIdentifier di = DataItemIdentifier.create(ident.getType(), ident.getDatasetId());
        sb.append(FileNameHasher.hash(di));

        return sb.toString();
    }

    @Override
    public void close()
    {
        // The open file is released before the superclass closes its own resources.
        closeFile(concatFile);
        concatFile = null;
        
        super.close();
    }

    @Override
    public void reset()
    {
        // Only the open file is released; the superclass is not called, and stored bytes and
        // metadata stay in place.
        closeFile(concatFile);
        concatFile = null;
    }

    /**
     * Acquires the dataset's file, creating its parent directories and the file itself when it
     * does not exist, and tags it with the dataset id. On failure the file is closed and null is
     * returned, which store() treats as a failed store.
     */
    private File getTempDataItemFile(DataItemIdentifier ident)
    {
        String path = getDataItemFile(ident);
        File f = null;
        try {
            f = fileFactory.acquireFile(path);
            if (!f.exists()) {
                f.mkdirs(); // create parent directories
                
                f.create();
            }

            // Save current datasetId in custom data in
            // order to track that we are still download
            // the same dataset
            f.setCustomData(ident.getDatasetId());

        } catch (NBFileOperationException e) {
            DebugLog.logObjectWarnBit38("Can't create file or directory: " + path);
            DebugLog.logExceptionWarnBit38(e);

            closeFile(f);
            f = null;
        }
        return f;
    }

    /**
     * Does nothing for null and logs close failures instead of throwing. Setting f to null only
     * clears the parameter, so each caller clears its own reference after the call.
     */
    private void closeFile(File f)
    {
        if (f != null) {
            String name = f.getAbsolutePath();
            try {
                f.close();
                f = null;
            } catch (NBFileOperationException e) {
                DebugLog.logObjectWarnBit38("Can't close file: " + name);
                DebugLog.logExceptionWarnBit38(e);
            }
        }
    }
    
    /**
     * The record store is named after the dataset id alone; store() passes create=true, and
     * metadata reads pass false.
     */
    private HashRecordStore openRecordStore(String datasetId, boolean create) throws NimStoreException
    {
        String storeName = datasetId;
        return HashRecordStore.open2(storeName, create);
    }
    
    private FileMetadata getFileMetadata(DataItemIdentifier ident)
    {
        // Null and dataset identifiers have no per-item record, so they never reach the record
        // store.
        if (ident == null || ident.isDataset() ) {
            return null;
        }
        
        HashRecordStore store = null;
        FileMetadata md = null;
        try {
            store = openRecordStore(ident.getDatasetId(), false);
            // deserialize turns a null record into null, so an item without an entry reads as not
            // stored; any NimStoreException is logged and also gives null.
            md = FileMetadata.deserialize(store.get(ident.getDataitemId()));
            store.close();
            store = null;
        } catch (NimStoreException e) {
            DebugLog.logObjectWarnBit38("Cant' get File Metadata from Record store for " + ident);
            DebugLog.logExceptionWarnBit38(e);
            md = null;
        }
        DebugLog.logObjectErrorBit38("Got FileMetadata for " + ident.getDataitemId() + ": " + md);
        return md;
    }
    

    // Serializable class that will keep File's offset and size
    private static class FileMetadata
    {
        private final long offset;
        private final int size;

        /**
         * The expected layout is an 8-byte big-endian offset followed by a 4-byte size; shorter
         * data makes the reads throw, and the error is logged and null returned.
         */
        public static FileMetadata deserialize(byte data[])
        {
            if (data == null) {
                return null;
            }
            FileMetadata md = null;
            
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            try {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);

                long offset = dis.readLong();
                int size = dis.readInt();

                md = new FileMetadata(offset, size);

            } catch (IOException e) {
                DebugLog.logObjectWarnBit38("Can't deserialize FileMetedata");
                DebugLog.logExceptionWarnBit38(e);

            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        DebugLog.logObjectWarnBit38("Can't close stream for FileMatadata deserialize. Ignore it.");
                    }
                }

                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        DebugLog.logObjectWarnBit38("Can't close stream for FileMatadata deserialize. Ignore it.");
                    }
                }
            }

            return md;
        }

        /**
         * The output is the 12-byte record that deserialize reads back, written as the long offset
         * followed by the int size; null is returned if writing fails.
         */
        public byte[] serialize()
        {
            byte[] data = null;
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;

            try {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.writeLong(offset);
                dos.writeInt(size);
                dos.flush();
                data = baos.toByteArray();

            } catch (IOException e) {
                data = null;
                DebugLog.logObjectWarnBit38("Can't serialize FileMetedata");
                DebugLog.logExceptionWarnBit38(e);

            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        DebugLog.logObjectWarnBit38("Can't close stream for FileMatadata deserialize. Ignore it.");
                    }
                }
            }
            return data;
        }

        /**
         * No range checks are made; the values are stored exactly as store() measured them.
         */
        public FileMetadata(long offset, int size)
        {
            this.offset = offset;
            this.size = size;
        }

        public long getOffset()
        {
            return offset;
        }

        public int getSize()
        {
            return size;
        }

        @Override
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("offset=").append(offset).append("; ");
            sb.append("size=").append(size);
            return sb.toString();
        }
    }

    // A file data channel that can extract a part of a file
    // based on provided offset and length
    // Every time, it will create input stream based on
    // File input stream.
    private static class FileDataChannel implements DataChannel
    {
        /**
         * The channel keeps only the path and the bounds, so each stream it hands out reopens the
         * file through the factory.
         */
        private IFileFactory fileFactory;
        private String path;
        private String channelId;
        private long offset;
        private long length;
        
        public FileDataChannel(IFileFactory fileFactory, String path, String channelId, long offset, long length)
        {
            if (fileFactory == null) {
                throw new IllegalArgumentException("FileFactory is null");
            }
            this.fileFactory = fileFactory;
            this.path = path;
            this.offset = offset;
            this.length = length;
            this.channelId = channelId;
            
        }
        
        /**
         * Each call opens a fresh stream, seeks to the offset and caps it at the length; offset
         * 5000 and length 1200 yield bytes 5000 through 6199. Any failure closes the stream and
         * returns an empty one, so callers see a failure the same way as an empty item.
         */
        public InputStream getInputStream()
        {
            FileInputStream is = null;
            try {
                is = fileFactory.getFileInputStream(path);
                is.setPosition(offset);
                return new LimitedInputStream(is, length);
                
            } catch (Exception e) {
                
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                
               return new ByteArrayInputStream(new byte[0]);
            }
        }

        /**
         * Both the ID and the URL are the data item id passed in by getChannel.
         */
        public String getID()
        {
            return channelId;
        }

        public String getURL()
        {
            return channelId;
        }
    }
}
