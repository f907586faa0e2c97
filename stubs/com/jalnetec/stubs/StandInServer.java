/*
 * Stand-in: the location service's server. The real service cannot be had here, so this
 * small program answers for it on 127.0.0.1: it reads the SDK's mux packets over a socket
 * or an HTTP POST, decodes each query with the project's own TPS classes and template
 * library, and answers each query name with a reply computed from that query's values.
 * An unknown query gets an error reply. Run: java com.jalnetec.stubs.StandInServer [port]
 */
package com.jalnetec.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;

import sdk.AbstractIndex;
import sdk.ChildLookup;
import sdk.TemplateElement;
import sdk.TemplateEncoder;
import sdk.TreeNode;
import sdk.TreeParser;

public class StandInServer implements Runnable {

	/** Answers one query name: returns the "<name>-reply" element, or throws ServerError. */
	public interface Answer {
		TemplateElement answer(TreeNode query) throws ServerError;
	}

	/** Answers a plain HTTP GET under one first path segment: the bytes for the path, or null (404). */
	public interface Download {
		byte[] download(String path);
	}

	public static class ServerError extends Exception {
		final int code;

		public ServerError(int code) {
			super("error " + code);
			this.code = code;
		}
	}

	private static final int UNSUPPORTED = 4010;
	private static final int DOCUMENT_ERROR = 4002;

	private final Hashtable answers = new Hashtable();
	private final Hashtable downloads = new Hashtable();
	private final AbstractIndex library = TemplateLibraryWriter.load(true);
	private final ServerSocket socket;

	public StandInServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Geocoder.register(answers);
		Account.register(answers);
		QaLogUpload.register(answers);
		Location.register(answers);
		Search.register(answers);
		Search2.register(answers, downloads, getPort()); // after Search: takes over its proxpoi
		Messaging.register(answers);
		Speech.register(answers);
		Tiles.register(answers, downloads, getPort());
		Coupons.register(answers);
		Analytics.register(answers);
		Route.register(answers);
		Guidance.register(answers);
		VectorTiles.register(answers);
		Content.register(answers, downloads, getPort()); // after Search2: takes over its metadata-source
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public StandInServer start() {
		Thread t = new Thread(this, "stand-in server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		socket.close();
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "stand-in client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			int first = in.read();
			if (first == 'P' || first == 'G') {
				serveHttp(first, in, out);
			} else {
				for (int b = first; b != -1; b = in.read()) {
					answerPacket(b, in, out);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** One HTTP exchange: a POST carries mux packets, and the reply packets are the response body. */
	private void serveHttp(int first, DataInputStream in, OutputStream out) throws IOException {
		String requestLine = (char) first + readLine(in);
		int length = 0;
		String type = "";
		String callingLine = null;
		for (String header; (header = readLine(in)).length() > 0;) {
			if (header.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(header.substring(15).trim());
			else if (header.toLowerCase().startsWith("content-type:"))
				type = header.substring(13).trim();
			else if (header.toLowerCase().startsWith("x-up-calling-line-id:"))
				callingLine = header.substring(21).trim();
		}
		byte[] body = new byte[length];
		in.readFully(body);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int status = 404;
		String contentType = "application/octet-stream";
		if (requestLine.startsWith("POST") && type.startsWith("text/xml")) {
			// the phone-number authentication exchange
			reply.write(Account.phoneAuthentication(new String(body, "UTF-8"), callingLine).getBytes("UTF-8"));
			contentType = "text/xml; charset=utf-8";
			status = 200;
		} else if (requestLine.startsWith("POST")) {
			DataInputStream packets = new DataInputStream(new java.io.ByteArrayInputStream(body));
			for (int b; (b = packets.read()) != -1;)
				answerPacket(b, packets, reply);
			status = 200;
		} else if (requestLine.startsWith("GET")) {
			// a download: the stand-in registered for the path's first segment computes the bytes
			String path = requestLine.substring(4, requestLine.lastIndexOf(' '));
			Download download = (Download) downloads.get(path.substring(1).split("[/?]")[0]);
			byte[] bytes = download == null ? null : download.download(path);
			if (bytes != null) {
				reply.write(bytes);
				status = 200;
			}
		}
		out.write(("HTTP/1.0 " + status + " OK\r\nContent-Type: " + contentType + "\r\nContent-Length: "
				+ reply.size() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		reply.writeTo(out);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		for (int c; (c = in.read()) != '\n';) {
			if (c == -1)
				throw new EOFException();
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
	}

	/** Reads one mux packet (its first byte already read) and writes the answer to a query. */
	private void answerPacket(int first, DataInputStream in, OutputStream out) throws IOException {
		byte[] name = new byte[(first & 0x3F) + 1];
		in.readFully(name);
		int length = 0;
		for (int i = ((first & 0xFF) >>> 6) + 1; i > 0; i--)
			length = (length << 8) | in.readUnsignedByte();
		byte[] body = new byte[length];
		in.readFully(body);
		String packet = new String(name, "ISO-8859-1");
		if (packet.equals("iden!")) {
			// the 20-byte library header, then the iden document; the default protocol expects no answer,
			// an iden that wants a receipt gets one, with a client guid derived from its credential if asked
			byte[] idenDocument = new byte[body.length - 20];
			System.arraycopy(body, 20, idenDocument, 0, idenDocument.length);
			TreeNode iden;
			try {
				iden = TreeParser.parse(library, idenDocument);
			} catch (Exception e) {
				return;
			}
			if (ChildLookup.getUniqueChild(iden, "want-iden-receipt") != null) {
				TemplateElement receipt = new TemplateElement("iden-receipt");
				if (ChildLookup.getUniqueChild(iden, "want-client-guid-assigned") != null)
					receipt.setAttribute("client-guid", Integer.toHexString(Arrays.hashCode(iden.getAttribute("credential"))));
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				reply.write(0);
				reply.write(0);
				reply.write(TemplateEncoder.encode(library, receipt));
				writePacket(out, "iden".getBytes("ISO-8859-1"), reply.toByteArray());
			}
			return;
		}
		byte[] document = new byte[body.length - 2];
		System.arraycopy(body, 2, document, 0, document.length);
		TemplateElement result = new TemplateElement("reply");
		try {
			Answer answer = (Answer) answers.get(packet);
			if (answer == null)
				throw new ServerError(UNSUPPORTED);
			TreeNode query;
			try {
				query = TreeParser.parse(library, document);
			} catch (Exception e) {
				throw new ServerError(DOCUMENT_ERROR);
			}
			result.addChild(answer.answer(query));
		} catch (ServerError e) {
			result = new TemplateElement("error");
			result.setAttribute("code", String.valueOf(e.code));
		}
		byte[] encoded = TemplateEncoder.encode(library, result);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(0);
		reply.write(body[1]);
		reply.write(encoded);
		writePacket(out, name, reply.toByteArray());
	}

	private static void writePacket(OutputStream out, byte[] name, byte[] body) throws IOException {
		int lengthBytes = body.length > 0xFFFFFF ? 4 : body.length > 0xFFFF ? 3 : body.length > 0xFF ? 2 : 1;
		out.write(((lengthBytes - 1) << 6) | (name.length - 1));
		out.write(name);
		for (int i = lengthBytes - 1; i >= 0; i--)
			out.write(body.length >>> (8 * i));
		out.write(body);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
