package sdk;

import com.jalnetec.util.StringUtil;

/**
 * This class provides methods to handle {@link String} attributes in a 
 * {@link TemplateElement TemplateElement} or a {@link TreeNode TreeNode}.
 * 
 * @see TemplateElement
 * @see TreeNode
 *  
 */
public class StringAttributes
{
    /**
     * Shared zero-length array. Callers of getBytesOrEmpty must not modify it.
     */
    static final byte[] EMPTY = new byte[0];

    /** 
     * Gets a string value, using the character set configured in {@link NBInternal}.
     * @param node the {@link TreeNode TreeNode} to read from.
     * @param key the name of the attribute to get from the element
     * @return the value as a string.
     * @throws AttributeNotFoundException if no such string attribute can be found.
     */
    public static String getString(TreeNode node, String key)
    {
        // The charset name passed is NBInternal.getInstance().getClientId(). A null charset uses
        // the platform default.
        return getStringWithCharset(node, key, NBInternal.getInstance().getClientId());
    }
    
    public static String getStringWithCharset(TreeNode node, String key, String charset)
    {
        // No charset means the platform default encoding.
        if(charset == null)
            return new String(node.getAttribute(key));
        else
        {
            try
            {
                return new String(node.getAttribute(key), charset);
            }
            catch (Exception e)
            {
                // Any failure in the charset path, such as an unsupported name, retries with the
                // platform default. A missing attribute fails again and throws
                // AttributeNotFoundException from this call.
                return new String(node.getAttribute(key));
            }
        }
    }

    public static String getStringOrEmpty(TreeNode node, String key)
    {
        String value = null;
        try
        {
            value = getString(node, key);
        }
        catch (AttributeNotFoundException ex)
        {
            // Both a missing attribute and a null value end up as the empty string.
            value = "";
        }
        if (value == null)
        {
            value = "";
        }
        
        return value;
    }
    
    /**
     * Saves a string as an attribute value.
     * Currently this code will consider null strings to be 
     * empty strings: i.e. the value is saved as a zero-length 
     * string, rather than as a one byte string "null"; if 
     * one wishes to store a "null" string then "null" must be 
     * passed to this method, it does not treat this specially.
     */
    public static void putString(TemplateElement node, String key, String value)
    {
        // Per this method's contract, null is stored as a zero-length value, so on reading it
        // cannot be told apart from "".
        node.setAttribute(key, StringUtil.getBytes(StringUtil.safeString(value)));
    }
        
    public static byte[] getBytesOrEmpty(TreeNode node, String key)
    {
        // A missing attribute returns the shared EMPTY array, not a copy.
        byte[] value = EMPTY;
        
        try
        {
            value = node.getAttribute(key);
        }
        catch (AttributeNotFoundException ex)
        {
            //Leave value as is.
        }
        
        return value;
    }
}
