package com.jalnetec.pal.location;

import com.jalnetec.pal.store.NimStoreException;

import java.util.Vector;

/**
 * The <code>ILocationCache</code> interface defines an interface for caches shared by all instances of <code>NIMLocationProvider</code>.
 * It provides entry read/write methods for the Network Intelligence Module.
 */
public interface ILocationCache {

	/**
	 * Inserts or updates a Vector of <code>NBLocationTileEntry</code>s of location information into the cache.
	 * @param vector a Vector of location tile entries
	 * 
	 * @throws NimStoreException if the method fails
	 */
	public void putLocationTile(Vector vector) throws NimStoreException;

	/**
	 * Retrieves location data from the cache.
	 * 
	 * @param keys a Vector of unique String keys that identify the desired location data
	 * 
	 * @return a Vector of <code>NBLocationTileEntry</code>s, one for each key specified in the input
	 * argument that has corresponding data cached
	 * 
	 * @throws NimStoreException if the method fails
	 */
	public Vector getEntries(Vector keys) throws NimStoreException;

	/**
	 * Deletes location records from the cache.
	 * 
	 * @param entries a Vector of entries to delete
	 * 
	 * @throws NimStoreException if the method fails
	 */
	public void deleteEntries(Vector entries) throws NimStoreException;

	/**
	 * Deletes location records from the cache that have not been accessed after a specified time
	 *
	 * @param timeSinceLastUse specifies the time, in milliseconds, since the last use of a cache entry. Entries not used more recently
	 * than timeSinceLastUse will are be deleted
	 * 
	 * @return true if any records were deleted
	 * 
	 * @throws NimStoreException if the method fails
	 */
	public boolean deleteEntries(long timeSinceLastUse) throws NimStoreException;

	/**
	 * Removes all entries from the cache
	 */
	public void clear();

	/**
	 * Closes and clears the cache. Note that subsequent cache access after closing the cache has undefined results.
	 * 
	 * @throws NimStoreException if the method fails
	 */
	public void close() throws NimStoreException;

	/**
	 * Returns the number of entries stored in the cache
	 * 
	 * @return the number of entries stored in the cache
	 */
	public long getSize();
}
