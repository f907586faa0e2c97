package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.PoiParser;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;
import com.jalnetec.nb.search.poi.POISearchHandler;
import com.jalnetec.nb.search.poi.POISearchListener;
import com.jalnetec.nb.search.poi.POISearchParameters;

/**
 * The handler for performing search request and cancellation on local search
 * 
 * @see POISearchHandler
 */
public class PoiSearchHandlerImpl extends POISearchHandler implements
		SessionListener {
	private PoiSearchRequest currentRequest;
	private POISearchListener listener;

	/**
	 * Construct a new POISearchHandler instance.
	 * @param l
	 *            POISearchListener to notify when search result is available
	 * @param nc
	 *            NBContext associated with search
	 */

	public PoiSearchHandlerImpl(POISearchListener l, NBContext nc) {
		listener = l;
	}

	/**
	 * Submit the POI search request to server.
	 * 
	 * @param param
	 *            search parameters (e.g. key word, coordinate, bounding box
	 *            etc.)
	 */
	@Override
	public synchronized void startRequest(POISearchParameters param) {
		if (inProgress) {
			throw new IllegalStateException("Another request is in progress");
		}
		// The flag is set before onRequestStart, so a second startRequest made from inside that
		// callback is rejected.
		inProgress = true;
		currentRequest = new PoiSearchRequest(param, this);
		listener.onRequestStart(this);		
		currentRequest.start();
	}

	public void release() {
		currentRequest = null;
		listener = null;
	}

	/**
	 * Cancels the request if it has already been sent.
	 */
	public synchronized void cancelRequest() {
		if (inProgress && currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
		}
		// inProgress is cleared even when nothing was sent.
		inProgress = false;		
	}

	public void onSessionStart(Request r) {
		listener.onRequestCancelled(this);
	}

	public synchronized void onReply(Request r, TreeNode result) {

		PoiSearchRequest request = (PoiSearchRequest) r;

		// Replies that arrive after cancelRequest, or that belong to a cancelled request, are
		// dropped without any listener call.
		if (!inProgress || request.isCancelled()) {
			return;
		}
		// Cleared before parsing, so a parse failure still lets the next request start.
		inProgress = false;

		try {
			// check if it is details page request
			POISearchParameters sp = currentRequest.getSearchParameters();

			SearchResult resultData = null;
			// Detail replies get no exhausted flag and no spelling suggestion.
			if (!sp.wantDetailsData()) {
				resultData = PoiParser.parsePoiResults(result,
						currentRequest);
				resultData.setState(parseState(result));
				resultData.setExhausted(parseExhausted(result));
				resultData.setSpellingSuggestion(PoiParser.parseSpellingSuggestion(result));

			} else {
				resultData = PoiParser.parseDetailedPoi(result,
						currentRequest, sp.getPOI());
				resultData.setState(parseState(result));
			}

			listener.onLocalSearch(resultData, this);
			listener.onRequestComplete(this);
		} catch (Exception e) {
			Debug.log("Internal Exception on Local Search Handling",
					2L, (byte) 2);
			Debug.log(e, 2L, (byte) 2);			
			listener.onRequestError(new NBException(NBException.NE_INTERNAL_ERROR,
					e), this);
		}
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
