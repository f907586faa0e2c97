package com.jalnetec.nb.data;

/**
 * The interface for holding NB's navigation settings
 */
public interface IConfigData {
	/** index for Direction **/
	public static final int DIRECTION_CONFIG_INDEX = 0;
	
	/** index for image download **/
	public static final int IMAGE_CONFIG_INDEX = 1;
	
	/** index for voice guidance **/
	public static final int VOICE_CONFIG_INDEX = 2;	
	
	/** index for VoiceProperties **/
	public static final int VOICEPROPERTIES_CONFIG_INDEX = 3;
	
	/** index for Arrow info **/
	public static final int ARROW_CONFIG_INDEX = 4;
	
	/** index for HOV info **/
	public static final int HOV_CONFIG_INDEX = 5;
	
	/** length of the array holding NB configuration settings */
	public static final int NAV_CONFIG_LENGTH = 6; 
	
	/**
	 * retrieve the object holding NB's navigation configuration settings.
	 * @return the object holding NB's navigation configuration settings.
	 */
	public Object getNative();	
}
