package com.jalnetec.nb.data;

import java.util.Vector;

/**
 * FormattedTextBlock contains a Vector of FormattedText objects. It can be returned when getting the details of a place or an event.
 *
 */
public class FormattedTextBlock{
	/**
	 * FormattedText entries in insertion order; the Vector also accepts null.
	 */
	private Vector formattedTexts;

	/**
	 * Default constructor
	 */
	public FormattedTextBlock() {
		formattedTexts = new Vector(1);
	}

	/**
	 * Return the number of FormattedText in the current FormattedTextBlock
	 * 
	 * @return int the size of the FormattedText vector
	 */
	public int getFormattedTextCount() {
		return formattedTexts.size();
	}

	/**
	 * Return the FormattedText at a given index
	 * 
	 * @param i index of the given element 
	 * @return FormattedText the FormattedText at the index {@code i}
	 * @throws IndexOutOfBoundsException the index is out of the bounds of the FormattedText vector
	 */
	public FormattedText getFormattedText(int i) throws IndexOutOfBoundsException {
		// Indexes outside 0 to count - 1 throw ArrayIndexOutOfBoundsException, a subclass of the
		// declared exception.
		return (FormattedText) formattedTexts.elementAt(i);
	}
	
	/**
	 * Add a FormattedText element to the vector
	 * 
	 * @param text a new FormattedText element to be added to the vector of formattedtexts
	 */
	public void addFormattedText(FormattedText text) {
		formattedTexts.addElement(text);
	}
}
