/*
 * Logging sink taking a message, a throwable or both, with destroy ending its use.
 */
package com.jalnetec.pal.utils;

public interface LoggerUtility
{
	public void log (String msg);
	
	public void log (Throwable e);
	
	public void log (String msg, Throwable e);
	
	public void destroy ();
}
