/*
 * Carries one metadata source request for MetadataSourceRequestHandler2, writing the query into
 * the request body and forwarding session events to the listener. Reply, cancellation, error and
 * timeout each finish with handler.clearRequest, after the listener has been told; that call is
 * what lets the handler accept another startRequest.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

public class MetadataSourceTask extends Request {
	private MetadataSourceQuery query;
	private MetadataSourceRequestHandler2 handler;
	private MetadataSourceListener2 listener;

	private MetadataSourceResponse response;

	MetadataSourceTask(MetadataSourceListener2 listenerRef, MetadataSourceRequestHandler2 handlerRef, MetadataSourceQuery queryRef) {
		listener = listenerRef;
		handler = handlerRef;
		query= queryRef;
	}

	@Override
	protected String getName() {
		return  "metadata-source";
	}

	MetadataSourceResponse getResponse() {
		return response;
	}

	@Override
	public void writeBody(TemplateElement element) {
		if (element != null) {
			// The query is added as a child of the body element the request framework passes in.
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
		// The parsed response is kept in the task, where getResponse can read it after the reply.
		response = MetadataSourceResponse.fromElement(element);
		listener.onResponse(response, handler);
		listener.onRequestComplete(handler);
		handler.clearRequest();

	}

	@Override
	public void onSessionStart(Request request) {
		super.onSessionStart(request);
		// A session start is reported as a cancellation and also frees the handler.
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
		// Progress is forwarded, but the request stays marked in progress.
		listener.onRequestProgress(percentage, handler);
	}

	@Override
	public void onSessionEnd(Request request) {
		super.onSessionEnd(request);
		listener.onRequestTimedOut(handler);
		handler.clearRequest();
	}

}
