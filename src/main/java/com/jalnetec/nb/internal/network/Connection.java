package com.jalnetec.nb.internal.network;

import com.jalnetec.util.stream.StreamException;

/**
 * A way to the server that a request sends its packet through: the socket
 * connection or an HTTP POST transaction.
 */
interface Connection {

	public int sendPacket(String name, byte[] body) throws StreamException;

	public void onStart();

	public void onStop();
}
