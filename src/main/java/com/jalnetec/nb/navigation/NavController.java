package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.contentmgr.EnhancedDataManager;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapDataManager;
import com.jalnetec.pal.gps.GPSPosition;

/**
 * The {@code NavController} provides all of the functionality to perform
 * navigation and route processing on the device. A navigation use case might
 * involve the use of multiple classes in the Nimble API. For a simple
 * navigation use case, a controller may be used to start or route guidance. The
 * controller then uses an {@code RouteHandler} to get a route from the server.
 * Once the route is obtained, the controller keeps track of the device position
 * and updates the {@code NavigationState} class so that the user can present
 * navigation information to the end-user.
 * <p>
 * The controller routes process functionality (ex. detours ) through the
 * device.
 * <p>
 * The controller constructor requires:
 * <ol>
 * <li> A reference to an {@code Context} object which is a reference to all
 * required platform and Add-On services
 * 
 * <li>An array of {@code IConfigData} objects that are required for processing
 * executed by the controller.
 * 
 * <li>A {@code RouteListener} which is used by the initial route request when
 * it is not null.
 * 
 * <li>A {@code NavListener} to support processed
 * callbacks.
 * 
 * <li>A {@code AnnouncementListener} to support maneuver speech processing.
 * 
 * <li>If desired, a {@code Preferences} object which is used to
 * configure this navigation session
 * </ol>
 */
public abstract class NavController {

	/**
	 * Use to get instance of NavController
	 * 
	 * @param ctx
	 *            <code>NBContext</code> object.
	 * @param p
	 *            {@code Preferences} object to configure this navigation
	 *            session
	 * @param config
	 *            refer {@link NavController}
	 * @param handlerListener
	 *            refer {@link NavController}
	 * @param listener
	 *            refer {@link NavController}
	 * @param announceListener
	 *            refer {@link NavController}
	 * @return an instance of NavController
	 * @throws IllegalArgumentException
	 *             when the context is null or invalid, the filesets are not
	 *             six non-null entries, or a listener is null
	 * @see NavController
	 */
	public static NavController getInstance(NBContext ctx, Preferences p,
			IConfigData[] config, RouteListener handlerListener,
			NavListener listener, AnnouncementListener announceListener) {
		// Arguments are checked before any controller is built, so bad input fails with
		// IllegalArgumentException and nothing is half-constructed. Preferences and the
		// RouteListener are not checked and may be null.
		validateArguments(ctx, config, listener, announceListener);
		// A new DefaultNavController is returned on every call; the controller is not a shared
		// singleton.
		return new DefaultNavController(ctx, p, config, handlerListener,
				listener, announceListener);
	}

	/**
	 * Begin/Start route request with default route parameters.
	 * 
	 * @param parameters
	 *            {@code RouteParameters}.
	 */
	public abstract void doNav(RouteParameters parameters);

	/**
	 * Upate navigation state by given input position and current trip.
	 * 
	 * @param position
	 *            input {@code GPSPosition} object.
	 * @param trip
	 *            current {@code ITrip} object.
	 * @throws NBException
	 */
	public abstract void updateNav(GPSPosition position, ITrip trip)
			throws NBException;

	/**
	 * Request a route for a given active {@link ITrip}; without updating the
	 * position.
	 * 
	 * @param reason
	 *            the reason for the update
	 * @param position
	 *            the update position
	 * @param trip
	 *            the active {@code ITrip} implementation
	 * @return {@code true} if a request was successfully issued;
	 *         {@code false}, otherwise
	 */
	public abstract boolean updateRoute(int reason, GPSPosition position,
			ITrip trip);

	/**
	 * Request a detour for a given active {@link ITrip}
	 * 
	 * @param detourParms
	 *            RouteParameters that configure the detour
	 */
	public abstract void doDetour(RouteParameters detourParms);

	/**
	 * Request a detour for a given active {@link ITrip}
	 * 
	 * @param detourParms
	 *            RouteParameters that configure the detour
	 * @param handlerListener
	 *            listener for the detour result.
	 */
	public abstract void doDetour(RouteParameters detourParms,
			RouteListener handlerListener);

	/**
	 * Request to change route's options.
	 * 
	 * @param detourParms
	 *            RouteParameters that configure the detour
	 */
	public abstract void doChangeRouteOptions(RouteParameters detourParms);

	/**
	 * Request to change route's options.
	 * 
	 * @param detourParms
	 *            RouteParameters that configure the detour
	 * @param handlerListener
	 *            Route listener.
	 */
	public abstract void doChangeRouteOptions(RouteParameters detourParms,
			RouteListener handlerListener);

	/**
	 * Prefetch initial map images
	 * 
	 * @param currentPos
	 *            initial position to prefetch image
	 * @param numImages
	 *            number of image to fetch
	 */
	public abstract void prefetchInitialMap(GPSPosition currentPos,
			int numImages);

	/**
	 * Starts the Audio Announcement and also plays the
	 * trip review Audio
	 * 
	 * @param options
	 *            refer {@link com.jalnetec.nb.navigation}
	 */
	public abstract void announce(int options);

	/**
	 * Starts the Audio Announcement and also plays the
	 * trip review/ route review Audio
	 * 
	 * @param options
	 *            refer {@link com.jalnetec.nb.navigation}
	 * @param trip
	 *            {@link ITrip} for route review announcement in simulation mode
	 */
	public abstract void announce(int options, ITrip trip);

	/**
	 * Gets real-time traffic data and uses that during simulation
	 */
	public abstract void announceTraffic();

	/**
	 * Cancel's request sent to road-info handler.
	 */
	public abstract void cancelRequest();

	/**
	 * Cancel's request sent to detour handler.
	 */
	public abstract void cancelDetour();

	/**
	 * Cancel's request sent to change route system handler.
	 */
	public abstract void cancelChangeRouteOptions();

	/**
	 * Get guidance information by NavController.
	 * 
	 * @return {@code GuidanceInformation} contains current NavController user
	 *         context.
	 */
	public abstract GuidanceInformation getGuidanceInformation();

	/**
	 * Checks run in a fixed order (context, fileset array, each entry, listeners), and only the
	 * first failure is reported.
	 */
	private static void validateArguments(NBContext ctx, IConfigData[] config,
			NavListener listener, AnnouncementListener announceListener) {
		// The null test must stay first: short-circuit evaluation keeps isValid() from being
		// called on a null context.
		if (ctx == null || !ctx.isValid()) {
			throw new IllegalArgumentException("Context either null or invalid");
		}

		// The array must hold exactly six entries. A wrong length throws the same message as a
		// null array.
		if (config == null || config.length != 6) {
			throw new IllegalArgumentException("Filesets cannot be null");
		}

		// The fixed bound of 6 is in range only because the length was checked just above. The
		// message names the index, e.g. "Filesets 3 cannot be null".
		for (int i = 0; i < 6; i++) {
			if (null == config[i]) {
				throw new IllegalArgumentException("Filesets " + i
						+ " cannot be null");
			}
		}

		// Only the navigation and announcement listeners are required. The RouteListener is passed
		// through unchecked and may be null.
		if (listener == null || announceListener == null) {
			throw new IllegalArgumentException("Listeners cannot be null");
		}
	}

	/**
	 * Set EnhancedDataManager.
	 * 
	 * @param manager
	 *            <code>EnhancedDataManager</code>.
	 */
	public abstract void setDataManager(EnhancedDataManager manager);

	/**
	 * Set UnifiedMap Data Manager.
	 * 
	 * @param manager
	 *            <code>UnifiedmapDataManager</code>.
	 */
	public abstract void setUnifiedmapDataManager(UnifiedmapDataManager manager);

	/**
	 * Destroy current navigation session.
	 * 
	 * @param trip
	 *            active <code>ITrip</code>
	 */

	public abstract void destroy(ITrip trip);

	/**
	 * Suspends the current navigation session.
	 */
	public abstract void suspend();

	/**
	 * Set active {@link ITrip}.
	 * 
	 * @param trip
	 *            route trip.
	 */
	public abstract void setActiveRoute(ITrip trip);

	/**
	 * Set On Traffic Update Listener.
	 * 
	 * @param listener
	 *            <code>OnTrafficUpdateListener</code>
	 */
	public abstract void setOnTrafficUpdateListener(OnTrafficUpdateListener listener);

}
