/*
 * Converts non-negative longs to and from two byte formats: a variable-length form of seven-bit
 * groups and a fixed-length big-endian form. The variable form puts the low group first and sets
 * bit 128 only on the final byte, which is how readUnsigned knows where to stop.
 */
package sdk;

import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NumberPacker {
    public static byte[] packUnsigned(long number) {
        if (number < 0) {
            throw new IllegalArgumentException("uintpack arg is negative");
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            do {
                int temp = (int) (number & 127);
                // Example: 300 writes 44 (300 & 127) with number now 2, then 130 (2 | 128); zero
                // still writes one byte, 128, because the loop runs at least once.
                number >>= 7;
                if (number > 0) {
                    baos.write(temp);
                } else {
                    baos.write((temp | 128));
                }
            } while (number > 0);
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
            baos = null;
        }
    }

    public static long readUnsigned(UtilityInputStream stream) throws StreamException {
        long result = 0;
        int shift = 0;
        for (;;) {
            int temp = stream.readByte();
            // Reading 44 then 130 gives 44 | (2 << 7) = 300; only a byte with bit 128 set ends the
            // loop.
            result |= ((long) (temp & 127)) << (7 * shift);
            if ((temp & 128) != 0) {
                break;
            }
            shift++;
        }
        return result;
    }

    public static int readInt(UtilityInputStream stream) throws StreamException {
        long result = readUnsigned(stream);
        // Values above Integer.MAX_VALUE keep only their low 32 bits.
        return (int) result;
    }

    public static byte[] packBigEndian(long number, int length) {
        if (number < 0) {
            throw new IllegalArgumentException("bepack with negative x");
        }
        if (length < 1) {
            throw new IllegalArgumentException("bepack with non-positive n");
        }
        byte[] result = new byte[length];
        int index = 0;
        long temp = number;
        while (index < length) {
            // Fills from the last index so the most significant byte comes first: 258 with length
            // 2 gives {1, 2}.
            result[(length - index - 1)] = (byte) (temp & 255);
            temp >>= 8;
            ++index;
        }
        // Bits left over mean the value did not fit: 256 with length 1 leaves temp at 1 and
        // throws.
        if (0 != temp) {
            throw new IllegalArgumentException("bepack overflow");
        }
        return result;
    }

    public static long unpackBigEndian(byte[] input) {
        long result = 0;
        if (input.length > 8) {
            throw new IllegalArgumentException("beunpack input too long");
        }
        int shift = 0;
        for (int index = input.length - 1; index >= 0; index--, shift += 8) {
            result |= ((long) (input[index] & 255)) << shift;
        }
        // Eight bytes whose first byte has its top bit set make a negative long and are rejected;
        // an empty array gives 0.
        if (result < 0) {
            throw new IllegalArgumentException("beunpack result is negative");
        }
        return result;
    }
}
