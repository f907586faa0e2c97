/*
 * Carries one map tile source request for MaptileSourceRequestHandler: it writes the query as the
 * request body and relays each session callback to the listener. Each final callback (reply,
 * cancellation, error, timeout) ends with handler.clearRequest, which frees the handler for the
 * next startRequest; progress does not.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

public class MaptileSourceTask extends Request {
	private MaptileSourceQuery query;
	private MaptileSourceRequestHandler handler;
	private MaptileSourceListener listener;

	private MaptileSourceResponse response;

	MaptileSourceTask(MaptileSourceListener listenerRef, MaptileSourceRequestHandler handlerRef, MaptileSourceQuery queryRef) {
		listener = listenerRef;
		handler = handlerRef;
		query= queryRef;
	}

	@Override
	protected String getName() {
		return  "maptile-source";
	}

	MaptileSourceResponse getResponse() {
		return response;
	}

	@Override
	public void writeBody(TemplateElement element) {
		if (element != null) {
			// The query element is nested inside the element the request framework supplies.
			element.addChild(query.toElement());
		} else {
			this.toElement();
		}
	}

	@Override
	public TemplateElement toElement() {
		return (query.toElement());
	}


	public void onReply(Request request, TreeNode element) {
		response = MaptileSourceResponse.fromElement(element);
		// The listener is told before clearRequest runs, so calling startRequest from onResponse
		// or onRequestComplete still throws IllegalStateException.
		listener.onResponse(response, handler);
		listener.onRequestComplete(handler);
		handler.clearRequest();

	}

	@Override
	public void onSessionStart(Request request) {
		super.onSessionStart(request);
		// A session-start callback is reported to the listener as a cancellation.
		listener.onRequestCancelled(handler);
		handler.clearRequest();
	}

	@Override
	public void onSessionError(Request request, NBException error) {
		super.onSessionError(request, error);
		listener.onRequestError(error, handler);
		handler.clearRequest();
	}

	@Override
	public void onProgress(Request request, int percentage) {
		super.onProgress(request, percentage);
		listener.onRequestProgress(percentage, handler);
	}

	@Override
	public void onSessionEnd(Request request) {
		super.onSessionEnd(request);
		listener.onRequestTimedOut(handler);
		handler.clearRequest();
	}

}
