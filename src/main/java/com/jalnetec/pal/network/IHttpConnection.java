package com.jalnetec.pal.network;

/**
 * A connection over HTTP: the body streams of IConnection, and the reply's header fields.
 */
public interface IHttpConnection extends IConnection {

	public String getHeaderField(String name);
}
