package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@code BufferedInputStream} adds functionality to another input stream-namely, the ability to buffer the input and to support {@code mark()} and {@code reset()}
 * methods. When the {@code BufferedInputStream} is created, an internal buffer array is created. As bytes from the stream are read or skipped, the internal
 * buffer is refilled as necessary from the contained input stream, many bytes at a time. The {@code mark()} method remembers one point in the stream and the
 * {@code reset()} method makes the stream reread those buffered bytes as necessary.
 */
public class BufferedInputStream extends FilterInputStream {

    /**
     * The internal buffer array where the data is stored.
     */
    protected byte[] buf;

    /**
     * The value of the {@code pos} field at the time the last {@code mark(int)} method was called
     */
    protected int markpos = -1;

    /**
     * The value of the current active bytes on the buffer indicating the current position where data will be read from.
     */
    protected int pos;

    /**
     * The maximum read ahead allowed after a call to the {@code mark(int)} method before subsequent calls to the {@code reset()} method fail. Whenever the difference
     * between {@code pos} and {@code markpos} exceeds this, the mark will be invalidated
     */
    protected int marklimit;

    /**
     * The value of {@code pos} at the maximum position in the buffer. More bytes (if any) are read from the target stream when this limit is reached.
     */
    protected int count;

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final int bufferSize;

    /**
     * Constructs a new {@code BufferedInputStream} on the {@link InputStream} {@code in}. The new buffer's size is defaulted to 2048 bytes.
     *
     * @param in
     *         the {@code InputStream} the buffer reads its bytes from.
     */
    public BufferedInputStream(InputStream in) {
        this(in, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Constructs a new {@code BufferedInputStream} on the {@link InputStream} {@code in}. The new buffer size is specified by the {@code size} parameter.
     *
     * @param in
     *         the {@code InputStream} the buffer reads bytes from.
     * @param size
     *         the size of the buffer to allocate.
     *
     * @throws IllegalArgumentException
     *         if {@code size <= 0}.
     */
    public BufferedInputStream(InputStream in, int size) {
        super(in);
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        buf = new byte[size];
        bufferSize = size;
        // Setting count and pos both to size makes pos == count, so the first read calls
        // fillBuffer even though buf holds nothing yet.
        count = size;
        pos = size;
    }

    /**
     * Answers an estimate of the number of bytes that can be read (or skipped over) from this {@code InputStream} before blocking by the next caller of a method
     * for this stream.
     *
     * @return the number of bytes that can be read from this stream before blocking.
     *
     * @throws IOException
     *         if a problem occurs getting the number of available bytes.
     */
    public int available() throws IOException {
        // This adds the bytes still unread in buf to the source's own estimate.
        return count - pos + super.available();
    }

    /**
     * Closes this stream. The source stream is closed and any resources associated with it are released.
     *
     * @throws IOException
     *         if an error occurs attempting to close above stream.
     */
    public void close() throws IOException {
        // A null buf marks the stream as closed: fillBuffer and skip throw, and reset reports
        // "Stream closed.".
        buf = null;
        count = 0;
        pos = 0;
        markpos = -1;
        super.close();
    }

    /**
     * Sets a mark position in this {@code InputStream}. The parameter {@code readLimit} indicates how many byte can be read before a mark is invalidated. Sending
     * {@code reset} will reposition the stream back to the marked position provided fewer than readLimit bytes have been read since the mark was set.
     *
     * @see #reset()
     * @see #markSupported()
     */
    public void mark(int readLimit) {
        // This marks an index in buf. fillBuffer keeps the bytes from markpos onward only while
        // count - markpos stays below marklimit; otherwise it drops the mark.
        this.marklimit = readLimit;
        markpos = pos;
    }

    /**
     * Answers whether this BufferedInputStream supports the mark() and reset() methods.
     *
     * @return {@code true} if this BufferedInputStream supports mark() and reset(); return {@code false} otherwise.
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * Answers the next byte of data, or -1 if the end of this stream is reached.
     *
     * @return the next byte of data, or -1 if the end of the stream is reached.
     *
     * @throws IOException
     *         if the stream is closed or another IOException occurs.
     */
    public int read() throws IOException {
        /* test more common case first */
        if (pos < count || fillBuffer()) {
            // The mask maps the byte to 0..255, so -1 can only mean end of stream.
            return buf[pos++] & 0xFF;
        }
        return -1;
    }

    /**
     * Reads at most {@code length} bytes from this stream and stores them in byte array {@code buffer} starting at {@code offset}.
     *
     * @param buffer
     *         the buffer to read bytes into.
     * @param offset
     *         the index in {@code buffer} to start writing at.
     * @param length
     *         the maximum number of bytes to read.
     *
     * @return number of bytes read or -1 if the end of the source stream has been reached.
     *
     * @throws IOException
     *         if the stream is closed or another IOException occurs.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || buffer.length - offset < length) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }

        // End of stream is reported only when nothing is buffered and a refill brings no bytes.
        if (this.pos >= this.count && !this.fillBuffer()) {
            return -1;
        }

        int amountRead = Math.min(count - pos, length);
        System.arraycopy(buf, pos, buffer, offset, amountRead);
        pos += amountRead;
        int off = offset + amountRead;
        int len = length - amountRead;

        // Refilling stops as soon as the source reports nothing available, so a call that already
        // copied bytes does not block; it may return fewer than length.
        while (len > 0 && super.available() > 0 && this.fillBuffer()) {
            int chunk = Math.min(count - pos, len);
            System.arraycopy(buf, pos, buffer, off, chunk);
            pos += chunk;
            off += chunk;
            len -= chunk;
            amountRead += chunk;
        }
        return amountRead;
    }

    /**
     * Resets this stream to the last marked location.
     *
     * @throws IOException
     *         if this stream is closed or no mark has been set.
     *
     * @see #mark(int)
     */
    public void reset() throws IOException {
        // markpos is -1 when no mark was set, after close, and after fillBuffer dropped a mark
        // whose limit had passed.
        if (markpos == -1) {
            throw new IOException(buf == null ? "Stream closed." : "Invalid mark.");
        }
        pos = markpos;
    }

    /**
     * Skips {@code amount} bytes in this InputStream. It skips {@code amount} bytes in the target stream. It may skip over some smaller number of bytes, possibly
     * zero. The actual number of bytes skipped is returned.
     *
     * @param amount
     *         the number of bytes to skip
     *
     * @return the number of bytes actually skipped
     *
     * @throws IOException
     *         if the stream is closed or another IOException occurs.
     */
    public long skip(long amount) throws IOException {
        if (buf == null) {
            throw new IOException("Stream closed.");
        }
        long originalAmount = amount;
        // Skipping goes through the buffer, so marked bytes are still kept. At end of stream it
        // returns fewer than amount, and it returns 0 when amount is 0 or less.
        while (amount > 0 && (pos < count || fillBuffer())) {
            int bytesRead = (int) Math.min(count - pos, amount);
            pos += bytesRead;
            amount -= bytesRead;
        }
        return originalAmount - amount;
    }

    /**
     * Refills the buffer. Reads in more bytes from the target stream when the number of available bytes in the buffer goes below some value. Refuses to fill the
     * buffer if it has been closed.
     *
     * @return true if the buffer was filled and false in all other cases
     *
     * @throws IOException
     *         if the source stream throws an IOException.
     */
    private boolean fillBuffer() throws IOException {
        if (buf == null) {
            throw new IOException("Stream closed.");
        }
        // The marked bytes move to the front, so markpos becomes 0 and pos and count shift down by
        // the old markpos. Example: count 2048, markpos 2000, pos 2048 keeps 48 bytes in a new
        // 2096-byte array, leaving pos 48 and count 48.
        if (markpos != -1 && count - markpos < marklimit) {
            byte[] newbuf = buf;
            if (markpos < bufferSize) {
                newbuf = new byte[(count - markpos) + bufferSize];
            }
            System.arraycopy(buf, markpos, newbuf, 0, count - markpos);
            buf = newbuf;
            count -= markpos;
            pos -= markpos;
            markpos = 0;
        } else {
            // Without a live mark the buffer is reused from index 0.
            markpos = -1;
            count = 0;
            pos = 0;
        }
        // At most bufferSize new bytes are appended after any kept bytes. If none arrive, pos
        // stays equal to count.
        int bytesread = super.read(buf, count, bufferSize);
        if (bytesread <= 0) {
            return false;
        }
        count += bytesread;

        return true;
    }

}
