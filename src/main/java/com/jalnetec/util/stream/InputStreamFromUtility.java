package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * quick way to produce a normal InputStream from a UtilityInputStream. This class just passes through all calls to the corresponding functions of the
 * UtilityInputStream.
 */
public class InputStreamFromUtility extends InputStream {

    private UtilityInputStream realin;

    public InputStreamFromUtility(UtilityInputStream in) {
        realin = in;
    }

    /**
     * StreamEOFException is caught before its parent type and becomes -1, which follows the
     * InputStream end-of-stream convention. Any other StreamException is rethrown as an
     * IOException carrying its text.
     */
    public int read() throws IOException {
        try {
            return realin.readByte();
        } catch (StreamEOFException e) {
            return -1;
        } catch (StreamException e) {
            throw new IOException("utility stream exception: " + e);
        }
    }

    public int read(byte[] buf, int start, int size) throws IOException {
        try {
            return realin.read(buf, start, size);
        } catch (StreamEOFException e) {
            return -1;
        } catch (StreamException e) {
            throw new IOException("utility stream exception: " + e);
        }
    }
}
