package com.jalnetec.ab.servermessage;

import com.jalnetec.ab.auth.PurchaseOption;
import com.jalnetec.nb.data.FormattedTextBlock;

/**
 * A message from the server (EULA, message of the day, upgrade, subscription,
 * licence, purchase, ...), as carried by the authentication, licence and message replies.
 * Messages that require a confirmation are confirmed with {@link #confirm(String)}.
 */
public abstract class ServerMessage {
	protected String id;
	protected String title;
	protected String messageType;
	/** 1 = eula, 2 = motd, 3 = upgrade, 4 = subscription, 5 = license, 6 = probes_eula, 7 = purchase, 8 = warning, 0 = other */
	protected int type;
	protected String language;
	protected String acceptText;
	protected String centerText;
	protected String declineText;
	protected boolean confirmationRequired;
	protected boolean exitOnDecine;
	protected ServerMessageInfo messageInfo;
	protected FormattedTextBlock formattedTextBlock;
	protected FormattedTextBlock productDescFormattedText;
	protected String url;
	protected long ts;
	protected PurchaseOption purchaseOption;
	protected String mapAccessToken;

	/**
	 * Confirms the message to the server with the given action; blocks until the server answers.
	 * @return true if the message is confirmed
	 */
	public abstract boolean confirm(String confirmAction);

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessageType() {
		return messageType;
	}

	public int getType() {
		return type;
	}

	public String getLanguage() {
		return language;
	}

	public String getAcceptText() {
		return acceptText;
	}

	public String getCenterText() {
		return centerText;
	}

	public String getDeclineText() {
		return declineText;
	}

	public boolean isConfirmationRequired() {
		return confirmationRequired;
	}

	public boolean isExitOnDecine() {
		return exitOnDecine;
	}

	public ServerMessageInfo getMessageInfo() {
		return messageInfo;
	}

	public FormattedTextBlock getFormattedTextBlock() {
		return formattedTextBlock;
	}

	public FormattedTextBlock getProductDescFormattedText() {
		return productDescFormattedText;
	}

	public String getUrl() {
		return url;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public PurchaseOption getPurchaseOption() {
		return purchaseOption;
	}

	public void setPurchaseOption(PurchaseOption purchaseOption) {
		this.purchaseOption = purchaseOption;
	}

	public String getMapAccessToken() {
		return mapAccessToken;
	}

	public void setMapAccessToken(String mapAccessToken) {
		this.mapAccessToken = mapAccessToken;
	}
}
