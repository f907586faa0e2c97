package com.jalnetec.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The NullEnumeration class implement a Enumeration with no elements
 */
public class NullEnumeration implements Enumeration{

	/**
	 * Tests if this enumeration contains more elements. 
	 */
	public boolean hasMoreElements() {		
		// Always reports no elements, so callers looping on this never reach nextElement.
		return false;
	}

	/**
	 * Returns the next element of this enumeration if this enumeration object has at least one more element to provide. 
	 */
	public Object nextElement() {
		// The Enumeration contract requires this exception when no element is left.
		throw new NoSuchElementException();
	}

}
