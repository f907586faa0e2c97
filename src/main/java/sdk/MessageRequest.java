/*
 * Asks the server for messages using a timestamp and an optional language. writeBody writes these,
 * then calls writeExtra so subclasses can append more. A reply is parsed into a ServerMessageList
 * and handed to the handler's deliverResult. Session start, error and end are forwarded to the
 * listener and also clear the handler's in-progress flag. Progress is forwarded without touching
 * that flag.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

class MessageRequest extends Request {

	ServerMessageListener listener;

	ServerMessageRequestHandler handler;

	String language;

	long timestamp;

	MessageRequest(long timestamp, String language, ServerMessageListener l, ServerMessageRequestHandler handler) {
		this.listener = l;
		this.timestamp = timestamp;
		this.language = language;
		this.handler = handler;
	}

	@Override
	protected String getName() {
		return "message";
	}

	@Override
	public void writeBody(TemplateElement pos) {
		// ts is always written, and language only when it is non-null.
		LongAttributes.putLong(pos, "ts", timestamp);
		
		if (language != null) {
			StringAttributes.putString(pos, "language", language);
		}
		writeExtra(pos);
	}

	/**
	 * Hook that writeBody calls last. It is empty here, and MessageStatusRequest overrides it to
	 * add message IDs.
	 */
	protected void writeExtra(TemplateElement pos) {
		
	}

	public void onReply(Request req, TreeNode root) {
		// The reply timestamp is read as an int and widened to long.
		long ts = IntAttributes.getInt(root, "ts");
		
		ServerMessageList messages = new ServerMessageList(ts);

		// Each message child is parsed and added in document order. No sorting happens here.
		for (Enumeration e = root.getChildrenNamed("message"); e
				.hasMoreElements();) {
			TreeNode msgNode = (TreeNode) e.nextElement();
			ServerMessage msg = ServerMessageParser.parseMessage(msgNode);
			messages.addMessage(msg);
		}

		handler.deliverResult(messages);

	}

	@Override
	public void onSessionStart(Request req) {
		super.onSessionStart(req);
		// Session start is reported to the listener as a cancellation, and the handler is freed so
		// it can accept a new request.
		listener.onRequestCancelled(handler);
		handler.resetInProgress();
	}

	@Override
	public void onSessionError(Request req, NBException e) {
		super.onSessionError(req, e);
		listener.onRequestError(e, handler);
		handler.resetInProgress();
	}

	@Override
	public void onProgress(Request req, int progressInPercent) {
		super.onProgress(req, progressInPercent);
		listener.onRequestProgress(progressInPercent, handler);
	}

	@Override
	public void onSessionEnd(Request req) {
		super.onSessionEnd(req);
		listener.onRequestTimedOut(handler);
		handler.resetInProgress();
	}
}
