package com.jalnetec.pal.store;

/**
 * <p>Interface for IStoreFactory.</p>
 */
public interface IStoreFactory
{
	/**
	 * <p>String value for cache store name.</p>
	 */
	public final static String CACHE_STORE_NAME = "comnimtm";
	/**
	 * <p>Gets the RecordStore by name.</p>
	 * @param storeName the name of the RecordStore
	 * @param force if true, create the store if it does not exist
	 * @return IStore
	 * @throws NimStoreException on error.
	 */
	public IStore openStore (String storeName, boolean force) throws NimStoreException;

	/**
	 * <p>Safely deletes a RecordStore by name.</p>
	 * @param storeName name of the RecordStore to delete
	 * @throws NimStoreException on error.
	 */
	public void deleteStore (String storeName) throws NimStoreException;

	/**
	 * <p>Opens or creates a hash store.</p>
	 * @param storeName name of store
	 * @param force true if the store should be created if it does not exist
	 * @return the store
	 * @throws NimStoreException an impl specific exception
	 */
	public IHashStore openHashStore (String storeName, boolean force) throws NimStoreException;
}
