/*
 * Holds the language and requested templates of a metadata source request and renders them as a
 * "metadata-source-query" element.
 */
package sdk;

public class MetadataSourceQuery {
	private String language;
	private WantExtappContents templates;

	private static final int TYPE_ID = 263;
	private static final int VERSION = 1;

	public MetadataSourceQuery() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String newLanguage) {
		language = newLanguage;
	}

	public WantExtappContents getTemplates() {
		return templates;
	}

	public void setTemplates(WantExtappContents newTemplates) {
		templates = newTemplates;
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("metadata-source-query");

		if (language != null) {
			StringAttributes.putString(element, "language", language);
		}
		// templates is used without a null check, so it must be set before toElement; language is
		// optional and omitted when null.
		element.addChild(templates.toElement());

		return element;
	}

}
