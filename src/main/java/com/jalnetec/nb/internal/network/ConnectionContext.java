package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.client.NetworkConfig;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;

import java.io.InputStream;
import java.util.Vector;

import sdk.AbstractIndex;

/**
 * Context of a network connection: its sessions, configuration, streams
 * and response queue.
 */
public interface ConnectionContext {
    // packet type value that marks a stream error
    int END_MARKER = 255;

    /**
     * Adds a session to the ConnectionContext.
     *
     * @param session a new session to process.
     */
    public void addSession(Request session);

    /**
     * Method to check if a given session is active.
     *
     * @param session to check if active.
     * @return true in case the request/session is active, false otherwise.
     */
    public boolean isSessionActive(Request session);

    /**
     * Method to notify the ConnectionContext that it should ignore all unprocessed sessions, if any.
     */
    public void flushSessions();

    /**
     * Method to set the server url.
     *
     * @param serverUrl server url (address) to connect to.
     */
    public void setServerUrl(String serverUrl);

    /**
     * Method to get the TPSRequest.
     *
     * @return tpsrequest.
     */
    public AbstractIndex getTpsRequest();

    /**
     * Method to get the secret key bytes used in authentication of requests.
     *
     * @return sessionKey to be used in authentication of subsequent requests.
     */
    public byte[] getSessionKey();

    /**
     * Method to get MaxPacketSize.
     *
     * @return MaxPacketSize
     */
    public int getMaxPacketSize();

    /**
     * Method to return the timeout settings of the connection.
     *
     * @param what specifying the desired timeout details.
     * @return timeout value.
     */
    public int getTimeout(int what);

    /**
     * Method to return the retry count.
     */
    public int getRetryCount();

    /**
     * Get the state information about the connection.
     *
     * @return a value representing the current state.
     */
    public int getState();

    /**
     * Method to reset internal state of the connection context.
     */
    public void reset();

    /**
     * Method to return the desired buffer sizes for various types of requests.
     *
     * @param packageName is the name of the tps package for which the buffer size is desired,
     * @return recommended buffer size for the given request.
     */
    public int getBufferSize(String packageName);

    /**
     * Can be called after an internal error occurred.
     *
     * @param error exception describing the error
     */
    public void onError2(NBException error);

    /**
     * Should be called after a connection error occured.
     */
    public void onConnectionClose();

    /**
     * Should be called when a fatal error occurred.
     *
     * @param error exception describing the error
     */
    public void onFatalError(NBException error);

    /**
     * Queues the specified response.
     *
     * @param response the response to queue.
     */
    public void queueResponse(NetworkResponse response);

    /**
     * Dequeues the specified response.
     *
     * @param response the response to remove.
     */
    void dequeueResponse(NetworkResponse response);

    /**
     * Obtains the NetworkConfig used by this ConnectionContext.
     *
     * @return the NetworkConfig.
     */
    NetworkConfig getNetworkConfig();

    /**
     * Returns the IConnectionConfig object that describes the connection.
     *
     * @return the IConnectionConfig.
     */
    IConnectionConfig getConnectionConfig();

    /**
     * Returns the IConnectionHandler used by this ConnectionContext.
     *
     * @return the IConnectionHandler.
     */
    IConnectionHandler getConnectionHandler();

    /**
     * Method to return the InputStream of the connection context.
     *
     * @return inputStream of the ConnectionContext.
     */
    public InputStream getInputStream();

    /**
     * Returns a vector with the sessions of this context.
     *
     * @return the Vector of sessions.
     */
    Vector getSessions();

}
