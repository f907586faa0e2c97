package sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Manages a Data Format Index file. */
public class DefaultIndex extends AbstractIndex
{
    /** Raw unparsed data of the index. */
    private byte[] data;
    
    /** Table values in the index. 
     * AbstractIndex.getValueLong() is used to read these values.
     * @see AbstractIndex#getValueLong(String)
     */ 
    private Hashtable table;
    
    /** Entries in the index. A vector of Entry.
     */
    private Vector entries;
    
    /** Maintained directly if necessary from the vector of Entry.
     * @see #buildIndex()
     */
    private Hashtable index;
    
    /**
     * The index map starts unset and is built on first findEntry.
     */
    protected DefaultIndex(byte[] data, Hashtable table, Vector entries)
    {
        this.data = data;
        this.table = table;
        this.entries = entries;
    }
    
    public byte[] getData()
    {
        return data;
    }
    
    public Hashtable getTable()
    {
        return table;
    }
    
    /**
     * Gets the nth entry.
     * There is one entry per template element in the file.
     * 
     * @param i the entry position.
     * @return the nth entry, or null if out of range.
     */
    protected KeyEntry getEntry(int i)
    {
        try
        {
            // elementAt throws for any bad i, negatives included.
            return (KeyEntry)entries.elementAt(i);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // An out-of-range position becomes null. TreeParser treats null as an unknown
            // template.
            return null;
        }
    }
    
    protected KeyEntry findEntry(TreeNode e)
    {
        // The lookup map is built lazily, once.
        if (index == null) buildIndex();
        // Uses the node's sorted attribute names, matching KeyEntry's sorted children, so
        // attribute order in the node does not matter.
        String key = KeyEntry.keyOf(e);
        return (KeyEntry)index.get(key);
    }
    
    /**
     * Builds the index, if not already built.
     * <p>
     * This method creates a Hashtable of Strings, where the key is formed by first 
     * the element name, then each of the attribute names. The value is the 
     * corresponding {@link KeyEntry Entry} object.
     * </p>
     */
    private void buildIndex()
    {
        if (index == null)
        {
            index = new Hashtable();
            for (Enumeration e = entries.elements(); e.hasMoreElements(); )
            {
                KeyEntry entry = (KeyEntry)e.nextElement();
                String key = entry.getKey();
                // When two entries have the same key, the earliest one wins.
                if (!index.containsKey(key))
                    index.put(key, entry);
            }
        }
    }

    public boolean hasValue(String key)
    {
        Long value = getValueLong(key);
        // A missing or unparsable value counts as unset, the same as zero.
        return value != null && value.longValue() != 0;
    }
    
    public Long getValueLong(String key)
    {
        // Table values must be Strings, or this cast throws ClassCastException.
        String rawvalue = (String)table.get(key);
        if (rawvalue == null) return null;
        try
        {
            // Only decimal text parses. Anything else yields null.
            return new Long(Long.parseLong(rawvalue));
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }
}
