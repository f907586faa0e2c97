/*
 * Appends each byte array to the inherited buffer as its length, written by writeLong, followed by
 * the raw bytes.
 */
package sdk;

class LengthPrefixedWriter extends ByteEncoder {

    public void write(byte[] bytes) {
        writeLength(bytes);
        writeBytes(bytes);
    }

    protected void writeLength(byte[] bytes) {
        writeLong(bytes.length);
    }

    protected void writeBytes(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }
}
