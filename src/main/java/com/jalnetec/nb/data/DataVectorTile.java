/*
 * Builds one map tile from a TreeNode. It reads tx, ty and tz, turns each child named "road-..."
 * into a DataRoad and each "area-..." child into a DataArea, and skips all other children. Roads
 * are then sorted by ascending priority. clear releases every road and area and leaves both
 * vectors null.
 */
package com.jalnetec.nb.data;

import com.jalnetec.util.HeapSort;

import java.util.Enumeration;
import java.util.Vector;

import sdk.TreeNode;
import sdk.VarLongAttributes;

public class DataVectorTile {
	public int tx;
	public int ty;
	public int tz;
	public Vector roads;
	public Vector areas;
	public Object drawingData;
	public boolean outlines;
	public long time;

	public int flags;

	// constructor
	public DataVectorTile(TreeNode node) {
		tx = (int) VarLongAttributes.getVarLong(node, "tx");
		ty = (int) VarLongAttributes.getVarLong(node, "ty");
		tz = (int) VarLongAttributes.getVarLong(node, "tz");

		Enumeration c = node.getChildren();
		roads = new Vector();
		areas = new Vector();
		while (c.hasMoreElements()) {
			TreeNode child = (TreeNode) c.nextElement();
			if (child.getName().startsWith("road-")) {
				roads.addElement(new DataRoad(child));
				continue;
			}
			if (child.getName().startsWith("area-")) {
				areas.addElement(new DataArea(child));
				continue;
			}
		}

		// The empty DataRoad serves only as the comparator, ordering roads by their priority
		// field.
		HeapSort.sort(roads, new DataRoad());

		flags = 0;
	}

	// clear()
	public void clear() {
		int size = roads.size();
		for (int i = 0; i < size; ++i)
			((DataRoad) roads.elementAt(i)).clear();
		roads = null;

		size = areas.size();
		for (int i = 0; i < size; ++i)
			((DataArea) areas.elementAt(i)).clear();
		areas = null;
	}

	// toString()
	public String toString() {
		return "" + tx + "," + ty + "," + tz;
	}
}
