/*
 * Copies an input stream into a FileOutputStream in 8192-byte chunks, flushes once at end of
 * stream and returns the byte count. Every failure is raised as an NBFileOperationException with a
 * numeric code.
 */
package com.jalnetec.util;

import com.jalnetec.pal.store.FileOutputStream;
import com.jalnetec.pal.store.NBFileOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class FileUtilities {
    // A utility class cannot have a public constructor.
    private FileUtilities() {
    }

    public static long streamToFile(InputStream is, FileOutputStream os) throws NBFileOperationException {
        long bytesCopied = 0;

        byte[] bufData = new byte[8192];
        try {

            int readSize;
            while (true) {
                try {
                    readSize = is.read(bufData, 0, bufData.length);
                } catch (IOException ex) {
                    throw new NBFileOperationException(13, "error reading network stream", ex);
                }
                if (readSize == -1) {
                    break;
                }
                // A long total keeps counts above the int range from overflowing.
                bytesCopied += readSize;
                os.write(bufData, 0, readSize);
            }
            os.flush();

        } catch (NBFileOperationException e) {
            throw e;
        } catch (InterruptedIOException e) {
            // This catch must stay before IOException, its superclass, or interrupts would get
            // code 12.
            throw new NBFileOperationException(2, e.getMessage(), e);
        } catch (IOException e) {
            throw new NBFileOperationException(12, e.getMessage(), e);
        } catch (Exception e) {
            throw new NBFileOperationException(1, e.getMessage(), e);
        }

        return bytesCopied;
    }
}
