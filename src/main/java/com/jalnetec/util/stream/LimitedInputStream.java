package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream which only gives a specified
 * number of bytes on a stream
 *
 */

public class LimitedInputStream extends FilterInputStream {

    private long remaining;


    /**
     * Constructor
     * @param delegate another InputStream object
     * @param sizeLimit the maximum number of bytes that this stream can give
     */

    public LimitedInputStream(InputStream delegate, long sizeLimit){
        super(delegate);
        if(sizeLimit < 0)
            throw new IllegalArgumentException("sizeLimit is negative: " +
                                               sizeLimit);
        remaining = sizeLimit;
    }

    public int read() throws IOException {
        // Once the limit is used up this returns -1 without touching the delegate, and a limit of
        // 0 gives end of stream at once.
        if(remaining == 0)
            return -1;
        int result = super.read();
        if(result != -1)
            remaining--;
        return result;
    }

    public int read(byte[] buffer, int start, int readLength) throws
       IOException {
        if(remaining == 0)
            return -1;
        // The cast to int happens only when remaining is below readLength, so remaining fits in an
        // int there.
        int result = super.read(buffer, start,
                                readLength <= remaining ? readLength : (int)remaining);
        // A -1 result is not subtracted, so remaining never grows.
        if(result > 0)
            remaining -= result;
        return result;
    }


}
