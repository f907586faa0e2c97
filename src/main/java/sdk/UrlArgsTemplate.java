/*
 * Stores one template string and its type as a "url-args-template" element. MaptileSource writes
 * any number of these after its url child and reads back every child with that name.
 */
package sdk;

public class UrlArgsTemplate {
	private String template;
	private String type;

	private static final int TYPE_ID = 267;
	private static final int VERSION = 3;

	public UrlArgsTemplate() {
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String newTemplate) {
		template = newTemplate;
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		type = newType;
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("url-args-template");

		// Each attribute is written only when set, so a template with neither field set becomes a
		// bare element.
		if (template != null) {
			StringAttributes.putString(element, "template", template);
		}
		if (type != null) {
			StringAttributes.putString(element, "type", type);
		}

		return element;
	}

	public static UrlArgsTemplate fromElement(TreeNode element) {
		// A null node gives null rather than an empty template.
		if (element == null) {
			return null;
		}

		UrlArgsTemplate newObject = new UrlArgsTemplate();
		newObject.setTemplate(StringAttributes.getStringOrEmpty(element, "template"));
		newObject.setType(StringAttributes.getStringOrEmpty(element, "type"));

		return newObject;
	}

}
