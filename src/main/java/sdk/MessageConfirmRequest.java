/*
 * Sends a message-confirm element carrying a message's ID and the chosen action, and reports the
 * outcome to the ConfirmableServerMessage that created the request. A reply marks the message
 * confirmed. Session start, error and end each mark it unconfirmed. Each of these goes through
 * setConfirmed, which also wakes the thread waiting in confirm.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

public class MessageConfirmRequest extends Request {

	ConfirmableServerMessage message;
	String confirmAction;

	MessageConfirmRequest(ConfirmableServerMessage msg, String confirmAction) {
		this.message = msg;
		this.confirmAction = confirmAction;
	}
	
	@Override
	protected String getName() {
		return "message-confirm";
	}

	@Override
	public void writeBody(TemplateElement pos) {
		TemplateElement confirm = new TemplateElement("message-confirm");
		pos.addChild(confirm);
		
		StringAttributes.putString(confirm, "id", message.getID());
		StringAttributes.putString(confirm, "confirm-action", confirmAction);
	}

	public void onReply(Request req, TreeNode pos) {
		// Any reply counts as success, because the reply tree is not read.
		message.setConfirmed(true);
	}

	@Override
	public void onSessionStart(Request req) {
		super.onSessionStart(req);
		message.setConfirmed(false);
	}
	
	@Override
	public void onSessionError(Request req, NBException e) {
		super.onSessionError(req, e);
		message.setConfirmed(false);
	}

	@Override
	public void onProgress(Request req, int progressInPercent) {
		super.onProgress(req, progressInPercent);
	}

	@Override
	public void onSessionEnd (Request req) {
		super.onSessionEnd(req);
		message.setConfirmed(false);
	}
	
}
