package com.jalnetec.nb;

import com.jalnetec.stubs.StandInServer;
import com.jalnetec.stubs.StubClientConfig;
import com.jalnetec.stubs.StubPAL;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the job tests: the stand-in server on a free port, the stand-in platform layer and a
 * client configuration pointing at it, and listeners that record every call they receive.
 */
public abstract class StandInTest {

	protected static StandInServer server;
	protected StubPAL pal;
	protected StubClientConfig config;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer(0).start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** The context over the socket path, or over HTTP POST (client property 9). */
	protected NBContext context(boolean http) throws Exception {
		File root = Files.createTempDirectory("nbtest").toFile();
		pal = new StubPAL(root, server.getPort());
		config = new StubClientConfig("127.0.0.1", server.getPort());
		config.enable(9, http);
		return NBContext.getNBContext(pal, config);
	}

	@After
	public void destroyContext() {
		NBContext context = NBContext.getNBContext(pal, config);
		context.destroy();
	}

	/** Records the calls of a listener, in order. */
	public static class Recorder implements InvocationHandler {
		private final LinkedBlockingQueue calls = new LinkedBlockingQueue();

		public Object listener(Class type) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : (Object) "recorder";
			calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
			return null;
		}

		/** Waits for the named call, skipping others, and returns its arguments. */
		public Object[] await(String name) throws InterruptedException {
			while (true) {
				Object[] call = (Object[]) calls.poll(10, TimeUnit.SECONDS);
				if (call == null)
					throw new AssertionError("no call " + name);
				if (call[0].equals(name))
					return (Object[]) call[1];
			}
		}
	}
}
