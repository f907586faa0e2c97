// Stand-in: the device's location tile cache (com.jalnetec.pal.location.ILocationCache), in memory: tile entries
// keyed by NBLocationTileEntry.getKey(), each with the time it was last put or read.
package com.jalnetec.stubs;

import com.jalnetec.pal.location.ILocationCache;
import com.jalnetec.pal.location.NBLocationTileEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StubLocationCache implements ILocationCache {
	private final Hashtable entries = new Hashtable();
	private final Hashtable used = new Hashtable();

	public synchronized void putLocationTile(Vector vector) {
		for (int i = 0; i < vector.size(); i++) {
			NBLocationTileEntry entry = (NBLocationTileEntry) vector.elementAt(i);
			entries.put(entry.getKey(), entry);
			used.put(entry.getKey(), Long.valueOf(System.currentTimeMillis()));
		}
	}

	public synchronized Vector getEntries(Vector keys) {
		Vector found = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			Object entry = entries.get(keys.elementAt(i));
			if (entry != null) {
				found.addElement(entry);
				used.put(keys.elementAt(i), Long.valueOf(System.currentTimeMillis()));
			}
		}
		return found;
	}

	/** @param keys the keys (Strings) of the entries to delete */
	public synchronized void deleteEntries(Vector keys) {
		for (int i = 0; i < keys.size(); i++) {
			entries.remove(keys.elementAt(i));
			used.remove(keys.elementAt(i));
		}
	}

	/** Deletes the entries last used before the given time (milliseconds since the epoch). */
	public synchronized boolean deleteEntries(long timeSinceLastUse) {
		Vector stale = new Vector();
		for (Enumeration e = used.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (((Long) used.get(key)).longValue() < timeSinceLastUse)
				stale.addElement(key);
		}
		deleteEntries(stale);
		return stale.size() > 0;
	}

	public synchronized void clear() {
		entries.clear();
		used.clear();
	}

	public void close() {
		clear();
	}

	public synchronized long getSize() {
		return entries.size();
	}
}
