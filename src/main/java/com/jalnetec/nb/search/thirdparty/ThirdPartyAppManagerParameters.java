package com.jalnetec.nb.search.thirdparty;

import java.util.Vector;

/**
 * The parameters of a third-party application sync: the functional context
 * names of the applications wanted and the language.
 * 
 * @see ThirdPartyAppManager#startSync(ThirdPartyAppManagerParameters)
 */
public class ThirdPartyAppManagerParameters {

	private String language;

	private Vector features = new Vector();

	/**
	 * @param language the language of the templates, e.g. "en-US"
	 */
	public ThirdPartyAppManagerParameters(String language) {
		this.language = language;
	}

	/**
	 * Adds an application to sync.
	 * @param fcName the functional context name of the application
	 */
	public void addFeature(String fcName) {
		features.addElement(fcName);
	}

	public Vector getFeatures() {
		return features;
	}

	public String getLanguage() {
		return language;
	}
}
