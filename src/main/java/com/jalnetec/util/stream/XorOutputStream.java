package com.jalnetec.util.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
* This class can be used on a stream to preform a simple xor encryption
*/
public class XorOutputStream extends FilterOutputStream 
{

    /**
     * This is the key we use when doing the xor encryption
     */
    private byte[] key = null;

    /**
     * pointer to the current location to start from
     */
    private int keyIndex = 0;
    
    /**
     * Creates an XOR Output stream
     */
    public XorOutputStream(OutputStream out, byte[] key)
    {
        // Starts the key at its first byte.
        this(out,key,0);
    }
    
    /**
     * Creates an XOR Output stream
     */
    public XorOutputStream(OutputStream out, byte[] key,int keyIndex)
    {
        super(out); 
        this.key = key;
        this.keyIndex = keyIndex;       
    }

    /**
     * This function will write the buffer after xoring it from the passed in buffer
     */
    @Override
    public void write(byte[] buf, int offset,int len) throws IOException
    {
        // Writes a new array, leaving the caller's buffer unchanged; keyIndex keeps counting
        // across calls, so consecutive writes continue the key where the last stopped. key must
        // hold at least one byte, or the modulo throws ArithmeticException.
        byte[] buffer = new byte[len]; 
        for (int i = 0; i < buffer.length; i++,keyIndex++)
            buffer[i] = (byte)(buf[offset+i] ^ key[keyIndex%key.length]);      
        out.write(buffer);
    }

    /**
     * resets so next write will start with the first value
     */
    public void resetKeyIndex() 
    {
        keyIndex = 0;
    }
}
