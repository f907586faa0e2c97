package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.data.IConfigData;

import sdk.RouteRequestHandler;

/**
 * Defines an interface for Route request handlers. Route request handlers
 * manage route requests and the resulting server responses, composing them into
 * routes as appropriate to the use case in question and notifying final consumers
 * of route results
 * 
 * @see RouteParameters
 */
public abstract class RouteHandler implements NBHandler {

    /**
     * Get new instance of an RouteHandler based on default filesets settings
     * 
     * @param listener
     *            RouteListener.
     * @param ctx
     *            {@code NBContext} object.
     * @param prefs
     *            {@code Preferences} object.
     * @return an instance of Request handler class
     * @see RouteHandler
     */
    public static RouteHandler getHandler(RouteListener listener,
	    NBContext ctx, Preferences prefs) {
	// Every call builds a new RouteRequestHandler. With no fileset array given, the handler's
	// default filesets apply.
	return new RouteRequestHandler(listener, ctx, prefs);
    }

    /**
     * Get new instance of an RouteHandler based on the given filesets
     * 
     * @param listener
     *            RouteListener.
     * @param ctx
     *            {@code NBContext} object.
     * @param prefs
     *            {@link Preferences} object.
     * @param configData
     *            {@link IConfigData} array.
     * @return an instance of Request handler class
     * @see RouteHandler
     */
    public static RouteHandler getHandler(RouteListener listener,
	    NBContext ctx, Preferences prefs, IConfigData[] configData) {
	// Uses the caller's fileset array instead of the defaults.
	return new RouteRequestHandler(listener, ctx, prefs, configData);
    }

    /**
     * Get new RouteHandler with a shared {@code GuidanceInformation}
     * 
     * @param listener
     * listener
     * @param context
     * {@code NBContext} object to interact with the Route API
     * @param route
     * route preferences
     * @param guidance
     * Shared {@link GuidanceInformation} object.
     * @return RouteHandler RouteHandler.
     * @see GuidanceInformation
     * @see RouteHandler
     */
    public static RouteHandler getHandler(RouteListener listener,
	    NBContext context, Preferences route,
	    GuidanceInformation guidance) {
	// The given GuidanceInformation is passed in rather than created, so state in it is shared
	// with the caller.
	return new RouteRequestHandler(listener, context, route, guidance);
    }

    /**
     * Start route request process with given user options
     * 
     * @param request
     *            route request parameter.
     * @see RouteParameters
     */
    public abstract void startRequest(RouteParameters request);

    /**
     * Gets boolean indication of whether a route request is in progress.
     * 
     * @return {@code true} if a route request is in progress
     */
    public abstract boolean isReplyInProgress();

    // children must implement the interface; children cannot have public
    // or default constructors and should use static factory method
    // defined above
    protected RouteHandler() {
	// NO-OP
    }
}
