package com.jalnetec.nb.navigation;

/**
 * Pair of glyph sequences drawing one lane item, highlighted and non-highlighted.
 */
public class LaneItemValue
{
	private char[] highlighted;
	private char[] nonHighlighted;


	/**
	 * getHighlighted() This method retrieves the sequence of character bitmap
	 * glyphs that defined the lane guidance item while highlighted.
	 * @return characters defining lane guidance item while highlighted
	 */
	public char[] getHighlighted()
	{
		return this.highlighted;
	}

	/**
	 *  getNonHighlighted() This method retrieves the sequence of character bitmap
	 * glyphs that defined the lane guidance item while non-highlighted.
	 * @return characters defining lane guidance item while not highlighted
	 */
	public char[] getNonHighlighted()
	{
		return this.nonHighlighted;
	}

	/**
	 * Constructor creates an instance of the class
	 * @param higlighted String defining the highlighted instructions
	 * @param nonHighlighted String defining the non-highlighted instructions
	 */
	public LaneItemValue(String higlighted, String nonHighlighted)
	{
		// toCharArray makes new arrays, so later changes to the strings cannot reach this value. A
		// null argument throws NullPointerException.
		this.highlighted = higlighted.toCharArray();
		this.nonHighlighted = nonHighlighted.toCharArray();
	}


	/**
	 * Constructor creates an instance of the class
	 * @param higlighted character array defining the highlighted instructions
	 * @param nonHighlighted character array defining the non-highlighted instructions
	 */
	public LaneItemValue(char[] higlighted, char[] nonHighlighted)
	{
		// Stores the caller's arrays as they are, so later edits to them show through the getters.
		this.highlighted = higlighted;
		this.nonHighlighted = nonHighlighted;
	}	

}
