package com.jalnetec.debug;

/**
 * 
 * Interface for Debug Message
 * 
 */

public interface IDebug {
	/**
	 * Logs infomational messages;
	 */

	public void info(String message);

	/**
	 * Logs warning messages;
	 */

	public void warn(String message);

	/**
	 * Logs error messages;
	 */

	public void error(String message);

	/**
	 * Logs Severe messages;
	 */

	public void severe(String message);

	/**
	 * Logs warning messages with stack trace;
	 */

	public void warn(Throwable t);

	/**
	 * Logs error messages with stack trace;
	 */

	public void error(Throwable t);

	/**
	 * Logs sever messages with stack trace;
	 */

	public void severe(Throwable t);
}
