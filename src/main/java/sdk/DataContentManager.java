package sdk;

import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.contentmgr.EnhancedDataStorageStats;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.ProjectionParameters;

/**
 * The DataContentManager interface provides a generic API to access and
 * manage the content stored on the device.
 */
public interface DataContentManager {

    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * visible to every implementer without qualification. Its text differs from
     * DataStorage.LOG_PREFIX, so log lines tagged with each can be told apart.
     */
    static final String MM_LOG_PREFIX = "[MM] ";


    /**
     * Indicates whether the DataContentManager is ready.
     * @return true or false
     */
    boolean isReady();


    /**
     * Retrieves city information for all available map content.
     * @return city information
     */
    EnhancedDataCityInformation[] getAllCityInformation();


    /**
     * Retrieves the city information for an individual item.
     * @param id item id
     * @return city information
     */
    EnhancedDataCityInformation getCityInformation(DataItemIdentifier id);


    /**
     * Retrieves the city information for the specified city.
     * @param city city name
     * @return city information
     */
    EnhancedDataCityInformation findCityInformation(String city);


    /**
     * Get a list of ids of downloaded or partially downloaded items.
     * @return downloaded items
     */
    DataItemIdentifier[] listItems();


    /**
     * Indicate whether an update is available for the specified item.
     * @param id item id
     * @return true if update available, false otherwise
     */
    boolean hasUpdate(DataItemIdentifier id);


    /**
     * Get the size of the downloaded data, in bytes, for the item
     * corresponding to the specified region.
     * @param region region name
     * @return item size
     */
    long getDatasetSize(String region);


    /**
     * Get the human-readable name for the principal data item associated to
     * the specified item.
     * @param id item id
     * @return item name
     */
    String getItemName(DataItemIdentifier id);


    /**
     * Get a human-readable version string for the specified item.
     * @param id item id
     * @return item version
     */
    String getItemDescription(DataItemIdentifier id);


    /**
     * @param region region name
     * @return dataset bounds
     */
    Box getDatasetBounds(String region);

    /**
     * @param region region name
     * @return projection parameters
     */
    ProjectionParameters getProjection(String region);

    /**
     * Get storage statistics for downloaded data.
     * @return storage statistics
     */
    EnhancedDataStorageStats getStorageStats();


    /**
     * @return default map data id
     */
    DataItemIdentifier getDefaultItem();


    /**
     * Get the status information associated with the specified item.
     * @param id item id
     * @return status
     */
    int getItemStatus(DataItemIdentifier id);


    /**
     * Utility method returning a list of known items maintained by the data
     * manager.
     * @param type data type
     * @param regionName region name
     * @return a table of data item identifiers
     */
    DataItemIdentifier[] listItemsByType(byte type, String regionName);


    /**
     * Retrieve a list of pending update data items.
     * @return an array of DataItemIdentifier objects
     */
    DataItemIdentifier[] listPendingItems();


    /**
     * Indicates whether an item has been downloaded.
     * @param id item id
     * @return true or false
     */
    boolean isItemDownloaded(DataItemIdentifier id);


    /**
     * Indicates whether an item was paused.
     * @param id item id
     * @return true or false
     */
    boolean isItemPaused(DataItemIdentifier id);


    /**
     * Utility method listing items successfully downloaded.
     * @return downloaded items
     */
    DataItemIdentifier[] listDownloadedItems();


    /**
     * Indicates whether a download is in progress.
     * @return true or false
     */
    boolean isUpdating();


    /**
     * Indicates whether the specified item is outdated.
     * @param id item id
     * @return true or false
     */
    boolean isItemOutdated(DataItemIdentifier id);


    /**
     * Refreshes the content manager.
     */
    void refresh();


    /**
     * @return true if the area is in failed state, false otherwise
     */
    boolean isItemFailed(DataItemIdentifier id);


    /**
     * @param region region name
     * @return dataset sub bounds
     */
    Box[] getDatasetSubBounds(String region);


    /**
     * @param id item id
     * @return item URL
     */
    String getItemUrl(DataItemIdentifier id);


    /**
     * @return country code
     */
    String getCountry();

    /**
     * @return language code
     */
    String getLanguage();

    /**
     * @return region code
     */
    String getRegion();

    /**
     * @return provider code
     */
    String getProvider();


    /**
     * @return cache root
     */
    String getCacheRoot();
}
