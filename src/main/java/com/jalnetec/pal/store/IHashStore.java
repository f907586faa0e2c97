/*
 * Extends IStore with keyed access, storing, fetching and removing byte arrays by string key.
 */
package com.jalnetec.pal.store;

public interface IHashStore extends IStore
{
	public void put(String key, byte[] data) throws NimStoreException;
	public byte[] get(String key);
	public boolean remove(String key);
	public void setMaxRecords(int maxRecords);
	public void setCacheID(int cacheID);
}
