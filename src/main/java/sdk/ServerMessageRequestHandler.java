/*
 * Runs at most one MessageRequest at a time, guarded by the inProgress flag. startRequest checks
 * the flag and the parameters, tells the listener, and starts the request. The request then calls
 * deliverResult on a reply, or resetInProgress on session start, error or end. Either call frees
 * the handler for the next request.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageHandler;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageParameters;

public class ServerMessageRequestHandler extends ServerMessageHandler {

	private boolean inProgress = false;
    private ServerMessageListener listener;
    private MessageRequest currentRequest;

    public ServerMessageRequestHandler(ServerMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRequest(ServerMessageParameters parameters) {
    	beginRequest(parameters);
    }

    private void beginRequest(ServerMessageParameters parameters) {
        // Starting while busy throws IllegalStateException. Null parameters throw
        // IllegalArgumentException and leave the state unchanged.
        if (!inProgress) {
            if (parameters != null) {
                // Set before onRequestStart runs, so a start attempted from inside that callback
                // is rejected.
                inProgress = true;
                listener.onRequestStart(this);
                currentRequest = new MessageRequest(parameters.getLastTimeStamp(), parameters.getLanguage(), listener, this);
                currentRequest.start();
            } else {
            	throw new IllegalArgumentException("Invalid input parameter");
            }
        } else {
            throw new IllegalStateException("Another request is in progress");
        }
    }

	void deliverResult(ServerMessageList messages) {
		// Cleared before the listener runs, so a new request may be started from onMessage or
		// onRequestComplete.
		inProgress = false;
		listener.onMessage(messages, this);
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
