package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

/**
 * A handler that runs one request at a time and hands its session events on
 * to its listener; the subclass reads the reply in onReply.
 */
public abstract class BaseHandler implements NBHandler, SessionListener {

	protected NBHandlerListener listener;
	protected boolean inProgress;

	protected BaseHandler(NBHandlerListener listener, NBContext context) {
		this.listener = listener;
	}

	public boolean isRequestInProgress() {
		return inProgress;
	}

	public void onSessionStart(Request r) {
		inProgress = false;
		listener.onRequestCancelled(this);
	}

	public void onSessionError(Request r, NBException e) {
		inProgress = false;
		listener.onRequestError(e, this);
	}

	public void onProgress(Request r, int progress) {
		listener.onRequestProgress(progress, this);
	}

	public void onSessionEnd(Request r) {
		inProgress = false;
		listener.onRequestTimedOut(this);
	}
}
