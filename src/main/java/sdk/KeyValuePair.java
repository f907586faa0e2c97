/*
 * Holds one key/value string pair and converts it to and from a "pair" element, the form
 * WantExtappContents writes and reads for each entry.
 */
package sdk;

public class KeyValuePair {
	private String key;
	private String value;

	private static final int TYPE_ID = 265;
	private static final int VERSION = 3;

	public KeyValuePair() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String newKey) {
		key = newKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		value = newValue;
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("pair");

		// Null fields are left out, so an unset key gives a pair element with no key attribute.
		if (key != null) {
			StringAttributes.putString(element, "key", key);
		}
		if (value != null) {
			StringAttributes.putString(element, "value", value);
		}

		return element;
	}

	public static KeyValuePair fromElement(TreeNode element) {
		// A null node maps to null rather than to an empty pair.
		if (element == null) {
			return null;
		}

		KeyValuePair newObject = new KeyValuePair();
		newObject.setKey(StringAttributes.getStringOrEmpty(element, "key"));
		newObject.setValue(StringAttributes.getStringOrEmpty(element, "value"));

		return newObject;
	}

}
