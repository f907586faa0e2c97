package com.jalnetec.ab.profile;

import java.util.Vector;

/**
 * The parameters of a {@link ProfileHandler} request: the profile version,
 * the values to get and to set (vectors of {@link com.jalnetec.nb.data.Pair}),
 * whether the default values are wanted and the user whose profile is meant.
 */
public class ProfileParameters {
	private long version;
	private Vector getValues;
	private Vector setValues;
	private boolean defaultValue;
	private String user;

	/**
	 * @param version
	 *            the profile version.
	 * @param getValues
	 *            the pairs whose values to get, or <code>null</code>.
	 * @param setValues
	 *            the pairs to set, or <code>null</code>.
	 * @param defaultValue
	 *            <code>true</code> to ask for the default values.
	 * @param user
	 *            the target user, or <code>null</code> for the current one.
	 */
	public ProfileParameters(long version, Vector getValues, Vector setValues, boolean defaultValue, String user) {
		this.version = version;
		this.getValues = getValues;
		this.setValues = setValues;
		this.defaultValue = defaultValue;
		this.user = user;
	}

	public long getVersion() {
		return version;
	}

	public Vector getGetValues() {
		return getValues;
	}

	public Vector getSetValues() {
		return setValues;
	}

	public boolean isDefaultValue() {
		return defaultValue;
	}

	public String getUser() {
		return user;
	}
}
