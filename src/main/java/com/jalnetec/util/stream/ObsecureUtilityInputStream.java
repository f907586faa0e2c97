package com.jalnetec.util.stream;

import sdk.ByteFlipper;

/**
 * 
 * this is a sample implementation of a utility stream. This stream inverts all bytes that are read from this stream.
 */
public class ObsecureUtilityInputStream extends FilterUtilityInputStream {

    /**
     * just delegates to the super constructor.
     */
    public ObsecureUtilityInputStream(UtilityInputStream is) {
        super(is);
    }

    /**
     * this implementation of realread applies the byte flipping to the bytes read.
     *
     * @see FilterUtilityInputStream#realread(byte[], int, int)
     */
    protected int realread(byte[] buf, int start, int len) throws StreamException {
        // Only the bytes actually read, from start onward, go through invertRange, so callers
        // always see flipped data.
        int read = super.realread(buf, start, len);
        ByteFlipper.invertRange(buf, start, read);
        return read;
    }

}
