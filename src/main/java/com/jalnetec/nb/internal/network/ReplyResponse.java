/*
 * Parses one packet body into a reply document or an error, and answers questions about the
 * result. readBody reads a flags byte and a type byte. A type of END_MARKER keeps the rest of the
 * body as raw stream-error data. Any other type is buffered, passed through a progress wrapper,
 * inflated when compressed, and parsed against the connection's TPS request. Parse failures are
 * stored in error rather than thrown. The isX checks decide which getter is valid, and each getter
 * throws IllegalStateException when its matching check is false.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.NBException;
import com.jalnetec.util.stream.BufferedUtilityInputStream;
import com.jalnetec.util.stream.FilterUtilityInputStream;
import com.jalnetec.util.stream.InflateUtilityInputStream;
import com.jalnetec.util.stream.LimitedUtilityInputStream;
import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

import java.util.Enumeration;

import sdk.NumberPacker;
import sdk.ProtocolException;
import sdk.TemplateException;
import sdk.TreeNode;
import sdk.TreeParser;

/**
 * The reply to a request, which either was a TPS transaction result, or client error.
 */
public class ReplyResponse extends NetworkResponse {
    private ConnectionContext connection;

    private byte[] packetName;

    private TreeNode reply;

    private NBException error;

    private byte[] streamData;

    private byte type;

    private byte flags;

    private int length;

    private Request session;

    private LimitedUtilityInputStream input;

    /**
     * Used internally if transaction could not be sent out.
     */
    public ReplyResponse(NBException error) {
        this.error = error;
    }

    public ReplyResponse(ConnectionContext connection, byte[] packetName) {
        this.connection = connection;
        this.packetName = packetName;
    }

    /**
     * {@inheritDoc}
     */
    protected void readBody(LimitedUtilityInputStream source) throws StreamException {
        // input is non-null only while readBody runs, because the finally block clears it, so a
        // non-null value here means another read is in progress.
        if (this.input != null)
            throw new IllegalStateException("realize called in parallel");

        try {
            // Kept so getProgress can report the limited stream's progress while the body is still
            // being read.
            this.input = source;

            // store length for later
            length = source.length();

            // The length stored just before these reads counts these two header bytes as well.
            flags = source.readByte();
            type = source.readByte();

            // For example, a type byte of 0xFF gives 255 and takes this branch; the remaining
            // bytes are later wrapped in an NE_BADDATA exception by getStreamError.
            if ((type & 0xFF) == ConnectionContext.END_MARKER)
                streamData = source.read();
            else {
                UtilityInputStream data = wrapStream(source);

                try {
                    reply = TreeParser.parse(connection.getTpsRequest(), data);
                } catch (TemplateException e) {
                    // Template and protocol failures become internal errors here, so only
                    // StreamException leaves readBody.
                    error = new NBException(NBException.NE_RES);
                } catch (ProtocolException e) {
                    error = new NBException(NBException.NE_BADDATA);
                }
            }
        } finally {
            // Clearing input lets getProgress return 1.0 afterwards and lets a later readBody pass
            // the parallel-call check.
            this.input = null;
        }
    }

    /**
     * @return true when data is deflated.
     */
    private boolean isCompressed() {
        // Only bit 0 counts; for example, flags 0x03 is compressed and 0x02 is not.
        return (flags & 0x01) != 0;
    }

    private UtilityInputStream wrapStream(UtilityInputStream source) throws StreamException {
        UtilityInputStream data = new BufferedUtilityInputStream(source, connection
                .getBufferSize(new String(packetName)));

        // The progress wrapper sits below the inflater, so every read of buffered compressed bytes
        // calls notifyProgress.
        data = new ProgressInputStream(data);

        if (isCompressed()) {
            // skip the packed number preceding the compressed data
            NumberPacker.readUnsigned(data);

            data = new InflateUtilityInputStream(data);
        }

        return data;
    }

    /**
     * Runs after each read in ProgressInputStream, telling the connection to dequeue this
     * response.
     */
    private void notifyProgress() {
        // notify connection to dequeue response
        connection.dequeueResponse(this);
    }

    public byte[] getPacketName() {
        return packetName;
    }

    public boolean isError() {
        // Checked in this order so that reply is read only when neither an internal error nor a
        // stream error is present.
        return hasInternalError() || isStreamError() || isServerError();
    }

    public boolean isCancelled() {
        return error != null && error.getErrorCode() == NBException.NE_REQUEST_TIMEDOUT;
    }

    public boolean hasInternalError() {
        return error != null;
    }

    public boolean isStreamError() {
        return (getType() & 0xFF) == ConnectionContext.END_MARKER;
    }

    public boolean isServerError() {
        // Any document name other than "reply" or "iden-receipt" counts as a server error.
        return !isIdentReceipt() && !reply.getName().equals("reply");
    }

    /**
     * @return true when response body is an iden-receipt TPS document.
     */
    private boolean isIdentReceipt() {
        return reply.getName().equals("iden-receipt");
    }

    public TreeNode getDocument() {
        if (isError())
            throw new IllegalStateException("no TPS document on error");

        // An iden-receipt is returned as it is, while a "reply" document is unwrapped to its first
        // child.
        if (isIdentReceipt())
            return reply;
        else {
            // unwrap TPS reply document
            Enumeration e = reply.getChildren();
            if (e.hasMoreElements())
                return (TreeNode) e.nextElement();
            else
                throw new IllegalStateException("TPS reply document has no child");
        }
    }

    public NBException getInternalError() {
        if (!hasInternalError())
            throw new IllegalStateException("not an internal error");

        return error;
    }

    public NBException getStreamError() {
        if (!isStreamError())
            throw new IllegalStateException("not a stream error");

        return new NBException(NBException.NE_BADDATA, streamData);
    }

    public NBException getServerError() {
        if (!isServerError())
            throw new IllegalStateException("not a server error");

        return new NBException(NBException.getReplyErrorCode(reply));
    }

    public byte getType() {
        return type;
    }

    /**
     * Returns 1.0 whenever no body is being read, both before readBody starts and after it ends.
     */
    public float getProgress() {
        if (input != null)
            return input.getProgress();

        return 1.0F;
    }

    public Request getSession() {
        return session;
    }

    public void setSession(Request session) {
        this.session = session;
    }

    public int getLength() {
        return length;
    }

    /*
     * -----------------------------------------------------
     */

    class ProgressInputStream extends FilterUtilityInputStream {
        ProgressInputStream(UtilityInputStream source) {
            super(source);
        }

        protected int realread(byte[] data, int offset, int len) throws StreamException {
            int n = super.realread(data, offset, len);
            notifyProgress();
            return n;
        }
    }

}
