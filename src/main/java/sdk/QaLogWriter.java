/*
 * Writes a binary QA log by appending big-endian fields through a DataOutputStream onto a
 * LogStreamFactory store, which is in memory when shared and otherwise the file named by
 * STORE_NAME. The constructor and clear both write a header record right after the store is opened
 * or reset. The size field tracks bytes written since the store was opened or cleared. The write
 * methods log IOExceptions instead of throwing them. onStartRecord flushes storage and onEndRecord
 * commits it.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.ILogger;
import com.jalnetec.debug.QALogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QaLogWriter implements ILogger {

    private DataOutputStream output;
    private LogStreamFactory store;
    private static final long VERSION = 1;
    private static final String STORE_NAME = "nimqalog";
    IDebug debug = Debug.getDebug(1048576L);
    String name;
    String address;
    String version;
    long sessionId;
    private int size = 0;
    private boolean shared;

    public QaLogWriter(final String name_, final String address_,
            final long sessionId_, final String version_,
            final boolean isShared) throws IOException {
        this.shared = isShared;

        this.name = name_;
        this.address = address_;
        this.sessionId = sessionId_;
        this.version = version_;

        openStore();
        writeHeader(VERSION, this.name, this.address, this.sessionId,
                this.version, this.version);
    }

    private void openStore() {
        // Size starts from the store's own size, not zero, so counting continues from what an
        // existing file already holds.
        store = shared ? LogStreamFactory.createMemory() : LogStreamFactory
                .openFile(STORE_NAME);
        output = new DataOutputStream(store.getOutputStream());
        size = store.getSize();
    }

    @Override
    public void close() throws IOException {
        // Guarded by output, so a second close does nothing; afterwards getInputStream opens the
        // store again.
        if (output != null) {
            output.flush();
            output.close();
            output = null;

            store.close();
            store = null;
        }
    }

    @Override
    public InputStream getInputStream() {
        if (store == null) {
            openStore();
        }
        ChunkInputStream stream = store.getInputStream();
        if (stream != null) {
            // The stream is linked back to this writer through pendingBuffer; a null stream from
            // the store is returned as is.
            stream.pendingBuffer = this;
        }
        return stream;
    }

    @Override
    public void writeByte(final byte value) {
        // Size only advances after a write succeeds, so a failed write leaves the count unchanged;
        // the same holds for every write method below.
        try {
            output.write(value);
            size++;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void write(final byte[] bytes, final int offset, final int count) {
        try {
            output.write(bytes, offset, count);
            size += count;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void write(final byte[] bytes) {
        try {
            output.write(bytes);
            size += bytes.length;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeDouble(final double value) {
        try {
            output.writeDouble(value);
            size += 8;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeFloat(final float value) {
        try {
            output.writeFloat(value);
            size += 4;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeInt(final int value) {
        try {
            output.writeInt(value);
            size += 4;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeLong(final long value) {
        try {
            output.writeLong(value);
            size += 8;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeString(final String value, final int maxLength) {
        try {
            // A null value is written as the text null. Size grows by the full maxLength, the
            // fixed width of the field, whatever the length of the text.
            CStringCodec.writeCStringFixed(value == null ? "null" : value,
                    output, maxLength);
            size += maxLength;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    @Override
    public void writeShort(final short value) {
        try {
            output.writeShort(value);
            size += 2;
        } catch (IOException e) {
            debug.warn("QA Logging Exception : " + e.getMessage());
        }
    }

    void writeHeader(final long version_, final String name_,
            final String address_, final long sessionId_,
            final String version1,
            final String version2) throws IOException {

        // Record id 0 with body length 62 = 4 (version) + 10 (name) + 4 (address) + 4 (session id)
        // + 20 + 20 (two version strings), matching the writes below; the one version string fills
        // both version fields.
        writeRecordHeader(QALogger.getCurrentGPSTime(), (short) 0x0,
                4 + 10 + 4 + 4 + 20 + 20);

        writeInt((int) version_);
        writeString(name_, 10);
        writeInt(parseAddress(address_));
        // The cast keeps only the low 32 bits of the session id.
        writeInt((int) sessionId_);
        writeString(version1, 20);
        writeString(version2, 20);
    }

    void writeRecordHeader(final long timeStamp, final short id,
            final int packetLength) throws IOException {
        // Each record flushes storage first, then writes an 8-byte header: the timestamp cut to 32
        // bits, a 16-bit id and a 16-bit length.
        onStartRecord();
        writeInt((int) timeStamp);
        writeShort(id);
        writeShort((short) packetLength);
    }

    @Override
    public void onStartRecord() {
        if (store != null) {
            store.flushStorage();
        }
    }

    @Override
    public void onEndRecord() {
        if (store != null) {
            try {
                store.commitStorage();
            } catch (IOException e) {
                debug.warn("QA Logging Exception : " + e.getMessage());
            }
        }
    }

    private static final int parseAddress(String address) {
        int addr = 0;
        int pos = 0;
        int addrLength = address.length();
        for (int i = 0; i < 4 && pos < addrLength; ++i) {
            int offset = address.indexOf(".", pos);
            if (offset == -1) {
                offset = address.length();
            }
            int value = 0;
            try {
                value = Integer.parseInt(address.substring(pos, offset));
            } catch (NumberFormatException e) {

            }
            pos = offset + 1;
            switch (i) {
            case 0:
            case 1:
                addr = (addr << 8) | value;
                break;
            case 2:
                addr = (addr << 4) | value;
                break;
            case 3:
                addr = (addr << 12) | value;
                break;
            }
        }
        return 0x80000000 | addr;
    }

    @Override
    public void clear() {
        try {
            size = 0;
            store.reset();
            writeHeader(VERSION, name, address, sessionId, version, version);
        } catch (Exception e) {
            debug.warn(e);
        }
    }

    public void commit() {
        // Only resets the store's cipher; no bytes are written or flushed here.
        store.resetCipher();
    }

    @Override
    public int getSize() {
        return size;
    }
}
