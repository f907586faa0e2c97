/*
 * Reuses MessageRequest's body (ts and optional language) and adds one message-id element for each
 * ID to check. The reply is reduced to a pending flag and an array of IDs, and both go to the
 * owning status handler. All session callbacks are overridden without calling super, so they
 * report against owner rather than the parent's handler.
 */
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
		// The parent's handler is null. Each callback here uses owner instead, so the parent's
		// handler-based callbacks must stay overridden.
		super(timestamp, language, l, null);
		
		this.messageIds = messageIds;
		this.owner = owner;
	}
	
	@Override
	protected String getName() {
		return "message-status";
	}

	@Override
	protected void writeExtra(TemplateElement pos) {
		// A null or empty array writes no message-id elements.
		if (messageIds != null) {
			for (int i = 0; i < messageIds.length; i++) {
				TemplateElement messageIdNode = new TemplateElement("message-id", pos);
				StringAttributes.putString(messageIdNode, "id", messageIds[i]);
			}
		}
	}

	@Override
	public void onReply(Request req, TreeNode root) {
		// Only whether a pending child is present matters.
		boolean pending = ChildLookup.hasChild(root, "pending");

		Enumeration el = root.getChildrenNamed("message-id");
		
		String[] revokedIds = null;
		// If the lookup returns no enumeration, revokedIds stays null. Otherwise each child's id
		// is collected in order; for example, two message-id children give a two-element array.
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
	public void onSessionStart(Request req) {
		listener.onRequestCancelled(owner);
		owner.resetInProgress();
	}

	@Override
	public void onSessionError(Request req, NBException e) {
		listener.onRequestError(e, owner);
		owner.resetInProgress();
	}

	@Override
	public void onProgress(Request req, int progressInPercent) {
		listener.onRequestProgress(progressInPercent, owner);
	}
	
	@Override
	public void onSessionEnd(Request req) {
		listener.onRequestTimedOut(owner);
		owner.resetInProgress();
	}

}
