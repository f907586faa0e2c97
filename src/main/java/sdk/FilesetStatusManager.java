/*
 * Runs one fileset status request at a time. startRequest builds a FilesetStatusRequest with the
 * shared listener and this manager, reports onRequestStart, starts it and sets the in-progress
 * flag. The request then calls updateStatus for each fileset in the reply, followed by
 * notifyStatus. If the session starts, fails or ends instead, the request calls resetRequest.
 * Either way the flag is cleared. The constructor installs the template reader on the shared
 * FilesetManager instance, which updateStatus later uses to load local filesets.
 */
package sdk;

import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetStatusHandler;
import com.jalnetec.ab.fileset.FilesetStatusListener;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;

/**
 * Implementation of {@link com.jalnetec.ab.fileset.FilesetStatusHandler}.
 * 
 * @see FilesetStatusRequest
 * 
 */
public class FilesetStatusManager extends FilesetStatusHandler {

    private boolean requestInProgress = false;

    private FilesetRequest request = null;

    private FilesetStatusListener listener = null;

    /**
     * Public constructor requires a callback and fileset template reader.
     */
    public FilesetStatusManager(FilesetStatusListener listener,
            FilesetTemplateReader reader) {
        this.listener = listener;

        // initialize template reader singleton
        FilesetManager.instance.setTemplateReader(reader);
    }

    @Override
    public void startRequest(FilesetParameters params) {
        // A second start while one is running is refused rather than replacing the stored request.
        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress");
        }

        FilesetProperty[] filesets = params.getFilesetProperties();

        request = new FilesetStatusRequest(listener, filesets, this);

        listener.onRequestStart(this);
        request.start();

        requestInProgress = true;
    }

    /**
     * Clears the flag even when nothing was running. cancel is only called on a request that is
     * still marked in progress.
     */
    public void cancelRequest() {
        if (requestInProgress && request != null) {
            request.cancel();
        }

        requestInProgress = false;
    }

    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * Compares the server timestamp with the locally loaded fileset and records on the property
     * whether an update is needed.
     */
    void updateStatus(FilesetProperty name, String fName, long timestamp) {
        NimFileset fileset = null;
        try {
            // Any load failure is swallowed and treated like a missing fileset, which leaves
            // update_required true.
            fileset = FilesetManager.instance.loadFileset(name, false);
        } catch (Exception e) {
        }

        // Example: local timestamp 5 and server timestamp 7 give true. Equal timestamps of 7 give
        // true only if the local fileset is not ready. No local fileset gives true.
        boolean update_required = true;
        if (fileset != null) {
            if (fileset.getTimestamp() < timestamp) {
                update_required = true;
            } else {
                update_required = !fileset.isReady();
            }
        }

        name.setUpdateRequired(update_required);

        if (BuildConfig.DEBUG) {
            Debug.log("updateStatus : --------------------",
                    16384L, (byte) 8);

            Debug.log("updateStatus : fileset name   : " + fName,
                    16384L, (byte) 8);

            Debug.log("updateStatus : null fileset   : " + (fileset == null),
                    16384L, (byte) 8);

            Debug.log("updateStatus : server t.s.    : " + timestamp,
                    16384L, (byte) 8);

            Debug.log("updateStatus : native t.s.    : "
                    + (fileset == null ? "n/a" : (fileset.getTimestamp() + "")),
                    16384L, (byte) 8);

            Debug.log("updateStatus : exists         : "
                    + (fileset == null ? "n/a" : (fileset.isReady() + "")),
                    16384L, (byte) 8);

            Debug.log("updateStatus : updateRequired : " + update_required,
                    16384L, (byte) 8);

            Debug.log("updateStatus : raw fs loaded  : "
                    + name.isRawFilesetLoaded(), 16384L,
                    (byte) 8);
        }

        // The local fileset is only ever marked as needing an update here, never cleared.
        if (fileset != null && update_required) {
            fileset.setUpdateRequired(update_required);
        }
    }

    /**
     * The flag is cleared before the callbacks, so a listener may start a new request from
     * onStatusUpdate or onRequestComplete without hitting the in-progress check.
     */
    void notifyStatus(FilesetProperty[] names) {
        requestInProgress = false;

        listener.onStatusUpdate(names, this);

        listener.onRequestComplete(this);
    }

    void resetRequest() {
        requestInProgress = false;
    }

}
