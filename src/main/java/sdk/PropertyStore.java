/*
 * Typed in-memory property table keyed by Integer. Each setter stores a boolean, int or String,
 * and the matching getter casts the stored value back, returning false, Integer.MIN_VALUE or null
 * when the key is absent.
 */
package sdk;

import java.util.Hashtable;

public class PropertyStore implements ConfigProperties {
    private Hashtable properties = new Hashtable();

    public void setProperty( Integer key, boolean state ) {
        // Booleans are stored as the shared TRUE_VALUE and FALSE_VALUE constants, which isEnabled
        // later casts to Boolean.
        properties.put(key, (state ? ConfigProperties.TRUE_VALUE : ConfigProperties.FALSE_VALUE)); 
    }

    public void setProperty( Integer key, int value ) {
        properties.put(key, new Integer(value));        
    }

    public void setProperty( Integer key, String value ) {
        properties.put(key, value);
    }

    public boolean isEnabled( Integer key ) {
        // A key stored by a different setter fails this cast with ClassCastException instead of
        // returning false.
        Boolean value = (Boolean)properties.get(key);
        return (value == null ? false: value.booleanValue());
    }

    public int getIntProperty( Integer key ) {
        Integer value = (Integer)properties.get(key);
        // Integer.MIN_VALUE marks a missing key, so that value cannot be told apart from absence.
        return (value == null ? Integer.MIN_VALUE : value.intValue());        
    }

    public String getStringProperty( Integer key ) {
        return (String)properties.get(key);
    }
}
