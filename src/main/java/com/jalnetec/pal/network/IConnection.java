package com.jalnetec.pal.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The interface for opening an input and output stream and closing the connection.
 */
public interface IConnection
{
	/**
	 * A scheme prefix ending in "://", in the form ConnectionUtil.fixHostName expects.
	 */
	public static final String SCHEME_SOCKET = "socket://";

    /**
     * Open an input stream on this connection.
     * @return An InputStream 
     */
    public InputStream openInputStream() throws IOException;

	/**
     * Open an OutputStream on this connection.
     * @return An OutputStream
     */
    public OutputStream openOutputStream() throws IOException;

	/**
     * Close this connection.
     */
    public void close() throws IOException ;
    

    /**
     * return the network bearer type.
     */
    public String getNetworkType();	
}
