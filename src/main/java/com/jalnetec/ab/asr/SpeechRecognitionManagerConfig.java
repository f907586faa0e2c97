/*
 * Bundles the speech detection preferences with the upload limits for speech data. The upload size
 * defaults to 32000 and the interval to 260. The config data stays null until setConfigData is
 * called, and that setter rejects null.
 */
package com.jalnetec.ab.asr;

import com.jalnetec.nb.data.IConfigData;

/**
 * Contains the speech recognition manager configuration data.
 * Input data for the SpeechRecognitionManagerConfig includes
 * IConfigData, configuration parameters for speech
 * detector and speech data upload.
 */

public class SpeechRecognitionManagerConfig {
    private static final int DEFAULT_MAX_UPLOAD_DATA_SIZE = 32000;
    private static final int DEFAULT_UPLOAD_INTERVAL = 260;

    /**
     * Null after construction; getConfigData returns null until setConfigData has stored a value.
     */
    private IConfigData configData;
    /**
     * Stored by reference, not copied. Changes made through the passed-in object or through
     * getSpeechDetectionPreferences affect this config.
     */
    private final SpeechDetectionPreferences speechDetectionPreferences;
    private int maxUploadDataSize;
    private int uploadInterval;

    public SpeechRecognitionManagerConfig() {
        this(new SpeechDetectionPreferences());
    }

    /**
     * Rejects null so the preferences are never missing. The no-argument constructor passes a
     * freshly built default instance.
     */
    public SpeechRecognitionManagerConfig(SpeechDetectionPreferences speechDetectionPreferences) {
        if (speechDetectionPreferences == null) {
            throw new IllegalArgumentException("sdPreferences can't be null");
        }
        this.speechDetectionPreferences = speechDetectionPreferences;
        this.maxUploadDataSize = DEFAULT_MAX_UPLOAD_DATA_SIZE;
        this.uploadInterval = DEFAULT_UPLOAD_INTERVAL;
    }

    public void validate() {

    }

    public IConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(IConfigData configData) {
        if (configData == null) {
            throw new IllegalArgumentException("configData can't be null");
        }
        this.configData = configData;
    }

    public SpeechDetectionPreferences getSpeechDetectionPreferences() {
        return speechDetectionPreferences;
    }

    public int getMaxUploadDataSize() {
        return maxUploadDataSize;
    }

    /**
     * Stored without a range check.
     */
    public void setMaxUploadDataSize(int maxUploadDataSize) {
        this.maxUploadDataSize = maxUploadDataSize;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    /**
     * Stored without a range check.
     */
    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

}
