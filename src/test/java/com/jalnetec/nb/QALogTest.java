/*
 * Checks the QA log end to end: QALogger is initialised on a context with client property 4 on, a
 * geocode or a run of app-state calls fills it, and the bytes are read back, XOR-decoded with
 * StringUtil's key and split into "id:payload" records. One test clears the log and checks what
 * remains. Another uploads it through QALogHandler and compares the bytes the server received.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.debug.QALogHandler;
import com.jalnetec.debug.QALogUploadListener;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.geocode.GeocodeHandler;
import com.jalnetec.nb.geocode.GeocodeListener;
import com.jalnetec.nb.geocode.GeocodeParameters;
import com.jalnetec.stubs.QaLogUpload;
import com.jalnetec.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order: the empty-log test needs the QA log never started in this run (QALogger keeps its writer). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QALogTest extends StandInTest {

	/**
	 * Sums to 70 bytes; a cleared log is expected to be this plus 12, 82 bytes in all, holding two
	 * records.
	 */
	private static final int HEADER_SIZE = 8 + 4 + 10 + 4 + 4 + 20 + 20;

	/** A context with QA logging (client property 4) on. */
	private NBContext qaContext() throws Exception {
		NBContext context = context(false);
		// The flag changes the shared config after context(false) has built the context, which is
		// why the context is reset with it next.
		config.enable(4, true);
		context.reset(pal, config);
		return context;
	}

	/** The records of a QA log (its bytes XORed with the log key): "id:payload" of each, the payload as ISO-8859-1. */
	private static Vector records(byte[] log) throws Exception {
		// Decodes in place: byte i is XORed with key byte i modulo the key length, so the caller's
		// array is overwritten.
		byte[] key = StringUtil.getKey();
		for (int i = 0; i < log.length; i++)
			log[i] ^= key[i % key.length];
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(log));
		Vector records = new Vector();
		while (in.available() > 0) {
			// Each record is a 4-byte int, skipped here, a 2-byte id, a 2-byte payload length and
			// the payload; reading stops when no bytes remain.
			in.readInt();
			short id = in.readShort();
			byte[] payload = new byte[in.readShort()];
			in.readFully(payload);
			records.addElement(id + ":" + new String(payload, "ISO-8859-1"));
		}
		return records;
	}

	/** Whether a record starts with the prefix and holds the text. */
	private static boolean has(Vector records, String prefix, String text) {
		for (int i = 0; i < records.size(); i++) {
			String record = (String) records.elementAt(i);
			// The index must be above 0, so the text has to follow the prefix: with prefix "163:",
			// "163:1 Main Street, Irvine" finds the street at index 4.
			if (record.startsWith(prefix) && record.indexOf(text) > 0)
				return true;
		}
		return false;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		// Reads 100 bytes at a time until the stream reports -1, so the whole log comes back
		// whatever its size.
		for (int n; (n = in.read(buffer, 0, buffer.length)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	@Test
	public void recordsOfAGeocodeAreReadBackAndCleared() throws Exception {
		NBContext context = qaContext();
		QALogger.init("qatest", "10.1.2.3", 7, "1.0", true);
		Recorder recorder = new Recorder();
		GeocodeHandler.getHandler((GeocodeListener) recorder.listener(GeocodeListener.class), context)
				.startRequest(new GeocodeParameters(new Location("1 Main Street, Irvine", "US")));
		recorder.await("onRequestComplete");
		int size = QALogger.getSize();
		byte[] log = readAll(QALogger.getInputStream());
		assertEquals(size, log.length);
		Vector records = records(log);
		// The first record has id 0; the geocode must add a record with id 163 naming the address
		// and one with id 39 whose payload starts "sent: geocode" and a NUL and mentions
		// triageOutput.
		assertTrue(((String) records.elementAt(0)).startsWith("0:"));
		assertTrue(has(records, "163:", "1 Main Street, Irvine"));
		assertTrue(has(records, "39:sent: geocode\0", "triageOutput"));
		QALogger.clear();
		// Clearing does not empty the log: 82 bytes and two records remain.
		assertEquals(HEADER_SIZE + 8 + 4, QALogger.getSize());
		assertEquals(2, records(readAll(QALogger.getInputStream())).size());
	}

	@Test
	public void severalChunksOfLogReachTheServerWhole() throws Exception {
		NBContext context = qaContext();
		QALogger.init("qatest", "10.1.2.3", 7, "1.0", true);
		for (int i = 0; i < 300; i++)
			QALogger.logAppState("state " + i);
		int size = QALogger.getSize();
		// Three hundred app-state records push the log past 10240 bytes before the upload starts.
		assertTrue(size > 10240);
		Recorder recorder = new Recorder();
		QALogHandler.getQALogHandler(config, (QALogUploadListener) recorder.listener(QALogUploadListener.class),
				context).startRequest();
		Object[] complete = recorder.await("uploadComplete");
		// The first argument of uploadComplete selects the bytes QaLogUpload received; the second,
		// the uploaded size, must equal the log size.
		assertEquals(Integer.valueOf(size), complete[1]);
		Vector records = records(QaLogUpload.received((String) complete[0]));
		// Two records precede the 300 app-state records, which keep their order: the last has id
		// 14 and payload "state 299" with a trailing NUL.
		assertEquals(1 + 1 + 300, records.size());
		assertTrue(((String) records.lastElement()).startsWith("14:state 299\0"));
	}

	@Test
	public void emptyLogUploadIsAnError() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		QALogHandler.getQALogHandler(config, (QALogUploadListener) recorder.listener(QALogUploadListener.class),
				context).startRequest();
		// With no QALogger.init in this run, the upload ends in onRequestError with an NBException
		// of error code 66.
		assertEquals(66, ((NBException) recorder.await("onRequestError")[0]).getErrorCode());
	}
}
