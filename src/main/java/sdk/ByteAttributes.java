/*
 * Static helpers that read and write raw byte attributes. The OrDefault and plain getBytes
 * variants return an empty value in place of the not-found exception. The ByteArray variants wrap
 * or unwrap the stored bytes.
 */
package sdk;

public class ByteAttributes
{
    public static final byte[] EMPTY = new byte[0];
    
    public static byte[] getBytes(TreeNode node, String key)
    {
        byte[] value = ByteAttributes.EMPTY;
        
        try
        {
            // If the attribute is missing, the shared zero-length EMPTY array is returned.
            value = node.getAttribute(key);
        }
        catch (AttributeNotFoundException ex)
        {
            //Leave value as is.
        }
        
        return value;
    }
    
    public static void putBytes(TemplateElement node, String key, byte[] value)
    {
        node.setAttribute(key, value);
    }
    
    public static ByteArray getBinaryValue(TreeNode node, String key)
    {
        // Unlike getBinaryValueOrDefault, this throws AttributeNotFoundException when the key is
        // absent.
        return new ByteArray(node.getAttribute(key));
    }
    
    public static ByteArray getBinaryValueOrDefault(TreeNode node, String key)
    {
        ByteArray value = ByteArray.EMPTY;
        
        try
        {
            value = getBinaryValue(node, key);
        }
        catch (AttributeNotFoundException ex)
        {
            //Leave value as is.
        }
        
        return value;
    }
    
    public static void putBinaryValue(TemplateElement node, String key, ByteArray value)
    {
        // Only the wrapped bytes are stored, so reading the attribute back yields a new ByteArray.
        node.setAttribute(key, value.getData());
    }
}
