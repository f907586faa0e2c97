package com.jalnetec.nb.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.SerializationUtil;

/**
 * Invariant: code and name are non-null whenever built through the public constructor or setters.
 */
public class Category {
    private String code;
    private String name;
	private static final int FORMAT_VERSION = 1;

    /**
     * A private constructor is used here to enforce an invariant in this
     * class, which is that code and name properties are not uninitialized.
     */
    private Category() {
        super();
    }
    
    /**
     * Serializes this Category object onto a DataOutputStream.
     * @param dataoutputstream The DataOutputStream to serialize to.
     */
    public void serialize(DataOutputStream dataoutputstream) throws IOException {
		// Layout is an int version then code and name; deserialize reads in the same order, so
		// reordering breaks stored data.
		dataoutputstream.writeInt(FORMAT_VERSION);
        SerializationUtil.writeNullableString(dataoutputstream, code);
        SerializationUtil.writeNullableString(dataoutputstream, name);
    }
    
    /**
    * Deserializes a DataInputStream.
    * @param datainputstream The DataInputStream to deserialize from.
    * @return The Category object that has been deserialized.
    */
    public static Category deserialize(final DataInputStream datainputstream) throws IOException {
        Category category = new Category();
		// The version is read before any field so an unknown format is rejected before its bytes
		// are interpreted.
		int version = datainputstream.readInt();

		// Only version 1 is supported.
		if(version != FORMAT_VERSION) {
			throw new IOException("Unsupported data format version.  Category only supports version 1.");
		}

		category.code = SerializationUtil.readNullableString(datainputstream); // first field nullable string code is deserialized.
		category.name = SerializationUtil.readNullableString(datainputstream); // second field string name is deserialized.
        return category;
    }

    /**
     * Construct a new Category. The code and name Strings may not
     * be null.
     * @param code code for this category
     * @param name a human readable name for this category
     * @throws IllegalArgumentException if code or name are either
     * null
     */
    public Category(String code, String name) {
        if (code == null) {
            throw new IllegalArgumentException("code is null");
        }
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        this.code = code;
        this.name = name;
    }

    /**
     * Construct a copy of this Category object.
     * @return Returns a non-null copy of this Category object.
     */
    public synchronized Category copy() {
        // Goes through the public constructor, which repeats the null checks.
        return new Category(code, name);
    }

    /**
     * Indicate whether or not the provided Object is equivalent to
     * this Category.  Two Category objects are equivalent if each of
     * their code and name fields are equivalent.
     * @param obj Object to test for equivalence.
     * @return true if obj is equivalent to this class, false otherwise.
     */
    public boolean equals(Object obj) {
        // Exact class match, so an instance of a subclass never equals a plain Category.
        if (obj == null ||
            obj.getClass().equals(getClass()) == false) {
            return false;
        } else {
            Category categoryToCompare = (Category)obj;
            // Relies on the non-null invariant; a null code on the other object would throw
            // NullPointerException.
            return categoryToCompare.code.equals(code) &&
                categoryToCompare.name.equals(name);
        }
    }

    /**
     * Return a reference to the code String of this Category.
     * @return reference to the code String of this Category.
     */
    public String getCode() {
        return code;
    }

    /**
     * Return a reference to the name String of this Category.
     * @return reference to the name String of this Category.
     */
    public String getName() {
        return name;
    }

    /**
     * Return a hash code for this category.
     * @return a hash code for this category
     */
    public int hashCode() {
        // Uses the same fields as equals, keeping the two consistent. For code "A" and name "B":
        // 8*37+65 = 361, then 361*37+66 = 13423.
        int result = 8;
        result = 37*result + code.hashCode();
        result = 37*result + name.hashCode();
        return result;
    }

    /**
     * Updates the code String used for this category.
     * @param code code for this category
     * @throws IllegalArgumentException if code is null.
     */
    public void setCode(String code) {
        if (code == null) {
            throw new IllegalArgumentException("code is null");
        }
        this.code = code;
    }

    /**
     * Updates the name String used for this category.
     * @param name name for the category
     * @throws IllegalArgumentException if name is null.
     */
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        this.name = name;
    }
}
