/*
 * Writes bytes one after another into a caller-supplied array, starting at a given offset and
 * advancing an internal position after each write.
 */
package sdk;

import java.io.ByteArrayOutputStream;

public class ByteSink {
    private byte[] buffer;
    private int position;

    public ByteSink(byte[] buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public void writeBytes(byte[] bytes, int start, int count) {
        // Does no bounds check of its own; System.arraycopy throws IndexOutOfBoundsException if
        // the data would run past the end of the array.
        System.arraycopy(bytes, start, buffer, position, count);
        position += count;
    }

    public void write(byte[] bytes) {
        writeBytes(bytes, 0, bytes.length);
    }

    public void writeStream(ByteArrayOutputStream stream) {
        write(stream.toByteArray());
    }

    public void writeByte(byte value) {
        buffer[position++] = value;
    }
}
