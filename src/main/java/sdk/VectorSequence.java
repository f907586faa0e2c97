/*
 * Adapts a Vector to the Sequence interface by passing reads, writes and size straight to it, so
 * any change lands in the caller's Vector.
 */
package sdk;

import com.jalnetec.util.Sequence;

import java.util.Vector;

public class VectorSequence implements Sequence {
	private Vector elements;

	public VectorSequence(Vector elements) {
		this.elements = elements;
	}
	
	@Override
	public Object get(int index) {
		return elements.elementAt(index);
	}

	@Override
	public void set(int index, Object value) {
		elements.setElementAt(value, index);
	}

	@Override
	public int len() {
		return elements.size();
	}

}
