package com.jalnetec.nb.internal.network;

import com.jalnetec.nb.client.IClientConfig;
import com.jalnetec.nb.pal.IPAL;

/**
 * A network connection that sends its requests as HTTP POSTs.
 */
public class NetworkConnection2 extends BaseNetworkConnection {

    /**
     * Creates a connection with bSingleRequestSingleSeqNo set to false.
     *
     * @param ipal platform abstraction layer.
     * @param config client configuration.
     */
    public NetworkConnection2(IPAL ipal, IClientConfig config) {
        // The single-request flag defaults to false.
        this(ipal, config, false);
    }

    /**
     * Create a new NetworkConnection object.
     *
     * @param ipal platform abstraction layer.
     * @param config client configuration.
     * @param bSingleRequestSingleSeqNo
     *      passed on to the base class
     */
    public NetworkConnection2(IPAL ipal, IClientConfig config, boolean bSingleRequestSingleSeqNo) {
        // All behaviour comes from BaseNetworkConnection: POST requests, with the port taken from
        // the HTTPS flag.
        super(ipal, config, bSingleRequestSingleSeqNo);
    }

}
