/*
 * Holds the server messages from one request, together with that request's timestamp, in a Vector
 * whose order callers can change with sort. Messages can be sorted in place by descending priority
 * or ascending numeric ID using HeapSort. Type queries scan the current order. filter returns a
 * new list that shares the message objects and timestamp.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessage;
import com.jalnetec.ab.servermessage.ServerMessageInformation;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.util.Vector;

class ServerMessageList implements ServerMessageInformation {

	protected Vector messages = new Vector();

	protected long timestamp;

	/**
	 * @param ts Time
	 *            stamp of underline server message request.
	 */
	public ServerMessageList(long ts) {
		this.timestamp = ts;
	}

	public void addMessage(ServerMessage msg) {
		messages.addElement(msg);
	}
	

	public void sort(boolean sortByPriority) {
		if (sortByPriority)
			sortByPriority();
		else
			sortById();
	}

	/**
	 * Sorts by descending priority: the comparator returns -1 when the first message ranks higher,
	 * so a mandatory upgrade (100) comes before a MOTD (70). Every element must be a
	 * ConfirmableServerMessage, or the cast fails.
	 */
	private void sortByPriority() {
		HeapSort.sort(messages, new Comparator() {
			public int compare(Object o1, Object o2) {
				int pri1 = ((ConfirmableServerMessage) o1).getPriority();
				int pri2 = ((ConfirmableServerMessage) o2).getPriority();

				if (pri1 > pri2) return -1;
				else if (pri1 < pri2) return 1;
				else return 0;
			}			
		});
	}

	/**
	 * Sorts by ascending numeric ID, so "9" comes before "10". An ID that is not a decimal integer
	 * makes parseInt throw NumberFormatException.
	 */
	private void sortById() {
		HeapSort.sort(messages, new Comparator() {
			public int compare(Object o1, Object o2) {
				int id1 = Integer.parseInt(((ServerMessage) o1).getID());
				int id2 = Integer.parseInt(((ServerMessage) o2).getID());

				if (id1 > id2) return 1;
				else if (id1 < id2) return -1;
				else return 0;
			}			
		});
	}

	/**
	 * Returns the first match in the current order, or null when no message has that type.
	 */
	private ServerMessage findFirstOfType(int type) {
		ServerMessage result = null;
		
		for (int i = 0; i < messages.size(); i++) {
			ServerMessage msg = (ServerMessage) messages.elementAt(i);
			if (msg.getType() == type) {
				result = msg;
				break;
			}
		}
		
		return result;
	}

	public boolean hasMessageOfType(int type) {
		ServerMessage msg = findFirstOfType(type);
		
		return (null != msg);
	}

	/**
	 * A type with no matches yields an empty list with the same timestamp.
	 */
	public ServerMessageInformation filter(int type) {
		ServerMessageList filteredMessages = new ServerMessageList(timestamp);
		
		for (int i = 0; i < messages.size(); i++) {
			ServerMessage msg = (ServerMessage) messages.elementAt(i);
			if (msg.getType() == type) {
				filteredMessages.addMessage(msg);
			}
		}

		return filteredMessages;
	}
	
	/**
	 * An out-of-range index makes elementAt throw ArrayIndexOutOfBoundsException, which is a
	 * subclass of the declared exception.
	 */
	public ServerMessage getMessage(int index) throws IndexOutOfBoundsException {
		ServerMessage msg = (ServerMessage) messages.elementAt(index);
		
		return msg;
	}

	public int size() {
		return messages.size();
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * True when any upgrade message has exit-on-decline set, which is the same case getPriority
	 * ranks as mandatory.
	 */
	public boolean hasMandatoryOta() {
		int count = size();
		
		for (int i = 0; i < count; i++) {
			ServerMessage msg = (ServerMessage) messages.elementAt(i);
			// type 3 = upgrade
			if (msg.getType() == 3 && msg.isExitOnDecine()) {
				return true;
			}
		}
		
		return false;
	}

}
