/*
 * Builds and sends one HTTP exchange that bundles several request packets. The constructor writes
 * the iden packet into an in-memory buffer, and sendPacket appends each further packet, counting
 * one expected reply for it. run posts the buffer once, reads exactly that many replies and passes
 * each to the network's queueResponse. Once posting starts, the ready flag rejects further
 * packets. Any failure is passed to the network's onFatalError while the network's monitor is
 * held.
 */
package com.jalnetec.nb.internal.network;

import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.pal.network.IConnection;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.NetworkConnectivityManager;
import com.jalnetec.util.StringUtil;
import com.jalnetec.util.stream.ProxyUtilityInputStream;
import com.jalnetec.util.stream.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdk.NBInternal;
import sdk.TransferRequest;

/**
 * A single POST operation to the server. It carries the iden and the written
 * requests, reads the expected number of replies and hands each one to the
 * network.
 */
class PostTransaction extends Thread implements Connection {
    private BaseNetworkConnection network;
    /**
     * Writes named mux packets into buffer, which holds the whole request body.
     */
    private MuxWriter writer;
    private ByteArrayOutputStream buffer;
    /**
     * Set when posting begins; sendPacket and post both refuse a transaction that is ready.
     */
    private boolean ready;
    /**
     * One per packet written after the iden; a reply for the iden itself is counted only through
     * extraReplyPending.
     */
    private int expectedReplies;
    private long startTime;
    /**
     * Set when the non-default protocol is in use, so that one more reply is read; exchange adds
     * it to expectedReplies once.
     */
    private boolean extraReplyPending = false;

    /**
     * A failure writing the iden is reported at once through onFatalError, and the transaction is
     * still built with ready false.
     */
    PostTransaction(BaseNetworkConnection network, int timeout) {
        this.network = network;
        initBuffers();
        try {
            writeIden();
        } catch (StreamException e) {
            reportFailure(new NBException(
                    NBException.NE_NIM_RUNTIME_ERROR, e));
        }
        this.ready = false;
        startTime = System.currentTimeMillis(); // For logging data
    }

    private void initBuffers() {
        this.buffer = new ByteArrayOutputStream();
        this.writer = new MuxWriter(buffer);
    }

    // Writes the iden packet first
    private void writeIden() throws StreamException {
        // The iden goes first and carries the network's session key, which is template data
        // followed by the encoded iden.
        this.writer.writeMuxName("iden!", this.network.getSessionKey());

        if(!NBInternal.getInstance().usesDefaultProtocol()) {
            extraReplyPending = true;
        }
    }

    /**
     * Returns the size reported by the writer. Example: after two sendPacket calls with the
     * non-default protocol, exchange reads three replies.
     */
    public int sendPacket(String name, byte[] packet) throws StreamException {
        if (this.ready) {
            throw new IllegalStateException("can't output on ready txn");
        }

        int size = this.writer.writeMuxName(name, packet);
        this.expectedReplies++;

        return size;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    private void post() {
        if (this.ready) {
            throw new IllegalStateException("can't post ready txn");
        }

        // Marked ready before the exchange, so a transaction can be posted only once.
        this.ready = true;
        NBException error = null;
        int i = 0;

        try {
            exchange();
        } catch (NBException nbe) {
            error = nbe;
            i++;
        }

        if (error != null) {
            reportFailure(error);
        }
    }

    private void exchange() throws NBException {
        OutputStream out = null;
        InputStream in = null;
        // The body is snapshotted and the buffer cleared before any connection is opened.
        byte[] output = this.buffer.toByteArray();
        this.buffer.reset();
        IConnection conn = null;

        try {
            IConnectionHandler handler = this.network.getConnectionHandler();

            // Cleared after adding, so the extra reply is counted only once.
            if(extraReplyPending) {
                expectedReplies++;
                extraReplyPending = false;
            }

            // Store the number of expected replies in the network config
            this.network.getNetworkConfig().setProperty(
                    "replies_count",
                    String.valueOf(expectedReplies));
            // Opened from the network's connection handler and config; the finally block closes
            // the connection and both streams and ignores errors from those closes.
            conn = handler.openHttpConnection(this.network
                    .getConnectionConfig());

            try {
                out = conn.openOutputStream();
                out.write(output);
            } catch (IOException e) {
                // Write failures are tagged as a send failure with the host, the port and the
                // connection's network type.
                NBException exc = new NBException(
                        NBException.NE_NETWORK_WRITE_ERROR, e);
                // Save custom data
                String networkType = conn == null ? null : conn
                        .getNetworkType();
                exc.setCustomData(new TransferRequest(this.network
                        .getConnectionConfig().getHostName(), String
                        .valueOf(this.network.getConnectionConfig()
                                .getHostPort()), networkType,
                        "send"));

                throw exc;
            }

            // Use the proxy utility stream to read the response
            try {
                in = conn.openInputStream();

                ProxyUtilityInputStream proxyStream = new ProxyUtilityInputStream(
                        in);

                PacketReader reader = new PacketReader(this.network,
                        proxyStream);
                // Reads exactly expectedReplies packets in order, and each is routed at once
                // through queueResponse, which removes its request and calls onReply. A packet
                // that cannot be read aborts the rest with a bad-data error.
                for (int j = 0; j < this.expectedReplies; j++) {
                    try {
                        NetworkResponse reply = reader.readPacket();
                        this.network.queueResponse(reply);
                    } catch (StreamException e) {
                        this.network.log
                                .error("Transaction.do_post(): StreamException caught.");
                        throw new NBException(NBException.NE_BADDATA, e);
                    }
                }
            } catch (IOException e) {
                // Read failures, including failure to open the input stream, are tagged as a
                // receive failure.
                NBException exception = new NBException(
                        NBException.NE_NETWORK_READ_ERROR, e);
                // Save custom data
                String networkType = conn == null ? null : conn
                        .getNetworkType();
                exception.setCustomData(new TransferRequest(this.network
                        .getConnectionConfig().getHostName(), String
                        .valueOf(this.network.getConnectionConfig()
                                .getHostPort()), networkType,
                        "receive"));

                throw exception;
            }

        } catch (IOException e) {
            if (BuildConfig.DEBUG) {
                e.printStackTrace();
            }
            if (BuildConfig.QA_LOGGING) {
                if (e != null) {
                    QALogger.logNetEvent(startTime + " "
                            + StringUtil.safeString(e.toString()) + " "
                            + StringUtil.safeString(e.getMessage()),
                            "post", "HTTPNetwork.java", 615);
                } else {
                    QALogger.logNetEvent(startTime + " No Message", "post",
                            "HTTPNetwork.java", 615);
                }
            }

            // Covers an IOException raised outside the inner write and read blocks. The network
            // type comes from the connectivity manager, because conn may still be null here.
            NBException exc = new NBException(
                    NBException.NE_UNKNOWN_LOCAL_ERROR, e);
            NetworkConnectivityManager manager = NBInternal.getInstance()
                    .getPal().getConnectivityManager();
            // Save custom data
            exc.setCustomData(new TransferRequest(this.network
                    .getConnectionConfig().getHostName(), String
                    .valueOf(this.network.getConnectionConfig()
                            .getHostPort()), manager.getNetworkType(),
                    "send"));
            throw exc;
        } finally {
            // Clean up streams
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Logs the error in QA builds, with "No Message" when it is null, then calls onFatalError
     * while holding the network object's monitor.
     */
    private void reportFailure(NBException error) {
        if (BuildConfig.QA_LOGGING) {
            if (error != null) {
                QALogger.logNetEvent(StringUtil.safeString(error
                        .toString())
                        + " "
                        + StringUtil.safeString(error.getMessage()),
                        "post", "HTTPNetwork.java", 615);
            } else {
                QALogger.logNetEvent("No Message", "post", "HTTPNetwork.java",
                        615);
            }
        }

        synchronized(this.network) {
            this.network.onFatalError(error);
        }

    }

    /**
     * Any Throwable from posting goes to NBInternal.notifyError. Afterwards the writer is closed
     * and both the writer and the buffer are released, whether or not the post succeeded.
     */
    public void run() {
        try {
            post();
        } catch (Throwable t) {
            NBInternal.getInstance().notifyError(t);
        } finally {
            if (this.writer != null) {
                try {
                    this.writer.close();
                } catch (Throwable ex) {
                }
            }
            this.writer = null;
            this.buffer = null;
        }
    }
}
