package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.NetworkRequest;
import com.jalnetec.nb.internal.network.Request;

public class MessageConfirmRequest extends NetworkRequest {

	ConfirmableServerMessage message;
	String confirmAction;

	MessageConfirmRequest(ConfirmableServerMessage msg, String confirmAction) {
		this.message = msg;
		this.confirmAction = confirmAction;
	}
	
	@Override
	protected String getRequestName() {
		return "message-confirm";
	}

	@Override
	public void writeBody(TemplateElement pos) {
		TemplateElement confirm = new TemplateElement("message-confirm");
		pos.addChild(confirm);
		
		StringAttributes.putString(confirm, "id", message.getID());
		StringAttributes.putString(confirm, "confirm-action", confirmAction);
	}

	public void handleResponse(Request req, TreeNode pos) {
		message.setConfirmed(true);
	}

	@Override
	public void onRequestStart(Request req) {
		super.onRequestStart(req);
		message.setConfirmed(false);
	}
	
	@Override
	public void onRequestError(Request req, NBException e) {
		super.onRequestError(req, e);
		message.setConfirmed(false);
	}

	@Override
	public void onRequestProgress(Request req, int progressInPercent) {
		super.onRequestProgress(req, progressInPercent);
	}

	@Override
	public void onRequestEnd (Request req) {
		super.onRequestEnd(req);
		message.setConfirmed(false);
	}
	
}
