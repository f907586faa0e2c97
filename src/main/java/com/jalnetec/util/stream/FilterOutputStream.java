package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of the SDK's output stream filters. A single byte goes through the array write,
 * so a subclass that overrides only write(byte[], int, int) sees every byte.
 */
public class FilterOutputStream extends java.io.FilterOutputStream {

	public FilterOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
