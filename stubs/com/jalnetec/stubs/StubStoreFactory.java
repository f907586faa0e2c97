// Stand-in: the device's record stores (com.jalnetec.pal.store.IStoreFactory, IStore, IHashStore) with J2ME RMS
// semantics, kept in memory by name for the life of the factory, so that a reopened store sees its records.
package com.jalnetec.stubs;

import com.jalnetec.pal.store.IHashStore;
import com.jalnetec.pal.store.IStore;
import com.jalnetec.pal.store.IStoreComparator;
import com.jalnetec.pal.store.IStoreFactory;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

import java.util.Hashtable;
import java.util.Vector;

public class StubStoreFactory implements IStoreFactory {
	private final Hashtable stores = new Hashtable();

	/** Opening a missing store without create throws, as the SDK relies on. */
	public synchronized IStore openStore(String name, boolean create) throws NimStoreException {
		Store s = (Store) stores.get(name);
		if (s == null) {
			if (!create) { throw new NimStoreException("no record store " + name); }
			s = new Store();
			stores.put(name, s);
		}
		return s;
	}

	/** Deleting a missing store does nothing. */
	public synchronized void deleteStore(String name) { stores.remove(name); }

	public synchronized IHashStore openHashStore(String name, boolean create) throws NimStoreException {
		Object s = stores.get(name);
		if (s instanceof HashStore) { return (HashStore) s; }
		if (s == null && !create) { throw new NimStoreException("no hash store " + name); }
		HashStore h = new HashStore();
		stores.put(name, h);
		return h;
	}

	static byte[] copy(byte[] data, int offset, int len) {
		byte[] b = new byte[len];
		System.arraycopy(data, offset, b, 0, len);
		return b;
	}

	/** Record ids run 1, 2, 3, ... and are never reused (clear starts again at 1). */
	static class Store implements IStore {
		protected final Hashtable records = new Hashtable();
		protected int nextId = 1;

		public synchronized int addRecord(byte[] data, int offset, int len, boolean rh) {
			int id = nextId++;
			records.put(Integer.valueOf(id), copy(data, offset, len));
			return id;
		}

		public synchronized int getNextRecordId() { return nextId; }
		public synchronized int getNumRecords() { return records.size(); }

		public long getSize() { return -1; }

		/** A copy of the record; null for an empty record (as in RMS); a missing id throws. */
		public synchronized byte[] getRecord(int id) throws NimStoreException {
			byte[] b = existing(id);
			return b.length == 0 ? null : copy(b, 0, b.length);
		}

		public synchronized void deleteRecord(int id, boolean rh) throws NimStoreException {
			existing(id);
			records.remove(Integer.valueOf(id));
		}

		public synchronized void setRecord(int id, byte[] data, int begin, int size, boolean rh) throws NimStoreException {
			existing(id);
			records.put(Integer.valueOf(id), copy(data, begin, size));
		}

		private byte[] existing(int id) {
			byte[] b = (byte[]) records.get(Integer.valueOf(id));
			if (b == null) { throw new NimStoreException("invalid record id " + id); }
			return b;
		}

		public void close() { }
		public void save() { }

		/** The ids that exist now, in ascending order; the comparator is ignored. */
		public synchronized NimRecordEnumerator enumerateRecords(IStoreComparator c) {
			final Vector ids = new Vector();
			for (int id = 1; id < nextId; id++) {
				if (records.containsKey(Integer.valueOf(id))) { ids.addElement(Integer.valueOf(id)); }
			}
			return new NimRecordEnumerator() {
				private int i = 0;

				public boolean hasNextElement() { return i < ids.size(); }
				public int nextRecordId() { return ((Integer) ids.elementAt(i++)).intValue(); }
			};
		}

		public synchronized void clear() {
			records.clear();
			nextId = 1;
		}
	}

	/** Keyed records beside the numbered ones (which alone count in getNumRecords); past maxRecords the oldest goes. */
	static class HashStore extends Store implements IHashStore {
		private final Hashtable map = new Hashtable();
		private final Vector order = new Vector();
		private int maxRecords = 0;

		public synchronized void put(String key, byte[] data) {
			map.put(key, copy(data, 0, data.length));
			order.removeElement(key);
			order.addElement(key);
			trim();
		}

		public synchronized byte[] get(String key) {
			byte[] b = (byte[]) map.get(key);
			return b == null ? null : copy(b, 0, b.length);
		}

		public boolean remove(String key) { return false; }

		public synchronized void setMaxRecords(int maxRecords) {
			this.maxRecords = maxRecords;
			trim();
		}

		private void trim() {
			while (maxRecords > 0 && order.size() > maxRecords) {
				map.remove(order.elementAt(0));
				order.removeElementAt(0);
			}
		}

		public void setCacheID(int cacheID) { }

		public synchronized void clear() {
			super.clear();
			map.clear();
			order.removeAllElements();
		}
	}
}
