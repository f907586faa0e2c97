/*
 * Runs traffic incident searches one at a time, using an inProgress flag that startRequest sets
 * and that reply, error, end and cancel clear. Each search creates a TrafficSearchRequest with
 * this handler as its session listener. Replies are parsed by turning each proxmatch child into a
 * traffic incident POI, then adding the result state and the exhausted flag before the listener is
 * told. Session start, error, progress and end events go straight to the listener.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.traffic.TrafficSearchHandler;
import com.jalnetec.nb.search.traffic.TrafficSearchListener;
import com.jalnetec.nb.search.traffic.TrafficSearchParameters;

import java.util.Enumeration;

/**
 * Implementation of the Traffic Search Handler which handles the traffic incident search workflow
 */
public class TrafficSearchHandlerImpl extends TrafficSearchHandler implements SessionListener {

    /**
     * Create a new Traffic Search Handler
     * 
     * @param searchListener
     *            The listener which will receive TrafficSearch requests
     * @param context
     *            The context
     * */
    public TrafficSearchHandlerImpl(TrafficSearchListener searchListener, NBContext context) {
        super();
        listener = searchListener;
    }

    /** Start a traffic request using the specified parameters. */
    @Override
    public void startRequest(TrafficSearchParameters parameters) {
        // Starting a search while one is running throws IllegalStateException instead of replacing
        // the running request.
        if (inProgress == true) {
            throw new IllegalStateException("Another request is in progress");
        }
        inProgress = true;
        trafficSearchRequest = new TrafficSearchRequest(parameters, this);
        listener.onRequestStart(this);
        trafficSearchRequest.start();
    }

    /**
     * Cleans up resources for the traffic handler
     */
    public void release() {
        // Drops both references but leaves inProgress as it is.
        trafficSearchRequest = null;
        listener = null;
    }

    /**
     * Cancels any outstanding requests made with this handler
     */
    public void cancelRequest() {
        // The request is cancelled only while a search is running and a request object exists, but
        // the flag is cleared in every case.
        if (inProgress == true && trafficSearchRequest != null) {
            trafficSearchRequest.cancel();
            trafficSearchRequest = null;
        }
        inProgress = false;
    }

    public void onSessionStart(Request request) {
        // A session start is reported to the listener as a cancellation, and the flag is not
        // cleared here.
        listener.onRequestCancelled(this);
    }

    public void onReply(Request request, TreeNode node) {
        try {
            // The flag is cleared before parsing, so a parse failure still lets the next
            // startRequest run.
            inProgress = false;

            TrafficSearchResult nar = parseResults(node);

            nar.setResultState(parseState(node));
            nar.setExhausted(parseExhausted(node));
            listener.onTrafficSearch(nar, this);
            listener.onRequestComplete(this);

        } catch (Exception e) {
            // Any exception from parsing or from the listener's result and completion callbacks is
            // logged and reported as NE_INTERNAL_ERROR.
            Debug.log("Internal Exception on Local Search Handling", 2L, (byte) 2);
            Debug.log(e, 2L, (byte) 2);
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }

    private TrafficSearchResult parseResults(TreeNode node) {
        TrafficSearchResult nar = new TrafficSearchResult();
        // Each proxmatch element contains a poi
        Enumeration proxIter = node.getChildrenNamed("proxmatch");
        while (proxIter.hasMoreElements()) {
            TreeNode pm = (TreeNode) proxIter.nextElement();
            nar.addPoi(PoiParser.parseTrafficIncidentPoi(pm));
        }
        return nar;
    }

    public void onSessionError(Request request, NBException exception) {
        // Errors and timeouts both clear the flag before notifying the listener, so a new search
        // can start from inside those callbacks.
        inProgress = false;
        listener.onRequestError(exception, this);
    }

    public void onProgress(Request source, int position) {
        listener.onRequestProgress(position, this);
    }

    public void onSessionEnd(Request request) {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

    private TrafficSearchRequest trafficSearchRequest;

    private TrafficSearchListener listener;

}
