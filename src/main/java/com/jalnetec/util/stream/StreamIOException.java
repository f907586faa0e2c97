package com.jalnetec.util.stream;

import java.io.IOException;

/**
 * Stream IO Exception
 * 
 */

public class StreamIOException extends StreamException
{

    /**
     * 
     * Constructor.
     * @param message Message for this exception.
     */
    public StreamIOException(String message)
    {
        super(message);
    }

    /**
     * 
     * Constructor.
     * @param e the IOException caught.
     */
    public StreamIOException(IOException e) {
        // The message carries the IOException's text, but the IOException itself is not kept as
        // the cause.
        super("IOException: "+ e.toString() + ":" + e.getMessage());
    }

}
