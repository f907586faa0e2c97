package com.jalnetec.util;

/**
 * A queue served in the order the elements came in.
 */
public class FIFOQueue extends VectorQueue {

	public boolean enQueue(Object element) {
		if ((element != null) && (!queue.contains(element))) {
			queue.addElement(element);
			return true;
		}
		return false;
	}
}
