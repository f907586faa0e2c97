package com.jalnetec.pal.store;

/**
 * <p>Interface for record enumerator.</p>
 */
public interface NimRecordEnumerator
{
	/**
	 * Returns an id to pass to IStore.getRecord, not the record data itself.
	 */
	public int nextRecordId ();
	public boolean hasNextElement ();
}
