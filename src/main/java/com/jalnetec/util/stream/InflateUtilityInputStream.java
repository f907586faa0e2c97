package com.jalnetec.util.stream;

import java.io.InputStream;

import sdk.NBInternal;

/**
 * Utility class used for decompressing the data received from server if the network configuration supports compression.
 */
public class InflateUtilityInputStream extends FilterUtilityInputStream {

    /**
     * creates a new Inflater stream.
     *
     * @param src UtilityInputStream to read data from.
     */
    public InflateUtilityInputStream(UtilityInputStream src) {
        super(wrapInflater(src));
    }

    /**
     * Both branches convert to an InputStream and back, so the constructor always gets a
     * ProxyUtilityInputStream. Data goes through getZInputStream only when the network config
     * supports compression.
     */
    private static UtilityInputStream wrapInflater(UtilityInputStream uin) {
        if (NBInternal.getInstance().getNetworkConfig().supportsCompression()) {
            InputStreamFromUtility inputStreamFromUtility = new InputStreamFromUtility(uin);
            InputStream zInputStream = NBInternal.getInstance().getPal().getZInputStream(inputStreamFromUtility, false);
            return new ProxyUtilityInputStream(zInputStream);
        } else {
            InputStreamFromUtility inputStreamFromUtility = new InputStreamFromUtility(uin);
            return new ProxyUtilityInputStream(inputStreamFromUtility);
        }

    }
}
