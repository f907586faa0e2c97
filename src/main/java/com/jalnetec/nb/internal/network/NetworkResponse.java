package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;
import com.jalnetec.util.stream.LimitedUtilityInputStream;
import com.jalnetec.util.stream.StreamException;

import sdk.TreeNode;

/**
 * A response read from the network, which is one of:
 *
 * <ul>
 * <li>Server error
 * <li>Internal error
 * <li>Local stream error
 * <li>Server transaction reply
 * </ul>
 */
public abstract class NetworkResponse
{
    /**
     * Raw name bytes from the packet header. ReplyResponse leaves this null for responses built
     * from an error.
     */
    public abstract byte [] getPacketName () ;

    public abstract boolean isError ();

    /**
     * Set when the request was aborted due to timeout.
     */
    public abstract boolean isCancelled ();

    public abstract boolean hasInternalError ();

    public abstract boolean isStreamError ();

    public abstract boolean isServerError ();

    public abstract TreeNode getDocument ();

    public abstract NBException getInternalError ();

    public abstract NBException getStreamError ();

    public abstract NBException getServerError ();

    /**
     * A type of ConnectionContext.END_MARKER (255) marks a stream error.
     */
    public abstract byte getType ();

    /**
     * ReplyResponse reports the body stream's progress while reading, and 1.0 at any other time.
     */
    public abstract float getProgress ();

    /*
     * "Friend" methods to tie response to request.
     */
    public abstract Request getSession ();

    /**
     * Links the response to the request it answers, for getSession.
     */
    public abstract void setSession (Request session);

    // get length of the packet after the length field
    public abstract int getLength ();

    // factories

    public static NetworkResponse fromError (NBException e) { return new ReplyResponse(e); }

    /**
     * Reads the packet body and realizes the document.
     *
     * @throws StreamException will only be thrown if there is a low-level (network) problem
     * during reading the data. TPS errors as well as decoding errors will be represented inside
     * this object.
     */
    protected abstract void readBody (LimitedUtilityInputStream source) throws StreamException;
}
