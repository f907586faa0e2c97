/*
 * Checks how Debug messages reach the platform logger. A message is logged only if its source
 * passes the source filter, its level passes the level filter and the processor's onDebug returns
 * true. Of the five messages sent, only two reach LoggerUtility.log, each prefixed with its source
 * and level names.
 */
package com.jalnetec.nb;

import static org.junit.Assert.assertEquals;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.DebugMessage;
import com.jalnetec.debug.DebugState;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.IDebugLevel;
import com.jalnetec.debug.IDebugProcessor;
import com.jalnetec.debug.IDebugSource;
import com.jalnetec.pal.utils.LoggerUtility;

import org.junit.After;
import org.junit.Test;

public class DebugTest extends StandInTest {

	/**
	 * Filters and the processor are set through static calls on Debug, so they are cleared after
	 * each test to leave other tests' logging unchanged.
	 */
	@After
	public void filtersOff() {
		Debug.disableALL();
		Debug.setDebugProcessor(null);
	}

	@Test
	public void messagesReachThePlatformLoggerOnlyThroughTheFiltersAndProcessor() throws Exception {
		NBContext context = context(false);
		config.enable(1, true); // DEBUG
		// The reset is what makes the changed config take effect.
		context.reset(pal, config);
		Recorder logger = new Recorder();
		pal.setLoggerUtility((LoggerUtility) logger.listener(LoggerUtility.class));
		Debug.setSourceFilter(IDebugSource.DEBUG_SOURCE_GEOCODE);
		Debug.setLevelFilter(IDebugLevel.DEBUG_LEVEL_ERROR | IDebugLevel.DEBUG_LEVEL_WARNING);
		Debug.setDebugProcessor(new IDebugProcessor() {
			public boolean onDebug(DebugMessage message) {
				return !message.getDebugMessage().startsWith("vetoed");
			}

			public void onStateChange(DebugState state) {
			}
		});
		IDebug geocode = Debug.getDebug(IDebugSource.DEBUG_SOURCE_GEOCODE);
		geocode.info("level filtered out");
		Debug.getDebug(IDebugSource.DEBUG_SOURCE_LOCAL_SEARCH).error("source filtered out");
		geocode.error("vetoed by the processor");
		geocode.error("passes");
		// Adding the information level now lets geocode info messages through, the kind filtered
		// out by the first call.
		Debug.enableLevelFilter(IDebugLevel.DEBUG_LEVEL_INFORMATION);
		geocode.info("passes too");
		assertEquals("[ Geocode ] [ Error ] passes", logger.await("log")[0]);
		assertEquals("[ Geocode ] [ Informational ] passes too", logger.await("log")[0]);
	}
}
