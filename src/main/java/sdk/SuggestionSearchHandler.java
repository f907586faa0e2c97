/*
 * Runs suggestion searches through SearchRequest2 in suggestion mode and keeps at most one active
 * request, cancelling the previous one whenever a new one starts. The handler registers itself as
 * the request's session listener, so replies and session events come back here. Replies from
 * requests that were not cancelled are parsed into suggestion information and sent to the
 * listener, followed by a completion callback. Error and timeout events are reported twice when a
 * request is available: once with its keyword and once without.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.SuggestionParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.singlesearch.SingleSearchHandler;
import com.jalnetec.nb.search.singlesearch.SingleSearchParameters;
import com.jalnetec.nb.search.singlesearch.SuggestionSearchInformation;
import com.jalnetec.nb.search.singlesearch.SuggestionSearchListener;

public class SuggestionSearchHandler extends SingleSearchHandler implements SessionListener {
    /** For each call to start request, we create a instance of suggestion. */
    private SearchRequest2 activeRequest;

    private SuggestionSearchListener listener;

    public SuggestionSearchHandler(SuggestionSearchListener suggestionSearchListener, NBContext context) {
        super();
        // Only the listener is checked for null; the constructor reads nothing from the context.
        if (suggestionSearchListener == null) {
            throw new IllegalArgumentException("suggestion search listener parameter is null");
        }
        listener = suggestionSearchListener;
    }

    /** This will start the search request and send the output to suggestion listener. */
    @Override
    public synchronized void startRequest(SingleSearchParameters parameters) {
        // Starting a new search cancels any request still running, so only the latest request's
        // replies are delivered.
        if (activeRequest != null) {
            activeRequest.cancel();
        }
        // Passing this handler as the session listener is what routes SearchRequest2's replies
        // back to onReply here.
        activeRequest = new SearchRequest2(parameters, this, SearchRequest2.TYPE_SUGGESTION);
        listener.onRequestStart(this);
        Debug.log("startRequest : " + "SuggestionSearchHandlerImpl", 2199023255552L);
        activeRequest.start();
    }

    /** This receives the response from the server and parses it into suggestion information. */
    public synchronized void onReply(Request request, TreeNode response) {
        SearchRequest2 singleSearchRequest = (SearchRequest2) request;
        // Replies from a request cancelled before its reply arrived are dropped without any
        // callback.
        if (!singleSearchRequest.isCancelled()) {
            try {
                // If parsing or a listener callback throws, the exception is only logged, and the
                // listener receives neither an error nor a completion callback.
                SuggestionSearchInformation suggestionSearchInformation = SuggestionParser.parseSuggestions(response, singleSearchRequest);

                Debug.log("requestComplete : " + "SuggestionSearchHandlerImpl", 2199023255552L);
                listener.onSuggestionSearch(suggestionSearchInformation, this);
                listener.onRequestComplete(this);

            } catch (Exception e) {
                Debug.log("Internal Exception on Suggestion Search Handling", 2199023255552L, (byte) 2);
                Debug.log(e, 2199023255552L, (byte) 2);
            }
        }
    }

    public synchronized void cancelRequest() {
        if (activeRequest != null) {
            // Clearing the field means the next startRequest has nothing to cancel.
            activeRequest.cancel();
            activeRequest = null;
        }
    }

    public void onSessionStart(Request request) {
        listener.onRequestCancelled(this);
    }

    public void onSessionError(Request request, NBException exception) {
        // With a request present, the keyword variant is called first and the plain callback
        // second; both are always reached for a non-null request.
        if (request != null) {
            listener.onRequestError(exception, this, (((SearchRequest2) request).getKeyword()));
        }
        listener.onRequestError(exception, this);
    }

    public void onProgress(Request request, int total) {
        listener.onRequestProgress(total, this);
    }

    public void onSessionEnd(Request request) {
        // Timeouts follow the same pattern: the keyword variant first when a request is known,
        // then the plain callback.
        if (request != null) {
            listener.onRequestTimedOut(this, (((SearchRequest2) request).getKeyword()));
        }
        listener.onRequestTimedOut(this);
    }
}
