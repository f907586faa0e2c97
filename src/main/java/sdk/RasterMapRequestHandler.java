/*
 * Runs one raster map request at a time for a RasterMapListener and turns the request's session
 * events into listener callbacks. startRequest creates a RasterMapRequest that reports back to
 * this object, so onReply can read the finished result from that request. requestInProgress blocks
 * overlapping requests. It is set before a request starts and cleared by cancelRequest and by
 * every session callback except progress.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.map.RasterMapHandler;
import com.jalnetec.nb.map.RasterMapListener;
import com.jalnetec.nb.map.RasterMapParameters;

public class RasterMapRequestHandler extends RasterMapHandler implements
                                                                 SessionListener {
    /**
     * The context is only checked here; a null or invalid context, or a null listener, throws
     * IllegalArgumentException.
     */
    public RasterMapRequestHandler(RasterMapListener _listener, NBContext _context) {

        if (_context == null || !_context.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }

        if (_listener == null) {

            throw new IllegalArgumentException("Map listener cannot be null");

        }
        // just stored the info and wait for start call
        listener = _listener;
    }


    private RasterMapListener listener;

    private boolean requestInProgress;

    private RasterMapRequest request;

    /**
     * Cancels only while a request is running; the flag is cleared before cancel, so a second call
     * does nothing.
     */
    public void cancelRequest() {

        if (requestInProgress) {

            requestInProgress = false;
            request.cancel();
        }
    }

    public boolean isRequestInProgress() {

        return requestInProgress;
    }


    public void release() {
        //Nothing to do here

    }

    /**
     * The flag is set before onRequestStart and start, so a startRequest call made from the
     * listener during onRequestStart fails with IllegalStateException.
     */
    @Override
    public void startRequest(RasterMapParameters parameter) {

        if (requestInProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        if (parameter == null) {
            throw new IllegalArgumentException("Map parameter cannot be null");
        }

        request = new RasterMapRequest(parameter, this);
        requestInProgress = true;
        listener.onRequestStart(this);
        request.start();
    }

    /**
     * A session start is reported as a cancellation and frees the handler for a new request.
     */
    public void onSessionStart(com.jalnetec.nb.internal.network.Request request) {


        requestInProgress = false;

        listener.onRequestCancelled(this);
    }


    public void onReply(com.jalnetec.nb.internal.network.Request request, TreeNode sdkReplyDoc) {


        // Any exception while reading the result or notifying the listener, including a null
        // result, is logged and reported as NE_INTERNAL_ERROR instead of being thrown on.
        try {
            requestInProgress = false;
            RasterMapResult result = this.request.getResult();

            listener.onMap(result, result.getPoiInformation(),
                    new TrafficSearchResult(result.nearbyPlaces), this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            Debug.log("Internal Exception on Map Handling",
                      256L, (byte)2);
            Debug.log(e, 256L, (byte)2);
            listener.onRequestError(
                    new NBException(NBException.NE_INTERNAL_ERROR, e), this);

        }
    }


    public void onSessionError(com.jalnetec.nb.internal.network.Request request, NBException error) {

        requestInProgress = false;
        listener.onRequestError(error, this);

    }


    public void onProgress(com.jalnetec.nb.internal.network.Request request, int progress) {

        listener.onRequestProgress(progress, this);
    }

    /**
     * Session end is reported as a timeout and frees the handler for a new request.
     */
    public void onSessionEnd(com.jalnetec.nb.internal.network.Request request) {

        requestInProgress = false;
        listener.onRequestTimedOut(this);

    }


}
