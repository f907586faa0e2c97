package com.jalnetec.pal.media;

/**
 * It a class represent a buffer of audio data with normalized format.
 */
public class AudioBuffer {
    private final byte[] data;
    private final int size;
    private final int sequenceNumber;

    /**
     * Construct a new audio buffer
     * @param audioData The raw audio data
     * @param sequenceNumber buffer sequence number
     */
    public AudioBuffer(byte[] audioData, int sequenceNumber) {
        this(audioData, audioData == null ? 0 : audioData.length, sequenceNumber);
    }
    
    /**
     * Construct a new audio buffer
     * @param audioData The raw audio data
     * @param size The buffer data size 
     * @param sequenceNumber buffer sequence number
     */
    public AudioBuffer(byte[] audioData, int size, int sequenceNumber) {
        // A null array or a size of 0 both give an empty buffer whose data is null, so getData()
        // can return null; check getSize() first. A negative size fails in the array allocation,
        // and a size past the array's length fails in arraycopy.
        if (audioData == null || size == 0) {
            this.size = 0;
            this.data = null;
        } else {
            this.size = size;
            // Copies only the first size bytes, so later writes to the caller's array do not reach
            // this buffer.
            this.data = new byte[size];
            System.arraycopy(audioData, 0, this.data, 0, size);
        }
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Get the data of the buffer
     * @return the buffer data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Get the data size of the buffer 
     */
    public int getSize() {
        return size;
    }

    /**
     * Get the sequence number of the buffer 
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
