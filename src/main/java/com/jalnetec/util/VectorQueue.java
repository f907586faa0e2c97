/*
 * Keeps a first-in, first-out queue in a Vector whose head is index 0; subclasses decide where
 * enQueue puts new items, while removal, peeking, search and size go straight to the Vector.
 */
package com.jalnetec.util;

import java.util.Enumeration;
import java.util.Vector;

abstract class VectorQueue implements Queue{

	protected Vector queue;
	
	public VectorQueue() {
		queue = new Vector();
	}

	/**
	 * Returns and removes the head, or null when the queue is empty, so a stored null reads the
	 * same as an empty queue.
	 */
	public Object deQueue() {
		
		Object ret_obj = null;

		if (!this.isEmpty()) {
			ret_obj = queue.elementAt(0);
			queue.removeElementAt(0);
		}
		return ret_obj;
	}

	public Object peek() {
		Object ret_obj = null;

		if (!this.isEmpty()) {
			ret_obj = queue.elementAt(0);
		}
		return ret_obj;
	}

	public void removeAll() {
		queue.removeAllElements();
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public boolean remove(Object obj) {
		return queue.removeElement(obj);
	}
	
	
	public boolean isInQueue(Object obj) {
		return queue.contains(obj);
	}

    
    public int size() {
        return queue.size();
    }
    
    public Enumeration enumItems() {
        return queue.elements();
    }

    public abstract boolean enQueue(Object obj);
}
