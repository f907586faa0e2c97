package com.jalnetec.util;

/**
 * Orders strings as String.compareTo does, answering exactly -1, 0 or 1.
 */
public class StringComparator implements Comparator {

	public int compare(Object a, Object b) {
		int result = ((String) a).compareTo((String) b);
		return result < 0 ? PRECEDES : (result > 0 ? FOLLOWS : EQUIVALENT);
	}
}
