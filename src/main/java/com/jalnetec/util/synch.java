package com.jalnetec.util;

/**
 * Utilities for synchronization.
 */
public class synch {
	/**
	 * Safely waits on the given object.
	 *
	 *@param	obj	the object to wait on.
	 */
	public static void safewait(Object obj) {
		try{
			// The caller must own obj's monitor. An interrupt is swallowed, and the thread's
			// interrupt status stays cleared.
			obj.wait();
		}catch (InterruptedException ex){
		} // end catch
	} // end-method safewait
} // end-class synch
