package com.jalnetec.nb.internal.network;

import com.jalnetec.util.stream.LimitedUtilityInputStream;
import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

import sdk.DebugLog;

/**
 * Reads the input stream as series of length-encoded packets, and parses them in a NetworkResponse object.
 */
class PacketReader {
    private ConnectionContext connection;

    private UtilityInputStream input;

    /**
     * Creates a new reader with the specified connection and the specified input.
     *
     * @param connection the connection; may not be null.
     * @param input the input to read from; may not be null.
     */
    public PacketReader(ConnectionContext connection, UtilityInputStream input) {
        this.connection = connection;
        this.input = input;
    }

    /**
     * Closes the input of this PacketReader.
     */
    public void close() {
        input.close();
    }

    /**
     * Reads a packet from the internal input stream and creates an NetworkResponse from it. This method will block
     * while data is being read from the underlying input stream.
     *
     * @return an instance of NetworkResponse representing the read packet.
     * @throws StreamException in case there's an error reading from the underlying input stream.
     */
    public NetworkResponse readPacket() throws StreamException {
        // Header layout matches MuxWriter.encodeHeader: the lower 6 bits hold name length minus
        // one, the upper 2 bits hold length-field size minus one.
        byte first = input.readByte();

        // compute number of length-encoding bytes
        int nameLen = getNameLength(first);
        int numLenBytes = getLengthFieldSize(first);

        // read name
        byte[] name = input.readBytes(nameLen);
        DebugLog.logObjectErrorFlagged(4611686018427387904L, "Receiving data, packet name=" + new String(name));

        // read length and decode it
        int bodyLen = decodeLength(input.readBytes(numLenBytes));

        // limit the body stream to the decoded length
        LimitedUtilityInputStream body = new LimitedUtilityInputStream(input, bodyLen);
        // The finally drains the body, so the next readPacket starts at a header even if readBody
        // throws or stops early.
        try {
            NetworkResponse r = new ReplyResponse(connection, name);
            r.readBody(body);
            DebugLog.logObjectErrorFlagged(4611686018427387904L, "Data receiving complete");
            return r;
        } finally {
            // read any extra data that wasn't read by the data representation
            body.drain();
        }
    }

    /**
     * Returns the length of the name of the packet that is encoded in the specified byte (lower 6 bits).
     *
     * @param first the first byte of a header packet.
     * @return the number of bytes in the name of the packet represented by the specified first byte.
     */
    private int getNameLength(byte first) {
        // Lower 6 bits plus one, giving 1 to 64. For example, 0x44 gives 4 + 1 = 5.
        return (first & 0x3F) + 1;
    }

    /**
     * Returns the size of the field where the size of this packet is encoded.
     *
     * @param first the first byte of a header.
     * @return the size of the size of the packet represented by the specified first byte.
     */
    private int getLengthFieldSize(byte first) {
        // Maps the signed byte to 0 to 255 before shifting. For example, 0x44 is 68, and (68 >>>
        // 6) + 1 = 2; 0xC0 is 192, giving 3 + 1 = 4.
        int result = first;
        if (first < 0)
            result = 256 + first;
        return (result >>> 6) + 1;
    }

    /**
     * Decodes a big endian int from the specified bytes.
     *
     * @param bytes a byte array with the bytes that encode a big-endian number.
     * @return the decoded length.
     */
    private int decodeLength(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length; i++)
            result = (result << 8) | (bytes[i] & 0xFF);
        return result;
    }

}
