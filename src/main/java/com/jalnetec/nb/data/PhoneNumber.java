package com.jalnetec.nb.data;

import com.jalnetec.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.SerializationUtil;

/**
 * This class defines a structure containing phone number and related
 * attributes. It can be used to represent regular telephone numbers or fax
 * numbers. The data fields and their values are explained as follows:
 * 
 * {@code type} - one of phone number classifications. They include 0,
 * PRIMARY_NUMBER; 1, SECONDARY_NUMBER;2, NATIONAL_NUMBER;3, MOBILE_NUMBER and 4,
 * FAX_NUMBER.
 * 
 * {@code areaCode} - area code.
 * 
 * {@code number} - the phone number, limited to MAX_NUMBER_LENGTH digits on
 * construction.
 * 
 * {@code countryCode} - country code.
 */
public class PhoneNumber {
    /**
     * Used to specify the primary phone number.
     */
    public static final int PRIMARY_NUMBER = 0;

    /**
     * Used to specify the secondary phone number.
     */
    public static final int SECONDARY_NUMBER = 1;

    /**
     * Used to specify the national phone number.
     */
    public static final int NATIONAL_NUMBER = 2;

    /**
     * Used to specify the mobile phone number.
     */
    public static final int MOBILE_NUMBER = 3;

    /**
     * Used to specify the fax phone number.
     */
    public static final int FAX_NUMBER = 4;

    /**
     * Defines the maximum valid length for phone number.
     */
    public static final int MAX_NUMBER_LENGTH = 32;

    /**
     * Used to indicate the primary phone number.
     */
    public static final String TEXT_PRIMARY_NUMBER = "primary";

    /**
     * Used to indicate the secondary phone number.
     */
    public static final String TEXT_SECONDARY_NUMBER = "secondary";

    /**
     * Used to indicate the national phone number.
     */
    public static final String TEXT_NATIONAL_NUMBER = "national";

    /**
     * Used to indicate the mobile phone number.
     */
    public static final String TEXT_MOBILE_NUMBER = "mobile";

    /**
     * Used to indicate the fax phone number.
     */
    public static final String TEXT_FAX_NUMBER = "fax";

    /**
     * Written first by serialize, and deserialize rejects any other value. Change it whenever the
     * written fields or their order change.
     */
    private static final int formatVersion = 1;
    
    private int type;

    private String countryCode;

    private String areaCode;

    private String number;
    
    private String extension;
    
    
    /**
     * The type is written as an int and the four strings as nullable values, in the order
     * deserialize reads them.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(formatVersion);
        
        out.writeInt(this.type);
        SerializationUtil.writeNullableString(out, this.countryCode);
        SerializationUtil.writeNullableString(out, this.areaCode);
        SerializationUtil.writeNullableString(out, this.number);
        SerializationUtil.writeNullableString(out, this.extension);
    }
    
    /**
     * The version is checked before any field is read. The type read back is not range-checked, so
     * getKind returns null for a value outside 0 to 4.
     */
    public static PhoneNumber deserialize(DataInputStream in) throws IOException {
        PhoneNumber phoneNum = new PhoneNumber();
        
        int dataFormatVersion = in.readInt();
        if (dataFormatVersion != formatVersion) {
            throw new IOException("Unsupported data format version.  " +
            					  "PhoneNumber only supports version " + formatVersion + ".");
        }
        
        phoneNum.type = in.readInt();
        phoneNum.countryCode = SerializationUtil.readNullableString(in);
        phoneNum.areaCode = SerializationUtil.readNullableString(in);
        phoneNum.number = SerializationUtil.readNullableString(in);
        phoneNum.extension = SerializationUtil.readNullableString(in);
        
    	return phoneNum;
    }

    /**
     * Used only by deserialize. It leaves every string null and the type at 0, PRIMARY_NUMBER.
     */
    private PhoneNumber() {
    }
    
    /**
     * Construct a {@code PhoneNumber} instance with the specified information.
     * 
     * @param kind One of PRIMARY_NUMBER, SECONDARY_NUMBER, NATIONAL_NUMBER,
     *            MOBILE_NUMBER or FAX_NUMBER.
     * @param countryCode Country where number is being used.
     * @param areaCode The area code of the phone number.
     * @param number The phone number.
     * 
     * @exception IllegalArgumentException if the given kind is not supported.
     */
    public PhoneNumber(int kind, String countryCode, String areaCode,
            String number) {

        // Valid kinds are 0 to 4, PRIMARY_NUMBER to FAX_NUMBER. The constants must stay contiguous
        // for this range check to hold.
        if ((kind < PRIMARY_NUMBER) || (kind > FAX_NUMBER)) {
            throw new IllegalArgumentException("type is not valid");
        }
        this.type = kind;
        
        // Default empty strings if null was passed in.
        
        if (countryCode == null)
        {
        	countryCode = "";
        }
        if (areaCode == null)
        {
        	areaCode = "";
        }
        
        this.countryCode = StringUtil.getNumericString (countryCode);
        this.areaCode = StringUtil.getNumericString (areaCode);

        // number must not be null, because length() would throw NullPointerException. The raw
        // string is cut to 32 characters before filtering, so separators count toward the limit. A
        // 40-character input loses its last 8 characters whatever they are.
        if (number.length() > MAX_NUMBER_LENGTH) {
            this.number = StringUtil.getNumericString (number.substring (0, MAX_NUMBER_LENGTH));
        }
        else {
            this.number = StringUtil.getNumericString (number);
        }
    }

    public synchronized PhoneNumber copy()
    {
    	// Goes through the public constructor, so the stored number is filtered and length-limited
    	// again. extension is not a constructor argument and is copied separately.
    	PhoneNumber phoneNum = new PhoneNumber (this.type, this.countryCode, this.areaCode, this.number);
    	phoneNum.extension = this.extension;
    	return phoneNum;
    }
    
    /**
     * Check if two {@code PhoneNumber} objects are the same.
     * 
     * @return true if the {@code PhoneNumber} objects are the same, otherwise
     *         false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null field equals only null, so null and "" differ. extension is not compared.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }

        PhoneNumber other = (PhoneNumber) obj;

        if (type != other.type) {
            return false;
        }

        if (countryCode == null && other.countryCode != null) {
            return false;
        }
        if (countryCode != null && other.countryCode == null) {
            return false;
        }
        if (countryCode != null
                && other.countryCode != null && !countryCode.equals(other.countryCode)) {
            return false;
        }

        if (areaCode == null && other.areaCode != null) {
            return false;
        }
        if (areaCode != null && other.areaCode == null) {
            return false;
        }
        if (areaCode != null
                && other.areaCode != null && !areaCode.equals(other.areaCode)) {
            return false;
        }

        if (number == null && other.number != null) {
            return false;
        }
        if (number != null && other.number == null) {
            return false;
        }
        if (number != null && other.number != null && !number.equals(other.number)) {
            return false;
        }

        return true;
    }

    /**
     * Get the area code of the phone number.
     * 
     * @return the area code of the phone number.
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Get the country code of the phone number.
     * 
     * @return the country code of the phone number.
     */
    public String getCountryCode() {
        return this.countryCode;
    }

    /**
     * Get the phone number.
     * 
     * @return the phone number.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Get the type of this phone number.
     * 
     * @return One of PRIMARY_NUMBER, SECONDARY_NUMBER, NATIONAL_NUMBER,
     *         MOBILE_NUMBER or FAX_NUMBER.
     */
    public int getType() {
        return type;
    }

    /**
     * Get the kind of this phone number.
     * 
     * @return One of "primary", "secondary", "national", "mobile" or "fax".
     */
    public String getKind() {
        String ret = null;

        // Any type outside the five cases leaves ret null.
        switch (type) {
            case PRIMARY_NUMBER:
                ret = TEXT_PRIMARY_NUMBER;
                break;
            case SECONDARY_NUMBER:
                ret = TEXT_SECONDARY_NUMBER;
                break;
            case NATIONAL_NUMBER:
                ret = TEXT_NATIONAL_NUMBER;
                break;
            case MOBILE_NUMBER:
                ret = TEXT_MOBILE_NUMBER;
                break;
            case FAX_NUMBER:
                ret = TEXT_FAX_NUMBER;
                break;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        int retVal = 11;
        retVal = retVal * 37 + type;
        // Matches equals: the same fields, extension left out, and a null field adds nothing
        // beyond the multiply.
        if (countryCode != null) {
            retVal = retVal * 37 + countryCode.hashCode();
        } else {
            retVal = retVal * 37;
        }
        if (areaCode != null) {
            retVal = retVal * 37 + areaCode.hashCode();
        } else {
            retVal = retVal * 37;
        }
        if (number != null) {
            retVal = retVal * 37 + number.hashCode();
        } else {
            retVal = retVal * 37;
        }
        return retVal;
    }

    /**
     * Set the {@code PhoneNumber} with the specified information.
     * 
     * @param kind One of PRIMARY_NUMBER, SECONDARY_NUMBER, NATIONAL_NUMBER,
     *            MOBILE_NUMBER or FAX_NUMBER.
     * @param countryCode Country where number is being used.
     * @param areaCode The area code of the phone number.
     * @param number The phone number.
     * 
     * @exception IllegalArgumentException if the given kind is not supported.
     */
    public void set(int kind, String countryCode, String areaCode, String number) {
        // All checks run before any assignment, so a rejected call leaves the object unchanged.
        // Unlike the constructor, this rejects a null or empty number and does not cut it to
        // MAX_NUMBER_LENGTH.
        if ((kind < PRIMARY_NUMBER) || (kind > FAX_NUMBER)) {
            throw new IllegalArgumentException("type is not valid");
        }
        if (number == null) {
            throw new IllegalArgumentException("number is null");
        }
        if (number.length() == 0) {
            throw new IllegalArgumentException("number is empty");
        }

        // Default empty strings if null was passed in.
        
        if (countryCode == null)
        {
        	countryCode = "";
        }
        if (areaCode == null)
        {
        	areaCode = "";
        }
        
        this.type = kind;
        this.countryCode = StringUtil.getNumericString (countryCode);
        this.areaCode = StringUtil.getNumericString (areaCode);
        this.number = StringUtil.getNumericString (number);
    }

    /**
     * Get a string representation of the PhoneNumber.
     * 
     * @return a string representation of the {@code PhoneNumber}.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        if (countryCode != null && (countryCode.length() > 0)) {
                buf.append('+');
                buf.append(countryCode);
                buf.append(' ');
        }
            
        if (areaCode != null && (areaCode.length() > 0)) {
            buf.append(areaCode);
            buf.append('-');
        }
        
        if (number != null) {
            // Country "1", area "555" and number "1234567" give "+1 555-123-4567". With no area
            // code, "5551234567" gives "555-123-4567", "12345" gives "123-45", and "123" stays
            // "123".
            if (number.length() > 3) {
                buf.append(number.substring(0, 3));
                buf.append('-');
                // The second dash is used only when there is no area code and the number has more
                // than six digits. With an area code, the rest of the number follows a single
                // dash.
                if (number.substring(3).length() > 3 && (areaCode == null || areaCode.equals(""))) {
                    buf.append(number.substring(3, 6));
                    buf.append('-');
                    buf.append(number.substring(6));
                } else {
                    buf.append(number.substring(3));
                }
            } else {
                buf.append(number);
            }
        }
        return buf.toString();
    }

    /**
     * Set the type of this phone number.
     * 
     * @param type One of PRIMARY_NUMBER, SECONDARY_NUMBER, NATIONAL_NUMBER,
     *            MOBILE_NUMBER or FAX_NUMBER.
     */
    public void setType(int type) {
        // Same 0 to 4 range as the constructor; an invalid value leaves the type unchanged.
        if ((type >= PRIMARY_NUMBER) && (type <= FAX_NUMBER)) {
            this.type = type;
        } else {
            throw new IllegalArgumentException ("invalid type value");
        }
    }

	public String getExtension() {
		return extension;
	}

	/**
	 * Stored as given: it is not filtered by getNumericString and is ignored by equals, hashCode
	 * and toString.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}
}
