/*
 * Runs one single-search request at a time and turns its reply into a SearchResult for the
 * SingleSearchListener. startRequest sets inProgress and builds a SearchRequest2 with this handler
 * as its session listener. The network layer then calls back through the SessionListener methods,
 * which clear inProgress and pass on the outcome. A reply is parsed either as a result list or,
 * when details are requested, as one detailed POI.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.singlesearch.SingleSearchHandler;
import com.jalnetec.nb.search.singlesearch.SingleSearchListener;
import com.jalnetec.nb.search.singlesearch.SingleSearchParameters;

public class SingleSearchHandlerImpl extends SingleSearchHandler implements SessionListener {

    private SingleSearchListener listener;
    private SearchRequest2 currentRequest;
    
    /**
     * Construct a new SingleSearchHandler instance.
     * 
     * @param l
     * SingleSearchListener to notify when search result is available
     * @param nc
     * NBContext associated with search
     */
    public SingleSearchHandlerImpl(SingleSearchListener l, NBContext nc) {
        // The listener is required because every callback uses it without a null check.
        if (l == null) {
            throw new IllegalArgumentException("single search listener parameter is null");
        }
        this.listener = l;
    }
    
    /**
     * Submit the Single search request to server.
     * 
     * @param param
     *            search parameters (e.g. key word, coordinate, bounding box
     *            etc.)
     */
    @Override
    public synchronized void startRequest(SingleSearchParameters param) {
        // A second call while a request is running throws; it does not replace currentRequest.
        if (inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        inProgress = true;
        currentRequest = new SearchRequest2(param, this,
                1);
        // The listener is told before the request starts, so onRequestStart comes before any
        // reply.
        listener.onRequestStart(this);
        Debug.log("startRequest : SingleSearchHandlerImpl", 2199023255552L);
        currentRequest.start();
    }

    /**
     * This method is not synchronized. It compares the reply with currentRequest by identity, so a
     * reply from an earlier, replaced request is dropped, and a handler with no active request
     * ignores every reply.
     */
    public void onReply(Request r, TreeNode result) {
        if (!inProgress) {
            return;
        }
        if (currentRequest != r) {
            return;
        }
        // The flag is cleared before parsing, so a parse failure still ends the request and is
        // reported as NE_INTERNAL_ERROR.
        inProgress = false;
        SearchRequest2 request = (SearchRequest2) r;
        try {
            SingleSearchParameters sp = request.getSearchParameters();
            SearchResult resultData = null;
            if (!sp.wantDetailsData()) {
                resultData = PoiParser.parsePoiResults(result, request);
                resultData.setState(parseState(result));
                resultData.setExhausted(this.parseExhausted(result));
                resultData.setSpellingSuggestion(PoiParser.parseSpellingSuggestion(result));
            } else {
                resultData = PoiParser.parseDetailedPoi(result, request, sp.getPOI());
                resultData.setState(parseState(result));
            }
            listener.onSingleSearch(resultData, this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            Debug.log("Internal Exception on Single Search Handling", 2199023255552L,
                    (byte) 2);
            Debug.log(e, 2199023255552L, (byte) 2);            
            listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR, e), this);
        }
    }

    /**
     * Cancels the request if it has already been sent.
     */
    public synchronized void cancelRequest() {
        // Only an active request is cancelled. currentRequest is kept, and because inProgress is
        // now false, onReply ignores any late reply.
        if (inProgress) {
            currentRequest.cancel();
            inProgress = false;
        }
    }

    public void onSessionStart(Request r) {
        listener.onRequestCancelled(this);        
    }

    public void onSessionError(Request r, NBException ex) {
        inProgress = false;
        listener.onRequestError(ex, this);
    }

    public void onProgress(Request r, int stateId) {
        listener.onRequestProgress(stateId, this);
    }

    public void onSessionEnd(Request r) {
        inProgress = false;
        listener.onRequestTimedOut(this); 
    }
}
