package sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

/**
 * Calls the metadata service to get the latest metadata about the map source data.
 * 
 * The tileset layer metadata are received by a callback since it's an asynchronous request.
 */
public interface MetadataUpdater {
    
    public void requestMetadata(MetadataCallback callback);
    
    /**
     * MetadataUpdateManager names this skipStatusCheck: true sends a request regardless of the
     * refresh interval.
     */
    public void requestMetadata(MetadataCallback callback, boolean fetchNewDataFromServer);
    
    public void cancelRequest();

    public interface MetadataCallback {
        /**
         * MetadataUpdateManager passes null when it skips the request or the result was not
         * successful.
         */
        public void onSuccess(Vector results);

        public void onError(NBException exception);
    }

}
