package com.jalnetec.debug;

/**
 * A data set for all debug logs in a list
 * 
 */

public interface DebugData {
	/**
	 * Returns the number debug logs of in this data set.
	 * 
	 * @return The number of debug log in this data set.
	 */
	public int getDebugCount();

	/**
	 * Returns the debug log object specified by index.
	 * 
	 * @param index -
	 *            the index of the debug log to return
	 * @return the debug message
	 */
	public DebugMessage getDebug(int index) throws IndexOutOfBoundsException;
}
