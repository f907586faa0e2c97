/*
 * Holds the map tile sources returned by the server. They are parsed from a reply node by turning
 * each maptile-source child into a MaptileSource.
 */
package sdk;

import java.util.Enumeration;
import java.util.Vector;

public class MaptileSourceResponse {
	private Vector sources;

	private static final int TYPE_ID = 262;
	private static final int VERSION = 0;

	public MaptileSourceResponse() {
		sources = new Vector();
	}

	public Vector getSources() {
		return sources;
	}

	public void addSource(MaptileSource aSource) {
		sources.addElement(aSource);
	}


	public static MaptileSourceResponse fromElement(TreeNode element) {
		if (element == null) {
			return null;
		}

		MaptileSourceResponse newObject = new MaptileSourceResponse();

		// Children are read in document order. A node with no maptile-source children gives an
		// empty list, while a null node gives null.
		Enumeration childEnumeration = element.getChildrenNamed("maptile-source");
		TreeNode childElement = null;
		while (childEnumeration.hasMoreElements()) {
			childElement = (TreeNode)childEnumeration.nextElement();
			newObject.addSource(MaptileSource.fromElement(childElement));
		}

		return newObject;
	}

}
