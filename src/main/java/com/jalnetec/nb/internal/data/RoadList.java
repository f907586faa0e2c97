/*
 * Gathers each child whose name begins with "road-" into a Vector of DataRoad objects, in
 * enumeration order, then reorders them with HeapSort.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.DataRoad;
import com.jalnetec.util.HeapSort;

import java.util.Enumeration;
import java.util.Vector;

import sdk.TreeNode;

public class RoadList {
	public  Vector roads;

	public RoadList ( TreeNode element ) {
		TreeNode child;
		Enumeration e;

		e = element.getChildren();
		roads = new Vector();
		
		while (e.hasMoreElements()) {
			child = (TreeNode) e.nextElement();
			if (child.getName().startsWith("road-")) {
				roads.addElement(new DataRoad(child));
			}
		}

		// A fresh DataRoad is passed as the sort's second argument.
		HeapSort.sort(roads, new DataRoad()); 
	}

}
