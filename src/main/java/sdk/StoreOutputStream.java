/*
 * OutputStream that buffers bytes in memory and saves them as records of a RecordStore, with each
 * store write and the final close handed to NBInternal.postTask as a task. Flushing stays off
 * until enableFlush, so until then all writes remain in the buffer, however large it grows. The
 * size field counts every byte accepted, whether stored or still buffered, and starts from the
 * records already in the store.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.pal.store.NimStoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StoreOutputStream extends OutputStream {
    private RecordStore store;

    private ByteArrayOutputStream buffer;
    private static final int BUFFER_LIMIT = 2048;
    private String storeName;

    private int size = 0;
    private boolean flushAllowed = false;

    public StoreOutputStream(final String storeName_)
            throws NimStoreException {
        this.storeName = storeName_;

        store = RecordStore.open(storeName_, true);
        if (store != null) {
            int numRecords = store.getNumRecords();
            // Record ids start at 1, so the loop runs from 1 through numRecords to total the
            // existing bytes.
            for (int i = 1; i <= numRecords; ++i) {
                byte[] bytes = store.getRecord(i);
                size += bytes.length;
            }
        }
        resetBuffer();
    }

    private void resetBuffer() {
        closeBuffer();
        buffer = new ByteArrayOutputStream();
    }

    private void closeBuffer() {
        try {
            if (buffer != null) {
                buffer.close();
            }
        } catch (IOException e) {

        }
        buffer = null;
    }

    @Override
    public void write(final int value) throws IOException {
        byte[] b = new byte[1];
        b[0] = (byte) value;
        write(b);
    }

    @Override
    public void write(final byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(final byte[] b, final int offset, final int count)
            throws IOException {
        size += count;
        buffer.write(b, offset, count);

        // A flush is requested once the buffer passes 2048 bytes, but it only takes effect while
        // flushing is enabled.
        if (buffer.size() > BUFFER_LIMIT) {
            flush();
        }
    }

    @Override
    public void flush() {
        if (flushAllowed) {

            // The bytes are copied and the buffer replaced before posting, so later writes go to a
            // new buffer and the task stores exactly this snapshot as one record. An empty buffer
            // posts nothing.
            final byte[] bytes = buffer.toByteArray();
            resetBuffer();
            if (bytes.length > 0) {
                NBInternal.postTask(new Task() {
                    @Override
                    public void run() {
                        try {
                            store.addRecord(bytes, 0, bytes.length);
                        } catch (NimStoreException e) {
                            Debug.getDebug(1048576L).error(e);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void close() {
        // While flushing is disabled, this flush does nothing and any buffered bytes are dropped
        // when the buffer is closed.
        flush();
        closeBuffer();
        NBInternal.postTask(new Task() {
            @Override
            public void run() {
                try {

                    store.close();
                } catch (NimStoreException e) {
                    Debug.getDebug(1048576L).error(e);
                }
            }
        });
    }

    int getRecordCount() {
        return store.getNumRecords();
    }

    byte[] getRecord(final int record) {
        return store.getRecord(record);
    }

    void reopenStore() {
        // Closes, deletes and recreates the store on the calling thread, then empties the buffer
        // and sets size back to zero.
        store.close();
        RecordStore.delete(storeName);
        store = RecordStore.open(storeName, true);
        resetBuffer();
        size = 0;
    }

    int getSize() {
        return size;
    }

    void disableFlush() {
        flushAllowed = false;
    }

    /**
     * Enabling flushes at once only if the buffer already exceeds the limit; for example, 3000
     * bytes written while flushing was disabled become one 3000-byte record.
     */
    void enableFlush() throws IOException {
        flushAllowed = true;
        if (buffer.size() > BUFFER_LIMIT) {
            flush();
        }
    }
}
