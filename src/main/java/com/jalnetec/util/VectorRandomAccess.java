/*
 * Exposes a Vector by index through IRandomAccess; it holds the caller's Vector itself, so
 * setObjectAt changes that list.
 */
package com.jalnetec.util;

import java.util.Vector;

class VectorRandomAccess implements IRandomAccess {

	Vector items;

	VectorRandomAccess(Vector list) {
		items = list;
	}

	public int size() {
		return items.size();
	}

	public Object objectAt(int i) {
		return items.elementAt(i);
	}

	public void setObjectAt(Object obj, int i) {
		items.setElementAt(obj, i);
	}
}
