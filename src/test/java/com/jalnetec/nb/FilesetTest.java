/*
 * Downloads filesets and reads them. Every name in FILESETS is fetched into a FilesetHandler, and
 * each fileset's data is parsed by ConfigDataFactory with TEMPLATES. The status handler reports
 * whether a fileset needs updating by comparing the server's timestamp with the local copy.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.fileset.ConfigDataFactory;
import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.ab.fileset.Fileset;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetStatusHandler;
import com.jalnetec.ab.fileset.FilesetStatusListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class FilesetTest extends StandInTest {

	/**
	 * Asks the status handler about one fileset and returns the update flag delivered in
	 * onStatusUpdate.
	 */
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
		FilesetProperty[] properties = new FilesetProperty[FILESETS.length];
		for (int i = 0; i < FILESETS.length; i++)
			properties[i] = new FilesetProperty(FILESETS[i]);
		FilesetHandler handler = download(context, properties);
		ConfigDataFactory factory = new ConfigDataFactory(context);
		for (int i = 0; i < properties.length; i++) {
			Fileset fileset = handler.getFileset(properties[i]);
			// Each fileset holds a file, at index 0, named after the fileset itself.
			assertEquals(FILESETS[i], fileset.getFileName(0));
			InputStream file = new ByteArrayInputStream(fileset.getFileData(FILESETS[i]));
			// Parsing takes the TEMPLATES name, the file's bytes and the file name. The root
			// element must be config with a positive command-set-version.
			ConfigElement config = factory.getConfigData(
					new ConfigDataFactory.FilesetDataConfig(TEMPLATES, file, FILESETS[i]));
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
		// Right after the download, no update is needed. Deleting the local copy makes the status
		// handler report that one is.
		handler.getFileset(hov).delete();
		assertTrue(updateRequired(context, hov));
	}
}
