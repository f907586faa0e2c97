package sdk;

import java.util.Hashtable;

/** Represents the in-memory index.
 */
public abstract class AbstractIndex
{
    /**
     * Raw bytes of the index as the implementation holds them.
     */
    public abstract byte[] getData();
    
    /**
     * Named values that getValueLong and hasValue read. DefaultIndex keeps them as decimal
     * strings.
     */
    public abstract Hashtable getTable();
    
    /**
     * Gets the index entry for a particular offset.
     * There is one entry per template element in the file.
     * 
     * @param i the entry position.
     * @return the nth entry.
     */
    protected abstract KeyEntry getEntry(int i);
    
    /**
     * Gets the index entry for a particular element.
     * There is one entry per template element in the file.
     * 
     * @param e the element whose entry is wanted.
     * @return the matching entry.
     */
    protected abstract KeyEntry findEntry(TreeNode e);
    
    /**
     * Checks if the data-format index has the particular named value set to a non-zero number,
     * e.g. "obsecurity".
     * 
     * @param key the name of the value.
     * @return true if the value indicated by key exists and is not zero.
     */
    public abstract boolean hasValue(String key);
    
    /**
     * Gets a data-format index value, in {@link Long} form.
     * Has a {@link #hasValue(String)} method too.
     * 
     * @param key the name of the value.
     * @return the value indicated by key, or null if no such information exists.
     */
    public abstract Long getValueLong(String key);
}
