/*
 * Helpers for tile PNG data: one decodes a tile's PNG stream into a byte array, the other tests
 * one bit of one byte in that buffer, read as a row-major grid 256 bytes wide.
 */
package sdk;

import com.jalnetec.pal.store.NBFileOperationException;
import com.jalnetec.util.stream.PngDecoderInputStream;

import java.io.IOException;

public class LamUtility {
    private static final int TILE_SIZE = 256;

    public static byte[] decodePng(Tile t) {
        PngDecoderInputStream pngStream = null;
        try {
            pngStream = new PngDecoderInputStream(t.open());
            return pngStream.readPng();
        } catch (IOException e) {
            // I/O failures become an unchecked store exception with the cause attached, and the
            // finally block still closes the stream.
            throw new NBFileOperationException(14, "Error Happened When Extracting the PNG", e);
        } finally {
            if (pngStream != null) {
                try {
                    pngStream.close();
                } catch (IOException e) {
                    DebugLog.logObjectWarnBit43("[LAM UTILITY ] Error when closing the pngStream stream");
                }
            }
        }
    }

    public static boolean isBitSet(byte[] buff, int bit, int x, int y) {
        if (x > TILE_SIZE || y > TILE_SIZE || bit >= 8) {
            throw new IllegalArgumentException();
        }

        // Row-major index: for x=3, y=2 the byte is buff[2*256+3], which is buff[515], and it is
        // masked with 1<<bit.
        return (buff[y * TILE_SIZE + x] & 1 << bit) != 0;
    }
}
