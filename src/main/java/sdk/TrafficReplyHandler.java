package sdk;

import com.jalnetec.nb.navigation.NavListener;
import com.jalnetec.nb.navigation.TrafficHandler;
import com.jalnetec.nb.navigation.TrafficParameters;

/**
 * The traffic handler an application gets from TrafficHandler.getTrafficHandler: asks the server for the
 * traffic along a trip's route ("traffic-notify") and tells the listener when traffic came in.
 */
public class TrafficReplyHandler extends TrafficHandler {

	private TrafficParameters parameters;
	private NavigationSession session;
	private NavListener listener;
	private TrafficNotifyRequest request;
	private boolean requestInProgress;

	public TrafficReplyHandler(TrafficParameters parameters, NavigationSession session, NavListener listener) {
		this.parameters = parameters;
		this.session = session;
		this.listener = listener;
	}

	public void startRequest(TrafficParameters params) {
		if (params != null) {
			parameters = params;
		}
		request = new TrafficNotifyRequest(session, parameters, this);
		requestInProgress = true;
		request.start();
	}

	public boolean isRequestInProgress() {
		return requestInProgress;
	}

	public void cancelRequest() {
		if (requestInProgress) {
			requestInProgress = false;
			request.cancel();
		}
	}

	/** The reply carried traffic for the trip's route. */
	void onTrafficAvailable() {
		requestInProgress = false;
		listener.onTrafficUpdated(session);
	}
}
