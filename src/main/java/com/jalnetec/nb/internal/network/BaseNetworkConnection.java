package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.pal.IPAL;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.util.stream.StreamException;

import java.util.Enumeration;
import java.util.Vector;

import sdk.NBInternal;
import sdk.TransferRequest;

/**
 * The base class for network connections that send pending requests
 * as HTTP POSTs and abort requests that have timed out.
 */
public abstract class BaseNetworkConnection extends BaseNetwork {

    /**
     * Create new instance with the given client configuration.
     *
     * @param ipal
     *      platform abstraction layer
     * @param config
     *      client configuration
     * @param bSingleRequestSingleSeqNo
     *      passed on to the base class and to the connection configuration
     */
    protected BaseNetworkConnection(IPAL ipal, IClientConfig config, boolean bSingleRequestSingleSeqNo) {
        super(ipal, config, bSingleRequestSingleSeqNo);

        // The anonymous config changes only the port and the request type. Every other setting
        // comes from networkConfig.
        this.connectionConfig = new ConnectionConfig(networkConfig, bSingleRequestSingleSeqNo) {
            @Override
            public int getHostPort() {
                // The port is worked out on each call, so turning the "HTTPS" flag on or off after
                // construction changes it: 443 when enabled, otherwise 80.
                return isEnabled("HTTPS") ? 443 : 80;
            }

            @Override
            public String getProperty(String name) {
                // request.type is always "POST", whatever networkConfig holds. All other names go
                // to the base config.
                if ("request.type".equals(name)) {
                    return "POST";
                } else {
                    return super.getProperty(name);
                }
            }
        };
    }

    @Override
    public void onError2(NBException e) {
        // intentionally empty; may be overridden by derived classes
    }

    @Override
    public void onConnectionClose() {
        // intentionally empty; may be overridden by derived classes
    }

    /**
     * Process all requests in queue, and advance state explicitly.
     */
    @Override
    protected synchronized void triage() {
        // Cleared before the work, so a request raised during sendPending or checkTimeouts sets it
        // again and forces one more pass below.
        triageRequested = false;

        // Idle is decided before sending, from the queue as it stands at entry.
        if (pendingRequests.isEmpty())
            markIdle();

        try {
            sendPending();
        } catch (StreamException ex) {
            // stream exceptions are ignored here
        }
        checkTimeouts(); // abort requests where needed

        // Each extra pass is a nested call. The lock is reentrant, so the nested call already
        // holds it.
        if (triageRequested)
            triage();
    }

    /**
     * Write all pending requests as HTTP POSTs
     * to the server and start a PostTransaction for each.
     *
     * @throws StreamException declared for overriding implementations.
     */
    @Override
    protected void sendPending() throws StreamException {
        if (BuildConfig.DEBUG_NETWORK)
            checkLock();

        Enumeration requests = pendingRequests.elements();

        while (requests.hasMoreElements()) {
            Request request = (Request) requests.nextElement();
            // A running timer means the request was sent in an earlier pass. Skipping it keeps
            // each request from being sent twice.
            if (request.isTimerRunning())
                continue;

            // Created before send so it can be passed to the request as its data listener.
            PostTransaction t = new PostTransaction(this, request.getId());
            try {
                // attach POST transaction as listener for data
                request.send(t);
                // The timer starts only after send returns. A request whose send throws never gets
                // a timer and is failed and removed instead.
                request.startTimer();
            } catch (Exception ex) {
                // catch everything
                NBException error = new NBException(NBException.NE_UNKNOWN_NETWORK_ERROR, ex);
                NetworkConnectivityManager connectivityManager = NBInternal.getInstance().getPal()
                        .getConnectivityManager();
                error.setCustomData(new TransferRequest(connectionConfig.getHostName(), String
                        .valueOf(connectionConfig.getHostPort()), connectivityManager.getNetworkType(), "send"));
                request.notifyFailure(error);
                removeRequest(request);
            }

            // start transaction even if request preparation fails
            t.start();
        }
    }

    /**
     * Internal method to check all requests for expiration, which then get aborted.
     */
    @Override
    protected void checkTimeouts() {
        if (BuildConfig.DEBUG_NETWORK)
            checkLock();

        // rebuild the pending set, keeping only requests that have not timed out
        Vector pending = pendingRequests;
        // A fresh Vector replaces the old one rather than removing entries in place. The old one
        // is walked to the end, and only requests that have not timed out are copied back.
        pendingRequests = new Vector();

        Enumeration requests = pending.elements();
        while (requests.hasMoreElements()) {
            Request request = (Request) requests.nextElement();
            if (request.isTimedOut(0L)) {
                NBException error = new NBException(NBException.NE_REQUEST_TIMEDOUT);
                NetworkConnectivityManager connectivityManager = NBInternal.getInstance().getPal()
                        .getConnectivityManager();
                error.setCustomData(new TransferRequest(connectionConfig.getHostName(), String
                        .valueOf(connectionConfig.getHostPort()), connectivityManager.getNetworkType(), "send", null,
                        String.valueOf(request.getId()), null));
                // A timed-out request is not copied back, so it leaves the pending set once it is
                // notified. The error carries its id.
                request.notifyFailure(error);
            } else {
                pendingRequests.addElement(request);
            }
        }
    }

}
