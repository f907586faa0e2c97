/*
 * Forwards each message or throwable to Debug.log with the mask given at construction and a fixed
 * level byte per method.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;

/**
 * A concrete Logger implementation.
 * 
 */
public class DebugLogger implements IDebug{

	private long logMask;
	
	public DebugLogger(long logMask){
		this.logMask = logMask;
	}
	public void error(String message){
		Debug.log(message, logMask, (byte) 1);
	}
	public void info(String message){
		Debug.log(message, logMask, (byte) 8);
	}
	public void severe(String message){
		Debug.log(message, logMask, (byte) 2);
	}
	public void warn(String message){
		Debug.log(message, logMask, (byte) 4);
	}
	/**
	 * Throwable overloads pass the same level byte as their string counterparts.
	 */
	public void warn(Throwable ex){
		Debug.log(ex, logMask, (byte) 4);
	}
	public void error(Throwable ex){
		Debug.log(ex, logMask, (byte) 1);
	}
	public void severe(Throwable ex){
		Debug.log(ex, logMask, (byte) 2);
	}
}
