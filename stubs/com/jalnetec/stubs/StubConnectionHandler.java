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

	private volatile int httpPort;

	/** @param httpPort port for HTTP connections, used instead of the config's port; 0 = use the config's */
	public StubConnectionHandler(int httpPort) { this.httpPort = httpPort; }
	public void setHttpPort(int httpPort) { this.httpPort = httpPort; }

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

	/**
	 * The host name is either a bare host (the service: http://host:port/) or a whole URL (downloads, port 0).
	 * The handler's HTTP port, when set, replaces the config's port, and is added to a URL that names none.
	 */
	public IHttpConnection openHttpConnection(IConnectionConfig cfg) throws IOException {
		String host = cfg.getHostName();
		int port = httpPort > 0 ? httpPort : cfg.getHostPort();
		URL url;
		if (host.indexOf("://") >= 0) {
			url = new URL(host);
			if (url.getPort() == -1 && port > 0) {
				url = new URL(url.getProtocol(), url.getHost(), port, url.getFile());
			}
		} else {
			String scheme = cfg.isEnabled(IConnectionConfig.HTTPS) ? "https" : "http";
			url = new URL(scheme, host, port > 0 ? port : -1, "/");
		}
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
		String type = cfg.getProperty(IConnectionConfig.HTTP_CONTENT_TYPE);
		if (post) { c.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream"); }
		setHeader(c, "If-None-Match", cfg.getProperty(IConnectionConfig.IF_NONE_MATCH));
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
