package com.jalnetec.util.zip;

import java.io.IOException;

/*
 * Signals that an error has occurred while reading or writing a ZIP file.
 */
public class ZipException extends IOException 
{
	
    /**
     * Signals malformed or unsupported ZIP data; as an IOException it passes through IOException
     * handlers.
     */
    public ZipException()
    {
    	super();
    }
    
    public ZipException(String msg)
    {
        super(msg);
    }
}
