/*
 * Wraps a byte array with content-based equality and hashing, and offers static helpers that
 * search raw byte arrays and split them on a single separator byte. The instance methods compare
 * and print the wrapped array element by element. indexOf and split work on plain arrays, and
 * split allocates a new array for every part.
 */
package sdk;

public class ByteArray {

    public static final ByteArray EMPTY = new ByteArray(new byte[0]);
    /**
     * Held by reference and replaceable through setData; hashCode, equals and both toString forms
     * assume it is not null.
     */
    private byte[] data;

    public ByteArray(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean equalsOther(ByteArray other) {
        return arraysEqual(data, other.getData());
    }

    public boolean equalsData(byte[] others) {
        return arraysEqual(data, others);
    }

    /**
     * Returns false when either side is null, so two null arrays do not count as equal here.
     */
    public static boolean arraysEqual(byte[] left, byte[] right) {
        if (left == null || right == null) {
            return false;
        }

        if (left.length != right.length) {
            return false;
        }

        for (int i = 0; i < left.length; ++i) {
            if (left[i] != right[i]) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Same polynomial as String.hashCode over signed byte values: for {1, 2} it is
        // (0*31+1)*31+2 = 33.
        int n = 0;
        for (int i = 0; i < data.length; ++i) {
            n = (n * 31) + data[i];
        }
        return n;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof ByteArray)) {
            return false;
        }

        ByteArray ba = (ByteArray) o;
        byte[] o_data = ba.getData();

        if (o_data.length != data.length) {
            return false;
        }

        for (int i = 0; i < data.length; ++i) {
            if (data[i] != o_data[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The char is cast to byte, so only its low eight bits are matched.
     */
    public static int indexOf(byte[] bytes, char c) {
        return indexOf(bytes, (byte) c, 0);
    }

    public static int indexOf(byte[] bytes, byte b) {
        return indexOf(bytes, b, 0);
    }

    public static int indexOf(byte[] bytes, byte b, int from) {
        for (int i = from; i < bytes.length; ++i) {
            if (bytes[i] == b) {
                return i;
            }
        }

        return -1;
    }

    public static byte[][] split(byte[] bytes, char c) {
        return split(bytes, (byte) c);
    }

    /**
     * The first pass counts separators to size the result: n separators give n + 1 parts, so input
     * without the separator yields one part holding a copy of all of it.
     */
    public static byte[][] split(byte[] bytes, byte b) {
        int n = 1;
        int offset = 0;
        for (int i = indexOf(bytes, b, offset); i != -1; i = indexOf(bytes, b, i + 1)) {
            ++n;
        }

        byte[][] split = new byte[n][];
        offset = 0;
        n = 0;
        // The second pass copies the bytes between separators; for "a,,b" split on ',' the parts
        // are "a", an empty array and "b".
        for (int i = indexOf(bytes, b, 0); i != -1; i = indexOf(bytes, b, i + 1)) {
            int length = i - offset;
            byte[] part = new byte[length];
            System.arraycopy(bytes, offset, part, 0, length);
            split[n++] = part;
            offset = i + 1;
        }

        // The tail after the last separator is always added, so a trailing separator yields a
        // final empty part.
        int length = bytes.length - offset;
        byte[] part = new byte[length];
        System.arraycopy(bytes, offset, part, 0, length);
        split[n++] = part;

        return split;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            result.append(data[i]).append(' ');
        }
        return result.toString();
    }

    public String toCharString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            // Negative bytes sign-extend, so byte -1 prints as char 0xFFFF.
            result.append((char)data[i]).append(' ');
        }
        return result.toString();
    }
}
