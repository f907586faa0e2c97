package com.jalnetec.pal.network;

import java.io.IOException;

/**
 * A HttpResponseException is an abstraction of a non-200 connectivity
 * exception.
 */
public class HttpResponseException extends IOException {

    /**
     * Stays 0 unless the three-argument constructor is used.
     */
    private int httpResponseCode;
    /**
     * Kept apart from Throwable's cause, so getCause() returns null. Read it through
     * getInnerException().
     */
    private Exception cause;

    /**
     * public constructor for the HttpResponseException
     */
    public HttpResponseException() {
    }

    /**
     * public Constructor
     * 
     * @param Message
     *            exception message.
     */
    public HttpResponseException(String Message) {
        super(Message);
    }

    /**
     * public Constructor
     * 
     * @param Message
     *            exception message.
     */
    public HttpResponseException(String Message, Exception cause) {
        super(Message);
        this.cause = cause;
    }

    /**
     * public Constructor
     * 
     * @param Message
     *            exception message.
     * @param httpResponseCode
     *            response code.
     */
    public HttpResponseException(String Message, Exception cause,
                                                     int httpResponseCode) {
        super(Message);
        this.cause = cause;
        this.httpResponseCode = httpResponseCode;
    }

    /**
     * public Constructor
     * 
     * @param cause -
     *            Underlying exception that was thrown .
     */
    public HttpResponseException(Exception cause) {
        // The message is taken from the cause, so a null cause throws NullPointerException.
        super(cause.getMessage());
        this.cause = cause;
    }

    /**
     * public getter for the inner exception object thrown.
     * 
     * @return Exception object representing the inner exception that occurred.
     */
    public Exception getInnerException() {
        return cause;
    }

    /**
     * public getter for the HTTP response code.
     * 
     * @return int value representing the response code.
     */
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

}
