package com.jalnetec.ab.license;

import com.jalnetec.ab.servermessage.ServerMessage;

import java.util.Vector;

/**
 * This class represent the results of an License Request.
 *
 */
public class LicenseInformation {
	private String requestId;
	/**
	 * Stored without the ERROR_CODES check that License.setErrorCode applies.
	 */
	private String errorCode;
	private String errorDescription;
	private String transactionId;
	/**
	 * Starts as an empty Vector. setLicenses replaces it with the given instance, which may be
	 * null, and getLicenses returns that same instance.
	 */
	private Vector licenses = new Vector();
	/**
	 * null means the response contained no message; see getMessage.
	 */
	private ServerMessage message;
	/**
	 * promoCode and promoDescription stay null unless set.
	 */
	private String promoCode;
	private String promoDescription;
		
	/** @return errorCode */
	public String getErrorCode() {
		return errorCode;
	}
	/** @param errorCode the errorCode to set */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	/** @return licenses */
	public Vector getLicenses() {
		return licenses;
	}
	/** @param licenses the licenses to set */
	public void setLicenses(Vector licenses) {
		this.licenses = licenses;
	}
	/** @return requestId */
	public String getRequestId() {
		return requestId;
	}
	/** @param requestId the requestId to set */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	/** @return transactionId */
	public String getTransactionId() {
		return transactionId;
	}
	/** @param transactionId the transactionId to set */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	/** @return error description */
	public String getErrorDescription() {
		return errorDescription;
	}
	/** @param errorDescription the error description to set */
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	/** @return the message. If message java object is null, it means no message is 
	 *  return in the response; if the message data fields are null(or default values, 
	 *  such as empty string), it means the message is sent by the server but it does not
	 *  contain such a field. */
	public ServerMessage getMessage() {
		return message;
	}

	/** @param message message java object, see getMessage() */
	public void setMessage(ServerMessage message) {
		this.message = message;
	}
	/**
	 * @param promoCode new promoCode
	 */
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
	/** @return promoCode used to apply this license*/
	public String getPromoCode() {
		return promoCode;
	}
	/**
	 * @param promoDescription new promoDescription
	 */
	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
	}
	/** @return promoDescription, describes how the promoCode was applied to this License */
	public String getPromoDescription() {
		return promoDescription;
	}
	
}
