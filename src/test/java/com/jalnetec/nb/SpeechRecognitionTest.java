/*
 * Runs speech recognition through SpeechRecognitionHandler with typed field text or recorded audio
 * as input, reading the located address from each result. In the ambiguous case the reply is fed
 * back as parameters together with one chosen location. In the text case, statistics for the
 * chosen location go out through the same handler that answered.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jalnetec.ab.asr.SpeechRecognitionAmbiguousInformation;
import com.jalnetec.ab.asr.SpeechRecognitionData;
import com.jalnetec.ab.asr.SpeechRecognitionHandler;
import com.jalnetec.ab.asr.SpeechRecognitionInformation;
import com.jalnetec.ab.asr.SpeechRecognitionListener;
import com.jalnetec.ab.asr.SpeechRecognitionParameters;
import com.jalnetec.ab.asr.SpeechRecognitionStat;

import org.junit.Test;

public class SpeechRecognitionTest extends StandInTest {

	/**
	 * A field of the given name that carries recognised text instead of audio.
	 */
	private static SpeechRecognitionData field(String name, String text) {
		SpeechRecognitionData data = new SpeechRecognitionData(name);
		data.setText(text);
		return data;
	}

	private Object[] recognise(NBContext context, SpeechRecognitionParameters parameters, String outcome)
			throws Exception {
		Recorder recorder = new Recorder();
		SpeechRecognitionHandler handler = SpeechRecognitionHandler.getHandler(
				(SpeechRecognitionListener) recorder.listener(SpeechRecognitionListener.class), context);
		handler.startRequest(parameters);
		// Returns the arguments of the awaited outcome, whose second element the text test uses as
		// the handler; onRequestComplete must come after the outcome.
		Object[] result = recorder.await(outcome);
		recorder.await("onRequestComplete");
		return result;
	}

	/**
	 * The 20-second limit is the only check on sendStatistics: the test passes once the call
	 * returns.
	 */
	@Test(timeout = 20000)
	public void recognisesTextFieldsAndSendsStatistics() throws Exception {
		SpeechRecognitionParameters parameters = new SpeechRecognitionParameters("en-US",
				field(SpeechRecognitionData.FIELD_STREET, "Main St"));
		parameters.addFieldData(field(SpeechRecognitionData.FIELD_CITY, "Springfield"));
		Object[] reply = recognise(context(false), parameters, "onRecognizedResult");
		SpeechRecognitionInformation info = (SpeechRecognitionInformation) reply[0];
		assertEquals("Main St", info.getLocation().getStreet());
		assertEquals("Springfield", info.getLocation().getCity());

		// the statistics of the chosen location: sendStatistics returns once the server has acknowledged them
		SpeechRecognitionStat stat = new SpeechRecognitionStat();
		// The whole result and its chosen location are both given, and query and reply times are
		// added before sending.
		stat.setSelectedLocation(info, info.getLocation());
		stat.addAsrQueryTime(1000);
		stat.addAsrReplyTime(1200);
		((SpeechRecognitionHandler) reply[1]).sendStatistics(stat);
	}

	@Test
	public void ambiguousCityIsOfferedAndTheChoiceRecognised() throws Exception {
		NBContext context = context(false);
		SpeechRecognitionParameters parameters = new SpeechRecognitionParameters("en-US",
				field(SpeechRecognitionData.FIELD_STREET, "Main St"));
		// A city holding two alternatives must come back ambiguous on field address-city, with the
		// choices in the order written.
		parameters.addFieldData(field(SpeechRecognitionData.FIELD_CITY, "Springfield or Shelbyville"));
		SpeechRecognitionAmbiguousInformation ambiguous = (SpeechRecognitionAmbiguousInformation) recognise(context,
				parameters, "onAmbiguousResult")[0];
		assertArrayEquals(new String[] { "address-city" }, ambiguous.getAmbiguousFields());
		assertArrayEquals(new String[] { "Springfield", "Shelbyville" },
				ambiguous.getAmbiguousFieldData("address-city"));
		assertEquals("address-city", ambiguous.getAmbigousField().getFieldName());

		SpeechRecognitionInformation chosen = (SpeechRecognitionInformation) recognise(context,
				new SpeechRecognitionParameters("en-US", ambiguous, ambiguous.getLocation(1)), "onRecognizedResult")[0];
		assertEquals("Shelbyville", chosen.getLocation().getCity());
		assertEquals("Main St", chosen.getLocation().getStreet());
	}

	@Test
	public void recordingsAreRecognisedAndTheirVoiceIdsKept() throws Exception {
		NBContext context = context(false);
		String[] heard = new String[2];
		for (int i = 0; i < 2; i++) {
			// The two recordings differ only in their third byte, 0 then 1; each must get a
			// non-empty voice id, and the streets heard must differ.
			SpeechRecognitionData recording = new SpeechRecognitionData(SpeechRecognitionData.FIELD_STREET,
					new byte[] { 1, 2, (byte) i }, SpeechRecognitionData.VOICE_ENCODING_WAV);
			SpeechRecognitionInformation info = (SpeechRecognitionInformation) recognise(context,
					new SpeechRecognitionParameters("en-US", recording), "onRecognizedResult")[0];
			heard[i] = info.getLocation().getStreet();
			assertNotEquals("", info.getFieldData(0).getVoiceID());
		}
		assertNotEquals(heard[0], heard[1]);
	}
}
