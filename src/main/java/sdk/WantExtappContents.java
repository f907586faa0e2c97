/*
 * Holds the key/value pairs that a metadata source query asks for. It serializes them as a
 * "want-extapp-contents" element with one pair child per entry.
 */
package sdk;

import java.util.Enumeration;
import java.util.Vector;

public class WantExtappContents {
	private Vector pairs;

	private static final int TYPE_ID = 268;
	private static final int VERSION = 0;

	public WantExtappContents() {
		pairs = new Vector();
	}

	/**
	 * The live Vector is returned, so elements added or removed through it change what toElement
	 * writes.
	 */
	public Vector getPairs() {
		return pairs;
	}

	public void addPair(KeyValuePair aPair) {
		pairs.addElement(aPair);
	}


	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("want-extapp-contents");

		// Pairs are written in insertion order; an empty list gives an element with no children.
		for (int i = 0; i < pairs.size(); i++) {
			element.addChild(((KeyValuePair)pairs.elementAt(i)).toElement());
		}

		return element;
	}

	public static WantExtappContents fromElement(TreeNode element) {
		if (element == null) {
			return null;
		}

		WantExtappContents newObject = new WantExtappContents();

		// Only children named pair are read, in document order.
		Enumeration childEnumeration = element.getChildrenNamed("pair");
		TreeNode childElement = null;
		while (childEnumeration.hasMoreElements()) {
			childElement = (TreeNode)childEnumeration.nextElement();
			newObject.addPair(KeyValuePair.fromElement(childElement));
		}

		return newObject;
	}

}
