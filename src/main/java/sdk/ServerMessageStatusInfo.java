/*
 * Carries the pending flag and revoked message IDs from one status reply.
 * ServerMessageStatusRequestHandler.deliverResult builds it for the listener.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageStatusInformation;

class ServerMessageStatusInfo implements ServerMessageStatusInformation {

	String[] revokedIds;
	boolean pending;
	
	ServerMessageStatusInfo(boolean messagePending, String[] revokedMessageIds) {
		this.revokedIds = revokedMessageIds;
		this.pending = messagePending;
	}
	
	/**
	 * Returns the array as passed in, which may be null.
	 */
	public String[] getRevokedMessageIDs() {
		return revokedIds;
	}

	public boolean isMessageIsPending() {
		return pending;
	}

}
