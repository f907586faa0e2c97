/*
 * Extends ServerMessage with setters that fill its inherited fields, a numeric type derived from
 * the message-type text, and a priority rank derived from that type. confirm blocks the calling
 * thread on this object's monitor after starting a MessageConfirmRequest. That request's callbacks
 * call setConfirmed, which stores the outcome and wakes the waiting thread. ServerMessageList uses
 * getPriority when sorting messages by importance.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.ab.servermessage.ServerMessageInfo;
import com.jalnetec.nb.data.FormattedTextBlock;

public class ConfirmableServerMessage extends ServerMessage {

	/**
	 * Ranks returned by getPriority, where a higher value sorts earlier in ServerMessageList's
	 * priority sort: a mandatory upgrade (100) comes before a EULA (90), an optional upgrade (80)
	 * and a MOTD (70).
	 */
	private static final int PRIORITY_MANDATORY = 100;
	private static final int PRIORITY_EULA = 90;
	private static final int PRIORITY_UPGRADE = 80;
	private static final int PRIORITY_MOTD = 70;
	private static final int PRIORITY_NONE = 0;

	/**
	 * Outcome of the most recent confirmation round trip. setConfirmed writes it from the
	 * request's callbacks, and confirm returns it.
	 */
	private boolean confirmed = false;

	/**
	 * This function blocks until confirmed successfully or failed.
	 */
	@Override
	public boolean confirm(String confirmAction) {
		// When no confirmation is required, or one has already succeeded, no request is sent and
		// the stored flag is returned at once.
		if (isConfirmationRequired() && !confirmed) {
			synchronized (this) {
				// The request is started while this thread holds the monitor. A callback on
				// another thread therefore cannot deliver its notify until wait has released the
				// monitor. An interrupt ends the wait, and the current flag is returned.
				requestConfirm(confirmAction);
				try {
					//wait until a server response, error or time out
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		
		return confirmed;
	}

	int getPriority() {
		int prio = PRIORITY_NONE;
		
		// 1 = eula, 2 = motd, 3 = upgrade
		if (type == 1) {
			prio = PRIORITY_EULA;
		} else if (type == 2) {
			prio = PRIORITY_MOTD;
		} else if (type == 3) {
			// Type 3 ranks as mandatory (100) when exitOnDecine is set and as an ordinary upgrade
			// (80) otherwise. Types other than 1 to 3 keep PRIORITY_NONE (0).
			prio = exitOnDecine ? PRIORITY_MANDATORY : PRIORITY_UPGRADE;
		}
		
		return prio;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
		// Matching ignores case. For example, "MOTD" gives type 2, and an unrecognised string
		// gives 0, which getPriority ranks lowest. A null messageType throws NullPointerException.
		if (messageType.equalsIgnoreCase("eula"))
			type = 1;
		else if (messageType.equalsIgnoreCase("motd"))
			type = 2;
		else if (messageType.equalsIgnoreCase("upgrade"))
			type = 3;
		else if (messageType.equalsIgnoreCase("subscription"))
			type = 4;
		else if (messageType.equalsIgnoreCase("license"))
			type = 5;
		else if (messageType.equalsIgnoreCase("probes_eula"))
			type = 6;
		else if (messageType.equalsIgnoreCase("purchase"))
		    type = 7;
		else if (messageType.equalsIgnoreCase("warning"))
			type = 8;
		else
			type = 0;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setAcceptText(String acceptText) {
		this.acceptText = acceptText;
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public void setDeclineText(String declineText) {
		this.declineText = declineText;
	}

	public void setConfirmationRequired(boolean confirmationRequired) {
		this.confirmationRequired = confirmationRequired;
	}

	public void setExitOnDecline(boolean exitOnDecline) {
		this.exitOnDecine = exitOnDecline;
	}

	public void setMessageInfo(ServerMessageInfo info) {
		this.messageInfo = info;
	}

	public void setFormattedTextBlock(FormattedTextBlock formattedText) {
		this.formattedTextBlock = formattedText;
	}

	public void setProductDescFormattedText(
			FormattedTextBlock productDescFormattedText) {
		this.productDescFormattedText = productDescFormattedText;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	void setConfirmed (boolean confirmed) {
		// Stores the outcome and then wakes a thread blocked in confirm. The monitor must be held
		// to call notify.
		this.confirmed = confirmed;
		
		synchronized (this) {
			this.notify();
		}
	}
	
	void requestConfirm(String confirmAction) {
		// Each call builds and starts a new request, which reports back through setConfirmed.
		MessageConfirmRequest request = new MessageConfirmRequest(this, confirmAction);
		request.start();
	}

}
