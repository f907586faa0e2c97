// Stand-in: the device's connection handler (com.jalnetec.pal.network.IConnectionHandler) over java.net: a plain
// socket for the mux protocol, HttpURLConnection for HTTP POST queries and GET downloads.
package com.jalnetec.stubs;

import com.jalnetec.pal.network.HttpResponseException;
import com.jalnetec.pal.network.IConnection;
import com.jalnetec.pal.network.IConnectionConfig;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.network.IHttpConnection;
import com.jalnetec.pal.network.NBUnknownHostException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class StubConnectionHandler implements IConnectionHandler {
	private static final int CONNECT_TIMEOUT = 10000;

	private final int httpPort;

	/** @param httpPort port for HTTP connections, used instead of the config's port */
	public StubConnectionHandler(int httpPort) { this.httpPort = httpPort; }

	public IConnection openConnection(IConnectionConfig cfg) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(cfg.getHostName(), cfg.getHostPort()), CONNECT_TIMEOUT);
		} catch (UnknownHostException e) {
			throw new NBUnknownHostException(e);
		}
		socket.setTcpNoDelay(true);
		return new SocketConnection(socket);
	}

	/** The host name is a bare host (the service, http://host/) or a whole URL (downloads); no port: the HTTP port. */
	public IHttpConnection openHttpConnection(IConnectionConfig cfg) throws IOException {
		String host = cfg.getHostName();
		URL url = new URL(host.indexOf("://") >= 0 ? host : "http://" + host + "/");
		if (url.getPort() == -1)
			url = new URL(url.getProtocol(), url.getHost(), httpPort, url.getFile());
		boolean post = "POST".equals(cfg.getProperty(IConnectionConfig.REQUEST_TYPE));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(post ? "POST" : "GET");
		c.setDoOutput(post);
		c.setConnectTimeout(CONNECT_TIMEOUT);
		try {
			c.setReadTimeout(Integer.parseInt(cfg.getProperty(IConnectionConfig.CONNECTION_READ_TIMEOUT)));
		} catch (RuntimeException e) {
			// no read timeout
		}
		setHeader(c, "Content-Type", cfg.getProperty(IConnectionConfig.HTTP_CONTENT_TYPE));
		setHeader(c, "x-up-calling-line-id", cfg.getProperty(IConnectionConfig.HTTP_X_UP_CALLING_LINE_ID));
		return new HttpConnection(c);
	}

	private static void setHeader(HttpURLConnection c, String name, String value) {
		if (value != null) { c.setRequestProperty(name, value); }
	}

	public void destroy() { }

	static class SocketConnection implements IConnection {
		private final Socket socket;

		SocketConnection(Socket socket) { this.socket = socket; }
		public InputStream openInputStream() throws IOException { return socket.getInputStream(); }
		public OutputStream openOutputStream() throws IOException { return socket.getOutputStream(); }
		public void close() throws IOException { socket.close(); }
		public String getNetworkType() { return "wifi"; }
	}

	/** The request body is what the caller writes before it opens the input stream; a non-2xx reply throws. */
	static class HttpConnection implements IHttpConnection {
		private final HttpURLConnection c;

		HttpConnection(HttpURLConnection c) { this.c = c; }
		public OutputStream openOutputStream() throws IOException { return c.getOutputStream(); }

		public InputStream openInputStream() throws IOException {
			int code;
			try {
				code = c.getResponseCode();
			} catch (UnknownHostException e) {
				throw new NBUnknownHostException(e);
			}
			if (code < 200 || code > 299) {
				throw new HttpResponseException("HTTP " + code + " from " + c.getURL(), null, code);
			}
			return c.getInputStream();
		}

		public String getHeaderField(String name) { return c.getHeaderField(name); }
		public void close() { c.disconnect(); }
		public String getNetworkType() { return "wifi"; }
	}
}
