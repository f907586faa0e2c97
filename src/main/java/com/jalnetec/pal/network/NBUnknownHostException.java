package com.jalnetec.pal.network;

import java.io.IOException;

/**
 * A NBUnknownHostException is an abstraction of a lower level host not
 * found exception.
 */
public class NBUnknownHostException extends IOException {
	/**
	 * Kept apart from Throwable's cause, so getCause() returns null. Use getInnerException().
	 */
	private Exception cause;
    /**
     * public constructor
     */
	public NBUnknownHostException() {
		super();
	}
	
    /**
     * public constructor
     * @param message
     */
	public NBUnknownHostException(String message) {
		super(message);
	}
	
    /**
     * public constructor
     * @param message
     * @param e
     */
	public NBUnknownHostException(String message, Exception e) {
		super(message);
		cause = e;
	}
	
    /**
     * public constructor
     * @param e
     */
	public NBUnknownHostException(Exception e) {
		// The message is copied from e, so a null e throws NullPointerException.
		super(e.getMessage());
		cause = e;
	}
	
    /**
     * public getter for the inner exception object thrown.
     * 
     * @return Exception object representing the inner exception that occurred.
     */
	public Exception getInnerException() {
		return cause;
	}
}
