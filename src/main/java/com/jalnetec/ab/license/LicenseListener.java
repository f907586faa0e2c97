package com.jalnetec.ab.license;

import com.jalnetec.nb.NBHandlerListener;

/**
 * Receives the LicenseInformation returned for a given license request
 * 
 *
 */
public interface LicenseListener extends NBHandlerListener {

	/**
	 * Receive the license information returned for a request
	 * @param licensesInfo The LicenseInformation object
	 * @param handler handler that handled the request
	 */
	void onLicenses(LicenseInformation licensesInfo, LicenseHandler handler);
}
