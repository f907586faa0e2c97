package sdk;

import com.jalnetec.nb.NBException;

/**
 * Listener interface implemented by the data storage manager.
 */
public interface DataStorageListener {

    /**
     * Method called by data stores to resolve data item file names.
     * @param item identifies the data item
     * @return the file name corresponding to the specified data item
     */
    String getItemFileName(DataItemIdentifier item);

    /**
     * Ask the storage manager if the specified data item is known.
     * @param item identifies the data item
     * @return true if the item is managed by the storage manager, false otherwise
     */
    boolean isItemKnown(DataItemIdentifier item);

    /**
     * Notify the storage manager of progress encountered while handling the specified data item.
     * @param dataType data type of reporting processor
     * @param item identifies the data item
     * @param progress amount of progress in bytes
     */
    void onProgress(int dataType, DataItemIdentifier item, long progress);

    /**
     * Notify the storage manager of a data item processing error.
     * @param dataType processors's data type
     * @param item identifies the data item
     * @param error error encountered while processing the data item
     */
    void onError(int dataType, DataItemIdentifier item, NBException error);

    /**
     * Notify the storage manager of datasets marked for deletion.
     * @param datasetIds datasets marked for deletion
     * @param dataType data type of reporting processor
     */
    void onDatasetsMarked(String[] datasetIds, byte dataType);

    /**
     * Notify the storage manager of datasets deleted.
     * @param datasetIds datasets deleted
     * @param dataType data type of reporting processor
     */
    void onDatasetsDeleted(String[] datasetIds, byte dataType);
}
