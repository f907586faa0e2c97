// Stand-in: the device's audio recorder (com.jalnetec.pal.media.AudioRecorder). Instead of a microphone it plays
// back the audio the caller gives it (16-bit little-endian mono PCM at 16000 Hz), then silence, one period of the
// suggested length (milliseconds) at a time and in real time, until recording stops. It does not encode.
package com.jalnetec.stubs;

import com.jalnetec.pal.media.AudioBuffer;
import com.jalnetec.pal.media.AudioFormat;
import com.jalnetec.pal.media.AudioRecorder;
import com.jalnetec.pal.media.RecorderListener;

public class StubAudioRecorder implements AudioRecorder {
	private final AudioFormat format = new AudioFormat(AudioFormat.TYPE_WAV);
	private byte[] audio = new byte[0];
	private RecorderListener listener;
	private int period;
	private volatile Thread recording;

	public StubAudioRecorder() {
		format.setEncoding(AudioFormat.ENCODING_PCM);
		format.setBitDepth(16);
		format.setChannels(1);
		format.setSampleRate(16000);
	}

	/** The audio that the next recording plays back. */
	public void play(byte[] pcm) {
		audio = pcm;
	}

	public void initialize(RecorderListener recorderHandler, int bufferSize) {
		listener = recorderHandler;
		period = bufferSize;
	}

	public void startRecording() {
		recording = new Thread("stand-in recorder") {
			public void run() {
				byte[] chunk = new byte[format.getSampleRate() * 2 * period / 1000];
				for (int n = 0, offset = 0; recording == this; n++, offset += chunk.length) {
					java.util.Arrays.fill(chunk, (byte) 0);
					if (offset < audio.length)
						System.arraycopy(audio, offset, chunk, 0, Math.min(chunk.length, audio.length - offset));
					try {
						Thread.sleep(period);
					} catch (InterruptedException e) {
						return;
					}
					if (recording == this)
						listener.onPeriodRecorded(new AudioBuffer(chunk, n));
				}
			}
		};
		recording.setDaemon(true);
		recording.start();
	}

	public void stopRecording() {
		recording = null;
	}

	public AudioFormat getEncodingAudioFormat() {
		return null;
	}

	public AudioFormat getRecordingAudioFormat() {
		return format;
	}

	public byte[] getAudioHeader(AudioFormat format) {
		return null;
	}
}
