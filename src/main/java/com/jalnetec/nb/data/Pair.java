package com.jalnetec.nb.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.SerializationUtil;

/**
 * This class defines a structure that represents the keys & values that
 * are used in presentation information. For example if the presentation
 * protocol uses a variable called NB-Banner which has value of "<B></B>",
 * the key would be "NB-Banner" and the value would be "<B></B>".
 * 
 * The section field/attribute in the presentations define a scope for the
 * keys. A key in one scope should be unique, it may be used in another scope,
 * but it should have the same meaning and value in both cases.
 * 
 * The type defines how the value of the key should be handled after it has 
 * been received from the network. A pair of type C is considered a Code type
 * and a pair of type T is considered a Text type.
 */
public class Pair {
	/**
	 * Type of a text pair.
	 */
	public static final String TYPE_TEXT = "T";
	
	/**
	 * Type of a code pair.
	 */
	public static final String TYPE_CODE = "C";
	
	//------------------------------------------------------------------------	
	// Implementation
	//------------------------------------------------------------------------

	private String key;
	private String value;
	private String section;
	/**
	 * New pairs default to text, with a null section and transientValue false until set.
	 */
	private String type = TYPE_TEXT;
	private boolean transientValue;

    /**
     * Written first by serialize, and deserialize rejects any other value. Change it whenever the
     * written fields or their order change.
     */
    private static final int formatVersion = 1;
    
    /**
     * Any field may be null, hence writeNullableString. The order must match deserialize exactly.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(formatVersion);
        
        SerializationUtil.writeNullableString(out, this.key);
        SerializationUtil.writeNullableString(out, this.value);
        SerializationUtil.writeNullableString(out, this.section);
        SerializationUtil.writeNullableString(out, this.type);
        out.writeBoolean(this.transientValue);
    }
    
    public static Pair deserialize(DataInputStream in) throws IOException {
        int dataFormatVersion = in.readInt();
        if (dataFormatVersion != formatVersion) {
            throw new IOException("Unsupported data format version.  " +
            					  "Pair only supports version " + formatVersion + ".");
        }
        
        // Placeholder values. Every field is overwritten from the stream, including type, so a
        // pair stored with a null type comes back null rather than TYPE_TEXT.
        Pair pair = new Pair(null, null);
        
        pair.key = SerializationUtil.readNullableString(in);
        pair.value = SerializationUtil.readNullableString(in);
        pair.section = SerializationUtil.readNullableString(in);
        pair.type = SerializationUtil.readNullableString(in);
        pair.transientValue = in.readBoolean();
        
    	return pair;
    }
    
    /**
    * Construct a {@code Pair} object with a given key and value.
    * 
    * @param key the item used as the key.
    * @param value the item used as the value.
    */	
    public Pair(String key, String value) {
		this.key = key;
		this.value = value;
	}

    /**
     * Get a copy of this Pair.
     * 
     * @return a Pair object which is an exact copy of this Pair.
     */
    public synchronized Pair copy() {
    	// Method: A new Pair object is created and all fields initialized
    	// to the values in this Pair. 
    	Pair theCopy = new Pair(this.key, this.value);
    	// section, type and transientValue are not constructor arguments, so they are copied one
    	// by one. copy is the only synchronized method, so it excludes only concurrent copy calls.
    	theCopy.section = this.section;
    	theCopy.type = this.type;
    	theCopy.transientValue = this.transientValue;
        
    	return theCopy;
    }

    /**
	 * Get the key for this pair.
	 * 
	 * @return the item that is used as the key.
	 */	
	public String getKey() {
		return this.key;
	}
	
	/**
	 * Set the key value will replace any previous key value that has been set. 
	 * The old value will be lost.
	 * 
	 * @param theKey the item that will be used as the key.
	 */
	public void setKey(String theKey) {
		this.key = theKey;
	}
	
	/**
	 * Get the value for this pair. If the type associated with 
	 * this pair indicates that it is a code based pair, then this 
	 * method will return the code string, the caller must invoke 
	 * the java.lang.Integer.parseInt() method in order to get the numeric
	 * value of the item, if the type associated with the pair indicates that
	 * it is a text value, then the text will be returned.
	 * 
	 * @return the item that is used as the value.
	 */	
	public String getValue() {
		// For a code pair, Integer.parseInt throws NumberFormatException when the value is null or
		// not a whole number.
		return this.value;
	}
	
	/**
	 * Set the value will replace any previous value that has been set. 
	 * The old value will be lost.
	 * 
	 * @param value the item used as the value.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Get the section string this pair is under. One pair belongs to one 
	 * section only. 
	 * 
	 * @return the section to which the key belongs.
	 */
	public String getSection(){
		return this.section;
	}
	
	/**
	 * Set the section string this pair is under. Calling this method 
	 * after a section has already been set will replace the section that was 
	 * previously used. 
	 * 
	 * @param section the string to be set as the section of the pair. 
	 */
	public void setSection(String section){
		this.section = section;
	}
	
	/**
	 * Get the type string this Pair belongs to. If the type currently defined
	 * for this class has not been defined previously using 
	 * {@code setType(String type)} then the Pair defaults to a Text based pair.
	 * 
	 * @return the type string to which the Pair object belongs.
	 */	
	public String getType(){
		return this.type;
	}
	
	/**
	 * Set the type string this Pair belongs to. A code string can be used 
	 * to indicate if it holds a text value or a code value. To access the 
	 * numeric value for a field of code type the text value needs to be parsed 
	 * by the caller. 
	 * 
	 * @param type the string to which the Pair object is being set. 
	 */
	public void setType (String type){
		// Not checked against TYPE_TEXT or TYPE_CODE; any string, including null, is stored.
		this.type = type;
	}
	
	
	/**
	 * Check transient flag. If it returns true then the pair
	 * was not cached.
	 * 
	 * @return true if the pair was not cached.
	 */
	public boolean isTransientValue() {
		return(transientValue);
	}

	/**
	 * Set the transient flag, which indicates if the pair was cached.
	 * 
	 * @param transientValue boolean value indicating if the pair is transient. 
	 */
	public void setTransientValue(boolean transientValue) {
		this.transientValue = transientValue;
	}
	
}
