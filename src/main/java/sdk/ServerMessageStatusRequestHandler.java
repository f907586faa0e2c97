/*
 * Runs at most one MessageStatusRequest at a time, guarded by the inProgress flag. It follows the
 * same start, deliver and reset cycle as the plain message handler. The result is wrapped in a
 * ServerMessageStatusInfo and passed to the listener's onStatusUpdate, followed by
 * onRequestComplete.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageStatusHandler;
import com.jalnetec.ab.servermessage.ServerMessageStatusParameters;

public class ServerMessageStatusRequestHandler extends
		ServerMessageStatusHandler {

	private boolean inProgress = false;
    private ServerMessageListener listener;
   /**
    * Declared as MessageRequest but always assigned a MessageStatusRequest here, and cancelRequest
    * acts on it.
    */
   private MessageRequest currentRequest;

    public ServerMessageStatusRequestHandler(ServerMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequest(ServerMessageStatusParameters parameters) {
    	beginRequest(parameters);
    }

    private void beginRequest(ServerMessageStatusParameters parameters) {
        // Starting while busy throws IllegalStateException. Null parameters throw
        // IllegalArgumentException.
        if (!inProgress) {
            if (parameters != null) {
                inProgress = true;
                listener.onRequestStart(this);
                // Sends the IDs to check along with the timestamp and language. A null ID array
                // sends no IDs.
                currentRequest = new MessageStatusRequest(parameters.getLastTimeStamp(), parameters.getLanguage(), parameters.getMessageIdsToCheck(), listener, this);
                currentRequest.start();
            } else {
            	throw new IllegalArgumentException("Invalid input parameter");
            }
        } else {
            throw new IllegalStateException("Another request is in progress");
        }
    }

	void deliverResult(boolean messagePending, String[] revokedMessageIds) {
		// Cleared before the listener is called, so the listener may start another check from its
		// callbacks.
		inProgress = false;
		listener.onStatusUpdate(new ServerMessageStatusInfo(messagePending, revokedMessageIds), this);
		listener.onRequestComplete(this);
	}

	void resetInProgress() {
		inProgress = false;
	}

	/**
	 * Does nothing when idle. The flag is cleared only when a request object exists to cancel.
	 */
	public void cancelRequest() {
		if (inProgress) {
			if (currentRequest != null) {
				currentRequest.cancel();
				inProgress = false;
			}
		}
	}

	public void finishRequest() {
	}

	public boolean isRequestInProgress() {
		return inProgress;
	}

}
