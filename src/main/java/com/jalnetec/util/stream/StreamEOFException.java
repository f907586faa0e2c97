/*
 * Signals end of data; InputStreamFromUtility maps it to read returning -1.
 */
package com.jalnetec.util.stream;

public class StreamEOFException extends StreamException {

	public StreamEOFException() {
		super("EOF reached");
	}

}
