package com.jalnetec.ab.license;

import java.util.Vector;

/**
 * This class encapsulates all information required to send license request(s) and retrieve
 * license response(s).
 *
 */
public class LicenseParameters {
	// request actions
	public static final String ACTION_CREATE = "Create";
	/**
	 * validateEnum matches actions by exact, case-sensitive equality, so "update" is rejected.
	 */
	public static final String ACTION_UPDATE = "Update";
	public static final String ACTION_LIST = "List";
	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_VALIDATE = "Validate";
	
	// currently allowed error values
	/** license does not exist */
	public static final String ERROR_LIC_NOT_EXIST = "-1";
	/** license expired */
	public static final String ERROR_LIC_EXPIRED = "-2";
	/** invalid client */
	public static final String ERROR_INVALID_CLIENT = "-3";
	/** can't parse license record */
	public static final String ERROR_PARSE = "-4";
	/** system_not avail */
	public static final String ERROR_SYSTEM = "-5";
	/** invalid values */
	public static final String ERROR_INVALID_VALUE = "-10";
	/**
	 * License.setErrorCode checks against this list. Codes are negative numbers kept as strings
	 * and compared exactly, so "-01" is rejected.
	 */
	public static final String[] ERROR_CODES = {ERROR_LIC_NOT_EXIST, ERROR_LIC_EXPIRED, ERROR_INVALID_CLIENT, ERROR_PARSE, ERROR_SYSTEM, ERROR_INVALID_VALUE};
	
	private String requestId;
	private String transactionId;
	private String vendorName;
	private String country;
	private String vendorUserId;
	private String subscriberKey;
	private String action;
	private String language;
	private String promoCode;
	
	/**
	 * getLicenses returns this same Vector. setLicenses replaces it without copying and accepts
	 * null.
	 */
	private Vector licenses = new Vector();
	
	/** Create an empty parameter object, use setters to set values */
	public LicenseParameters() {}
	/**
	 * Create a LicenseParameter object with all required values
	 * @param requestId request ID
	 * @param transactionId transaction ID
	 * @param vendorName vendor name
	 * @param country country code
	 * @param vendorUserId vendor user ID
	 * @param subscriberKey subscriber key
	 * @param action request Action Id, valid values are ACTION_*
	 */
	public LicenseParameters(String requestId, String transactionId, String vendorName, String country,
			String vendorUserId, String subscriberKey, String action) {
		// Only the action is validated. A null action passes and is stored. Every other argument
		// is stored unchecked.
		String[] allowedValues = {ACTION_CREATE, ACTION_LIST, ACTION_UPDATE, ACTION_DELETE, ACTION_VALIDATE};
		validateEnum(action, allowedValues);
		this.requestId = requestId;
		this.transactionId = transactionId;
		this.vendorName = vendorName;
		this.country = country;
		this.vendorUserId = vendorUserId;
		this.subscriberKey = subscriberKey;
		this.action = action;
	}

	/**
	 * Add an License to this request. Any One of the licenses added must contain 
	 * at least one bundle
	 * @param license The License object to add
	 */
	public void addLicense(License license){
		licenses.addElement(license);
	}
	/** @return all Licenses contained in this request */
	public Vector getLicenses() {
		return licenses;
	}
	
	/** set all Licenses for this request */
	public void setLicenses(Vector licenses) {
		this.licenses = licenses;
	}
	/** @return the action */
	public String getAction() {
		return action;
	}
	/** @param action The action to set,  valid values are ACTION_* */
	public void setAction(String action) {
		// Same allowed set as the constructor. The two lists must be changed together when an
		// action is added.
		String[] allowedValues = {ACTION_CREATE, ACTION_LIST, ACTION_UPDATE, ACTION_DELETE, ACTION_VALIDATE};
		// Throws before assigning, so an invalid value leaves the current action in place. null is
		// accepted and clears it.
		validateEnum(action, allowedValues);
		this.action = action;
	}
	/** @return the country */
	public String getCountry() {
		return country;
	}
	/** @param country The country to set */
	public void setCountry(String country) {
		this.country = country;
	}
	/** @return the requestId */
	public String getRequestId() {
		return requestId;
	}
	/** @param requestId The requestId to set */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	/** @return the subscriberKey */
	public String getSubscriberKey() {
		return subscriberKey;
	}
	/** @param subscriberKey The subscriberKey to set */
	public void setSubscriberKey(String subscriberKey) {
		this.subscriberKey = subscriberKey;
	}
	/** @return the transactionId */
	public String getTransactionId() {
		return transactionId;
	}
	/** @param transactionId The transactionId to set */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	/** @return the vendorName */
	public String getVendorName() {
		return vendorName;
	}
	/** @param vendorName The vendorName to set */
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	/** @return the vendorUserId */
	public String getVendorUserId() {
		return vendorUserId;
	}
	/** @param vendorUserId The vendorUserId to set */
	public void setVendorUserId(String vendorUserId) {
		this.vendorUserId = vendorUserId;
	}

	/**
	 * Throws IllegalArgumentException unless value exactly equals one entry of enumValues. The
	 * scan stops at the first match, so duplicate entries in the list do no harm.
	 */
	public static final void validateEnum(final String value, final String[] enumValues) {
		// A null value, a null list or an empty list skips the check, so null is always accepted
		// by setAction and License.setErrorCode.
		if(value == null || enumValues == null || enumValues.length == 0)
			return;
		boolean contained = false;
		for(int i=0;i<enumValues.length;i++){
			if(value.equals(enumValues[i])){
				contained = true;
				break;
			}
		}
		if(!contained){
			throw new IllegalArgumentException("Invalid value");
		}				
	}
	
	/**
	 * Set promoCode associated with the request. This is an optional
	 * parameter, and apps should set this parameter to null if license
	 * retrieval is not related to any promotional offer partners. 
	 * it is vendor or market specific and provided by vendor to partner.
	 * @param promoCode the promoCode to set
	 */
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	/**
	 * Get promoCode used to apply extra promotional properties to
	 * bundles. For example, vendor partners may wish to display dynamic 
	 * ads, but cannot cause the bundle name to change without breaking
	 * application access to those bundles. So the promoCode can be used to 
	 * programmatically associate those properties with their bundles.
	 * Setting a promoCode to null means no properties will be applied.
	 * @return promoCode
	 */
	public String getPromoCode() {
		return promoCode;
	}
	/**
	 * Stored unchecked. The language is not part of either constructor.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getLanguage() {
		return language;
	}
}
