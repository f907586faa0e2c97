/*
 * Stores an int as exactly four big-endian bytes. Reading rejects any other length with
 * AttributeLengthException.
 */
package sdk;

/** 
 * Stores and retrieves int values from attributes. 
 */
public class IntAttributes
{
    public static int getInt(TreeNode node, String key)
    {
        byte[] data = node.getAttribute(key);
        if (data.length != 4)
            throw new AttributeLengthException("int attribute has incorrect length, " + data.length);
        return decodeInt(data);
    }

    private static int decodeInt(byte[] data)
    {
        int decoded = 0;
        for (int i = 0; i < data.length; ++i)
            decoded = (decoded << 8) | (data[i] & 0xff);
        return decoded;
    }

    public static void putInt(TemplateElement node, String key, int value)
    {
        node.setAttribute(key, encodeInt(value));
    }

    private static byte[] encodeInt(int value)
    {
        byte[] encoded = new byte[4];
        // Fills from the last byte backwards. Example: 0x01020304 becomes {1, 2, 3, 4}.
        for (int i = encoded.length - 1; i >= 0; --i) {
            encoded[i] = (byte)(value & 0xff);
            value >>>= 8;
        }
        return encoded;
    }
}
