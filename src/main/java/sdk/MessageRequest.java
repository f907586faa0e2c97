package sdk;

import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.NetworkRequest;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

class MessageRequest extends NetworkRequest {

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
	protected String getRequestName() {
		return "message";
	}

	@Override
	public void writeBody(TemplateElement pos) {
		LongAttributes.putLong(pos, "ts", timestamp);
		
		if (language != null) {
			StringAttributes.putString(pos, "language", language);
		}
		writeExtra(pos);
	}

	protected void writeExtra(TemplateElement pos) {
		
	}

	public void handleResponse(Request req, TreeNode root) {
		long ts = IntAttributes.getInt(root, "ts");
		
		ServerMessageList messages = new ServerMessageList(ts);

		for (Enumeration e = root.getChildrenNamed("message"); e
				.hasMoreElements();) {
			TreeNode msgNode = (TreeNode) e.nextElement();
			ServerMessage msg = ServerMessageParser.parseMessage(msgNode);
			messages.addMessage(msg);
		}

		handler.deliverResult(messages);

	}

	@Override
	public void onRequestStart(Request req) {
		super.onRequestStart(req);
		listener.onRequestCancelled(handler);
		handler.resetInProgress();
	}

	@Override
	public void onRequestError(Request req, NBException e) {
		super.onRequestError(req, e);
		listener.onRequestError(e, handler);
		handler.resetInProgress();
	}

	@Override
	public void onRequestProgress(Request req, int progressInPercent) {
		super.onRequestProgress(req, progressInPercent);
		listener.onRequestProgress(progressInPercent, handler);
	}

	@Override
	public void onRequestEnd(Request req) {
		super.onRequestEnd(req);
		listener.onRequestTimedOut(handler);
		handler.resetInProgress();
	}
}
