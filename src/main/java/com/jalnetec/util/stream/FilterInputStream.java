package com.jalnetec.util.stream;

import java.io.InputStream;

/**
 * Base class of the SDK's input stream filters; delegates every call to the wrapped stream.
 */
public class FilterInputStream extends java.io.FilterInputStream {

	public FilterInputStream(InputStream in) {
		super(in);
	}
}
