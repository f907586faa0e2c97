/*
 * Packs a stream of two-bit values into bytes, four values per byte, with the first value in the
 * top two bits. Calling size() or toByteArray() runs reset, which writes any partial byte and then
 * blocks further additions.
 */
package sdk;

// Accepts a stream of bit pairs a pushes them out 
// as bytes.
class BitPacker extends ByteEncoder
{             
        private byte[] bytes = new byte[4];
        private int    bitCount = 0;            
        
        public void addBits(boolean first, boolean second)
        {
            // A count of -1 means the final flush has run; adding now throws
            // IllegalStateException.
            if (bitCount == -1)
                throw new IllegalStateException();            

            bytes[bitCount++] = encodeBits(first, second);
            flushIfFull();
        }

        /**
         * The first flag is the high bit, so (true, false) gives 2 and (false, true) gives 1.
         */
        private byte encodeBits(boolean first, boolean second)
        {
            if (first)
            {
                if (second) return 0x3;
                else        return 0x2;
            }
            else if (second)
                return 0x1;
            else
                return 0x0;
        }

        private void flushIfFull()
        {
            if (bitCount == 4) flush(false); 
        }
        
        protected void reset()
        {
            // Write last set of bytes when converting.
            flush(true);
        }

        private void flush(boolean lastWrite)
        {
            if (bitCount > 0)
            {
                // Example: the values 3, 0, 2, 1 give 0xC0 | 0x00 | 0x08 | 0x01 = 0xC9. In a
                // partial last byte the unused slots are still zero, which pads the low bits.
                int value = (bytes[0] << 6) | (bytes[1] << 4) | (bytes[2] << 2) | bytes[3];
                buffer.write(value);                                
                clearBytes(bytes);
            }
            
            // Prevents modification after a "sloppy" value is written.
            if (lastWrite)
                bitCount = -1;
            else
                bitCount = 0;
        }

        private static void clearBytes(byte[] bytes)
        {
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = 0;
        }

}
