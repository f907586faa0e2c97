/*
 * Reads and writes zero-terminated byte strings on streams, using the platform default charset. An
 * instance keeps a running count of the bytes its reads consume, while the static writers need no
 * instance.
 */
package sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CStringCodec {

	/**
	 * Bytes consumed across all readCString calls on this instance, terminators included; nothing
	 * resets it.
	 */
	private int length = 0;

    public CStringCodec() {
    }

    public int getLength() {
    	return length;
    }

    public String readCString(InputStream in) throws IOException {
		int b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			while ((b = in.read()) != -1) {
				length++;
				if (b == 0) {
					break;
				} else {
					out.write(b);
				}
			}
		} finally {
			out.flush();
			out.close();
		}
		byte[] bytes = out.toByteArray();
		// An empty string before the terminator, or an immediate end of stream, gives null rather
		// than "".
		return bytes.length > 0 ? new String(bytes) : null;
	}

	public static void writeCString(String value, OutputStream out) throws IOException {
		if (value == null) value = "";
		out.write(value.getBytes());
		out.write(0);
	}

    public static void writeCStringFixed(String value, OutputStream out, int length) throws IOException {
        if (value == null) return;
        byte[] buffer = value.getBytes();
        // With length 5, "ab" becomes a, b and three zeros, while "abcdef" is cut to "abcd" plus
        // one zero. A null value writes nothing.
        if (buffer.length < length - 1) {
			out.write(buffer);
			for (int i = buffer.length; i < length; i++) out.write(0);
		} else {
			out.write(buffer, 0, length - 1);
			out.write(0);
		}
	}

}
