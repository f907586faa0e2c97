/*
 * Queues outgoing requests, sends them over one network connection from a background triage
 * thread, and routes server replies back to the request they belong to. addSession gives each
 * request a free one-byte ID, appends it to pendingRequests and then starts or wakes the triage
 * thread. Each triage pass opens the connection when work is pending, sends requests whose timer
 * is not running and checks timeouts. Once the list has stayed empty for the idle limit, triage
 * closes the connection. Replies come in through queueResponse and dequeueResponse, which match
 * them to requests by packet name and ID; a reply that matches nothing is handled as an iden
 * reply. The pending list, the connection and the triage fields are used under this object's
 * monitor, and list edits and searches also take a separate lock object.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.IdenInformation;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.network.ConnectivityListener;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.pal.network.NetworkStatus;
import com.jalnetec.util.ProtectedThread;
import com.jalnetec.util.stream.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import sdk.AbstractIndex;
import sdk.ChildLookup;
import sdk.NBInternal;
import sdk.StringAttributes;
import sdk.TemplateEncoder;
import sdk.TransferRequest;
import sdk.TreeNode;

public abstract class BaseNetwork implements NBGlobalListener, ConnectionContext, ConnectivityListener {


    /**
     * Requests waiting to be sent or answered. While a request is pending it also holds a
     * reference to this list, and onFatalError replaces the list with a new Vector instead of
     * editing it.
     */
    protected Vector pendingRequests;

    private NetworkConnection connection;

    /**
     * Next candidate request ID; advanceId cycles it through 0..127 and then -128..-2, so -1 is
     * never handed out.
     */
    private byte lastId = 0;
    /**
     * Non-null while triage should keep running; TriageThread loops only while this field is set,
     * so setting it to null stops triage.
     */
    private Thread triageThread;
    /**
     * Time the pending list last became empty, or 0 when not idle; markIdle sets it only once per
     * idle stretch.
     */
    private long idleSince = 0;
    /**
     * Time of the last reply or reset; passed to each request's timeout check and set to 0 while
     * idle.
     */
    protected long lastActivity = 0;
    /**
     * Set by scheduleTriage; triage clears it on entry and runs another pass if it was set again
     * meanwhile.
     */
    protected boolean triageRequested = false;
    protected String endpointName;

    private IClientConfig clientConfig;
    protected NetworkConfig networkConfig;

    private IPAL pal;
    protected ConnectionConfig connectionConfig;
    private String authToken;

    private AbstractIndex header;

    /**
     * Guards edits to and searches of pendingRequests; addSession and handleReply also hold this
     * object's monitor around it.
     */
    private Object lock = new Object();
    /**
     * Assigned from client config option 41 in the constructor, not from the constructor argument,
     * which only reaches ConnectionConfig; it decides whether new connections are reconnectable.
     */
    private boolean persistent = false;

    protected IDebug log = Debug.getDebug(1125899906842624L);

    /**
     * The authentication token is cached here so that buildIden can detect when the config's token
     * has changed and refresh the connection config.
     */
    protected BaseNetwork(IPAL pal, IClientConfig clientConfig, boolean persistent) {
        this.pendingRequests = new Vector();
        this.pal = pal;
        this.clientConfig = clientConfig;
        this.networkConfig = clientConfig.getNetworkConfig();
        this.connectionConfig = new ConnectionConfig(networkConfig, persistent);
        authToken = networkConfig.getAuthenticationToken();
        NBInternal.getInstance().getConnectionManager().addConnectivityListener(this);
        this.persistent = clientConfig.isEnabled(41);

    }



    public void setServerUrl(String serverUrl) {
        this.endpointName = serverUrl;
    }

    public int getMaxPacketSize() {
        return 5000;
    }

    /**
     * Starts from the retry_interval property, or 10000 when it does not parse or is below 1. The
     * value is then doubled if either network status is connecting and halved if either is
     * connected. Both adjustments can apply: with retry_interval 8000, connecting alone gives
     * 16000, connected alone gives 4000, and both give 8000.
     */
    public int getTimeout(int typeOfRequest) {
        int timeout;

        try {
            timeout = Integer.parseInt(networkConfig
                    .getProperty("retry_interval"));
            if (timeout < 1) {
                timeout = 10000;
            }
        } catch (NumberFormatException e) {
            timeout = 10000;
        }

        NetworkConnectivityManager manager = pal.getConnectivityManager();
        NetworkStatus wifiStatus = manager
                .getNetworkStatus((byte) 1);
        NetworkStatus gprsStatus = manager
                .getNetworkStatus((byte) 0);

        if (wifiStatus.isConnecting() || gprsStatus.isConnecting())
            timeout *= 2; // on connecting

        if (wifiStatus.isConnected() || gprsStatus.isConnected())
            timeout = (timeout / 2); // on connected

        return timeout;
    }

    // To track the last network activity time
    public void reset() {
        this.lastActivity = System.currentTimeMillis();
    }

    private void clearActivity() {
        this.lastActivity = 0;
    }

    // The values are in millisecond by default
    public int getRetryCount() {
        // Reads conn_idle_timeout as whole seconds and returns milliseconds, so "30" becomes
        // 30000; a value that does not parse throws NumberFormatException to the caller.
        // isIdleExpired uses this as the idle limit.
        return Integer.parseInt(getNetworkConfig().getProperty(
                "conn_idle_timeout")) * 1000;
    }

    public int getState() {
        return 5000;
    }

    // returns default buffer sizes
    public int getBufferSize(String endPoint) {
        // A null endpoint, and any endpoint that matches none of the prefixes below, gets this 5
        // KB default.
        int bufferSize = 5 * 1024;

        if (endPoint == null) {
            bufferSize = 5 * 1024;
        } else if (endPoint.startsWith("nav")) {
            bufferSize = BuildConfig.LITENAV ? 5 * 1024 : 23 * 1024;
        } else if (endPoint.startsWith("map")) {
            bufferSize = BuildConfig.LITENAV ? 5 * 1024 : 6 * 1024;
        } else if (endPoint.startsWith("vector-tile")) {
            bufferSize = 20 * 1024;
        } else if (endPoint.startsWith("proxpoi")) {
            bufferSize = 3 * 1024;
        } else if (endPoint.startsWith("sync-places-status")) {
            bufferSize = 512;
        } else if (endPoint.startsWith("traffic-notify")) {
            bufferSize = 5 * 1024;
        } else if (endPoint.startsWith("fileset-status")) {
            bufferSize = 256;
        } else if (endPoint.startsWith("message-status")) {
            bufferSize = 64;
        } else if (endPoint.startsWith("message")) {
            bufferSize = 1024;
        } else if (endPoint.startsWith("fileset-download")) {
            bufferSize = BuildConfig.LITENAV ? 5 * 1024 : 10 * 1024;
        }

        return bufferSize;
    }

    /**
     * Holds both this object's monitor and lock while the ID is assigned and the request appended,
     * so findFreeId sees a stable list. scheduleTriage then runs still under the monitor, which
     * its notify call needs.
     */
    public synchronized void addSession(Request param) {
        synchronized(lock) {
            param.setId(allocateId());
            this.pendingRequests.addElement(param);
            // Linking the list lets findRequest tell later whether the request is still pending.
            param.setPendingList(this.pendingRequests);
            // Work is pending again, so the idle clock goes back to zero.
            clearIdle();
        }
        scheduleTriage();
    }

    /**
     * Removes the request from the pending list under lock and returns whether it was there;
     * flushSessions and getSessions loop on this and rely on the removal to shrink the list.
     */
    public boolean isSessionActive(Request session) {
        synchronized(lock) {
            return removeRequest(session);
        }
    }

    /**
     * Drops every pending request without notifying it or touching the connection. Each pass
     * removes the first element, so the loop ends when the list is empty.
     */
    public void flushSessions() {
        while(pendingRequests.size() != 0) {
            Request request = (Request)pendingRequests.elementAt(0);
            isSessionActive(request);
        }
    }

    /**
     * Utility to remove a request from the pending requests and clean up ancillary stuff.
     *
     * @return whether the request was pending
     */
    protected boolean removeRequest(Request request) {
        if (BuildConfig.DEBUG) {
            checkLock();
        }
        // Clearing the list link on the next line makes findRequest return null for any later
        // reply bound to this request.
        boolean result = pendingRequests.removeElement(request);
        request.setPendingList(null);
        // An empty list starts the idle clock that triage uses to close the connection.
        if (pendingRequests.isEmpty()) {
            markIdle();
        }
        return result;
    }

    /**
     * Utility to handle reply data from the server and route it to the
     * appropriate session for processing.
     *
     * @param response Reply packet to handle.
     * @return Request associated with the reply data, or null if this
     *         could not be found.
     */
    private Request findRequest(NetworkResponse response) {

        // A reply already bound to a request counts only while that request is still pending.
        // Otherwise the pending requests are scanned for a name and ID match, and the match is
        // stored on the reply so that later partial or final replies skip the scan.
        synchronized(lock) {
            if (response.getSession() != null) {
                if(response.getSession().getPendingList() != null) {
                    return response.getSession();
                } else {
                    return null;
                }
            }

            // Search through pending sessions searching for etag's assoc. w/reply
            Enumeration sessions = pendingRequests.elements();
            while (sessions.hasMoreElements()) {
                Request session = (Request) sessions.nextElement();

                if (matchesReply(response, session)) {
                    response.setSession(session);
                    return session;
                }
            }
            return null;
        }
    }



    /**
     * Removes and returns the request a reply belongs to. A reply that matches
     * no request is handled as an iden reply, including any error it carries.
     */

    private Request handleReply(NetworkResponse response) {
        Request request = null;
        boolean removed = false;
        // Takes this object's monitor and then lock (inside findRequest and removeRequest), the
        // same order addSession uses.
        synchronized(this) {
            request  = findRequest(response);
            if (request != null) {
                // The request is returned only if this call removed it, so a reply whose request
                // was already removed by another path is dropped.
                removed = removeRequest(request);

            } else {
                // The response for "iden" is not init with any etag.
                TreeNode iden = response.getDocument();
                IdenInformation idenInfo = null;

                if (BuildConfig.DEBUG) {
                    Debug.log("iden=" + iden, 2305843009213693952L, (byte) 8);
                }

                byte[] clientGuid = null;

                if (iden.hasAttribute("client-guid")) {
                    clientGuid = iden.getAttribute("client-guid");
                }

                TreeNode error = ChildLookup.getUniqueChild(iden, "error");

                // When an error child is present, its code and description are passed on as
                // IdenInformation, and any client guid in the reply is not stored.
                if (error != null) {
                    // These error codes fail all pending requests
                    int errorCode = NBException.getReplyErrorCode(error);
                    if(errorCode == 4046 || errorCode == 4026 || errorCode==4040) {
                        while(pendingRequests.size() != 0) {
                           // we need to remove the reference to pendingReplies
                            // and also call the failure call backs
                            Request request1 = (Request)pendingRequests.elementAt(0);
                            // Removing the head each pass empties the list; only requests this
                            // call actually removed get the failure callback.
                            removed = removeRequest(request1);
                            if (removed){
                                request1.notifyFailure(new NBException(errorCode));
                            }
                        }
                        getSessions(); // also closes the connection
                    }
                    // This code closes the connection through reportError, which fails the active
                    // requests that have a running timer.
                    if (errorCode == 4045) {
                        reportError(new NBException(NBException.NE_REQUEST_FAILED));
                    }

                    String errorOccurredIden = null;
                    errorOccurredIden = StringAttributes.getStringOrEmpty(error, "code");

                    String message = StringAttributes.getStringOrEmpty(error, "description");

                    idenInfo = new IdenInformation(errorOccurredIden, message);

                    if(BuildConfig.QA_LOGGING) {
                        QALogger.logNetErrorExtended2("iden", response.getType(), 5, errorCode);
                    }
                } else {
                    // Without an error, a client guid is saved into the network config and
                    // announced; a reply with neither an error nor a guid produces no
                    // notification.
                    if(clientGuid != null) {
                        idenInfo = new IdenInformation(clientGuid);
                        networkConfig.setClientGuid(clientGuid);
                    }
                    if(BuildConfig.QA_LOGGING) {
                        QALogger.logNetReplyExtended("iden", response.getType(),  response.getLength(), 1);
                    }
                }

                if(idenInfo != null) {
                    NBInternal nbe = NBInternal.getInstance();
                    nbe.notifyIden(idenInfo);
                }
            }
            // On the iden path request is still null, so null is returned whatever removed holds.
            if(removed == true) {
                return request;
            }
            else {
                return null;
            }
        }
    }

    /**
     * Utility to return whether a given Session is matched by the reply.
     *
     * @param response The reply to test.
     * @param session  The Session to test.
     * @return boolean Whether the reply matches the Session.
     */
    private static boolean matchesReply(NetworkResponse response, Request session) {
        // The packet name bytes are decoded with the platform default charset before the names are
        // compared; the reply type must equal the request's one-byte ID.
        return session.getName().equals(new String(response.getPacketName()))
                && session.getId() == response.getType();
    }

    /**
     * Opens the connection used by triage.
     */
    private void openConnection() {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        // Only one connection may exist at a time; triage calls this only when the field is null.
        if (this.connection != null) {
            throw new IllegalStateException("connection already open");
        }

        this.connection = new NetworkConnection(this);
        this.connection.setGlobalListener(this);
        // When persistent is set, reconnection is disabled on the new connection.
        this.connection.setReconnectable(!this.persistent);
    }

    /**
     * Closes the connection. A null error means a normal close.
     */

    private void closeConnection(NBException error) {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        // connection.closeConnection is followed by onError2, whose finally block sets the field
        // to null and announces the close; the check below enforces that the field was cleared.
        if (this.connection != null) {
            this.connection.closeConnection(error);
            this.onError2(error);
        }

        if (this.connection != null) {
            throw new IllegalStateException("connEnd didn't close conn");
        }
    }

    private void closeConnectionNormally() {
        closeConnection(null);
    }

    /**
     * Closing with an error goes through onError2 to onFatalError, which fails active requests
     * whose timer is running. When no connection is open, nothing is closed or failed and only the
     * debug log is written.
     */
    private void reportError(NBException error) {
        this.closeConnection(error);
        if (BuildConfig.DEBUG) {
            if (error.hasInnerException()) {
                log.error("Connection error: " + error.getInnerException());
            } else {
                log.error("Connection error: " + error);
            }
        }
    }

    /**
     * A null error is a normal close: running timers are cleared so that pending requests are
     * resent on the next connection. Any other error goes to onFatalError, which fails the active
     * requests. In both cases the connection field is cleared and NBInternal is told the
     * connection closed, even if those steps throw.
     */
    public void onError2(NBException error) {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        if (BuildConfig.DEBUG) {
            log.info("connection ending, " + error);
        }

        try {
            if (error == null) {
                onConnectionClose();
                if (BuildConfig.QA_LOGGING) {
                    QALogger.logNetEvent("finished", "onConnectionEnd",
                            "TCPNetwork.java", 333);
                }
            } else {
                onFatalError(error);

                if (BuildConfig.QA_LOGGING) {
                    QALogger.logNetEvent("failed (errorCode="
                            + error.getErrorCode() + ")", "onConnectionEnd",
                            "TCPNetwork.java", 338);
                }
            }
        } finally {
            this.connection = null;
            NBInternal.getInstance().notifyConnectionClose();
        }

    }

    public void onConnectionClose() {

        // Clearing running timers makes sendPending treat these requests as unsent and send them
        // again.
        if (!this.pendingRequests.isEmpty()) {
            resetRequestTimers();
            return;
        }
    }

    /**
     * Builds a fresh pending list and copies back the requests that survive. Requests whose timer
     * is not running stay. A request whose timer is running has it cleared and stays only if it is
     * not active; active ones get notifyFailure and are left out. For example, with one unsent,
     * one sent active and one sent inactive request, two remain and one fails.
     */
    public void onFatalError(NBException error) {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        Vector old = this.pendingRequests;
        this.pendingRequests = new Vector();

        // Notify the remaining sessions with the exception
        Enumeration sessions = old.elements();

        // tell all active sessions that they have failed
        while (sessions.hasMoreElements()) {
            Request request = (Request) sessions.nextElement();
            if (!request.isTimerRunning()) {
                pendingRequests.addElement(request);
                continue;
            }
            request.clearTimer(); // clears timer
            if (request.isActive()) { // notify (only) Active sessions of failure
                request.notifyFailure(error);
            } else {
                pendingRequests.addElement(request);
            }
        }
    }

    /**
     * Must be called without holding this object's monitor, because handleReply takes it; onReply
     * is called after the monitor is released. The activity time is refreshed for every reply,
     * matched or not.
     */
    public void queueResponse(NetworkResponse response) {
        if (BuildConfig.DEBUG) {
            assertLocked(false);
        }
        Request request = handleReply(response);

        if (request != null) {
            request.onReply(response);
        }
        reset();
    }

    /**
     * A partial reply is only looked up, not removed, so its request stays pending for the rest of
     * the reply; the activity time is refreshed before the lookup.
     */
    public void dequeueResponse(NetworkResponse response) {
        if (BuildConfig.DEBUG) {
            assertLocked(false);
        }
        Request request = null;

        synchronized(this) {
            reset();
            request = findRequest(response);
        }
        if (request != null) {
            request.onPartialReply(response);
        }

    }

    /**
     * Sends pending requests and checks their timeouts, or closes the
     * connection once it has been idle too long. Runs again if triage was
     * requested meanwhile.
     */
    protected synchronized void triage() {
        try {
            // Cleared first, so a scheduleTriage call during this run sets it again and triggers
            // the extra pass at the end.
            triageRequested = false;

            if (this.pendingRequests.isEmpty()) {
                // there's no reason to have an open connection

                if (this.connection != null) {
                    // With a connection open and nothing pending, the idle clock starts if it is
                    // not already running, and the connection is closed once the limit from
                    // getRetryCount has passed.
                    markIdle();
                    if (isIdleExpired()) {
                        this.closeConnectionNormally();
                    }
                } else {
                    // With no connection and nothing pending, the triage thread is stopped.
                    checkTriage();
                }
            } else {
                // as long as there is at least one active pending request, we
                // keep a connection open

                if (this.connection == null) {
                    this.openConnection();
                }

                try {
                    sendPending();
                } catch (StreamException e) {
                    // A send failure closes the connection with an error that records the host,
                    // the port and the network type.
                    NBException exc = new NBException(
                            NBException.NE_UNKNOWN_NETWORK_ERROR, e);
                    String networkType = this.connection == null ? null
                            : this.connection.getNetworkType();
                    // Save custom data
                    exc.setCustomData(new TransferRequest(this.connectionConfig
                            .getHostName(), String
                            .valueOf(this.connectionConfig.getHostPort()),
                            networkType, "send"));
                    this.reportError(exc);
                }

                // Timeouts are checked on every pass while requests are pending, including passes
                // woken only by the wait timeout in TriageThread.
                checkTimeouts();
            }

            if (triageRequested) {
                triage();
            }

        } catch (Exception e) {
            // Any other failure in the pass is reported the same way and closes the connection;
            // the recursive pass for a late scheduleTriage request is skipped in that case.
            NBException exc = new NBException(
                    NBException.NE_UNKNOWN_NETWORK_ERROR, e);
            String networkType = this.connection == null ? null
                    : this.connection.getNetworkType();
            // Save custom data
            exc.setCustomData(new TransferRequest(this.connectionConfig
                    .getHostName(), String.valueOf(this.connectionConfig
                    .getHostPort()), networkType, "send"));
            this.reportError(exc);

            if (BuildConfig.QA_LOGGING) {
                QALogger.logNetEvent("Exception caught: " + e.getMessage(),
                        "triage()", "TCPNetwork.java", 452);
            }
        }
    }

    /**
     * Sends each request whose timer is not running and then starts its timer, so a request is
     * sent once until a close or a connectivity change clears its timer. A request whose send
     * throws is notified of the failure and removed from the list.
     */
    protected void sendPending() throws StreamException {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        Enumeration sessions = this.pendingRequests.elements();

        while (sessions.hasMoreElements()) {
            Request request = (Request) sessions.nextElement();

            if (request.isTimerRunning()) {
                // skip requests already waiting for a reply
                continue;
            }

            try {
                request.send(this.connection);
                request.startTimer();
            } catch (Exception e) {
                NBException ex = new NBException(
                        NBException.NE_UNKNOWN_NETWORK_ERROR, e);
                String networkType = this.connection == null ? null
                        : this.connection.getNetworkType();
                // Save custom data
                ex.setCustomData(new TransferRequest(this.connectionConfig
                        .getHostName(), String
                        .valueOf(this.connectionConfig.getHostPort()),
                        networkType, "send"));
                request.notifyFailure(ex);
                this.removeRequest(request);
            }

            if (BuildConfig.QA_LOGGING) {
                QALogger.logNetEvent("sent: " + request.getName(), "triageOutput",
                        "TCPNetwork.java", 371);
            }

        }
    }

    /**
     * Stops at the first request that reports a timeout against lastActivity and raises one
     * timeout error for it. That error closes the connection, so onFatalError fails every active
     * request with a running timer, not only the one that timed out. The debug branch lists each
     * pending request with its pending time.
     */
    protected void checkTimeouts() {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        boolean timedOut = false;
        Request session = null;
        for (int i = 0; i < this.pendingRequests.size(); i++) {
            session = (Request) this.pendingRequests.elementAt(i);
            if (session.isTimedOut(lastActivity)) {
                timedOut = true;
                break;
            }
        }

        if (timedOut) {
            NBException exc = new NBException(
                    NBException.NE_REQUEST_TIMEDOUT);
            String networkType = this.connection == null ? null
                    : this.connection.getNetworkType();
            // Save custom data
            exc.setCustomData(new TransferRequest(this.connectionConfig
                    .getHostName(), String
                    .valueOf(this.connectionConfig.getHostPort()), networkType,
                    "send", null, String.valueOf(session
                    .getPendingTime()), null));

            if (BuildConfig.DEBUG) {
                Debug.log("Request timed out: " + session.getName()
                        + " Pending time: " + session.getPendingTime(),
                        1125899906842624L, (byte) 8);

                StringBuffer buf = new StringBuffer("Pending requests: ");
                for (int i = 0; i < this.pendingRequests.size(); i++) {
                    Request pendingSession = (Request) this.pendingRequests
                            .elementAt(i);
                    buf.append(pendingSession.getName() + "("
                            + pendingSession.getPendingTime() + ")");
                }

                Debug.log(buf, 1125899906842624L, (byte) 8);
            }

            this.reportError(exc);
        }
    }

    /**
     * Keeps the earliest idle time: repeated calls while idle do not move idleSince, so the idle
     * limit counts from when the list first became empty. lastActivity is set to 0.
     */
    protected void markIdle() {
        if (this.idleSince == 0) {
            this.idleSince = System.currentTimeMillis();
        }
        clearActivity();
    }

    private void clearIdle() {
        this.idleSince = 0;
    }

    /**
     * Example: with idleSince at 100000 and conn_idle_timeout 30, this returns true once the clock
     * passes 130000.
     */
    private boolean isIdleExpired() {
        return System.currentTimeMillis() - this.idleSince > getRetryCount();
    }

    /**
     * Either starts a new triage thread and announces an open connection, or wakes the existing
     * thread from its wait; notify needs this object's monitor, which the synchronized modifier
     * provides.
     */
    private synchronized void scheduleTriage() {
        if (BuildConfig.DEBUG) {
            checkLock();
        }
        this.triageRequested = true;
        if (!isTriageRunning()) {
            this.startTriage();
            NBInternal.getInstance().notifyConnectionOpen();
        } else {
            this.notify();
        }
    }

    /**
     * Called from triage while the monitor is held; clearing the thread field makes the triage
     * loop exit after the current pass.
     */
    private void checkTriage() {
        if (BuildConfig.DEBUG) {
            checkLock();
        }
        if (isTriageRunning()) {
            this.stopTriage();
        }
    }

    /**
     * The new thread blocks on this object's monitor until the caller releases it.
     */
    private void startTriage() {
        this.triageThread = new TriageThread(this);
        this.triageThread.start();
    }

    /**
     * Clearing the field ends the TriageThread loop, and notify wakes the thread if it is waiting;
     * the caller must hold the monitor.
     */
    private void stopTriage() {
        this.triageThread = null;
        this.notify();
    }

    private boolean isTriageRunning() {
        return (this.triageThread != null);
    }

    /**
     * If the network config's token has changed since the last build, the cached token and the
     * connection config are refreshed first. The iden tree is then created from the client and
     * network config.
     */
    protected TreeNode buildIden() {

        if (!(this.authToken.equals(this.networkConfig
                .getAuthenticationToken()))) {
            refreshAuthToken();
        }
        TreeNode ident = IdentRequestFactory.createIdentRequest(this.clientConfig, networkConfig);

        if (BuildConfig.DEBUG) {
            Debug.log("iden=" + ident, 2305843009213693952L, (byte) 8);
        }

        return ident;
    }

    private void refreshAuthToken() {
        this.authToken = this.networkConfig.getAuthenticationToken();
        this.connectionConfig.setConfig(this.networkConfig);
    }

    public int getPort() {
        return networkConfig.getHostPort();
    }

    public NetworkConfig getNetworkConfig() {
        return this.networkConfig;
    }

    public IConnectionHandler getConnectionHandler() {
        return this.pal.getConnectionHandler();
    }

    public InputStream getInputStream() {
        return clientConfig.getTemplateStream();

    }

    public IConnectionConfig getConnectionConfig() {
        return this.connectionConfig;
    }

    /**
     * Loaded once through HeaderFactory and reused for every session key.
     */
    public AbstractIndex getTpsRequest() {
        if (this.header == null) {
            this.header = HeaderFactory.createHeader(this);
        }
        return this.header;
    }

    /**
     * Concatenates the header's raw data with the iden encoded against that header, giving
     * template bytes followed by the encoded iden. ByteArrayOutputStream.write(byte[]) is declared
     * to throw IOException, so that case is rethrown unchecked.
     */
    public byte[] getSessionKey() {
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            // Write template file.
            buffer.write(getTpsRequest().getData());

            // Encode iden.
            buffer.write(TemplateEncoder.encode(getTpsRequest(), buildIden()));
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(
                    "ByteArrayOutputStream IOException: " + e);
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Called under lock from addSession. Returns the first ID, starting at lastId, that no pending
     * request holds, and moves lastId past it.
     */
    private byte allocateId() {
        return findFreeId(0);
    }

    /**
     * number counts attempts: each collision advances lastId and recurses with number + 1, and
     * more than 256 attempts throw. For example, with pending IDs 0 and 1 and lastId 0, it tries
     * 0, then 1, then returns 2 and leaves lastId at 3.
     */
    private byte findFreeId(int number) {
        if (BuildConfig.DEBUG) {
            checkLock();
        }

        if (number > 255) {
            throw new IllegalStateException("all IDs are in use");
        }

        Enumeration e = this.pendingRequests.elements();

        while (e.hasMoreElements()) {
            Request session = (Request) e.nextElement();

            if (session.hasId(this.lastId)) {
                // next ID is used, try another.
                advanceId();
                return findFreeId(number + 1);
            }
        }
        byte freeId = this.lastId;
        advanceId();
        return freeId;
    }

    private void advanceId() {
        if (BuildConfig.DEBUG) {
            checkLock();
        }
        // lastId + 1 never exceeds 128, so the modulo has no effect here. Casting 128 gives -128,
        // counting goes on up to -1, and -1 is reset to 0. The cycle is 0..127 and then -128..-2,
        // 255 IDs in all.
        this.lastId = (byte) ((this.lastId + 1) % 255);
        if (this.lastId == -1) {
            lastId = 0;
        }
    }

    /**
     * Uses notify() as a probe, since it throws IllegalMonitorStateException when the current
     * thread does not hold this object's monitor. locked names the expected state, and the
     * opposite state throws. Outside a debug build it always throws.
     */
    private void assertLocked(boolean locked) {
        if (!BuildConfig.DEBUG) {
            throw new IllegalStateException("assert in non-debug build");
        }

        try {
            this.notify();
        } catch (IllegalMonitorStateException e) {
            if (locked) {
                throw new IllegalMonitorStateException("want network locked");
            }
            return;
        }
        if (!locked) {
            throw new IllegalMonitorStateException("want network unlocked");
        }
    }

    /**
     * Empty here, so the debug-build lock checks do nothing unless a subclass overrides this.
     */
    protected void checkLock() {
    }

    /**
     * Removes all pending requests and clears their timers, stops triage and
     * closes the connection.
     * 
     * @return the removed requests
     */
    public Vector getSessions() {
        Vector requestList = new Vector();
        while (pendingRequests.size() != 0) {
            Request request = (Request) pendingRequests.elementAt(0);
            if (isSessionActive(request)) {
                request.clearTimer(); // clears timer
                requestList.addElement(request);
            }
        }
        // The field is cleared without notify, so a waiting triage thread exits only after its
        // current wait times out.
        triageThread = null;

        // The connection is closed directly, bypassing onError2, so onConnectionClose,
        // onFatalError and the close notification do not run.
        if (connection != null) {
            connection.close();
            connection = null;
        }
        return requestList;
    }

    /**
     * An open, connected connection is dropped and running timers are cleared, so pending requests
     * are resent on the next connection. Triage is then scheduled only if requests are pending and
     * either network status reports connected.
     */
    public void onConnectivityChanged() {

        if (BuildConfig.DEBUG) {
            log.info("Network Status changed.");
        }

        // Close the current connection if it is connected
        synchronized (this) {
            if (connection != null && connection.isConnected()) {
                connection.close();
                connection = null;
                resetRequestTimers();
            }
        }

        if (!pendingRequests.isEmpty()) {
            NetworkConnectivityManager manager = pal.getConnectivityManager();
            NetworkStatus wifiStatus = manager
                    .getNetworkStatus((byte) 1);
            NetworkStatus gprsStatus = manager
                    .getNetworkStatus((byte) 0);

            if (wifiStatus.isConnected() || gprsStatus.isConnected()) {
                scheduleTriage();
            }
        }
    }

    /**
     * Runs triage while holding the network's monitor and releases it only inside wait, which
     * returns after getMaxPacketSize() milliseconds (5000) or when notified. The loop ends once
     * the network's triageThread field is null.
     */
    static class TriageThread extends ProtectedThread {
        BaseNetwork network;

        TriageThread(BaseNetwork network) {
            super("Triage Thread");
            this.network = network;
        }

        public void runprotected() {
            if (BuildConfig.DEBUG) {
                network.log.info("periodic network triage enabled");
            }
            synchronized(network) {
                while (network.triageThread != null) {
                    network.triage();
                    try {
                        network.wait(network.getMaxPacketSize());
                    } catch (InterruptedException e) {
                        // wakes up on notify
                    }
                }
            }
            if (BuildConfig.DEBUG) {
                network.log.info("periodic network triage disabled");
            }
        }

        public NBGlobalListener getNBGlobalListener() {
            return network;
        }

        /**
         * Drops the reference to the network when the thread exits.
         */
        public void onExit() {
            network = null;
        }
    }

    // Not interesting in notifying
    public void onNetworkConnectionStarted() {
    }

    /**
     * Clearing the timers marks sent requests as unsent, so sendPending sends them again on the
     * next triage pass.
     */
    private void resetRequestTimers() {
        for (int i = 0; i < pendingRequests.size(); i++) {
            Request request = (Request) pendingRequests.elementAt(i);
            if (request.isTimerRunning())
                request.clearTimer();
        }
    }
    
    /**
     * Closes the connection with an unknown network error that keeps only the throwable's message
     * plus the host, port and network type. It then stops triage and passes the original throwable
     * to NBInternal. Only stopTriage runs inside this object's monitor, which its notify requires.
     */
    public void onError(Throwable error) {
        NBException exc = new NBException(
                NBException.NE_UNKNOWN_NETWORK_ERROR, error.getMessage());
        String networkType = this.connection == null ? null
                : this.connection.getNetworkType();
        // Save custom data
        exc.setCustomData(new TransferRequest(this.connectionConfig.getHostName(),
                String.valueOf(this.connectionConfig.getHostPort()),
                networkType, "send"));
        this.reportError(exc);

        synchronized (this) {
            stopTriage();
        }
        NBInternal nbe = NBInternal.getInstance();
        nbe.notifyError(error);
    }

    public void onConnectionOpen() {

    }
    
    public void onRequestStart(String requestType) {
        
    }

    public void onIden(IdenInformation iden) {
        
    }
}
