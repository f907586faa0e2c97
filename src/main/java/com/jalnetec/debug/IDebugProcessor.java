package com.jalnetec.debug;

/**
 * Interface for debug processor
 * 
 */
public interface IDebugProcessor {
	/**
	 * This function gets called whenever a debug messaged is generated
	 * 
	 * @param debugMessage -
	 *            The debugMessage that is generated
	 * @return true store the debugmessage in memory
	 */
	public boolean onDebug(DebugMessage debugMessage);

	/**
	 * This function gets called whenever a debug state has changed
	 * 
	 * @param debugState -
	 *            The debug state that has changed
	 */
	public void onStateChange(DebugState debugState);
}
