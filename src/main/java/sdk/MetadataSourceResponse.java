/*
 * Wraps the external app templates returned for a metadata source request.
 */
package sdk;

public class MetadataSourceResponse {
	private ExternalAppTemplates content;

	private static final int TYPE_ID = 264;
	private static final int VERSION = 0;

	public MetadataSourceResponse() {
	}

	public ExternalAppTemplates getContent() {
		return content;
	}

	public void setContent(ExternalAppTemplates newContent) {
		content = newContent;
	}


	public static MetadataSourceResponse fromElement(TreeNode element) {
		if (element == null) {
			return null;
		}

		MetadataSourceResponse newObject = new MetadataSourceResponse();
		// The content comes from the single extapp-templates-content child of the reply node. A
		// null reply node yields null instead of a response.
		TreeNode childElement0 = ChildLookup.getUniqueChild(element, "extapp-templates-content");
		newObject.setContent(ExternalAppTemplates.fromElement(childElement0));

		return newObject;
	}

}
