package com.jalnetec.example;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.geocode.GeocodeHandler;
import com.jalnetec.nb.geocode.GeocodeInformation;
import com.jalnetec.nb.geocode.GeocodeListener;
import com.jalnetec.nb.geocode.GeocodeParameters;
import com.jalnetec.stubs.StandInServer;
import com.jalnetec.stubs.StubClientConfig;
import com.jalnetec.stubs.StubPAL;

import java.io.File;
import java.nio.file.Files;

/**
 * Geocodes a free-form address with the SDK. Usage: GeocodeExample [--server host:port] address...
 * Without --server it starts the stand-in server on a free port of this machine.
 */
public class GeocodeExample implements GeocodeListener {

	private final Object done = new Object();
	private boolean finished;

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port;
		int first = 0;
		if (args.length > 1 && args[0].equals("--server")) {
			host = args[1].substring(0, args[1].lastIndexOf(':'));
			port = Integer.parseInt(args[1].substring(args[1].lastIndexOf(':') + 1));
			first = 2;
		} else {
			port = new StandInServer(0).start().getPort();
		}
		StringBuffer address = new StringBuffer();
		for (int i = first; i < args.length; i++)
			address.append(i > first ? " " : "").append(args[i]);

		File root = Files.createTempDirectory("jalnetec").toFile();
		NBContext context = NBContext.getNBContext(new StubPAL(root, port), new StubClientConfig(host, port));
		GeocodeExample example = new GeocodeExample();
		GeocodeHandler.getHandler(example, context).startRequest(
				new GeocodeParameters(new Location(address.toString(), "US")));
		example.await();
		context.destroy();
		System.exit(0);
	}

	private void await() throws InterruptedException {
		synchronized (done) {
			// The flag is rechecked after each wakeup or 30 second timeout, so await returns only
			// once finish has run, and a finish that ran before await began is not missed.
			while (!finished)
				done.wait(30000);
		}
	}

	private void finish() {
		synchronized (done) {
			finished = true;
			done.notifyAll();
		}
	}

	public void onGeocode(GeocodeInformation result, GeocodeHandler handler) {
		// Does not call finish, so the wait ends only through the complete, error, timeout or
		// cancel callbacks.
		System.out.println(result.getResultCount() + " match(es):");
		for (int i = 0; i < result.getResultCount(); i++) {
			Location l = result.getLocation(i);
			System.out.println("  " + l.getAddress() + " " + l.getCity() + " " + l.getCountry() + " at "
					+ l.getLatitude() + ", " + l.getLongitude());
		}
	}

	public void onRequestStart(NBHandler handler) {
	}

	public void onRequestComplete(NBHandler handler) {
		finish();
	}

	public void onRequestError(NBException e, NBHandler handler) {
		System.out.println("error " + e.getErrorCode());
		finish();
	}

	public void onRequestTimedOut(NBHandler handler) {
		System.out.println("timed out");
		finish();
	}

	public void onRequestProgress(int percent, NBHandler handler) {
	}

	public void onRequestCancelled(NBHandler handler) {
		finish();
	}
}
