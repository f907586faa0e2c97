package sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Provides the ability to pack and unpack Java longs whose 
 * valid range is the valid range of java longs, except for 
 * the -ve range.
 */
public class UintPacking
{
    public static void putUint(TemplateElement node, String key, long value)
    {
        node.setAttribute(key, packUint(value));
    }
    
    public static long getUint(TreeNode node, String key)
    {
        return unpackUint(node.getAttribute(key));
    }
    
    /**
     * Packs a non-negative long into a big-endian byte array.
     * 
     * @param arg the value to pack.
     * @return a byte array
     */
    public static byte[] packUint(long arg)
    {   
        // Negative input is rejected. Zero packs to a single 0x00 byte.
        if (arg < 0)
            throw new IllegalArgumentException("uintpack arg is negative");
     
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        long temp = arg;
        // The do-while guarantees at least one byte is written.
        do {
            output.write((int)(temp & 0xFF)); // Writes the bottom byte.
            temp >>= 8;
        } while (temp > 0);
        
        byte[] mostsignificantfirst = output.toByteArray();
        
        try {
          output.close(); 
        } catch (IOException e) {
            e = null;
        }
        output = null;
        
        // Reverse the most significant first array.
        byte[] result = new byte[mostsignificantfirst.length];
        // Bytes were collected least significant first. Reversing gives big-endian, so 258 becomes
        // {0x01,0x02}.
        for (int i = mostsignificantfirst.length - 1, j = 0; i >= 0; i--, j++)
            result[j] = mostsignificantfirst[i];
        
        
        return result;
    }

    /**
     * Unpacks a non-negative long from a big-endian byte array.
     * 
     * @param arg the bytes to unpack.
     * @return the unpacked value
     */
    public static long unpackUint(byte[] arg)
    {    
        // At most eight bytes are accepted. An empty array unpacks to 0.
        if (arg.length > 8)
            throw new IllegalArgumentException("beunpack input too long");
        
        int bitloc = 0;
        long result = 0;
        for (int i = arg.length - 1; i >= 0; i--) 
        {
            result |= (long)(arg[i] & 0xFF) << bitloc;
            bitloc += 8;
        }
          
        // An eight-byte value with its top bit set would be negative, so it is refused.
        if (result < 0)
            throw new IllegalArgumentException("beunpack result is negative");
        
        return result;
    }

}
