package sdk;

import com.jalnetec.nb.data.DataChannel;

import java.io.InputStream;

/**
 * Abstract class for data storage.
 */
public abstract class DataStore
{
    /**
     * Deletes single items by identifier, as opposed to whole datasets.
     */
    public abstract void deleteDataItems(DataItemIdentifier[] ids);

    public abstract void removeStore(String datasetId);

    /**
     * Takes several dataset ids at once. ConcatFileStore logs and skips a dataset it can't delete
     * and goes on with the rest.
     */
    public abstract void removeStores(String[] datasetIds);

    /**
     * Size of everything stored for a dataset. ConcatFileStore.getSize delegates here when the
     * identifier names a whole dataset.
     */
    public abstract long getStoreSize(String datasetId);

    /**
     * Get the storage size for the dataItem
     * 
     * @param id
     * @return
     */
    public abstract long getSize(DataItemIdentifier id);

    /**
     * Store the dataItem in the given stream
     * 
     * @param packageType
     * @param id
     * @param is
     */
    public abstract boolean store(int packageType, DataItemIdentifier id, InputStream is);

    /**
     * get the dataItem as a byte array
     * 
     * @param id
     * @return
     */
    public abstract byte[] get(DataItemIdentifier id);

    /**
     * Return a datachannel for the dataItem
     * 
     * @param id
     * @return
     */
    public abstract DataChannel getChannel(DataItemIdentifier id);

    /**
     * Get the file name of the dataItem
     * 
     * @param ident
     * @return
     */
    public abstract String getFileName(DataItemIdentifier ident);

    /**
     * Check if the dataItem is stored already
     * 
     * @param ident
     * @return
     */
    public abstract boolean isAvailable(DataItemIdentifier ident);

    /**
     * close the data repository
     * 
     */
    public abstract void close();

    /**
     * Flush the pending actions
     * 
     */
    public abstract void flush();

    /**
     * Reports whether the store holds no data.
     */
    public abstract boolean isEmpty();

    /**
     * 
     * @return the current storage size
     */
    public abstract long getTotalSize();

    /**
     * reset the DataRepository.
     * 
     */
    public abstract void reset();

}
