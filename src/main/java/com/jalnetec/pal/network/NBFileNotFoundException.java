package com.jalnetec.pal.network;

import java.io.IOException;

/**
 * A NBFileNotFoundException is an abstraction of a not found error.
 */
public class NBFileNotFoundException extends IOException {
    /**
     * Kept apart from Throwable's cause, so getCause() returns null. Use getInnerException().
     */
    private Exception cause;

    /**
     * public constructor
     */
	public NBFileNotFoundException() {
		super();
	}

    /**
     * public constructor
     * @param message
     */
	public NBFileNotFoundException(String message) {
		super(message);
	}

    /**
     * public constructor
     * @param message
     * @param e
     */
	public NBFileNotFoundException(String message, Exception e) {
		super(message);
		cause = e;
	}

    /**
     * public constructor
     * @param e
     */
	public NBFileNotFoundException(Exception e) {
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
