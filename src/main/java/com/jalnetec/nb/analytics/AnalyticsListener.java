package com.jalnetec.nb.analytics;

import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

/**
 * Listener for {@link com.jalnetec.nb.analytics.AnalyticsManager AnalyticsManager}, notified with analytics information.
 * 
 * @see AnalyticsEvent
 * @see AnalyticsInformation
 * @see AnalyticsManager 
 */
public interface AnalyticsListener extends NBHandlerListener {
	
	/**
	 * Called when analytics information is received.
	 * 
	 * @param info returned data.
	 * @param handler the NBHandler object
	 * 
	 * @see AnalyticsInformation
	 * @see AnalyticsEvent
	 * @see AnalyticsManager
	 */
	void onAnalyticsInformation(AnalyticsInformation info, NBHandler handler);
}
