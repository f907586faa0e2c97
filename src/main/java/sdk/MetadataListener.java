package sdk;

/**
 * Subclasses receive results through onResponse; onMetadataSourceLoaded always throws
 * IllegalStateException.
 */
public abstract class MetadataListener implements MetadataSourceListener {

    /*
     * Not expected for metadata requests.
     */
    public void onMetadataSourceLoaded(EnhancedDataMetaStore dataMetaStore,
                                       MetadataSourceHandler handler) {
        throw new IllegalStateException();
    }
    
    /**
     * onResponse() is called by the source handler when the request gets a response.
     */
    public abstract void onResponse(MetadataResult response, MetadataSourceHandler source);
}
