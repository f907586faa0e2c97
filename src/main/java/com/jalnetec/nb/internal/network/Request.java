package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;
import com.jalnetec.util.stream.StreamException;

import java.util.Vector;

import sdk.NBInternal;
import sdk.TemplateElement;
import sdk.TemplateEncoder;
import sdk.TreeNode;

/**
 * A query to the server. A subclass names the query (getName), writes its body
 * (writeBody) and reads the reply (onReply); the other SessionListener slots are
 * called for a cancel (onSessionStart), an error (onSessionError), progress
 * (onProgress) and a timeout (onSessionEnd). By default every slot is handed on
 * to the listener given at construction, if any.
 */
public abstract class Request implements SessionListener {

	protected SessionListener listener;
	private ConnectionContext network;
	private byte id;
	private Vector pendingList;
	private long sentAt;
	private boolean timerRunning;
	private boolean cancelled;

	protected Request() {
	}

	protected Request(SessionListener listener) {
		this.listener = listener;
	}

	/** A request that goes through its own network rather than the SDK's. */
	protected Request(ConnectionContext network) {
		this.network = network;
	}

	/** @return the query name, e.g. "geocode"; the body element is named name + "-query". */
	protected abstract String getName();

	/** Writes the query's attributes and children into its body element. */
	public abstract void writeBody(TemplateElement body);

	public TemplateElement toElement() {
		TemplateElement root = new TemplateElement(getName() + "-query");
		writeBody(root);
		return root;
	}

	private ConnectionContext getNetwork() {
		return network != null ? network : NBInternal.getInstance().getNetwork();
	}

	/** Queues the request on the network and tells the global listeners. */
	public void start() {
		// Cleared so that a request cancelled earlier can be started again.
		cancelled = false;
		NBInternal.getInstance().notifyRequestStart(getName());
		getNetwork().addSession(this);
	}

	/** Takes the request off the network; a pending request reports itself cancelled. */
	public void cancel() {
		// Only an active session is cancelled. An idle request is not flagged and reports nothing.
		if (getNetwork().isSessionActive(this)) {
			cancelled = true;
			clearTimer();
			// The cancel is reported through the onSessionStart slot.
			onSessionStart(this);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// the network's side

	byte getId() {
		return id;
	}

	void setId(byte id) {
		this.id = id;
	}

	boolean hasId(byte id) {
		// An id only identifies this request while it sits on a pending list. Once off it, a reply
		// with the same id byte is not matched to it.
		return pendingList != null && this.id == id;
	}

	Vector getPendingList() {
		return pendingList;
	}

	void setPendingList(Vector pendingList) {
		this.pendingList = pendingList;
	}

	boolean isActive() {
		return pendingList != null;
	}

	void startTimer() {
		sentAt = System.currentTimeMillis();
		timerRunning = true;
	}

	boolean isTimerRunning() {
		return timerRunning;
	}

	void clearTimer() {
		timerRunning = false;
	}

	long getPendingTime() {
		// Zero when no timer runs.
		return timerRunning ? System.currentTimeMillis() - sentAt : 0;
	}

	boolean isTimedOut(long lastActivity) {
		if (!timerRunning) {
			return false;
		}
		// The timeout is "req_timeout" in seconds, so "45" gives 45000 ms. A missing or
		// non-numeric property falls back to 30 s.
		int timeout;
		try {
			timeout = Integer.parseInt(getNetwork().getNetworkConfig().getProperty("req_timeout")) * 1000;
		} catch (Exception e) {
			timeout = 30000;
		}
		// Timed out only when more than the timeout has passed since the later of the send and the
		// last activity. For example, sent at 0, activity at 20000 and now 45000 gives 25000,
		// which is within 30000.
		return System.currentTimeMillis() - Math.max(sentAt, lastActivity) > timeout;
	}

	/** Sends the query packet: flags, the id the reply echoes, then the encoded body. */
	void send(Connection connection) throws StreamException {
		byte[] document = TemplateEncoder.encode(getNetwork().getTpsRequest(), toElement());
		// Two header bytes come before the encoded document: a zero flags byte, then the id the
		// reply echoes.
		byte[] body = new byte[document.length + 2];
		body[0] = 0;
		body[1] = id;
		System.arraycopy(document, 0, body, 2, document.length);
		connection.sendPacket(getName(), body);
	}

	void onReply(NetworkResponse response) {
		// The timer stops before dispatch, so isTimedOut no longer fires for a request that has
		// been answered.
		clearTimer();
		// Errors are checked as internal, then stream, then server. Only a reply with none of them
		// reaches the reply slot with its document.
		if (response.hasInternalError()) {
			notifyFailure(response.getInternalError());
		} else if (response.isStreamError()) {
			notifyFailure(response.getStreamError());
		} else if (response.isServerError()) {
			notifyFailure(response.getServerError());
		} else {
			onReply(this, response.getDocument());
		}
	}

	void onPartialReply(NetworkResponse response) {
		// A fraction becomes a whole percentage and the cast truncates, so 0.425 gives 42.
		onProgress(this, (int) (response.getProgress() * 100));
	}

	/** A timeout (2002) goes to the timeout slot, any other error to the error slot. */
	void notifyFailure(NBException error) {
		clearTimer();
		// A timeout goes to onSessionEnd, never to onSessionError.
		if (error.getErrorCode() == NBException.NE_REQUEST_TIMEDOUT) {
			onSessionEnd(this);
		} else {
			onSessionError(this, error);
		}
	}

	// SessionListener slots

	public void onSessionStart(Request source) {
		if (listener != null)
			listener.onSessionStart(source);
	}

	public void onReply(Request source, TreeNode data) {
		if (listener != null)
			listener.onReply(source, data);
	}

	public void onSessionError(Request source, NBException e) {
		if (listener != null)
			listener.onSessionError(source, e);
	}

	public void onProgress(Request source, int progress) {
		if (listener != null)
			listener.onProgress(source, progress);
	}

	public void onSessionEnd(Request source) {
		if (listener != null)
			listener.onSessionEnd(source);
	}
}
