package com.jalnetec.ab.profile;

import java.util.Vector;

/**
 * The result of a {@link ProfileHandler} request: the values set and got
 * (vectors of {@link com.jalnetec.nb.data.Pair}), whether they are the default
 * values, the target user and, if an error occurred, its code and message.
 */
public class ProfileInformation {
	private Vector setValues = new Vector();
	private Vector getValues = new Vector();
	private boolean defaultValue;
	private String user;
	private String errorCode;
	private String errorMsg;

	public Vector getSetValues() {
		return setValues;
	}

	public Vector getGetValues() {
		return getValues;
	}

	public boolean isDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/** @return the error code, or <code>null</code> if no error occurred. */
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
