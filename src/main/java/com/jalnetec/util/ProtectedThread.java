/*
 * Runs the subclass body runprotected on this thread and catches any Throwable from it. In debug
 * builds the error is printed, and it is passed to the listener from getNBGlobalListener when that
 * is non-null.
 */
package com.jalnetec.util;

import com.jalnetec.nb.NBGlobalListener;
import com.jalnetec.nb.build.BuildConfig;

public abstract class ProtectedThread extends Thread {

	public ProtectedThread() {
		super();
	}

	public ProtectedThread(String name) {
		super(name);
	}
	
	public abstract void runprotected();
	public abstract NBGlobalListener getNBGlobalListener();
	public abstract void onExit();
	
	public void run() {
		try {
			runprotected();
		} catch(Throwable t) {
			if (BuildConfig.DEBUG) {
				System.out.println("Exception in ProtectedThread subclass");
				t.printStackTrace();
			}
			NBGlobalListener g = getNBGlobalListener();
			if (g != null) {
				g.onError(t);
			}
				
		}
		// Reached whether runprotected returns normally or its Throwable was caught and reported.
		onExit();
	}
	
}
