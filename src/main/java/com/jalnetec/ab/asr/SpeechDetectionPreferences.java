/*
 * Holds the tunable values for speech detection, each starting from a constant default. Two
 * settings are coupled. The no-speech timeout also decides whether BOS detection is on. Spectrum
 * analysis overwrites both the chunk period and the noise detection interval. So
 * setSpectrumAnalysis must be called before any custom setChunkPeriod or
 * setNoiseDetectionInterval, or those values are lost. Only the two timeouts and the chunk period
 * reject negative values; the other setters store any value.
 */
package com.jalnetec.ab.asr;

/**
 * SpeechDetectionPreferences contain the preferences to configure the Speech 
 * Detection functionality of {@link SpeechRecognitionManager}. 
 *
 */
public class SpeechDetectionPreferences {

    private static final int DEFAULT_NO_SPEECH_TIMEOUT = 0;
    private static final int DEFAULT_END_SPEECH_TIMEOUT = 3000;
    private static final int SPECTRUM_CHUNK_PERIOD = 32;
    private static final int DEFAULT_CHUNK_PERIOD = 100;
    private static final int DEFAULT_NOISE_DETECTION_INTERVAL = 200;
    private static final int SPECTRUM_NOISE_DETECTION_INTERVAL = 320;
    private static final double DEFAULT_SN_AMP_THRESHOLD = 0.7;
    private static final int DEFAULT_ENERGY_THRESHOLD = 20;
    private static final int DEFAULT_SPEECH_DETECTION_THRESHOLD = 3;
    private static final long DEFAULT_MAX_AUDIO_LENGTH = 10000;
    
    private int noSpeechTimeout = DEFAULT_NO_SPEECH_TIMEOUT;
    private int endSpeechTimeout = DEFAULT_END_SPEECH_TIMEOUT;
    private int chunkPeriod = DEFAULT_CHUNK_PERIOD;
    /**
     * Set in the constructor to 200, and replaced by 320 or 200 whenever setSpectrumAnalysis is
     * called.
     */
    private int noiseDetectionInterval;
    private double snAmpThreshold = DEFAULT_SN_AMP_THRESHOLD;
    private int energyThreshold;
    private int speechDetectionThreshold;
    private boolean spectrumAnalysisEnabled;
    private boolean bosDetectionEnabled;
    private long maxAudioLength = DEFAULT_MAX_AUDIO_LENGTH;
    
    public SpeechDetectionPreferences() {
        noiseDetectionInterval = DEFAULT_NOISE_DETECTION_INTERVAL;
        energyThreshold = DEFAULT_ENERGY_THRESHOLD;
        speechDetectionThreshold = DEFAULT_SPEECH_DETECTION_THRESHOLD;
        spectrumAnalysisEnabled = false;
        // noSpeechTimeout defaults to 0, so a new instance starts with BOS detection off.
        bosDetectionEnabled = noSpeechTimeout != 0;
    }
    
    public int getNoSpeechTimeout() {
        return noSpeechTimeout;
    }

    /**
     * The negative check runs first, so a rejected value changes neither field. A value of 0 turns
     * BOS detection off, and any positive value such as 5000 turns it on.
     */
    public void setNoSpeechTimeout(int noSpeechTimeout) {
        if(noSpeechTimeout < 0) {
            throw new IllegalArgumentException("noSpeechTimeout can't be negative");
        }
        if(noSpeechTimeout == 0) {
            bosDetectionEnabled = false;
        } else {
            bosDetectionEnabled = true; 
        }
        this.noSpeechTimeout = noSpeechTimeout;
    }

    public int getEndSpeechTimeout() {
        return endSpeechTimeout;
    }

    public void setEndSpeechTimeout(int endSpeechTimeout) {
        if(endSpeechTimeout < 0) {
            throw new IllegalArgumentException("endSpeechTimeout can't be negative");
        }
        this.endSpeechTimeout = endSpeechTimeout;
    }
    
    public int getChunkPeriod() {
        return chunkPeriod;
    }

    public void setChunkPeriod(int chunkPeriod) {
        if(chunkPeriod < 0) {
            throw new IllegalArgumentException("chunkPeriod can't be negative");
        }
        this.chunkPeriod = chunkPeriod;
    }

    /**
     * Returns 0 in every case; no field or setter affects it.
     */
    public int getStartInterval() {
        return 0;
    }

    public int getNoiseDetectionInterval() {
        return noiseDetectionInterval;
    }

    /**
     * There is no range check here, unlike the timeout setters.
     */
    public void setNoiseDetectionInterval(int noiseDetectionInterval) {
        this.noiseDetectionInterval = noiseDetectionInterval;
    }

    public int getEnergyThreshold() {
        return energyThreshold;
    }

    public void setEnergyThreshold(int energyThreshold) {
        this.energyThreshold = energyThreshold;
    }

    public int getSpeechDetectionThreshold() {
        return speechDetectionThreshold;
    }

    public void setSpeechDetectionThreshold(int speechDetectionThreshold) {
        this.speechDetectionThreshold = speechDetectionThreshold;
    }

    public double getSNAmpThreshold() {
        return snAmpThreshold;
    }

    public boolean isSpectrumAnalysisEnabled() {
        return spectrumAnalysisEnabled;
    }

    /**
     * Each call resets both values, discarding any earlier custom ones. Passing true gives a chunk
     * period of 32 and an interval of 320; passing false gives 100 and 200.
     */
    public void setSpectrumAnalysis(boolean spectrumAnalysisEnabled) {
        this.spectrumAnalysisEnabled = spectrumAnalysisEnabled;
        if(spectrumAnalysisEnabled) {
            chunkPeriod = SPECTRUM_CHUNK_PERIOD;
            noiseDetectionInterval = SPECTRUM_NOISE_DETECTION_INTERVAL;
        } else {
            chunkPeriod = DEFAULT_CHUNK_PERIOD;
            noiseDetectionInterval = DEFAULT_NOISE_DETECTION_INTERVAL;
        }
    }

    public void setSNAmpThreshold(double snAmpThreshold) {
        this.snAmpThreshold = snAmpThreshold;
    }

    public boolean isBOSDetectionEnabled() {
        return bosDetectionEnabled;
    }

    public long getMaxAudioLength() {
        return maxAudioLength;
    }

    /**
     * Any value is accepted, including zero or negative.
     */
    public void setMaxAudioLength(long maxAudioLength) {
        this.maxAudioLength = maxAudioLength;
    } 

}
