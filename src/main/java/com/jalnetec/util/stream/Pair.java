package com.jalnetec.util.stream;

/**
 * Two objects taken together, as returned by ZipEnumeration.
 */
public class Pair {

	public final Object first;
	public final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
