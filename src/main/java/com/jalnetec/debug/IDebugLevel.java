package com.jalnetec.debug;

/**
 * Debug Error level filters
 * 
 */
public interface IDebugLevel {
	/**
	 * Enable all debug levels
	 */
	public static final byte DEBUG_LEVEL_ALL = (byte) 0xFF;

	/**
	 * Disable all debug levels
	 */
	public static final byte DEBUG_LEVEL_NONE = 0x00;

	/**
	 * Error level
	 */
	public static final byte DEBUG_LEVEL_ERROR = 0x01;

	/**
	 * Severe level
	 */
	public static final byte DEBUG_LEVEL_SEVERE = 0x02;

	/**
	 * Warning level
	 */
	public static final byte DEBUG_LEVEL_WARNING = 0x04;

	/**
	 * Information level
	 */
	public static final byte DEBUG_LEVEL_INFORMATION = 0x08;
}
