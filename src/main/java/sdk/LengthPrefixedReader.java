/*
 * Reads a block as an unsigned packed length from NumberPacker followed by that many bytes;
 * subclasses can override either step.
 */
package sdk;

import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

class LengthPrefixedReader {

    private UtilityInputStream stream;

    LengthPrefixedReader(UtilityInputStream stream) {
        this.stream = stream;
    }

    public byte[] read() throws StreamException {
        long length = readLength();
        return readBytes(length);
    }

    protected long readLength() throws StreamException {
        return NumberPacker.readUnsigned(stream);
    }

    protected byte[] readBytes(long length) throws StreamException {
        // Rejects lengths that cannot be an array size before the cast to int, so a value above
        // Integer.MAX_VALUE is not silently truncated.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid length: " + length);
        }
        return stream.readBytes((int) length);
    }
}
