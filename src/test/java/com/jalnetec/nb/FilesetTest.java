package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.fileset.ConfigDataFactory;
import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.ab.fileset.Fileset;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetStatusHandler;
import com.jalnetec.ab.fileset.FilesetStatusListener;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.stubs.TemplateLibraryWriter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class FilesetTest extends StandInTest {

	private static final String[] NAVIGATION = { "directions", "images", "voice", "voice_properties",
			"arrow_mapping", "hov_mapping" };

	private static final FilesetTemplateReader TEMPLATES = new FilesetTemplateReader() {
		public InputStream getFilesetTemplateStream() {
			return TemplateLibraryWriter.open();
		}
	};

	/** A fileset listener that accepts every download and records every call. */
	private static FilesetListener accepting(final Recorder recorder) {
		return (FilesetListener) Proxy.newProxyInstance(FilesetListener.class.getClassLoader(),
				new Class[] { FilesetListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						recorder.invoke(proxy, method, args);
						return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
				});
	}

	private static FilesetProperty[] properties(String[] names) {
		FilesetProperty[] properties = new FilesetProperty[names.length];
		for (int i = 0; i < names.length; i++)
			properties[i] = new FilesetProperty(names[i]);
		return properties;
	}

	private FilesetHandler download(NBContext context, FilesetProperty[] properties) throws Exception {
		Recorder recorder = new Recorder();
		FilesetHandler handler = FilesetHandler.getHandler(accepting(recorder), TEMPLATES, context);
		handler.startRequest(new FilesetParameters(properties));
		for (int i = 0; i < properties.length; i++)
			recorder.await("onFilesetDownloadEnd");
		recorder.await("onRequestComplete");
		return handler;
	}

	private boolean updateRequired(NBContext context, FilesetProperty property) throws Exception {
		Recorder recorder = new Recorder();
		FilesetStatusHandler.getHandler((FilesetStatusListener) recorder.listener(FilesetStatusListener.class),
				TEMPLATES, context).startRequest(new FilesetParameters(new FilesetProperty[] { property }));
		FilesetProperty[] status = (FilesetProperty[]) recorder.await("onStatusUpdate")[0];
		return status[0].isUpdateRequired();
	}

	@Test
	public void navigationFilesetsAreDownloadedAndReadThroughConfigDataFactory() throws Exception {
		NBContext context = context(false);
		FilesetProperty[] properties = properties(NAVIGATION);
		FilesetHandler handler = download(context, properties);
		ConfigDataFactory factory = new ConfigDataFactory(context);
		for (int i = 0; i < properties.length; i++) {
			Fileset fileset = handler.getFileset(properties[i]);
			assertEquals(NAVIGATION[i], fileset.getFileName(0));
			InputStream file = new ByteArrayInputStream(fileset.getFileData(NAVIGATION[i]));
			ConfigElement config = factory.getConfigData(
					new ConfigDataFactory.FilesetDataConfig(TEMPLATES, file, NAVIGATION[i]));
			assertEquals("config", config.getName());
			assertTrue(config.getLong("command-set-version") > 0);
		}
	}

	@Test
	public void statusComparesTheServerTimestampWithTheLocalFileset() throws Exception {
		NBContext context = context(false);
		FilesetProperty hov = new FilesetProperty("hov_mapping");
		FilesetHandler handler = download(context, new FilesetProperty[] { hov });
		assertFalse(updateRequired(context, hov));
		handler.getFileset(hov).delete();
		assertTrue(updateRequired(context, hov));
	}
}
