/*
 * Describes one map tile source and converts it to and from a "maptile-source" element. toElement
 * writes gen and projection as attributes and nests the internal-source element, the url element
 * and every url-args-template element. fromElement reverses this: it reads the same attributes,
 * looks up the unique internal-source and url children and collects all url-args-template
 * children. MaptileSourceResponse builds one of these per maptile-source child.
 */
package sdk;

import java.util.Enumeration;
import java.util.Vector;

public class MaptileSource {
	private String gen;
	private InternalSource internalSource;
	private String projection;
	private MaptileUrl url;
	private Vector urlArgsTemplates;

	private static final int TYPE_ID = 260;
	private static final int VERSION = 3;

	public MaptileSource() {
		// The template list starts empty, so addUrlArgsTemplate and toElement need no null check.
		// getUrlArgsTemplates hands out this same Vector.
		urlArgsTemplates = new Vector();
	}

	public String getGen() {
		return gen;
	}

	public void setGen(String newGen) {
		gen = newGen;
	}

	public InternalSource getInternalSource() {
		return internalSource;
	}

	public void setInternalSource(InternalSource newInternalSource) {
		internalSource = newInternalSource;
	}

	public String getProjection() {
		return projection;
	}

	public void setProjection(String newProjection) {
		projection = newProjection;
	}

	public MaptileUrl getUrl() {
		return url;
	}

	public void setUrl(MaptileUrl newUrl) {
		url = newUrl;
	}

	public Vector getUrlArgsTemplates() {
		return urlArgsTemplates;
	}

	public void addUrlArgsTemplate(UrlArgsTemplate aUrlArgsTemplate) {
		urlArgsTemplates.addElement(aUrlArgsTemplate);
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("maptile-source");

		if (gen != null) {
			StringAttributes.putString(element, "gen", gen);
		}
		// internalSource and url are used without a null check, so both must be set before
		// toElement. gen and projection, by contrast, are skipped when null.
		element.addChild(internalSource.toElement());
		if (projection != null) {
			StringAttributes.putString(element, "projection", projection);
		}
		element.addChild(url.toElement());

		// Templates are written in insertion order, after the url child.
		for (int i = 0; i < urlArgsTemplates.size(); i++) {
			element.addChild(((UrlArgsTemplate)urlArgsTemplates.elementAt(i)).toElement());
		}

		return element;
	}

	public static MaptileSource fromElement(TreeNode element) {
		if (element == null) {
			return null;
		}

		MaptileSource newObject = new MaptileSource();
		newObject.setGen(StringAttributes.getStringOrEmpty(element, "gen"));
		TreeNode childElement0 = ChildLookup.getUniqueChild(element, "internal-source");
		newObject.setInternalSource(InternalSource.fromElement(childElement0));
		newObject.setProjection(StringAttributes.getStringOrEmpty(element, "projection"));
		TreeNode childElement2 = ChildLookup.getUniqueChild(element, "url");
		newObject.setUrl(MaptileUrl.fromElement(childElement2));

		// Only children named url-args-template are collected, in document order; if there are
		// none, the list stays empty.
		Enumeration childEnumeration = element.getChildrenNamed("url-args-template");
		TreeNode childElement = null;
		while (childEnumeration.hasMoreElements()) {
			childElement = (TreeNode)childEnumeration.nextElement();
			newObject.addUrlArgsTemplate(UrlArgsTemplate.fromElement(childElement));
		}

		return newObject;
	}

}
