/*
 * Tests speech recognition in two ways: SpeechStreamHandler fed request by request through
 * stream(), and SpeechRecognitionManager recording audio played through the platform's audio
 * recorder. The requests share one session id and carry a sequence number, optional WAV audio and
 * an end-of-speech flag. The result text reports the total bytes, the format and the number of
 * audio chunks, and the assertions read those values from it.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetec.ab.asr.SpeechDetectionPreferences;
import com.jalnetec.ab.asr.SpeechRecognitionAnnouncement;
import com.jalnetec.ab.asr.SpeechRecognitionManager;
import com.jalnetec.ab.asr.SpeechRecognitionManagerConfig;
import com.jalnetec.ab.asr.SpeechRecognitionManagerListener;
import com.jalnetec.ab.asr.SpeechStreamHandler;
import com.jalnetec.ab.asr.SpeechStreamInformation;
import com.jalnetec.ab.asr.SpeechStreamListener;
import com.jalnetec.ab.asr.SpeechStreamParameters;

import org.junit.Test;

public class SpeechStreamTest extends StandInTest {

	/**
	 * A null audio leaves the request without audio, as in a closing end-of-speech request; last
	 * sets end speech to 1, otherwise 0.
	 */
	private static SpeechStreamParameters chunk(int sequence, byte[] audio, boolean last) {
		SpeechStreamParameters parameters = new SpeechStreamParameters();
		parameters.setSessionID("session-1");
		parameters.setSequenceID(sequence);
		if (audio != null)
			parameters.setAudio(new SpeechStreamParameters.Audio(SpeechStreamParameters.Audio.FORMAT_WAV, audio));
		parameters.setEndSpeech(last ? 1 : 0);
		return parameters;
	}

	/**
	 * A fresh Recorder per call keeps the callbacks of different streams apart; the chunks go to
	 * one handler in order, and onRequestComplete is awaited after the result so the request has
	 * finished before returning.
	 */
	private SpeechStreamInformation stream(SpeechStreamParameters[] chunks) throws Exception {
		Recorder recorder = new Recorder();
		SpeechStreamHandler handler = SpeechStreamHandler.getHandler(
				(SpeechStreamListener) recorder.listener(SpeechStreamListener.class), context(false));
		for (int i = 0; i < chunks.length; i++)
			handler.startRequest(chunks[i]);
		SpeechStreamInformation result = (SpeechStreamInformation) recorder.await("onSpeechRecognitionResult")[0];
		recorder.await("onRequestComplete");
		return result;
	}

	@Test
	public void chunksAreRecognisedOnTheLast() throws Exception {
		// 3200 + 1600 = 4800 bytes in two audio chunks; the third request carries only the end
		// flag and is not counted in "2 chunks".
		SpeechStreamInformation result = stream(new SpeechStreamParameters[] { chunk(0, new byte[3200], false),
				chunk(1, new byte[1600], false), chunk(2, null, true) });
		assertEquals(SpeechStreamInformation.CODE_SUCCESS, result.getCompletionCode());
		assertEquals(1, result.getResultNumber());
		assertEquals("4800 bytes of wav audio in 2 chunks", result.getResultByIndex(0).getText());
		assertEquals("session-1", result.getSessionID());
		assertEquals("provider-session-1", result.getProviderSessionID());
	}

	@Test
	public void streamWithoutAudioHasNoValidResult() throws Exception {
		// The one request has the end flag and no audio, so no result is produced and the
		// completion code says so.
		SpeechStreamInformation result = stream(new SpeechStreamParameters[] { chunk(0, null, true) });
		assertEquals(SpeechStreamInformation.CODE_RECOGNITION_NO_VALID_RESULT, result.getCompletionCode());
		assertEquals(0, result.getResultNumber());
	}

	@Test
	public void managerRecordsDetectsTheEndOfSpeechAndStreams() throws Exception {
		NBContext context = context(false);
		// 0.4 s of silence, then 1 s of a 440 Hz tone (16-bit little-endian mono at 16 kHz); the recorder adds silence
		byte[] audio = new byte[2 * 16000 * 14 / 10];
		// The buffer is 2 bytes × 16000 samples × 1.4 s = 44800 bytes; samples 0 to 6399 stay
		// zero, and the loop writes the sine from sample 6400 to the end, low byte first.
		for (int i = 6400; i < audio.length / 2; i++) {
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			audio[2 * i] = (byte) sample;
			audio[2 * i + 1] = (byte) (sample >> 8);
		}
		pal.getAudioRecorder().play(audio);
		SpeechDetectionPreferences preferences = new SpeechDetectionPreferences();
		preferences.setSpectrumAnalysis(true);
		preferences.setEndSpeechTimeout(320);
		Recorder manager = new Recorder();
		Recorder stream = new Recorder();
		SpeechRecognitionManager recognition = SpeechRecognitionManager.getInstance(
				(SpeechRecognitionManagerListener) manager.listener(SpeechRecognitionManagerListener.class), context);
		recognition.initialize(new SpeechRecognitionManagerConfig(preferences));
		recognition.startSpeechRecognition(new SpeechStreamParameters(),
				(SpeechStreamListener) stream.listener(SpeechStreamListener.class));
		// The ready-tone announcement comes first and is acknowledged with onAudioPlayed before
		// stopListening is tried.
		SpeechRecognitionAnnouncement ready = (SpeechRecognitionAnnouncement) manager.await("onPlayAnnounce")[0];
		assertEquals(SpeechRecognitionAnnouncement.TYPE_READY_TONE, ready.getAudioType());
		ready.onAudioPlayed();
		recognition.stopListening(); // before any speech: refused, and the recording goes on

		// 32 ms chunks of 512 samples give a spectrum of 256 frequencies
		assertEquals(256, ((double[]) manager.await("onLoudnessChanged")[1])[1], 0);
		SpeechStreamInformation result = (SpeechStreamInformation) stream.await("onSpeechRecognitionResult")[0];
		assertEquals(SpeechStreamInformation.CODE_SUCCESS, result.getCompletionCode());
		String text = result.getResultByIndex(0).getText();
		assertTrue(text, text.matches("\\d+ bytes of wav16 audio in \\d+ chunks"));
		// everything up to the end of the tone was streamed
		assertTrue(text, Integer.parseInt(text.substring(0, text.indexOf(' '))) >= audio.length);
	}
}
