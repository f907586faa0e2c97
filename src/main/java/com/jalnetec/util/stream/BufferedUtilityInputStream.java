package com.jalnetec.util.stream;

/**
 * Reads are served from the internal buffer, and the wrapped stream is read only once every
 * buffered byte has been handed out.
 */
public class BufferedUtilityInputStream extends FilterUtilityInputStream {

    private byte[] buffer;
    private int count;
    private int pos;


    /**
     * create a buffered InputStream
     *
     * @param ins  stream to get the data from
     * @param size buffer size for this stream
     */
    public BufferedUtilityInputStream(UtilityInputStream ins, int size) {
        super(ins);
        buffer = new byte[size];
        count = 0;
        pos = 0;
    }

    /**
     * in this class realread is the same as bread.
     *
     * @see UtilityInputStream#realread(byte[], int, int)
     */
    protected int realread(byte[] buf, int start, int len) throws StreamException {
        return bread(buf, start, len);
    }


    /**
     * reads up to len bytes from this stream, refilling the buffer first if it is empty.
     *
     * @param buf   buffer to store the bytes in
     * @param start offset in the byte array buf
     * @param len   maximum number of bytes to read
     * @return number of bytes actually read
     */
    protected int bread(byte[] buf, int start, int len) throws StreamException {
        // count holds the unread bytes starting at pos. A call never spans a refill, so it may
        // return fewer than len.
        if (count > 0) {
            // buffer is filled => read data
            int copy = Math.min(count, len);
            System.arraycopy(buffer, pos, buf, start, copy);
            count -= copy;
            pos += copy;
            return copy;
        }
        // After a refill the recursive call takes the copy branch whenever the refill produced
        // bytes.
        fillBuffer();
        return bread(buf, start, len);
    }


    /**
     * fills the buffer from the underlying stream. It only works if the buffer is empty, otherwise it throws an IllegalStateException.
     */
    private void fillBuffer() throws StreamException {
        // The check stops unread bytes from being overwritten.
        if (count > 0) {
            throw new IllegalStateException("fill requires empty buffer");
        }
        // Calling super.realread reaches the wrapped stream; this.realread would come back into
        // bread.
        count = super.realread(buffer, 0, buffer.length);
        pos = 0;
    }

    /**
     * closes the stream
     */
    public void close() {
        buffer = null;
        super.close();
    }
}
