// Stand-in: the platform logger (com.jalnetec.pal.utils.LoggerUtility), writing to System.out.
package com.jalnetec.stubs;

import com.jalnetec.pal.utils.LoggerUtility;

/**
 * Prints each message, and each throwable's stack trace, to System.out.
 */
public class StubLogger implements LoggerUtility {

	public void log(String msg) { System.out.println(msg); }
	public void log(Throwable e) { e.printStackTrace(System.out); }

	public void log(String msg, Throwable e) {
		log(msg);
		log(e);
	}

	public void destroy() { }
}
