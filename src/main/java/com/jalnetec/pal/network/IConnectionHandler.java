package com.jalnetec.pal.network;

import java.io.IOException;

/**
 * This interface will be used to set a concrete socket connection handler.
 *
 */
public interface IConnectionHandler {
    
	/**
	 * Open a connection described by the given configuration.
	 * 
	 * @param connectionConfig
	 * @return IConnection
	 * @throws java.io.IOException
	 */
	public IConnection openConnection(IConnectionConfig connectionConfig) throws IOException, SecurityException ;
	/**
	 * Opens from the same configuration as openConnection and may also throw SecurityException.
	 */
	public IHttpConnection openHttpConnection(IConnectionConfig connectionConfig) throws IOException, SecurityException;

    /**
     * Releases the handler; each open method also declares IOException and SecurityException.
     */
    public void destroy();
}
