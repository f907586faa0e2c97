package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBHandlerListener;

/**
 * A SyncListener implementation receives callbacks from the
 * {@link SyncHandler} and
 * {@link SyncStatusHandler} after a sync
 * status or sync request provides the data.
 * 
 */
public interface SyncListener extends NBHandlerListener {
    /**
     * Called when status information of the databases is
     * asynchronously obtained
     * 
     * @param info
     *            The result from a sync status request.
     * @param handler
     *            the handler instance which started the request.
     */
    abstract public void onStatusUpdate(SyncStatusInformation[] info, SyncStatusHandler handler);

    /**
     * Called when a sync task completes.
     * 
     * @param data
     *            The result from a sync request.
     * @param handler
     *            the handler instance which started the request.
     */
    abstract public void onSync(SyncInformation[] data, SyncHandler handler);
}
