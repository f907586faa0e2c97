package com.jalnetec.pal.store;

/**
 * <p>Interface for ITileCache.</p>
 */
public interface ITileCache
{
	/**
	 * <p>Open the store.</p>
	 * @throws NimStoreException on error.
	 */
	public void open () throws NimStoreException;

	/**
	 * <p>Put a record in the cache.</p>
	 * @param key the key
	 * @param data the image tile being saving
	 * @throws NimStoreException on error.
	 */
	public void putTile (String key, byte[] data) throws NimStoreException;

	/**
	 * <p>Get a record in the cache.</p>
	 * @param key the key
	 * @return a byte array containing the image tile
	 * @throws NimStoreException on error.
	 */
	public byte[] getTile (String key) throws NimStoreException;

	/**
	 * <p>Remove a record from the cache.</p>
	 * @param key the key
	 * @return the success status
	 * @throws NimStoreException on error.
	 */
	public boolean removeTile (String key) throws NimStoreException;

	/**
	 * <p>Set the max records for cache.</p>
	 * @param maxRecords the max records for cache
	 * @throws NimStoreException on error.
	 */
	public void setMaxRecords (int maxRecords) throws NimStoreException;

	/**
	 * <p>Reset the cache.</p>
	 */
	public void reset ();

	/**
	 * <p>Close the cache.</p>
	 * @throws NimStoreException on error.
	 */
	public void close () throws NimStoreException;

	/**
	 * <p>Get the cache size.</p>
	 * @return long, representing the total stored data size in the current cache
	 */
	public long getSize ();
}
