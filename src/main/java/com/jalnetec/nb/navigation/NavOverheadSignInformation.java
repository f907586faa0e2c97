package com.jalnetec.nb.navigation;

/**
 * The {@code NavOverheadSignInformation} interface holds the overhead sign data
 * information.
 * 
 */

public interface NavOverheadSignInformation {

	/**
	 * Gets the overhead sign name.
	 */
	public String getOverheadSignName();     

	/**
	 * Overhead sign name for portrait display.
	 */
	public String getOverheadSignNamePortrait(); 

	/**
	 * Gets the overhead sign type.
	 * 
	 * @return String representing the requested overhead sign's type.
	 */
	public String getOverheadSignType();

	/**
	 * Gets the overhead sign version.
	 * 
	 * @return String representing the requested overhead signs version.
	 */
	public String getOverheadSignVersion(); 
	
	/**
	 * Invoked when the overhead sign is done playing.
	 * @return void
	 */
	abstract public void onDonePlaying();
	
	/**
	 * Get custom data
	 * @return Object
	 */
	public Object getCustomData();
	
	/**
	 * Set custom data
	 * @param data
	 *          customdata.
	 * @return void
	 */
	public void setCustomData(Object data);

	/**
	 * Gets the overhead sign data.
	 * 
	 * @return The overhead sign image data.
	 */
	public byte[] getOverheadSignData(); 
	
	/**
	 * Overhead sign data for portrait display.
	 * @return The overhead sign image data.
	 */
	public byte[] getOverheadSignDataPortrait(); 

}
