/*
 * Stores a double as its 64-bit IEEE bit pattern in an 8-byte long attribute, so reading needs
 * exactly 8 bytes.
 */
package sdk;

public class DoubleAttributes
{
    public static double getDouble(TreeNode node, String key)
    {
        long bits = LongAttributes.getLong(node, key);
        return Double.longBitsToDouble(bits);
    }
    
    public static void putDouble(TemplateElement node, String key, double value)
    {
        long bits = Double.doubleToLongBits(value);
        LongAttributes.putLong(node, key, bits);
    }
}
