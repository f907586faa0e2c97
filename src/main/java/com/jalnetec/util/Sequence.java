/*
 * Indexed get and set of items, with len giving the item count.
 */
package com.jalnetec.util;

public interface Sequence {
	Object get(int i);
	void set(int i, Object item);
	int len();
}
