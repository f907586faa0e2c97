/*
 * Holds DataItemTypeNames entries in a Vector that starts empty and can be replaced wholesale
 * through setEntries.
 */
package sdk;

import java.util.Vector;

public class EntryList
{
	private Vector entries;
	
	public EntryList()
	{
		entries = new Vector();
	}
	
	public Vector getEntries()
	{
		return entries;
	}
	
	public void setEntries(Vector entries)
	{
		this.entries = entries;
	}
	
	public void addEntry(DataItemTypeNames entry) {
		entries.addElement(entry);
	}

}
