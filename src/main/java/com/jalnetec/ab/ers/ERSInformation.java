package com.jalnetec.ab.ers;

/**
 * This class represents the response for ERS Service Request. If an error occurred, error code
 * and error messages should be contained in this object.
 *
 */

public class ERSInformation extends ERSParameters {
	/**
	 * Built through the no-argument ERSParameters constructor, so the inherited type is always
	 * TYPE_NON_AAA and the inherited addRoadside methods throw IllegalArgumentException. All four
	 * fields below stay null until set.
	 */
	private String errorCode;
	private String errorMsg;
	private String ersContactName;
	private String ersPhoneNumber;
	
    /** @return the error code */
	public String getErrorCode(){
		return errorCode;
	}
    /** set this ERSInformation error code */
	public void setErrorCode(String errorCode){
		this.errorCode=errorCode;
	}

	/** @return the error message */
	public String getErrorMsg(){
		return errorMsg;
	}
    /** set this ERSInformation error message */
	public void setErrorMsg(String errorMsg){
		this.errorMsg = errorMsg;
	}

    /** Set this ERSInformation contact name */
	public void setERSContactName(String name){
		ersContactName = name;
	}
    /** Set this ERSInformation contact phone number */
	public void setERSPhoneNumber(String number){
		ersPhoneNumber = number;
	}

	/** @return the contact name */
	public String getERSContactName(){
		return ersContactName;
	}

	/** @return the phone number */
	public String getERSPhoneNumber(){
		return ersPhoneNumber;
	}
}
