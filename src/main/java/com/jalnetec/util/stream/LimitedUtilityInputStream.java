package com.jalnetec.util.stream;

/**
 * Class that provides the functionality of a limited buffer. Once the buffer runs out of data to read, a <code>StreamEOFException</code> is thrown.
 *
 */

public class LimitedUtilityInputStream extends FilterUtilityInputStream {

    private int length;
    private int remaining;

    /**
     *
     * Constructor.
     * @param ins UtilityInputStream to read data from.
     * @param length size of buffer on the stream.
     */
    public LimitedUtilityInputStream(UtilityInputStream ins, int length) {
        super(ins);
        if (length < 0) throw new IllegalArgumentException("negative length");
        this.length = length;
        this.remaining = length;
    }

    /*
     * overrides UtilityInputStream.realread()
     */
    protected int realread(byte[] buf, int offs, int len) throws StreamException {
        // At the limit this throws end of stream instead of returning 0, which could make callers
        // retry forever.
        if (remaining == 0) throw new StreamEOFException();
        if (remaining < len) len = remaining;   // never try to read more than expected
        int read = super.realread(buf, offs, len);
        remaining -= read;

        // This implies that the data is longer than expected!
        if (remaining < 0)
            throw new IllegalStateException("negative number of bytes left");
        return read;
    }

    /**
     * Gets the loading progress of this stream, such as an image.
     * @return The progress expressed as a fraction, 0.001 means 0.1%
     */
    public float getProgress() {
        // Example: length 200 with 50 bytes remaining gives 0.75. With length 0 this is 0f/0f,
        // which is NaN.
        return (float)(length - remaining) / (float)length;
    }

    /**
     * Gets the buffer length.
     * @return Buffer length
     */
    public int length() {
        return length;
    }

}
