/*
 * Finds where speech starts and ends in a stream of numbered audio chunks and reports it to a
 * SpeechDetectorListener. For 16-bit mono PCM of format type 0, each chunk is queued on a
 * dedicated TaskScheduler. There ChunkProcessTask classifies it as speech or not, either by
 * comparing its mean level with a learned noise minimum or by comparing FFT bins with per-bin
 * noise thresholds. It then turns that into start, end and no-speech-timeout events. Other formats
 * get no analysis: the first chunk starts speech, and the first later chunk at the maximum chunk
 * count ends it. Timeouts are turned into chunk counts by dividing by the chunk period.
 */
package sdk;

import com.jalnetec.ab.asr.SpeechDetectionPreferences;
import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.pal.media.AudioBuffer;
import com.jalnetec.pal.media.AudioFormat;
import com.jalnetec.util.FFT;
import com.jalnetec.util.MathUtil;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class SpeechEndpointDetector {
	private final SpeechDetectorListener listener;
	private final AudioFormat format;
	private final SpeechDetectionPreferences preferences;

	private double fullScale;
	/**
	 * Index 0 is the decibel level reported for silent chunks.
	 */
	private double[] noiseFloorAmplitude;
	private TaskScheduler processor;
	/**
	 * Lowest block-mean chunk level found so far, in dB; 0 means no noise block has finished yet.
	 */
	private double minNoiseAmplitude;
	private double noiseAmplitudeSum;
	private double amplitude;

	/**
	 * Spectra of the first noise-interval chunks, emptied once the per-bin thresholds have been
	 * computed.
	 */
	private Vector spectrumHistory;
	private boolean thresholdsReady;
	private double[] spectrumThresholds;

	/**
	 * In spectrum mode these count consecutive chunks below and above the energy threshold; each
	 * resets the other.
	 */
	private int belowThresholdCount;
	private int aboveThresholdCount;
	private boolean speechDetected;
	/**
	 * Set when amplitude-mode speech drops out; after that, getSpeechDetectionThreshold qualifying
	 * chunks are needed before speech counts as detected again.
	 */
	private boolean redetecting;
	private int redetectionCount;

	private boolean bosDetected;
	private boolean eosDetected;
	/**
	 * Chunks without speech seen since the last speech chunk, counted only after the beginning of
	 * speech.
	 */
	private int pauseChunkCount;

	private static IDebug logger = Debug.getDebug(4194304L);

	/**
	 * Reads one sample at a time from the first length bytes of a buffer. It handles only 8-bit
	 * and 16-bit data; any other depth returns END_OF_DATA at once.
	 */
	private static final class PcmSampleReader {

		/**
		 * No 8-bit sample (0 to 255) or 16-bit sample (-32768 to 32767) can equal
		 * Integer.MIN_VALUE, so it can mark the end of data.
		 */
		public static final int END_OF_DATA = Integer.MIN_VALUE;

		private final ByteArrayInputStream stream;
		private final int bitDepth;
		private final int channels;
		private final boolean bigEndian;

		public PcmSampleReader(byte[] bytes, int length, int bitDepth, int channels) {
			this(bytes, length, bitDepth, channels, true);
		}

		public PcmSampleReader(byte[] bytes, int length, int bitDepth, int channels, boolean bigEndian) {
			this.stream = new ByteArrayInputStream(bytes, 0, length);
			this.bigEndian = bigEndian;
			this.bitDepth = bitDepth;
			this.channels = channels;
		}

		public int readSample() {

			switch (bitDepth) {
			case 8: {
				// mono only
				int value = stream.read();
				// 8-bit samples come back unsigned, from 0 to 255.
				return (value == -1) ? END_OF_DATA : value;
			}
			case 16: {
				// mono only
				int hi = stream.read(), low = stream.read();

				// Only the second byte is checked. A lone trailing byte therefore gives
				// END_OF_DATA, and the half sample is dropped.
				if (low == -1) {
					return END_OF_DATA;
				}

				// The cast to short sign-extends the combined 16 bits into the range -32768 to
				// 32767.
				if (bigEndian) {
					return (short) (hi | (low << 8));
				} else {
					return (short) (low | (hi << 8));
				}
			}
			default:
				return END_OF_DATA;
			}
		}

		public int bytesPerSample() { // will be 2 for 16-bit
			switch (bitDepth) {
			case 16:
				return 2;
			case 8:
			default:
				return 1;
			}
		}
	}

	public interface SpeechDetectorListener {
		/**
		 * Called with the number of the chunk that starts the speech event.
		 */
		public void onSpeechStart(int fromChunkNumber);

		/**
		 * Called with the number of the chunk that stops the speech event.
		 */
		public void onSpeechEnd(int toChunkNumber);

		/**
		 * Called when BOS detection is enabled and no speech has begun within the no-speech window
		 * that follows the noise-learning chunks.
		 */
		public void onNoSpeechTimeout();

		/**
		 * In amplitude mode this receives the chunk level in dB and the noise floor array. In
		 * spectrum mode it receives the count of bins above threshold and {0, number of bins}.
		 */
		public void onAmplitudeUpdate(double amplitude, double[] noiseFloor);
	}

	/**
	 * The full-scale value, the noise floor and the processor thread are set up only for 16-bit
	 * mono PCM. For other formats the processor stays null and processBuffer takes its simple
	 * path.
	 */
	public SpeechEndpointDetector(SpeechDetectorListener listener, AudioFormat format,
			SpeechDetectionPreferences preferences) {
		this.listener = listener;
		this.format = format;
		this.preferences = preferences;

		spectrumHistory = new Vector();

		if (isPcm16Mono()) {
			// For 16 bits this is 2^15 - 1 = 32767, so toDecibels gives 0 dB at full scale and
			// negative values below it.
			this.fullScale = MathUtil.pow(2, format.getBitDepth() - 1) - 1;
			this.noiseFloorAmplitude = new double[2];
			// The silent-chunk level is 1/32767 of full scale, about -90.3 dB.
			noiseFloorAmplitude[0] = toDecibels(1);
			noiseFloorAmplitude[1] = 0; // Initial previous amplitude.

			// Create a processor.
			processor = TaskSchedulerFactory.create("Speech Processor");
			processor.start();
		}
	}

	/**
	 * Integer division truncates: a timeout of 1000 with a chunk period of 300 gives 3 chunks.
	 */
	private int getEndSpeechChunks() {
		return preferences.getEndSpeechTimeout() / preferences.getChunkPeriod();
	}

	private int getNoSpeechChunks() {
		return preferences.getNoSpeechTimeout() / preferences.getChunkPeriod();
	}

	private int getMaxChunks() {
		return (int)(preferences.getMaxAudioLength() / preferences.getChunkPeriod());
	}

	/**
	 * Used as the noise block length in detectByAmplitude and as the number of history spectra in
	 * detectBySpectrum.
	 */
	private int getNoiseChunks() {
		return preferences.getNoiseDetectionInterval() / preferences.getChunkPeriod();
	}

	/**
	 * For other formats, the first call reports speech start at that chunk's number. After that,
	 * the first chunk numbered at or above getMaxChunks reports the end, and every other chunk is
	 * ignored. For PCM16 mono, the chunk is only queued, and all events come from the processor
	 * thread.
	 */
	public void processBuffer(AudioBuffer buffer) {
		if (!isPcm16Mono()) {
			if (!bosDetected) {
				bosDetected = true;
				listener.onSpeechStart(buffer.getSequenceNumber());
			} else if (!eosDetected && buffer.getSequenceNumber() >= getMaxChunks()) {
				eosDetected = true;
				listener.onSpeechEnd(buffer.getSequenceNumber());
			} else {
				// Ignore.
			}
		} else if (processor != null) {
			// Hand over the buffer for processing.
			processor.postTask(new ChunkProcessTask(buffer));
		}
	}

	/**
	 * Called by users and by ChunkProcessTask when speech ends or times out. The destroy is itself
	 * posted as a task through postNow, and nothing happens when there is no processor.
	 */
	public void stop() {
		if (processor != null) {
			processor.postNow(new Task() {
				@Override
				public void run() {
					processor.destroy();
				}
			});
		}
	}

	/**
	 * Averages absolute sample values in integers and converts the result to dB. For example,
	 * samples 100 and -300 average 200, which is 20*log10(200/32767), about -44.3 dB.
	 */
	private double computeAverageAmplitude(AudioBuffer buffer) {
		PcmSampleReader pcm = new PcmSampleReader(buffer.getData(), buffer.getSize(), format.getBitDepth(),
				format.getChannels());

		int average = 0;
		int sample, count = 0;

		while ((sample = pcm.readSample()) != PcmSampleReader.END_OF_DATA) {
			average += Math.abs(sample);
			count++;
		}

		// An empty chunk, or a truncated mean of 0 or 1, returns the silent-chunk floor instead of
		// taking the log of a tiny or zero value.
		if (count == 0 || average / count <= 1) {
			return noiseFloorAmplitude[0];
		} else {
			return toDecibels(average / count);
		}
	}

	/**
	 * The sample count is the buffer size divided by the bytes per sample, and it must be a power
	 * of two for the FFT. For example, 1024 bytes of 16-bit audio give 512 samples and pass, while
	 * 1000 bytes give 500 and fail. On failure an empty array is returned, which detectBySpectrum
	 * treats as end of speech.
	 */
	private double[] computeSpectrum(AudioBuffer buffer) {
		PcmSampleReader pcm = new PcmSampleReader(buffer.getData(), buffer.getSize(), format.getBitDepth(),
				format.getChannels());

		int sample, cursor = 0;
		double[] data = new double[buffer.getSize() / (pcm.bytesPerSample() * 1)];

		if ((data.length & (data.length - 1)) != 0) {
			logger.info("Chunk length is not applicable for FFT!!!");
			return new double[0];
		}

		while ((sample = pcm.readSample()) != PcmSampleReader.END_OF_DATA) {
			data[cursor++] = (double) sample;
		}

		// The array returned by FFT.magUsefulPart sets how many bins detectBySpectrum compares
		// with its thresholds.
		return FFT.magUsefulPart(FFT.fft(data));
	}

	/**
	 * fullScale is a double, so the division is done in floating point and the result is in dB
	 * relative to full scale.
	 */
	private double toDecibels(int amplitude) {
		return 20 * MathUtil.log10(amplitude / fullScale);
	}

	/**
	 * Only format type 0 with 16 bits and one channel is analysed; every other format takes the
	 * simple path.
	 */
	private boolean isPcm16Mono() {
		if (format.getType() == 0 && format.getBitDepth() == 16 && format.getChannels() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chunk levels are negative dB values, so SNd = amplitude / minNoiseAmplitude falls as the
	 * chunk gets louder. For example, noise at -60 dB and a chunk at -30 dB give SNd 0.5, and
	 * speech is detected when this is below getSNAmpThreshold. Speech ends when a chunk falls
	 * below the midpoint of the previous level and the noise minimum: with the previous chunk at
	 * -30 and noise at -60, any chunk under -45 ends it.
	 */
	private boolean detectByAmplitude(AudioBuffer buffer) {
		double previousAmplitude = this.amplitude; // To make code more readable
													// below.
		this.amplitude = computeAverageAmplitude(buffer);

		listener.onAmplitudeUpdate(this.amplitude, noiseFloorAmplitude);

		// Blocks end at chunk numbers N-1, 2N-1 and so on. With N = 5, chunks 0 to 3 add to the
		// sum, and chunk 4 adds its level and divides by 5 to give the block mean.
		if ((buffer.getSequenceNumber() + 1) % getNoiseChunks() == 0) {
			noiseAmplitudeSum += this.amplitude;
			noiseAmplitudeSum /= getNoiseChunks();

			// Starting from 0, the first block with a negative mean replaces the minimum; after
			// that, only a lower block mean does.
			if (minNoiseAmplitude > noiseAmplitudeSum) {
				minNoiseAmplitude = noiseAmplitudeSum;
				logger.info("minNoiseAmplitude: " + minNoiseAmplitude);
			}
			noiseAmplitudeSum = 0;
		} else {
			noiseAmplitudeSum += this.amplitude;
		}

		// Until the first noise block is complete, speechDetected keeps its previous value, which
		// is false at the start.
		if (minNoiseAmplitude != 0) {
			if (!speechDetected) {
				double SNd = this.amplitude / minNoiseAmplitude;
				logger.info("SNd: " + SNd);

				if (SNd < preferences.getSNAmpThreshold()) {
					// redetectionCount is reset only when it reaches the threshold, so the
					// qualifying chunks need not be consecutive.
					if (redetecting) {
						redetectionCount++;
						logger.info("redetectionCount: " + redetectionCount);

						if (redetectionCount == preferences.getSpeechDetectionThreshold()) {
							speechDetected = true;
							redetectionCount = 0;
						}
					} else {
						speechDetected = true;
					}
				}
			} else {
				if (this.amplitude < (previousAmplitude + minNoiseAmplitude) / 2) {
					speechDetected = false;
					redetecting = true;
				}
			}
		}

		logger.info("speechDetected: " + speechDetected);
		return speechDetected;
	}

	/**
	 * The first N chunks, where N = getNoiseChunks, are only stored. The next chunk sets each
	 * bin's threshold to its mean plus 2.33 population standard deviations, then is compared
	 * itself. For example, bin values 1 and 3 with N = 2 give mean 2, deviation 1 and threshold
	 * 4.33. Speech turns on after getSpeechDetectionThreshold consecutive chunks with enough bins
	 * above threshold, and off after the same number of consecutive chunks without.
	 */
	private boolean detectBySpectrum(AudioBuffer buffer) {
		final int chunkNumber = getNoiseChunks();

		if (spectrumHistory.size() < chunkNumber && !thresholdsReady) {
			spectrumHistory.addElement(computeSpectrum(buffer));
		} else if (spectrumHistory.size() == chunkNumber && !thresholdsReady) {
			// initialize noise thresholds
			final int fftSize = ((double[])spectrumHistory.firstElement()).length;
			double[] mean = new double[fftSize];
			spectrumThresholds = new double[fftSize];

			for (int m = 0; m < fftSize; m++) {
				for (int i = 0; i < chunkNumber; i++) {
					mean[m] += ((double[])spectrumHistory.elementAt(i))[m];
				}
				mean[m] /= chunkNumber;
			}

			double[] stdev = new double[fftSize];
			for (int m = 0; m < fftSize; m++) {
				for (int i = 0; i < chunkNumber; i++) {
					stdev[m] += (((double[])spectrumHistory.elementAt(i))[m] - mean[m]) * (((double[])spectrumHistory.elementAt(i))[m] - mean[m]);
				}
				stdev[m] = Math.sqrt(stdev[m] / chunkNumber);
			}

			for (int m = 0; m < fftSize; m++) {
				spectrumThresholds[m] =  mean[m] + 2.33 * stdev[m];
			}
			thresholdsReady = true;
			spectrumHistory.removeAllElements();
		}

		if (thresholdsReady) {
			double[] fftData = computeSpectrum(buffer);
			int above_threshold_count = 0;

			// An unusable chunk length ends the detection.
			if (fftData.length == 0) {
				// With no bins the loop below counts nothing, so the chunk counts as below
				// threshold, and the end is reported from ChunkProcessTask.
				eosDetected = true;
			}

			for (int m = 0; m < fftData.length; m++) {
				if (fftData[m] > spectrumThresholds[m]) {
					above_threshold_count++;
				}
			}

			// The second array carries the bin total, so the listener can scale the count against
			// it.
			listener.onAmplitudeUpdate(above_threshold_count, new double[]{0.0, fftData.length});

			logger.info("above_threshold: " + above_threshold_count);

			if (above_threshold_count >= preferences.getEnergyThreshold()) {
				belowThresholdCount = 0;
				aboveThresholdCount++;
				if (aboveThresholdCount == preferences.getSpeechDetectionThreshold()) {
					speechDetected = true;
					aboveThresholdCount = 0;
				}
			} else {
				aboveThresholdCount = 0;
				belowThresholdCount++;
				if (belowThresholdCount == preferences.getSpeechDetectionThreshold()) {
					speechDetected = false;
					belowThresholdCount = 0;
				}
			}
		}

		logger.info("speechDetected: " + speechDetected);
		return speechDetected;
	}

	/**
	 * Processes one queued chunk on the processor thread and turns the detector's verdict into
	 * listener events.
	 */
	private class ChunkProcessTask extends Task {
		private AudioBuffer buffer;

		public ChunkProcessTask(AudioBuffer buffer) {
			this.buffer = buffer;
		}

		@Override
		public void run() {
			boolean speechDetected;

			logger.info("Chunk processing Started: " + buffer.getSequenceNumber() + " "  + System.currentTimeMillis());

			if (preferences.isSpectrumAnalysisEnabled()) {
				speechDetected = detectBySpectrum(buffer);
			} else {
				speechDetected = detectByAmplitude(buffer);
			}

			logger.info("Chunk processing Ended: " + buffer.getSequenceNumber() + " "  + System.currentTimeMillis());

			// Generate speech start/stop events and decide when to stop
			// sampling.
			boolean bosNowDetected = false;
			if (speechDetected) {
				if (!bosDetected) {
					bosDetected = true;
					bosNowDetected = true;
					logger.info("BOS is detected: " + buffer.getSequenceNumber());
				}
				// Any speech chunk resets the pause count, so only an unbroken run of silent
				// chunks ends speech.
				pauseChunkCount = 0;
			} else if (bosDetected) {
				// With getEndSpeechChunks equal to 3, silent chunks one to three raise the count
				// to 3, and the fourth sets eosDetected.
				if (pauseChunkCount < getEndSpeechChunks()) {
					logger.info("Possible end of speech: " + pauseChunkCount + " (" + getEndSpeechChunks() + ")");
					pauseChunkCount++;
				} else {
					eosDetected = true;
					logger.info("EOS is detected: " + buffer.getSequenceNumber());
				}
			}

			// The maximum chunk count ends speech whatever the detector says.
			if (buffer.getSequenceNumber() >= getMaxChunks()) {
				eosDetected = true;
				logger.info("EOS is detected due to MAX chunk number: " + buffer.getSequenceNumber());
			}

			// End of speech takes precedence: the processor is stopped before onSpeechEnd is
			// called for this chunk.
			if (eosDetected) {
				stop();
				listener.onSpeechEnd(buffer.getSequenceNumber());
			} else if (bosDetected) {
				if (bosNowDetected && preferences.isBOSDetectionEnabled()) {
					// Speech starts one chunk before the detecting one.
					listener.onSpeechStart(Math.max(0, buffer.getSequenceNumber() - 1));
				}
			} else if (!preferences.isBOSDetectionEnabled() && buffer.getSequenceNumber() == 0) {
				listener.onSpeechStart(0);
			} else if (preferences.isBOSDetectionEnabled() && getNoSpeechChunks() < buffer.getSequenceNumber() -
				getNoiseChunks()) {
				stop();
				listener.onNoSpeechTimeout();
			}
		}
	}
}
