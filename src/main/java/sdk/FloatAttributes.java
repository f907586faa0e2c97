/*
 * Stores a float as its 32-bit IEEE bit pattern through a 4-byte int attribute, so reading rejects
 * other lengths.
 */
package sdk;

public class FloatAttributes
{
    public static float getFloat(TreeNode node, String key)
    {
        int bits = IntAttributes.getInt(node, key);
        return Float.intBitsToFloat(bits);
    }
    
    public static void putFloat(TemplateElement node, String key, float value)
    {
        int bits = Float.floatToIntBits(value);
        IntAttributes.putInt(node, key, bits);
    }
}
