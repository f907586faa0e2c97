/*
 * Holds one recipient's outcome of a share request. Success means no error code; otherwise the
 * code sets failed for "F" or ignored for "I", ignoring case.
 */
package sdk;

import com.jalnetec.ab.share.ShareInformation;
import com.jalnetec.ab.share.ShareMessage;
import com.jalnetec.ab.share.ShareMessageRecipient;

class ShareResult implements ShareInformation{
	/**
	 * Stays null when the reply carried no message-id element.
	 */
	protected String messageId = null;
	protected ShareMessageRecipient recipient;
	protected ShareMessage message;
	protected boolean successful;
	protected boolean failed;
	protected boolean ignored;
	protected String errorCode;
	protected String errorMessage;
	ShareResult(String msgID,ShareMessageRecipient recpt,ShareMessage msg,String errCode,String errMsg){
		messageId = msgID;
		recipient = recpt;
		message = msg;
		errorCode = errCode;
		errorMessage = errMsg;
		// For example, errCode "f" gives failed true and ignored false, while any other non-null
		// code leaves both false with successful false.
		successful = errorCode == null;
		if(!successful){
			failed = errorCode.equalsIgnoreCase("F");
			ignored = errorCode.equalsIgnoreCase("I");
		}
	}
	public String getMessageID() {
		return messageId;
	}
	public ShareMessageRecipient getRecipient() {
		return recipient;
	}
	public ShareMessage getMessage() {
		return message;
	}
	public boolean isSuccessfull() {
		return successful;
	}
	public boolean isFailed() {
		return failed;
	}
	public boolean isIgnored() {
		return ignored;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	
}
