package com.jalnetec.util.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sdk.NBInternal;

/**
 * Extracts the unfiltered image data out of a PNG input stream.
 * <p/>
 * The IEND (image end) chunk is used to detect the end of the PNG file. After each chunk a CRC is encoded as well. The body of the PNG contains a filter byte for
 * each line (starting with the top and continuing to the bottom). Only bit depths of up to 8 bits are supported.
 * <p/>
 * All numbers are encoded in network/MSB order.
 */
public final class PngDecoderInputStream extends InputStream {
    private final DataInputStream input;
    private boolean headerRead = false;
    private int width, height, bitDepth;
    private int colorType = -1;
    private ScanlineDecoder decoder;

    @Override
    public void close() throws IOException {
        // Before the header is parsed there is no decoder, so close does nothing.
        if (decoder != null) {
            decoder.close();
        }
    }

    /**
     * constructor
     *
     * @param in the base input stream to be used
     */
    public PngDecoderInputStream(InputStream in) {
        input = new DataInputStream(in);
    }

    /**
     * Get the height of this PNG input stream.
     *
     * @return height
     */
    public int getHeight() throws IOException {
        readHeader();
        return height;
    }

    /**
     * Get the width of this PNG input stream.
     *
     * @return width
     */
    public int getWidth() throws IOException {
        readHeader();
        return width;
    }

    /**
     * Get the bit depth of this PNG input stream.
     *
     * @return bit depth
     */
    public int getBitDepth() throws IOException {
        readHeader();
        return bitDepth;
    }

    /*
     * extracts and stores information from the header IHDR header.
     */
    private void readHeader() throws IOException {
        if (headerRead) return;

        // headerRead is set before parsing, so parsing is attempted only once even if it throws.
        headerRead = true;
        // check PNG
        if (!checkSignature(input))
            throw new RuntimeException();

        // Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC, and chunks
        // before IHDR are skipped. Reaching IEND first leaves colorType at -1, which triggers the
        // "Header is missing" error.
        for (; ; ) {
            // find header chunk
            int len = input.readInt();
            // read chunk type
            byte[] buf = new byte[4];
            input.readFully(buf);
            String ctype = new String(buf, "UTF8");

            if ("IEND".equals(ctype))
                break;

            if (!"IHDR".equals(ctype)) {
                input.skipBytes(len);
                // read crc code
                input.readInt();
                continue;
            }

            width = input.readInt();
            height = input.readInt();
            // readByte is signed, but any depth above 8 is rejected here.
            bitDepth = input.readByte();
            if (bitDepth > 8) {
                throw new IOException("Currently only 1,2,4 or 8 bit/pixel is supported");
            }
            colorType = input.readByte();
            // The remaining three one-byte IHDR fields are read only to get past them.
            input.readByte();
            input.readByte();
            input.readByte();

            // read CRC
            input.readInt();

            break;
        }

        if (colorType < 0)
            throw new IOException("Header is missing in file!");

        // input now sits just after IHDR, and IdatInputStream continues from there, feeding only
        // IDAT payloads to the inflater.
        InputStream dataStream = NBInternal.getInstance().getPal().getZInputStream(new IdatInputStream(input), false);
        // Bits per pixel is the bit depth times the samples per pixel; for example, 8-bit color
        // type 6 gives 8 * 4 = 32.
        decoder = new ScanlineDecoder(dataStream, height, width, bitDepth * channels(colorType));
    }

    // number of samples per pixel for the given PNG color type
    private static int channels(int colorType) {
        // PNG color type 2 has 3 samples, 4 has 2 and 6 has 4; every other type has one sample per
        // pixel.
        switch (colorType) {
            case 2: return 3;
            case 4: return 2;
            case 6: return 4;
            default: return 1;
        }
    }


    /**
     * reads the next byte of the unfiltered image data.
     *
     * @return next data byte
     */
    public int read() throws IOException {
        readHeader();
        return decoder.read();
    }


    /**
     * The array holds height * bytes-per-line bytes with the per-line filter bytes removed. For
     * example, a 10 x 3 image at 1 bit per pixel gives 6 bytes.
     */
    public byte[] readPng() throws IOException {
        readHeader();
        byte[] data = new byte[decoder.available()];
        decoder.readFully2(data);
        return data;
    }


    // check if stream starts with PNG sig
    private boolean checkSignature(DataInputStream is) throws IOException {
        long sig = is.readLong();
        // 89 50 4e 47 0d 0a 1a 0a
        return sig == -8552249625308161526L;
    }

    //------------------------------------------------------------------

    /**
     * this class reads and decodes the scanline wise image format of a portable network graphics format png image.
     */
    final static class ScanlineDecoder extends InputStream {
        private final DataInputStream input;
        private final int width, height;
        private final int bitDepth;
        private byte[] currentLine;
        private byte[] previousLine;
        private int lineIndex;
        private int remaining;

        private int bufferPos = 0;
        private static final int ZERO = 0;

        @Override
        public void close() throws IOException {
            if (input != null) {
                input.close();
            }
        }

        /**
         * bitDepth here is bits per pixel, not per sample.
         */
        public ScanlineDecoder(InputStream s, int height, int width, int bitDepth) {
            this.bitDepth = bitDepth;
            input = new DataInputStream(s);
            this.width = width;
            this.height = height;
            // Each line rounds its bits up to whole bytes; width 10 at 1 bit per pixel gives (10 +
            // 7) / 8 = 2 bytes per line.
            this.remaining = height * ((width * bitDepth + 7) / 8);
        }

        /**
         * number of available bytes in the buffer.
         */
        public int available() throws IOException {
            return remaining;
        }

        /**
         * read the next byte of the unfiltered pixel data.
         */
        public int read() throws IOException {
            int filter;

            int lineLength = (width * bitDepth + 7) / 8;
            // This is the distance back to the matching byte of the left pixel. Depths below 8
            // bits per pixel use 1.
            int bpp = (bitDepth + 7) / 8;

            // A new line starts whenever bufferPos is a multiple of lineLength. On the first call
            // bufferPos is 0 and currentLine is still null.
            if ((bufferPos % lineLength) == 0) {
                if (bufferPos != 0) {
                    bufferPos = 0;
                    lineIndex++;
                }
                // end of line, read next line
                previousLine = currentLine;
                currentLine = new byte[lineLength];
                // Each line in the inflated data starts with one filter-type byte.
                filter = input.read();
                input.readFully(currentLine);
                if (filter < 0 || filter > 4) // 4 is the last filter method for png defined in the rfc 2083.
                    throw new IOException("LineFilter on line " + lineIndex + " is invalid value: " + filter);

                // undo the line filter
                try {
                    // Filters are undone in place from left to right, so currentLine[i - bpp] is
                    // already reconstructed when it is used. The byte cast wraps every sum modulo
                    // 256.
                    if (filter != 0) {

                        for (int i = 0; i < currentLine.length; i++) {
                            int pixelValue = currentLine[i] & 0xFF;
                            switch (filter) {
                                case 1: // SUB
                                    int rawValue = ZERO;
                                    if (i >= bpp) {
                                        rawValue = currentLine[i - bpp] & 0xFF;
                                    }
                                    currentLine[i] = (byte) (pixelValue + rawValue);
                                    break;
                                case 2: // UP
                                    int bVal = ZERO;
                                    // On the first line there is no row above, so above values
                                    // count as 0.
                                    if (lineIndex != 0) {
                                        bVal = previousLine[i] & 0xFF;
                                    }
                                    currentLine[i] = (byte) (pixelValue + bVal);
                                    break;
                                case 3: // AVG
                                    rawValue = ZERO;
                                    if (i >= bpp) {
                                        rawValue = currentLine[i - bpp] & 0xFF;
                                    }
                                    bVal = ZERO;
                                    if (lineIndex != 0) {
                                        bVal = previousLine[i] & 0xFF;
                                    }
                                    // Example: left 200 and above 101 give (200 + 101) / 2 = 150
                                    // added to the filtered byte.
                                    currentLine[i] = (byte) (pixelValue + (rawValue + bVal) / 2);
                                    break;
                                case 4: // paeth
                                    rawValue = ZERO;
                                    if (i >= bpp) {
                                        rawValue = currentLine[i - bpp] & 0xFF;
                                    }
                                    bVal = ZERO;
                                    int cVal = ZERO;
                                    if (lineIndex != 0) {
                                        bVal = previousLine[i] & 0xFF;
                                        if (i >= bpp) {
                                            cVal = previousLine[i - bpp] & 0xFF;
                                        }
                                    }
                                    // Paeth picks whichever of left, above and upper-left is
                                    // closest to left + above - upper-left, with ties going in
                                    // that order. Example: 10, 20, 15 gives p = 15, which picks
                                    // the upper-left value 15.
                                    int p = rawValue + bVal - cVal;
                                    int pa = Math.abs(p - rawValue);
                                    int pb = Math.abs(p - bVal);
                                    int pc = Math.abs(p - cVal);
                                    int pr = ((pa <= pb) && (pa <= pc)) ? rawValue : ((pb <= pc) ? bVal : cVal);
                                    currentLine[i] = (byte) (pixelValue + pr);
                                    break;

                                default:
                                    break;
                            }
                        } // end for
                    }
                } catch (IndexOutOfBoundsException e) {
                    throw new RuntimeException("Filter entry on line " + lineIndex + " is invalid.");
                }
            }
            remaining--;
            int result = currentLine[bufferPos++];
            return 0xff & result;
        }

        public void readFully2(byte[] buffer) throws IOException {
            // DataInputStream.readFully loops over this stream's single-byte read and throws
            // EOFException if the image data ends early.
            new DataInputStream(this).readFully(buffer);
        }
    }

    //------------------------------------------------------------------

    /**
     * this class reads the PNG data chunks of type IDAT.
     */
    final static class IdatInputStream extends InputStream {
        private final DataInputStream input;
        private byte[] buffer;
        private int bufferPos;
        private int chunkLength;

        public IdatInputStream(DataInputStream in) {
            this.input = in;
        }

        /**
         * This closes the same DataInputStream that the outer PngDecoderInputStream reads from.
         */
        public void close() throws IOException {
            if (input != null) {
                input.close();
            }
        }

        public int read() throws IOException {
            // A chunkLength of 0 means the current IDAT payload is used up. IEND ends the data,
            // and other chunk types are skipped together with their CRC.
            if (chunkLength == 0) {
                // read new image data chunk
                for (; ; ) {
                    int len = input.readInt();
                    byte[] buf = new byte[4];
                    input.readFully(buf);
                    String ctype = new String(buf, "UTF8");
                    if ("IEND".equals(ctype))
                        return -1;
                    if ("IDAT".equals(ctype)) {
                        chunkLength = len;
                        // The payload buffer is reused whenever it is large enough.
                        if (buffer == null || buffer.length < chunkLength)
                            buffer = new byte[chunkLength];
                        bufferPos = 0;
                        input.readFully(buffer, 0, chunkLength);
                        // read crc
                        input.readInt();
                        break;
                    }
                    // skip unknown chunk
                    input.skipBytes(len);
                    // read crc code
                    input.readInt();
                }
            }
            if (buffer == null)
                return -1;
            int val = 0xff & (int) buffer[bufferPos++];
            // The IDAT payloads are handed out as one continuous stream, and the next read fetches
            // the following chunk.
            if (bufferPos >= chunkLength) {
                bufferPos = 0;
                chunkLength = 0;
            }
            return val;
        }

    }
}
