package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;

import sdk.TreeNode;

/**
 * The SessionListener listens to the life-cycle events
 * of a Session (an active request at the time of a connection).
 */
public interface SessionListener {

    /**
     * Called when the session starts.
     *
     * @param source the session
     */
    public void onSessionStart(Request source);

    /**
     * Called with the reply document of the session.
     *
     * @param source the session
     * @param data the reply document
     */
    public void onReply(Request source, TreeNode data);

    /**
     * Called when an error occurs for the session.
     *
     * @param source the session
     * @param e the error
     */
    public void onSessionError(Request source, NBException e);

    /**
     * Reports the progress of the session.
     *
     * @param source the session
     * @param store progress value
     */
    public void onProgress(Request source, int store);

    /**
     * Called when the session ends.
     *
     * @param source the session
     */
    public void onSessionEnd(Request source);
}
