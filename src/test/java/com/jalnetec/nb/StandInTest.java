package com.jalnetec.nb;

import com.jalnetec.ab.fileset.ConfigDataFactory;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.nb.contentmgr.EnhancedDataManager;
import com.jalnetec.nb.contentmgr.EnhancedDataManagerParameters;
import com.jalnetec.nb.contentmgr.EnhancedDataSyncListener;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.GPSPositionData;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.Place;
import com.jalnetec.stubs.StandInServer;
import com.jalnetec.stubs.StubClientConfig;
import com.jalnetec.stubs.StubPAL;
import com.jalnetec.stubs.TemplateLibraryWriter;
import com.jalnetec.util.Spatial;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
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

	/**
	 * The server is static and shared by every test of a class. It is started once on port 0, so
	 * it takes any free port, which the contexts read back from getPort.
	 */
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
		// A fresh temporary directory per context keeps one test's stored state from reaching
		// another. Calling context again replaces pal and config, and only the context for the
		// last pair is destroyed after the test.
		File root = Files.createTempDirectory("nbtest").toFile();
		pal = new StubPAL(root, server.getPort());
		config = new StubClientConfig("127.0.0.1", server.getPort());
		config.enable(9, http);
		return NBContext.getNBContext(pal, config);
	}

	@After
	public void destroyContext() {
		// The lookup uses the test's last pal and config. So if a test destroyed its context and
		// recreated it from them, the recreated one is destroyed here.
		NBContext context = NBContext.getNBContext(pal, config);
		context.destroy();
	}

	/** Waits until the tasks posted to the context so far have run. */
	protected static void drainTasks(NBContext context) throws InterruptedException {
		Recorder tasks = new Recorder();
		// The proxy's run is recorded when the queue reaches it, so this relies on tasks running
		// in the order posted. It fails if that takes longer than the recorder's 10 s wait.
		context.putTaskQueueEvent((Runnable) tasks.listener(Runnable.class));
		tasks.await("run");
	}

	/** The navigation configuration filesets, in the order of the IConfigData indexes, and their templates. */
	protected static final String[] FILESETS = { "directions", "images", "voice", "voice_properties", "arrow_mapping",
			"hov_mapping" };
	/**
	 * Each call opens the template library again rather than sharing one stream.
	 */
	protected static final FilesetTemplateReader TEMPLATES = new FilesetTemplateReader() {
		public InputStream getFilesetTemplateStream() {
			return TemplateLibraryWriter.open();
		}
	};

	/** Downloads the filesets through a handler whose listener accepts every download. */
	protected static FilesetHandler download(NBContext context, FilesetProperty[] properties) throws Exception {
		Recorder recorder = new Recorder();
		// The listener must answer true wherever it is asked a boolean. If answer is left null, a
		// proxy method returning primitive boolean throws NullPointerException in its caller.
		recorder.answer = Boolean.TRUE;
		FilesetHandler handler = FilesetHandler.getHandler((FilesetListener) recorder.listener(FilesetListener.class),
				TEMPLATES, context);
		handler.startRequest(new FilesetParameters(properties));
		recorder.await("onRequestComplete");
		return handler;
	}

	/** The navigation configuration as an application reads it: the filesets downloaded, read by ConfigDataFactory. */
	protected static IConfigData[] navigationConfig(NBContext context) throws Exception {
		// Property i names fileset FILESETS[i], and the file read from each fileset has the
		// fileset's own name, so config[i] lines up with FILESETS[i].
		FilesetProperty[] properties = new FilesetProperty[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++)
			properties[i] = new FilesetProperty(FILESETS[i]);
		FilesetHandler handler = download(context, properties);
		ConfigDataFactory factory = new ConfigDataFactory(context);
		IConfigData[] config = new IConfigData[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++)
			config[i] = factory.getConfigData(new ConfigDataFactory.FilesetDataConfig(TEMPLATES,
					new ByteArrayInputStream(handler.getFileset(properties[i]).getFileData(FILESETS[i])), FILESETS[i]));
		return config;
	}

	/** A place of that street in Springfield, IL, at the point {lat, lon}. */
	protected static Place place(String street, double[] point) {
		Location location = new Location("", "", street, "Springfield", "", "IL", "62701", "US");
		location.setLatitude(point[0]);
		location.setLongitude(point[1]);
		return new Place(street, location);
	}

	/** An enhanced content data manager for the US, synced at a point, with realistic signs or speed limit signs. */
	protected EnhancedDataManager enhancedContent(NBContext context, double[] point, boolean signs,
			boolean speedLimits) throws Exception {
		EnhancedDataManagerParameters parameters = new EnhancedDataManagerParameters(context,
				pal.getConnectionHandler(), "US", "en-US", "1", 480, 800, 160);
		parameters.setLocation(new GPSPoint(point[0], point[1]));
		// Only the two sign kinds follow the arguments. The city model and junction objects are
		// always disabled.
		parameters.setEnhancedCityModel(false, "cities", "bin", false);
		parameters.setMotorwayJunctionObjects(false, "junctions", "bin", 1 << 20);
		parameters.setRealisticSigns(signs, "signs", "png", 1 << 20);
		parameters.setSpeedLimitSigns(speedLimits, "speed", "png", 1 << 20);
		parameters.setTextureCachePath("textures");
		EnhancedDataManager content = EnhancedDataManager.create(parameters);
		Recorder sync = new Recorder();
		content.setDataSyncListener((EnhancedDataSyncListener) sync.listener(EnhancedDataSyncListener.class));
		content.startDataSync();
		// Returns only after the first data sync has completed.
		sync.await("onRequestComplete");
		return content;
	}

	/**
	 * This is per test instance. The first fix is at 1001000, and each later fix is 1000 after the
	 * one before.
	 */
	private long time = 1000000;

	/** A fix at a fraction of the way between two points, heading along them at 13 m/s, a second after the last. */
	protected GPSPositionData fix(double[] from, double[] to, double fraction) {
		GPSPositionData fix = new GPSPositionData();
		fix.setLatitude(from[0] + (to[0] - from[0]) * fraction);
		fix.setLongitude(from[1] + (to[1] - from[1]) * fraction);
		double[] heading = new double[1];
		// Only the heading written into heading[0] is used. The returned distance is ignored.
		Spatial.losDistance(from[0], from[1], to[0], to[1], heading);
		fix.setHeading(heading[0]);
		fix.setSpeed(13);
		fix.setUncertaintyMag(5);
		time += 1000;
		fix.setTime(time);
		return fix;
	}

	/** Records the calls of a listener, in order. */
	public static class Recorder implements InvocationHandler {
		/**
		 * The queue is unbounded and filled from whatever thread calls the listener. Each entry is
		 * {method name, arguments}, in call order.
		 */
		private final LinkedBlockingQueue calls = new LinkedBlockingQueue();
		/** What the listener answers where a boolean is asked. */
		public Boolean answer;

		public Object listener(Class type) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			// Object methods are answered without being recorded, with equals by identity. So a
			// proxy held in a collection or logged adds no calls.
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : (Object) "recorder";
			// Proxy passes null for a method without arguments. An empty array keeps the returned
			// arguments indexable.
			calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
			return method.getReturnType() == boolean.class ? answer : null;
		}

		/** Waits for the named call, skipping others, and returns its arguments. */
		public Object[] await(String name) throws InterruptedException {
			while (true) {
				// Each wait is bounded at 10 s. Calls of other names are discarded while waiting,
				// so awaits must come in the order the calls are made; a skipped call cannot be
				// awaited later.
				Object[] call = (Object[]) calls.poll(10, TimeUnit.SECONDS);
				if (call == null)
					throw new AssertionError("no call " + name);
				if (call[0].equals(name))
					return (Object[]) call[1];
			}
		}
	}
}
