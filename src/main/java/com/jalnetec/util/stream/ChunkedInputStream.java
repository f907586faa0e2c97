package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream {

    private InputStream input;
    private int chunkSize;

    /**
     * constructor
     *
     * @param input     the InputStream that contains the data to readout chunkwise.
     * @param chunkSize the maximum size in bytes that a chunk can have.
     */
    public ChunkedInputStream(InputStream input, int chunkSize) {
        this.input = input;
        this.chunkSize = chunkSize;
    }

    /**
     * method to read out a chunk of this stream.
     *
     * @return a new chunk containing the data of this stream; shorter than the chunk size if the end of the stream is reached.
     */
    public byte[] readChunk() throws IOException {
        byte[] result = new byte[chunkSize];
        int available = 0;
        int allreaded = 0;

        // A single read may return fewer bytes than asked, so reading repeats until the chunk is
        // full.
        while (allreaded < result.length) {
            available = input.read(result, allreaded, result.length - allreaded);
            if (available == -1) {
                // This returns the bytes gathered so far, or an empty array if the stream was
                // already exhausted.
                return truncate(result, allreaded);
            }
            allreaded += available;
        }
        return result;
    }

    /**
     * function to truncate a byte array.
     *
     * @param original the byte array to truncate
     * @param newLength the new Length of the truncated byte array.
     * @return the truncated byte array.
     */
    private byte[] truncate(byte[] original, int newLength) {
        byte[] result = new byte[newLength];
        System.arraycopy(original,0,result,0,newLength);
        return result;
    }

    /**
     * computes the number of chunks that this object will return.
     * 
     * @return the number of chunks.
     */
    public int countChunks() throws IOException {
        int availabe = input.available();
        // This is a ceiling division over available(), which is only an estimate. For example, 10
        // bytes with chunk size 4 gives 2 + 1 = 3 chunks.
        return availabe / chunkSize + (availabe % chunkSize == 0 ? 0 : 1);
    }
}
