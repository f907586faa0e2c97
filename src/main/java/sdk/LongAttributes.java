/*
 * Stores a long as exactly eight big-endian bytes. Reading rejects any other length with
 * AttributeLengthException.
 */
package sdk;

public class LongAttributes
{
    public static long getLong(TreeNode node, String key)
    {
        byte[] data = node.getAttribute(key);
        if (data.length != 8)
            throw new AttributeLengthException("long attribute has incorrect length, " + data.length);
        return decodeLong(data);
    }

    private static long decodeLong(byte[] data)
    {
        long decoded = 0;
        // Masking with 0xff keeps negative bytes from sign-extending into the higher bits already
        // decoded.
        for (int i = 0; i < data.length; ++i)
            decoded = (decoded << 8) | (data[i] & 0xff);
        return decoded;
    }

    public static void putLong(TemplateElement node, String key, long value)
    {
        node.setAttribute(key, encodeLong(value));
    }

    private static byte[] encodeLong(long value)
    {
        byte[] encoded = new byte[8]; // 8 bytes for a long
        for (int i = encoded.length - 1; i >= 0; --i) {
            encoded[i] = (byte)(value & 0xff);
            // The unsigned shift still writes all eight bytes for negative values, for example -2
            // becomes seven 0xFF bytes followed by 0xFE.
            value >>>= 8;
        }
        return encoded;
    }
}
