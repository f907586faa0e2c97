package com.jalnetec.nb;

/**
 * The purpose of this listener is to catch events in the NBContext life cycle 
 * and respond accordingly. This interface should be left to the SDK developers
 * to implement only subject Core release updates
 */
public interface GlobalLifeCycleListener {
	
	/**
	 * This event occurs just before the back of a NBContext is destroyed.
	 */
	public short EVENT_DESTROY = 0x01;
	
	/**
	 * This event occurs just after the back of a NBContext is "masterclear-ed".
	 */
	public short EVENT_MASTERCLEAR = 0x02;
	
	/**
	 * Receives one of the EVENT_ constants above. EVENT_DESTROY arrives before teardown and
	 * EVENT_MASTERCLEAR after the clear.
	 */
	public void onLifeCycleEvent(short event);
}
