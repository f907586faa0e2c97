package sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a template in the index.
 * Maintains an identifier for the data corresponding to a template definition;
 * a template definition consists of the name and an ordered list of attribute names. 
 */
class KeyEntry
{
    protected long offset;
    protected String name;
    protected Vector children; // of String
    
    KeyEntry(final long offset, final String name, final Vector children)
    {
        this.offset = offset;
        this.name = name;
        this.children = children;
        VectorUtil.sortVector(this.children);
    }
    
    /**
     * Builds a key for this element.
     * 
     * @return the key.
     */
    protected String getKey()
    {
        return buildKey(name, children);
    }
    
    /**
     * Builds a key for the given TreeNode.
     * <p>
     * The name is the name, with a \0 character delimiter, 
     * then the names of attributes (not values).
     * E.g. "name" "one" "two".
     * </p>
     */
    protected static String keyOf(TreeNode e)
    {
        return buildKey(e.getName(), e.getAttributeNameList());
    }

    private static String buildKey(final String name, final Vector children)
    {
        StringBuffer output = new StringBuffer();
        
        output.append(name);
        output.append('\u0000');
        for (Enumeration e = children.elements(); e.hasMoreElements(); )
        {
            output.append((String)e.nextElement());
            if (e.hasMoreElements()) output.append('\u0000');
        }
        
        return output.toString();
    }
}
