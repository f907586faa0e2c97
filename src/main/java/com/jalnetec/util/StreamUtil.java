/*
 * Reads an input stream to its end into one byte array.
 */
package com.jalnetec.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/** Reads the stream to its end. */
	public static byte[] readFulyInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Stops only when read returns -1, copying up to 4096 bytes per pass; the stream is not
		// closed here.
		while ((n = in.read(buffer, 0, buffer.length)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
