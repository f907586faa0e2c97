package com.jalnetec.nb.analytics;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.AnalyticsRequest;

/**
 * Base handler that provides the factory for the analytics handler.
 *
 */
public abstract class StatisticsHandler implements NBHandler{
	/**
     * Get an instance of the class that implements the AnalyticsHandler interface.
     * 
     * @param listener The object implements AnalyticsListener interface.
     * @param context NBContext
     * @return AnalyticsHandler
     */
    public static AnalyticsHandler getAnalyticsHandler(AnalyticsListener listener, NBContext context){
        // Each call creates a new AnalyticsRequest, so callers get separate handlers rather than a
        // shared one.
        return new AnalyticsRequest(listener, context);
    }

    protected StatisticsHandler() {
    }
}
