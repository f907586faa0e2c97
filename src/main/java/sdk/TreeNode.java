package sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Holds a tree of data within a system that has some ideas about
 * local resource management.
 * Actually releasing resources is achieved by calling the {@link #release() release()} method.
 */
public abstract class TreeNode
{
    /**
     * Gets the name of this TreeNode, or null if this TreeNode has none.
     *
     * @return the name of this TreeNode, or null if this TreeNode has none. 
     */
    public abstract String getName();
    
    /**
     * Gets the parent of this node, or null for the root node.
     * 
     * @return the parent of this node, or null for the root node.
     */
    public abstract TreeNode getParent();
    
    /**
     * Gets the value of an attribute, raising an exception if the attribute was not found.
     * 
     * @param key the name of the attribute to find.
     * @return the value of the attribute; the array will not be null.
     * @throws AttributeNotFoundException if the attribute does not exist.
     */
    public abstract byte[] getAttribute(String key);
    
    /**
     * Determines if an attribute exists or not. This is an alternative to catching an 
     * {@link AttributeNotFoundException AttributeNotFoundException} when calling {@link #getAttribute(String) getAttribute}.
     * 
     * @param key the name of the attribute to find.
     * @return <code>true</code> if an attribute with that name is present, otherwise <code>false</code>.
     */
    public boolean hasAttribute(String key)
    {
        // Tests existence by attempting the read. Any exception other than
        // AttributeNotFoundException propagates.
        try
        {
            getAttribute(key);
            return true;
        }
        catch (AttributeNotFoundException ex)
        {
            return false;
        }
    }
    
    /**
     * Gets the number of defined attributes.
     * 
     * @return the number of defined attributes.
     */
    public abstract int getAttributeCount();
    
    /**
     * Gets the number of children.
     * 
     * @return the number of children.
     * @see #getChildren()
     */
    public abstract int getChildCount();

    /**
     * Gets an enumeration of attribute names.
     * 
     * @return an enumeration of strings.
     * @see #getAttribute(String)
     * @see #hasAttribute(String)
     * @see #getAttributeNameList()
     */
    public abstract Enumeration getAttributeNames();
    
    /**
     * Gets a given child.
     * <p>
     * Whilst there's no 'getChildByName' method, some methods are provided in the 
     * {@link ChildLookup ChildLookup} class:
     * <dl>
     * <dt>{@link ChildLookup#hasChild(TreeNode, String) ChildLookup.hasChild}</dt>
     * <dd>True if that child element is present.
     * <dt>{@link ChildLookup#getUniqueChild(TreeNode, String) ChildLookup.getUniqueChild}</dt>
     * <dd>The child element, or null if not found; or error if multiple instances present.
     * <dt>{@link ChildLookup#getRequiredChild(TreeNode, String) ChildLookup.getRequiredChild}</dt>
     * <dd>The child element; or error if not found or multiple instances present.
     * </dl>
     * </p>
     * 
     * @param index 0..{@link #getChildCount() getChildCount()}-1.
     * @return the requested child.
     * @throws IndexOutOfBoundsException if the index has an invalid value 
     *      (that is, not in the range 0..{@link #getChildCount() getChildCount()}-1).
     * @see #getChildren()
     * @see #getChildrenNamed(String)
     */
    public abstract TreeNode getChild(int index) throws IndexOutOfBoundsException;

    /**
     * Gets an enumeration of {@link TreeNode}s that are children of this tree node.
     * @return an enumeration of {@link TreeNode}s that are children of this tree node.
     * @see #getChildCount()
     * @see #getChild(int)
     * @see #getChildrenNamed(String) getChildrenNamed(String)
     */
    public abstract Enumeration getChildren();
    
    /**
     * Allows resources managed by the {@link TreeNode}/{@link TemplateElement}'s implementation to be released.
     * <p>
     * The application should not need to use this method.  It does, however, give implementations 
     * the opportunity to release temporary internal resources.
     * </p>
     */
    public abstract void release();
    
    /**
     * Determines if this {@link TreeNode} can be the root of a tree.
     * That is, if its parent is null or not.
     * 
     * @return true if this {@link TreeNode} has no parent; otherwise false.
     */
    public boolean isRoot()
    {
        // A node is a root exactly when it has no parent.
        return getParent() == null;
    }
    
    /**
     * Gets an enumeration of children with a given name.
     * 
     * @param name the name of the children to find.
     * @return an enumeration of {@link TreeNode}s with the given name.
     * @throws NoSuchElementException (from {@link java.util.Enumeration Enumeration}.
     *      {@link java.util.Enumeration#nextElement nextElement()}) if no more elements exist.
     */
    public Enumeration getChildrenNamed(final String name)
    {
        // A lazy filter over getChildren(). Children are examined only as matches are requested.
        return new LazyEnumeration()
        {
            Enumeration children = getChildren();
            
            protected Object computeNext()
            {
                while(children.hasMoreElements())
                {
                    TreeNode child = (TreeNode)children.nextElement();
                    // Because name.equals is used, a child with a null name never matches. A null
                    // name argument throws NullPointerException at the first child.
                    if (name.equals(child.getName()))
                    {
                        return child;
                    }
                }
                // Thrown rather than returning null when no further child matches.
                throw new NoSuchElementException();
            }
        };
    }

    /**
     * Builds the lookup caches of this tree (the children of each node)
     * ahead of use, for a tree that is kept and read many times.
     */
    public void buildIndex()
    {
        // This base version only recurses depth-first. Any caching is left to overriding classes.
        for (int i = 0; i < getChildCount(); i++)
        {
            getChild(i).buildIndex();
        }
    }

    /**
     * Disposes any resources used by this tree node.
     * This method calls {@link #release()} by default.
     */
    public void dispose()
    {
        release();
    }

    /**
     * Returns a list of {@link String}s representing all of the 
     * attribute names. Uses {@link VectorUtil} to sort 
     * sequentially the list of names embedded in {@link TreeNode}  
     * Mainly used to compute a unique key of a sequence of 
     * attributes if the order of the attributes vary from others 
     * 
     * @return a {@link Vector}.containing all attribute names
     *          embedded in {@link TreeNode}
     */
    public Vector getAttributeNameList()
    {
        // Sorted so the result does not depend on attribute order. KeyEntry.keyOf relies on this
        // to match index entries.
        Vector nameList = VectorUtil.toVector(getAttributeNames());
        VectorUtil.sortVector(nameList);
        
        return nameList;
    }
    
    /**
     * Renders this node and its subtree, one node per line, indented by level spaces. Values are
     * decoded by attribute name.
     */
    public String format(int level)
    {
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0; i < level; i++)
        {
            buffer.append(" ");
        }
        
        buffer.append("(");
        buffer.append(getName());
        buffer.append(" (");
        
        for (Enumeration e = getAttributeNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            buffer.append(name);
            buffer.append("=");
            
            // The value's kind is inferred from its name and length. No type information is stored
            // with it.
            byte[] value = getAttribute(name);
            
            // long values are summarized, except route ids which are listed byte by byte
            if (value.length > 64)
            {
                // Long route ids are listed as signed decimal bytes, so 0xFF prints as -1. Other
                // values over 64 bytes print only their size.
                if ( name.equalsIgnoreCase("route-id") || name.equalsIgnoreCase("alt-route-id"))
                {
                    StringBuffer sb = new StringBuffer();
                    
		            for (int i = 0; i < value.length; ++i)
		            {
		                sb.append(value[i]).append(" ");
		            }
		            buffer.append(sb);
                }
                else
                {
                    buffer.append("... " + value.length + " bytes ...");
                }
            }
            else if (value.length == 8 && 
                    (name.equals("free-flow-speed") || name.equals("speed") || name.equals("lat") || name.equals("lon") || name.equalsIgnoreCase("start") || name.equalsIgnoreCase("length")))
            {
                // display as double
                buffer.append(String.valueOf(DoubleAttributes.getDouble(this, name)));
            }
            else if (value.length < 8 && 
                    (name.equals("age") || name.equals("type")))
            {
                // For url-args-template nodes, short age and type values are text, not numbers.
                if ("url-args-template".equalsIgnoreCase(getName()))  //$NON-NLS-1$
                {
                    buffer.append(new String(value));
                }
                else
                {
                    // Other short age and type values are read as big-endian var-longs.
                    long amount = VarLongAttributes.getVarLong(this,name);
                    buffer.append(String.valueOf(amount));
                }
            }
            else if (name.equalsIgnoreCase("tx")         || //$NON-NLS-1$
                    name.equalsIgnoreCase("ty")            || //$NON-NLS-1$
                    name.equalsIgnoreCase("tz")            || //$NON-NLS-1$
                    name.equalsIgnoreCase("priority")      || //$NON-NLS-1$
                    name.equalsIgnoreCase("max-priority")  || //$NON-NLS-1$
                    name.equalsIgnoreCase("min-priority")  || //$NON-NLS-1$
                    name.equalsIgnoreCase("passes")        || //$NON-NLS-1$
                    name.equalsIgnoreCase("lanes")         ) //$NON-NLS-1$
            {
                buffer.append(String.valueOf(VarLongAttributes.getVarLong(this,name)));
            }
            else if (name.equalsIgnoreCase("min-scale"))
            {
                // min-scale is read as a float, so IntAttributes throws AttributeLengthException
                // unless the value is exactly four bytes.
                buffer.append(String.valueOf(FloatAttributes.getFloat(this,name)));
            }
            else if (name.equalsIgnoreCase("base-draw-order")        || //$NON-NLS-1$
                    name.equalsIgnoreCase("cache-budget")            || //$NON-NLS-1$
                    name.equalsIgnoreCase("download-priority")       || //$NON-NLS-1$
                    name.equalsIgnoreCase("label-draw-order")        || //$NON-NLS-1$
                    name.equalsIgnoreCase("lam-index")               || //$NON-NLS-1$
                    name.equalsIgnoreCase("max-zoom")                || //$NON-NLS-1$
                    name.equalsIgnoreCase("min-zoom")                || //$NON-NLS-1$
                    name.equalsIgnoreCase("ref-tile-grid-level")     || //$NON-NLS-1$
                    name.equalsIgnoreCase("tile-size")               || //$NON-NLS-1$
                    name.equalsIgnoreCase("max-version")             || //$NON-NLS-1$
                    name.equalsIgnoreCase("min-version"))              //$NON-NLS-1$
            {
                buffer.append(String.valueOf(VarLongAttributes.getVarLong(this,name)));
            }
            else
            {
                // Fallback: the raw bytes shown as platform-default text.
                buffer.append(new String(value));
            }
            
            if (e.hasMoreElements())
            {
                buffer.append(", ");
            }
        }
        
        buffer.append(")");
        
        // A childless node closes on the same line. Otherwise the closing paren is indented to
        // this node's level.
        if (getChildCount() > 0)
        {
            buffer.append("\n");
            
            for (Enumeration e = getChildren(); e.hasMoreElements(); )
            {
                // Each child's text already ends in a newline, so the children stack line by line.
                buffer.append(((TreeNode)e.nextElement()).format(level + 1));
            }
            
            for (int i = 0; i < level; i++)
            {
                buffer.append(" ");
            }
        }
        
        buffer.append(")\n");
        
        // replace non-printable characters
        for (int i = 0; i < buffer.length(); i++)
        {
            // This runs over the whole buffer, children's text included. Anything outside
            // printable ASCII, newline and tab becomes a dot.
            char c = buffer.charAt(i);
            
            if (!((' ' <= c && c <= '~') || c == '\n' || c == '\t'))
            {
                buffer.setCharAt(i, '.');
            }
        }

        return buffer.toString();
    }
    
    public String toString()
    {
        // Formats the whole subtree from indent 0, which can be long for large trees.
        return format(0);
    }
    
    /** Debug method; dumps the tree to System.out.
     * @param level the level of indent. */
    public void dump(int level)
    {
        // Tab-indented. Prints attribute names only, unlike format, which also prints values.
        for (int i=0; i<level; ++i) System.out.print("\t");

        System.out.print(getName() + "\t" +
                "child count:" + getChildCount() + "\t" +
                "attr count:" + getAttributeCount());
        if (getAttributeCount() > 0)
        {
            System.out.print(" [ ");

            for (Enumeration e = getAttributeNames(); e.hasMoreElements(); )
                System.out.print((String)e.nextElement() + " ");
            
            System.out.print("]");
        }
        System.out.println();

        for (Enumeration e = getChildren(); e.hasMoreElements(); )
            ((TreeNode)e.nextElement()).dump(level+1);
    }
}
