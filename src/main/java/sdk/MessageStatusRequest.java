package sdk;

import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;
import java.util.Vector;

class MessageStatusRequest extends MessageRequest {
	
	String[] messageIds;
	
	ServerMessageStatusRequestHandler owner;
	
	MessageStatusRequest(long timestamp, String language, String[] messageIds, ServerMessageListener l, ServerMessageStatusRequestHandler owner) {
		super(timestamp, language, l, null);
		
		this.messageIds = messageIds;
		this.owner = owner;
	}
	
	@Override
	protected String getRequestName() {
		return "message-status";
	}

	@Override
	protected void writeExtra(TemplateElement pos) {
		if (messageIds != null) {
			for (int i = 0; i < messageIds.length; i++) {
				TemplateElement messageIdNode = new TemplateElement("message-id", pos);
				StringAttributes.putString(messageIdNode, "id", messageIds[i]);
			}
		}
	}

	@Override
	public void handleResponse(Request req, TreeNode root) {
		boolean pending = ChildLookup.hasChild(root, "pending");

		Enumeration el = root.getChildrenNamed("message-id");
		
		String[] revokedIds = null;
		if (el != null) {
			Vector ids = new Vector();
			
			while (el.hasMoreElements()) {
				TreeNode node = (TreeNode) el.nextElement();
				ids.addElement(StringAttributes.getString(node, "id"));
			}

			revokedIds = new String[ids.size()];
			ids.copyInto(revokedIds);
		}

		owner.deliverResult(pending, revokedIds);
	}

	@Override
	public void onRequestStart(Request req) {
		listener.onRequestCancelled(handler);
		owner.resetInProgress();
	}

	@Override
	public void onRequestError(Request req, NBException e) {
		listener.onRequestError(e, handler);
		owner.resetInProgress();
	}
	
	@Override
	public void onRequestEnd(Request req) {
		listener.onRequestTimedOut(handler);
		owner.resetInProgress();
	}

}
