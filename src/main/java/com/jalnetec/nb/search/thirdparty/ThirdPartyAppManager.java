package com.jalnetec.nb.search.thirdparty;

import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.IconLocation;
import com.jalnetec.nb.data.Location;

import sdk.ThirdPartyAppManagerImpl;

/**
 * Third Party Application Manager APIs
 * <p>
 * Gets the templates of the third-party applications (their icons, base URLs and
 * URL argument templates) from the server, then gives the icon of an application
 * and resolves the URL that starts it for a POI's third-party content.
 */
public abstract class ThirdPartyAppManager {

	/**
	 * Used to create a manager instance.
	 * @return ThirdPartyAppManager(, non null)
	 */
	public static ThirdPartyAppManager getInstance() {
		return new ThirdPartyAppManagerImpl();
	}

	/**
	 * Starts getting the templates of the applications named in the parameters from the server.
	 * @param parameters the applications and the language
	 */
	public abstract void startSync(ThirdPartyAppManagerParameters parameters);

	/**
	 * Returns the location of the icon of an application.
	 * @param fcName the functional context name of the application
	 * @return the icon location, or null when the application is unknown
	 */
	public abstract IconLocation getIconLocation(String fcName);

	/**
	 * Resolves the URL that starts an application for a POI.
	 * @param extappContent the POI's content for the application
	 * @param curLoc the location that replaces the $GPS variables
	 * @param poiName the POI label that replaces $GPSPOIlabel
	 * @return the URL, or "" when the application is unknown
	 */
	public abstract String resolveURL(ExtappContent extappContent, Location curLoc, String poiName);
}
