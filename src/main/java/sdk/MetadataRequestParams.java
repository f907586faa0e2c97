package sdk;

/**
 * The parameter specific to metadata requests.
 */
public class MetadataRequestParams extends MetadataSourceParameter {

    /**
     * The last time the metadata was received from the service.
     */
    private long lastUpdate;

    // The source id of the application consuming this result.
    private int sourceId;

    /**
     * MetadataUpdateManager passes the provider timestamp from the previous response, or 0 when
     * none was stored.
     */
    public MetadataRequestParams(long lastUpdate, int sourceId) {
        this.lastUpdate = lastUpdate;
        this.sourceId = sourceId;
    }

    /**
     * Get the source id of the application consuming this result.
     * 
     * @return the source id.
     */
    public int getSourceId() {
        return sourceId;
    }

    /**
     * Set the source id of the application consuming this result.
     * 
     * @param sourceId
     *            the source id.
     */
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Get the timestamp of the last update.
     * 
     * @return the last update time.
     */
    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Set the timestamp of the last update.
     * 
     * @param lastUpdate
     *            the last update time.
     */

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
