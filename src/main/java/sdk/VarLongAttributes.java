/*
 * Stores a long in the fewest big-endian bytes that hold a non-negative value, and reads such
 * bytes back through NumberPacker's big-endian unpacking.
 */
package sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stores and retrieves objects the package as var-long 
 * attribute packets.
 */
public class VarLongAttributes
{
    public static long getVarLong(TreeNode node, String key)
    {
        return NumberPacker.unpackBigEndian(node.getAttribute(key));
    }
    
    public static void putVarLong(TemplateElement attr,String key, long value)
    {
        long temp = value;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The do-while always writes at least one byte, so 0 is stored as {0}. Example: 300 is
        // first collected low byte first as {0x2C, 0x01}.
        do {
            baos.write((int)(temp & 0xFF));
            temp = temp>>8;
        } while (temp > 0);
        byte[] b = baos.toByteArray();
        try
        {
            baos.close(); 
        } 
        catch (IOException e) 
        {
            e = null;
        }
        baos = null;
        // Reverse to most significant byte first.
        for (int i = 0,j = b.length; i < b.length/2; i++,j--) 
        {
            // This swaps byte i with byte j-1 for half the length; a middle byte in an odd-length
            // array stays put. So {0x2C, 0x01} becomes {0x01, 0x2C}.
            byte t = b[i];
            b[i] = b[j-1];
            b[j-1] = t;
        }
        attr.setAttribute(key, b);
    }    
}
