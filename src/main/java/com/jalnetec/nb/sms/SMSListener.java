package com.jalnetec.nb.sms;

/**
 * An SMSListener receives the SMS messages decoded by the {@link SMSHandler}.
 */
public interface SMSListener {
	/**
	 * Called for an SMS that cannot be authenticated or is of no known kind.
	 * 
	 * @param sms
	 *            the text of the SMS.
	 */
	public void onUnKnownSMS(String sms);

	/**
	 * Called when the server asks for a sync of the named databases.
	 */
	public void onSyncMessage(String[] databases);

	/**
	 * Called when a place message could not be delivered.
	 */
	public void onPlaceMessageDeliveryError(String api, boolean noReason, String id);

	/**
	 * Called when a POI database update is announced.
	 */
	public void onPOIUpdate(boolean noDatabaseInfo, String status, String packageName);

	/**
	 * Called when a new place message has arrived.
	 */
	public void onNewPlaceMessage(PlaceMessageInfo info);
}
