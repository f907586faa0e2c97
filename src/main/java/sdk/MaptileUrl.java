/*
 * Wraps the tile URL string as a "url" element with a value attribute. MaptileSource writes it as
 * a child and reads it back from its unique url child.
 */
package sdk;

public class MaptileUrl {
	private String value;

	private static final int TYPE_ID = 266;
	private static final int VERSION = 1;

	public MaptileUrl() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		value = newValue;
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("url");

		// An unset value leaves the attribute out.
		if (value != null) {
			StringAttributes.putString(element, "value", value);
		}

		return element;
	}

	public static MaptileUrl fromElement(TreeNode element) {
		if (element == null) {
			return null;
		}

		MaptileUrl newObject = new MaptileUrl();
		newObject.setValue(StringAttributes.getStringOrEmpty(element, "value"));

		return newObject;
	}

}
