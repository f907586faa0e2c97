/*
 * Runs one event search at a time and turns the server's reply into an EventSearchResult for the
 * listener. startRequest marks the handler busy, creates an EventSearchTask with itself as session
 * listener and starts it. Results then arrive through onReply, onSessionError, onSessionEnd,
 * onSessionStart and onProgress. The shared state is inProgress and activeTask. inProgress gates
 * new requests, while activeTask both guards onReply and feeds each POI's search info.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.EventContent;
import com.jalnetec.nb.data.EventPOI;
import com.jalnetec.nb.internal.data.ContentParser;
import com.jalnetec.nb.internal.data.EventSummaryParser;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.data.SimpleSearchFilter;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.event.EventSearchHandler;
import com.jalnetec.nb.search.event.EventSearchListener;
import com.jalnetec.nb.search.event.EventVenueSearchParameters;

import java.util.Enumeration;

public class EventSearchRequestHandler extends EventSearchHandler
        implements SessionListener {
    private EventSearchListener listener;
    private EventSearchTask activeTask;

    /**
     * Constructor.
     *
     * @param listener the listener used to process the responses.
     * @param nb the NBContext where the request will be executed.
     */
    public EventSearchRequestHandler(EventSearchListener listener, NBContext nb) {
        this.listener = listener;
    }

    /**
     * Concrete implementation to start a Event Search request.
     *
     * @param parameters the search parameters.
     */
    @Override
    public synchronized void startRequest(EventVenueSearchParameters parameters) {
        // Throws before any state changes, so a rejected call leaves the running request
        // untouched.
        if (inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        // The flag is set before the listener is notified, so a listener that calls startRequest
        // from onRequestStart gets an IllegalStateException.
        inProgress = true;
        activeTask = new EventSearchTask(parameters, this);
        listener.onRequestStart(this);
        activeTask.start();
    }

    /**
     * Concrete implementation to cancel a search request.
     */
    public synchronized void cancelRequest() {
        // The task is cancelled only if one is active, but the busy flag is cleared either way;
        // the listener is not notified here.
        if (inProgress && activeTask != null) {
            activeTask.cancel();
        }
        inProgress = false;
    }

    /**
     * Check to see if there is a request in progress.
     *
     * @return true if there is a request in progress; false otherwise
     */
    @Override
    public boolean isRequestInProgress() {
        return inProgress;
    }

    /**
     * A session-start callback is reported to the listener as a cancellation. Dropping activeTask
     * makes any later onReply return early.
     */
    public void onSessionStart(Request request) {
        listener.onRequestCancelled(this);
        activeTask = null;
    }

    public synchronized void onReply(Request request, TreeNode responseTree) {
        try {
            // A reply that arrives with no active task is ignored, so it produces no onEventSearch
            // or onRequestComplete.
            if (activeTask == null) {
                return;
            }
            // Cleared before the listener callbacks run. A listener may therefore start a new
            // request from onEventSearch or onRequestComplete; the monitor is re-entrant for the
            // same thread.
            inProgress = false;
            EventSearchResult result = parseResult(responseTree);
            result.setResultState(parseState(responseTree));
            result.setExhausted(parseExhausted(responseTree));
            listener.onEventSearch(result, this);
            listener.onRequestComplete(this);
            activeTask = null;
        } catch (Exception e) {
            Debug.log("Internal Exception on Event Search Handling",
                    32L, (byte) 2);
            Debug.log(e, 32L, (byte) 2);
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }

    private EventSearchResult parseResult(TreeNode responseTree) {
        EventSearchResult result = new EventSearchResult();
        Enumeration children = responseTree.getChildren();
        // Counts only proxmatch children. For example, children proxmatch, proxmatch-summary,
        // proxmatch give the two POIs indexes 0 and 1.
        int i = 0;
        while (children.hasMoreElements()) {
            TreeNode child = (TreeNode) children.nextElement();
            String name = child.getName();
            // Names are compared case-insensitively, and children with any other name are skipped.
            if (name.equalsIgnoreCase("proxmatch")) {
                EventPOI poi = PoiParser.parseEventPoi(child);
                poi.setSearchInfo(PoiParser.createSearchInfo(activeTask, i++));
                result.addPoi(poi);
            } else if (name.equalsIgnoreCase("proxmatch-summary")) {
                result.addSummary(EventSummaryParser.parseEventSummary(child));
            } else if (name.equalsIgnoreCase("proxmatch-content")) {
                // Content is parsed from the event-content child and tagged with the search-filter
                // child, which is wrapped as a SimpleSearchFilter.
                EventContent eventContent = ContentParser.parseEventContent(ChildLookup.getUniqueChild(child, "event-content"));
                eventContent.addSearchFilter(new SimpleSearchFilter(ChildLookup.getUniqueChild(child, "search-filter")));
                result.addContent(eventContent);
            }
        }
        return result;
    }

    public void onSessionError(Request request, NBException error) {
        // Clears the busy flag before reporting, so the listener can start a new request from
        // onRequestError.
        inProgress = false;
        listener.onRequestError(error, this);
    }

    public void onProgress(Request request, int percentage) {
        listener.onRequestProgress(percentage, this);
    }

    public void onSessionEnd(Request request) {
        // An ended session is reported to the listener as a timeout.
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

}
