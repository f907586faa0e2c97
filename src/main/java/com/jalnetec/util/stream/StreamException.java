package com.jalnetec.util.stream;

/**
 * StreamException is the base of all exceptions thrown by UtilityInputStream 
 */
 
public class StreamException extends Exception
{
    /**
     * create a StreamException with detail message s
     * @param s  error message
     */
    public StreamException(String s)
    {
        // This is a checked exception, so callers must catch or declare it.
        super(s);
    }
}
