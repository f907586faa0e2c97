package com.jalnetec.debug;

import com.jalnetec.nb.build.BuildConfig;

import sdk.DebugLogger;
import sdk.DebugLogWriter;

/**
 * <h3>Log Messages </h3>
 * The following attributes are defined for each log message
 * <ul>
 * <li>Level : message error level
 * <li>Source : Message generating component
 * <li>Message : Error message
 * </ul>
 * <p>
 * Messages are only logged when <code>BuildConfig.DEBUG</code> is set.
 * 
 */

public class Debug implements IDebugLevel, IDebugSource {
	private Debug() {
	}

	/**
	 * Both filters start at NONE, so nothing is logged until a source and a level are enabled,
	 * even when BuildConfig.DEBUG is set.
	 */
	private static long sourceFilter = DEBUG_SOURCE_NONE;

	private static int levelFilter = DEBUG_LEVEL_NONE;

	private static IDebugProcessor debugProcessor;

	private static DebugLogWriter messageStore = new DebugLogWriter();

	private static DebugState debugState = DebugState.getInstance();

	/**
	 * Write debug message
	 * 
	 */
	public static void log(String message) {
		// Logs under DEBUG_SOURCE_COMMON, so these messages appear only when the Common bit (bit
		// 63) is set in sourceFilter.
		log(message, DEBUG_SOURCE_COMMON, DEBUG_LEVEL_INFORMATION);
	}

	/**
	 * Write debug message
	 */
	public static void log(String message, long source) {
		log(message, source, DEBUG_LEVEL_INFORMATION);
	}

	/**
	 * Write debug message
	 */
	public static void log(String message, long source, byte level) {
		// A message passes only if its source shares a bit with sourceFilter and its level shares
		// a bit with levelFilter. The byte level widens to int with sign extension, so
		// DEBUG_LEVEL_ALL (byte 0xFF, -1) becomes 0xFFFFFFFF and matches every level.
		if (BuildConfig.DEBUG && (source & sourceFilter) != 0
				&& (level & levelFilter) != 0) {
			boolean result = true;

			DebugMessage debugMessage = new DebugMessage(message, source, level);

			if (debugProcessor != null) {
				// The processor sees every message that passes the filters. If it returns false,
				// the message is not written to messageStore.
				result = debugProcessor.onDebug(debugMessage);
			}

			if (result == true) {
				messageStore.writeMessage(debugMessage);
			}
		}
	}

	/**
	 * Write an object debug message
	 */
	public static void log(Object obj, long source, byte level) {
		String message = "null";
		if (obj != null) {
			// A null object is logged as the text "null" instead of failing.
			message = obj.toString();
		}
		log(message, source, level);
	}

	public static void log(Throwable e) {
		log(e, DEBUG_SOURCE_COMMON, DEBUG_LEVEL_SEVERE);
	}

	public static void log(Throwable e, long source) {
		log(e, source, DEBUG_LEVEL_SEVERE);
	}

	public static void log(Throwable e, long source, byte level) {
		if (BuildConfig.DEBUG && (source & sourceFilter) != 0
				&& (level & levelFilter) != 0) {
			boolean result = true;

			DebugMessage debugMessage = new DebugMessage(e, source, level);

			if (debugProcessor != null) {
				result = debugProcessor.onDebug(debugMessage);
			}

			if (result == true) {
				messageStore.writeMessage(debugMessage);
			}
		}
	}

	/**
	 * set debug source filter
	 */
	public static void setSourceFilter(long sf) {
		sourceFilter = sf;
	}

	/**
	 * set debug level filter
	 */
	public static void setLevelFilter(int lf) {
		levelFilter = lf;
	}

	/**
	 * set all sources filter
	 */
	public static void enableALL() {
		setSourceFilter(DEBUG_SOURCE_ALL);
		setLevelFilter(DEBUG_LEVEL_ALL);
	}

	/**
	 * reset all sources filter
	 */
	public static void disableALL() {
		setSourceFilter(DEBUG_SOURCE_NONE);
		setLevelFilter(DEBUG_LEVEL_NONE);
	}

	/**
	 * enable a source filter
	 */
	public static void enableSource(long source) {
		sourceFilter = sourceFilter | source;
	}

	/**
	 * disable a source filter
	 */
	public static void disableSource(long source) {
		// Clears only the given bits. For example, a filter of 0x3 with a source of 0x1 leaves
		// 0x2.
		sourceFilter = sourceFilter & (~source);
	}

	/**
	 * enable a level filter
	 */
	public static void enableLevelFilter(int level) {
		levelFilter = levelFilter | level;
	}

	/**
	 * disable a level filter
	 */
	public static void disableLevelFilter(int level) {
		levelFilter = levelFilter & (~level);
	}

	/**
	 * check if a source is enabled
	 * 
	 * @return true if filter is enabled
	 */
	public static boolean isSourceEnabled(long source) {
		return ((source & sourceFilter) != 0);
	}

	/**
	 * clear all logs
	 */
	public static void clear() {
		messageStore.flush();
	}

	/**
	 * set the debug processor
	 */
	public static void setDebugProcessor(IDebugProcessor processor) {
		debugProcessor = processor;
	}

	/**
	 * if debug is to be persisted
	 * 
	 * @param persist
	 */
	public static void setDebugPersistance(boolean persist) {
		messageStore.setAutoFlush(persist);
	}

	/**
	 * returns the debug logger for the specified source
	 * 
	 * @param source -
	 *            source for log entries
	 */
	public static IDebug getDebug(long source) {
		return new DebugLogger(source);
	}

	/**
	 * notifies the application of any state change
	 */
	public static void updateDebugState() {
		if (debugProcessor != null) {
			// Does nothing when no processor is set. Otherwise it always passes the same
			// DebugState singleton.
			debugProcessor.onStateChange(debugState);
		}
	}

}
