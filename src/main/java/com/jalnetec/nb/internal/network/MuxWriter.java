package com.jalnetec.nb.internal.network;

import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.StreamIOException;

import java.io.IOException;
import java.io.OutputStream;

import sdk.NumberPacker;

/**
 * Performs the multiplexing of the "name" and "body"
 * packets, writing them into a given output stream.
 *
 * After all muxing is done, close() needs to be called
 */
class MuxWriter
{
    private OutputStream out;

    /**
     * Create a new MuxWriter.
     */
    MuxWriter (OutputStream out)
    {
        this.out = out;
    }
 
    /**
     * Write an encoded packet (muxed header, name, body length and body) into the MuxWriter's output stream.
     *
     * @param name
     *      the name of the packet being written; must be <= 64 bytes/characters long;
     * @param data
     *      the payload of the packet being written;
     * @return the sum of the name and payload lengths.
     * @throws StreamException if there's a I/O problem while writing to the internal OutputStream.
     */
    protected int writeMux (byte [] name,byte [] data)
        throws StreamException
    {
        // The header keeps the name length minus one in 6 bits, so names of 1 to 64 bytes fit.
        if (name.length > 64)
            throw new IllegalArgumentException("mux name len must be <= 64");

        // Counts only the name and the payload. The header byte and the length bytes are not
        // included.
        int bytesWritten = name.length + data.length;
    
        // For example, 300 packs to 00 00 01 2C and is written as the two bytes 01 2C.
        byte [] dataLength = encodeLength(data.length);
        try {
            out.write(encodeHeader(name.length, dataLength.length));
            out.write(name);
            out.write(dataLength);
            out.write(data);
        } catch (IOException e) {
            throw new StreamIOException(e);
        }
        return bytesWritten;
    }

    /**
     * @see #writeMux(byte[],byte[])
     */    
    protected int writeMuxName (String name, byte [] data)
            throws StreamException
    {
        return writeMux(name.getBytes(),data);
    }

    /**
     * Encodes the first byte of the mux header.
     * <ul>
     * <li> The lower 6 bits of the byte are allocated for the packet name length.
     * <li> The upper 2 bits are allocated for the length of the packet body length field.
     * </ul>
     *
     * @param namelen the size of the packet name (<= 64);
     * @param lenlen the size of the length of the packet body (<= 4).
     * @return a byte encoding the specified name len and len len.
     */
    private byte encodeHeader (int namelen, int lenlen) {
        // For example, lenlen 2 and namelen 5 give (1 << 6) | 4 = 0x44. lenlen from encodeLength
        // is 1 to 4, so it fills both upper bits.
        return (byte) (((lenlen-1) << 6) | (namelen-1));
    }

    /**
     * Encodes only the significant bytes of the length of the packet's data.
     *
     * @param length the length of the data (body) of the packet.
     * @return a byte array with only significant bytes of the length encoding.
     * @see NumberPacker
     */
    private byte [] encodeLength (int length) {
        byte [] all = NumberPacker.packBigEndian(length,4);

        int leading = countLeading(all,0);

        byte [] result;
        if (leading > 0) {
            // A zero length packs to four zero bytes. One zero byte is kept, because the header
            // cannot encode a length field of zero bytes.
            if (leading == all.length) result = new byte[1];
            else {
                result = new byte[all.length-leading];
                System.arraycopy(all,leading,result,0,result.length);
            }
        } else
            result = all;

        return result;
    }

    /**
     * Counts the number of leading bytes in the input array that match the specified test byte.
     *
     * @param data a byte array to check.
     * @param test a byte to be tested for in the specified array.
     * @return the number of leading bytes matching the specified test byte.
     */
    private int countLeading (byte [] data,int test) {
        int result = 0;
        while (result < data.length && data[result] == test)
            result ++;
        return result;
    }
 
    /**
     * Closes the underlying output stream, ignoring I/O errors.
     */
    public void close () {
        // A second close does nothing, because out is already null.
        if (out != null)
            try { out.close();} catch (IOException e) {}
        out = null;
    }
}
