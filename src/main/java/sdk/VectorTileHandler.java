/*
 * Runs one vector tile download at a time against the cache it owns. startRequest builds a
 * VectorTileRequest around the cache's pending tiles, but only when some tiles are pending, and
 * that request forwards its session callbacks back here. The vector-tile nodes in a reply are
 * turned into tiles and added to the cache, and any exception while doing so is reported as an
 * internal error. Each terminal callback clears requestInProgress before calling the optional
 * listener.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.DataVectorTile;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.navigation.VectorMapHandler;
import com.jalnetec.nb.navigation.VectorMapInformation;
import com.jalnetec.nb.navigation.VectorMapProperty;

import java.util.Enumeration;

public class VectorTileHandler extends VectorMapHandler implements SessionListener {
    private boolean requestInProgress;
    private VectorTileRequest request;
    private VectorMapProperty property;
    private VectorTileCache vectorMap;
    private VectorTileListener listener;

    public VectorTileHandler(VectorMapProperty property, VectorTileListener listener) {
        this.property = property;
        this.listener = listener;
        this.vectorMap = new VectorTileCache(property);
    }

    @Override
    public void startRequest() throws IllegalStateException {
        if (this.requestInProgress) {
            throw new IllegalStateException();
        }
        if (this.vectorMap.getPendingCount() > 0) {
            this.requestInProgress = true;
            this.request = new VectorTileRequest(this.property, this.vectorMap, this);
            if (this.listener != null) {
                this.listener.onRequestStart(this);
            }
            this.request.start();
        }
    }

    public void cancelRequest() {
        if (this.requestInProgress) {
            this.requestInProgress = false;
            this.request.cancel();
        }
    }

    public boolean isRequestInProgress() {
        return this.requestInProgress;
    }

    /**
     * Handled as a cancellation: clears the flag and reports the request as cancelled.
     */
    public void onSessionStart(Request request) {
        this.requestInProgress = false;
        if (this.listener != null) {
            this.listener.onRequestCancelled(this);
        }
    }

    public void reset() {
    }

    public void onReply(Request request, TreeNode node) {
        try {
            Enumeration e = node.getChildrenNamed("vector-tile");
            while (e.hasMoreElements()) {
                TreeNode t = (TreeNode) e.nextElement();
                DataVectorTile tile = new DataVectorTile(t);
                this.vectorMap.addTile(tile);
            }
            // Completion is reported before the cache is handed over, and both calls are skipped
            // when there is no listener.
            if (this.listener != null) {
                this.listener.onRequestComplete(this);
                this.listener.onTilesReceived(this.vectorMap, this);
            }
            // Drops the request reference on success, so a later release() does not cancel or
            // release it.
            this.request = null;
            this.requestInProgress = false;
        } catch (Exception e2) {
            Debug.log("Internal Exception on Map Handling", 256L, (byte) 2);
            Debug.log(e2, 256L, (byte) 2);
            this.request = null;
            this.requestInProgress = false;
            if (this.listener != null) {
                this.listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e2), this);
            }
        }
    }

    public void onSessionError(Request request, NBException error) {
        this.requestInProgress = false;
        if (this.listener != null) {
            this.listener.onRequestError(error, this);
        }
    }

    /**
     * The int is passed on unchanged as request progress.
     */
    public void onProgress(Request request, int discarded) {
        if (this.listener != null) {
            this.listener.onRequestProgress(discarded, this);
        }
    }

    public void onSessionEnd(Request request) {
        this.requestInProgress = false;
        if (this.listener != null) {
            this.listener.onRequestTimedOut(this);
        }
    }

    @Override
    public VectorMapInformation getVectorMap() {
        return this.vectorMap;
    }

    public VectorMapProperty getProperty() {
        return this.property;
    }

    public void setListener(VectorTileListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels and releases any live request before releasing the cache. request.release clears the
     * pending table too, because its descriptors are that same Hashtable. The handler cannot be
     * reused after this.
     */
    public void release() {
        if (this.request != null) {
            this.cancelRequest();
            this.request.release();
            this.request = null;
        }
        this.listener = null;
        this.property = null;
        if (this.vectorMap != null) {
            this.vectorMap.release();
            this.vectorMap = null;
        }
    }
}
