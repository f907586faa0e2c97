package com.jalnetec.ab.license;

import java.util.Vector;

/**
 * This class represents a license and can be used to create an License Request.
 *
 */
public class License {
	/** Non-timebased purchases, trial, other special offers */
	public static final String BUNDLE_TYPE_NON_RECURRING = "n";
	/** initial subscription purchase */
	public static final String BUNDLE_TYPE_RECURRING = "r";
	/** monthly renewal of recurring basis */
	public static final String BUNDLE_TYPE_MONTH = "m";
	/** weekly renewal */
	public static final String BUNDLE_TYPE_WEEK = "w";
	/** day bundle */
	public static final String BUNDLE_TYPE_DAY = "d";
	/** trial bundle */
	public static final String BUNDLE_TYPE_TRIAL = "t";
	/** free service, no expiration or activation */
	public static final String BUNDLE_TYPE_FREE_FEATURES = "f";
	
	/**
	 * Lists every bundle type code. addBundle and Bundle do not check types against this list, so
	 * any string is accepted.
	 */
	public static final String[] BUNDLE_TYPES = {BUNDLE_TYPE_NON_RECURRING, BUNDLE_TYPE_RECURRING, BUNDLE_TYPE_MONTH,
		BUNDLE_TYPE_WEEK, BUNDLE_TYPE_DAY, BUNDLE_TYPE_TRIAL, BUNDLE_TYPE_FREE_FEATURES};
	
	/** license key or subscriber id */
	private String key;
	/** product id */
	private String productId;	
	
	/**
	 * All fields stay null until set. Only setErrorCode validates its input.
	 */
	private String licRequestId;
	private String errorCode;
	private String errorDescription;
	
	/**
	 * getBundles returns this same Vector, so callers can add or remove bundles directly.
	 */
	private Vector bundles = new Vector();
	
	/** Create an empty License object, use setters to set parameters*/
	public License(){};
	/**
	 * Create a License with given parameters
	 * @param productID product ID
	 * @param key license key
	 * @param licRequestId if above properties are updates, then this should contain the license request ID
	 */
	public License(String productID, String key, String licRequestId) {
		// None of the values is validated, and any of them may be null.
		this.productId = productID;
		this.key = key;
		this.licRequestId = licRequestId;
	}

	/**
	 * Add a bundle to the licenses
	 * @param bundleName bundle name
	 * @param bundleExpirationDate bundle expiration date, if there is one
	 * @param bundleType bundle type
	 */
	public void addBundle(String bundleName, String bundleExpirationDate, String bundleType){
		// Duplicate bundles are kept, and the Vector keeps insertion order.
		bundles.addElement(new Bundle(bundleName, bundleExpirationDate, bundleType));
	}
	
	/** Get all bundles associated with this license */
	public Vector getBundles() {
		return bundles;
	}
	
	/** @return the errorCode */
	public String getErrorCode() {
		return errorCode;
	}
	/** @param errorCode The error code to set, one of LicenseParameters.ERROR_CODES */
	public void setErrorCode(String errorCode) {
		// Throws IllegalArgumentException for a value outside ERROR_CODES, so "-2" is accepted and
		// "2" is rejected. null passes validation and clears the code.
		LicenseParameters.validateEnum(errorCode, LicenseParameters.ERROR_CODES);
		this.errorCode = errorCode;
	}
	/** @return the key */
	public String getKey() {
		return key;
	}
	/** @param key The key to set */
	public void setKey(String key) {
		this.key = key;
	}
	/** @return the licRequestId */
	public String getLicRequestId() {
		return licRequestId;
	}
	/** @param licRequestId The licRequestId to set */
	public void setLicRequestId(String licRequestId) {
		this.licRequestId = licRequestId;
	}
	/** @return the productID */
	public String getProductId() {
		return productId;
	}
	/** @param productID The productID to set */
	public void setProductId(String productID) {
		this.productId = productID;
	}
	
	/** @return the errorDescription */
	public String getErrorDescription() {
		return errorDescription;
	}
	/** @param errorDescription The errorDescription to set */
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	/**
	 * Fields are fixed at construction because there are no setters.
	 */
	public static class Bundle {
		private String name, endDate, type;

		/**
		 * Create a bundle with given parameters
		 * @param name bundle name
		 * @param endDate bundle expiration date, if there is one
		 * @param type bundle type
		 */
		public Bundle(String name, String endDate, String type) {
			this.name = name;
			this.endDate = endDate;
			this.type = type;
		}
		/** @return the endDate */
		public String getEndDate() {
			return endDate;
		}
		/** @return the bundleName */
		public String getName() {
			return name;
		}
		/** @return the bundleType */
		public String getType() {
			return type;
		}
	}

}
