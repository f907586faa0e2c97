package sdk;

import com.jalnetec.debug.DebugData;
import com.jalnetec.debug.DebugMessage;

import java.util.Vector;

/**
 * A list of debug messages.
 * 
 */
public class DebugMessageList implements DebugData {

	private Vector messages;
	
	public DebugMessageList() {
		// Starts with capacity 1, and the Vector grows as messages are added.
		messages = new Vector(1);
	}
	/**
	 * @param index
	 * @return DebugMessage
	 * @throws IndexOutOfBoundsException if spcified index is invalid.
	 * @see com.jalnetec.debug.DebugData#getDebug(int)
	 */
	public DebugMessage getDebug(int index) throws IndexOutOfBoundsException {
		// Valid indexes run from 0 to getDebugCount() - 1.
		return (DebugMessage) messages.elementAt(index);
	}
	/**
	 * @return int
	 * @see com.jalnetec.debug.DebugData#getDebugCount()
	 */
	public int getDebugCount() {
		return messages.size();
	}
	/**
	 * Package-private, so only sdk code adds messages.
	 */
	void addMessage(DebugMessage message){
		messages.addElement(message);
	}
}
