package com.jalnetec.util.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This adapts an InputStream: -1 becomes StreamEOFException and an IOException becomes
 * StreamIOException.
 */
public class ProxyUtilityInputStream extends UtilityInputStream {

    private InputStream realin;


    /**
     * create a UtilityInputStream from a InputStream
     *
     * @param ins a normal InputStream
     */
    public ProxyUtilityInputStream(InputStream ins) {
        realin = ins;
    }


    /**
     * create a UtilityInputStream from a byte array.
     *
     * @param ins byte array to read proxy data from.
     */
    public ProxyUtilityInputStream(byte[] ins) {
        this(new ByteArrayInputStream(ins));
    }

    /**
     * realread delegates the call to the read function of the stream passed to the constructor.
     *
     * @see UtilityInputStream#realread(byte[], int, int)
     */
    protected int realread(byte[] buf, int start, int len) throws StreamException {
        int ret = 0;
        try {
            ret = realin.read(buf, start, len);
        } catch (IOException e) {
            throw new StreamIOException(e);
        }
        if (ret == -1) {
            throw new StreamEOFException();
        }
        return ret;
    }


    /**
     * checks if the underlying stream has no more data available.
     */
    public boolean eof() {
        try {
            // This relies on available(), which is only an estimate. If available() throws, the
            // result is false.
            return (realin.available() <= 0);
        } catch (IOException e) {
        }
        return false;
    }


    /**
     * closes this stream.
     * close should not be called after calling read...
     */
    public void close() {
        // realin is cleared after the first close, so a second close does nothing. Errors during
        // close are dropped.
        try {
            if (realin != null) {
                realin.close();
                realin = null;
            }
        } catch (IOException e) {
        }
    }

}
