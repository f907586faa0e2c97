package com.jalnetec.util.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder {

    protected final byte encodingTable[] =
            {
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
                'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
                'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
                'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
            };

    protected byte padding = (byte) '=';

    /*
     * set up the decoding table.
     */
    protected final byte decodingTable[] = new byte[128];

    protected void initialiseDecodingTable() {
        for (int i = 0; i < encodingTable.length; i++) {
            decodingTable[encodingTable[i]] = (byte) i;
        }
    }

    private static Base64Decoder instance;

    private Base64Decoder() {
        initialiseDecodingTable();
    }

    public static Base64Decoder getInstance() {
        if (instance == null) {
            instance = new Base64Decoder();
        }
        return instance;
    }

    /**
     * decode the base 64 encoded input data. It is assumed the input data is valid.
     *
     * @return a byte array representing the decoded data.
     */
    public byte[] decode(byte[] data) throws IOException {
        return decode(data, 0, data.length);
    }

    public byte[] decode(byte[] data, int offset, int length) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int end = offset + length;

        while (end > offset && isWhitespace((char) data[end - 1]))
            end--;

        int start = offset;
        int endMinusFour = end - 4;
        int p = skipWhitespace(data, start, endMinusFour);
        // decode all full quads except the last one, which may contain padding
        while (p < endMinusFour) {
            byte b1 = decodingTable[data[p++]];
            p = skipWhitespace(data, p, endMinusFour);
            byte b2 = decodingTable[data[p++]];
            p = skipWhitespace(data, p, endMinusFour);
            byte b3 = decodingTable[data[p++]];
            p = skipWhitespace(data, p, endMinusFour);
            byte b4 = decodingTable[data[p++]];
            int q = (b1 << 2) | (b2 >> 4);
            bOut.write(q);
            q = (b2 << 4) | (b3 >> 2);
            bOut.write(q);
            q = (b3 << 6) | b4;
            bOut.write(q);
            p = skipWhitespace(data, p, endMinusFour);
        }

        decodeQuad(bOut, (char) data[end - 4], (char) data[end - 3], (char) data[end - 2], (char) data[end - 1]);
        byte[] bOutArray = bOut.toByteArray();
        try {
            bOut.close();
        } catch (IOException e) {
        }
        return bOutArray;
    }

    private int skipWhitespace(byte[] data, int p, int endMinusFour) {
        while ((p < endMinusFour) && isWhitespace((char) data[p]))
            p++;

        return p;
    }

    private boolean isWhitespace(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    private int decodeQuad(OutputStream bOut, char s0, char s1, char s2, char s3) throws IOException {
        if (s2 == padding) {
            byte b1 = decodingTable[s0];
            byte b2 = decodingTable[s1];
            bOut.write((b1 << 2) | (b2 >> 4));
            return 1;
        } else if (s3 == padding) {
            byte b1 = decodingTable[s0];
            byte b2 = decodingTable[s1];
            byte b3 = decodingTable[s2];
            bOut.write((b1 << 2) | (b2 >> 4));
            bOut.write((b2 << 4) | (b3 >> 2));
            return 2;
        } else {
            byte b1 = decodingTable[s0];
            byte b2 = decodingTable[s1];
            byte b3 = decodingTable[s2];
            byte b4 = decodingTable[s3];
            bOut.write((b1 << 2) | (b2 >> 4));
            bOut.write((b2 << 4) | (b3 >> 2));
            bOut.write((b3 << 6) | b4);
            return 3;
        }
    }
}
