/*
 * Presents an object array as IRandomAccess without copying it, so setObjectAt changes the
 * caller's array; size is stored unchecked.
 */
package com.jalnetec.util;

class ObjectArrayRandomAccess implements IRandomAccess {

	Object[] items;
	int size;

	ObjectArrayRandomAccess(Object[] array, int size) {
		items = array;
		this.size = size;
	}

	public int size() {
		return size;
	}

	public Object objectAt(int i) {
		return items[i];
	}

	public void setObjectAt(Object obj, int i) {
		items[i] = obj;
	}
}
