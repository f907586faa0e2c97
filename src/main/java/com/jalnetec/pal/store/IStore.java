package com.jalnetec.pal.store;

/**
 * <p>Interface for IStore.</p>
 */
public interface IStore
{
	/**
	 * <p>Adds a new record to the store.</p>
	 * @param data byte array holding the data for the record
	 * @param offset offset into the data array where to begin reading data for the record
	 * @param numBytes number of bytes to read from the data array starting at offset for the data of the record
	 * @param rh whether the record should have a record header attached to it or not
	 * @return id of the new record
	 * @throws NimStoreException on error.
	 */
	public int addRecord (byte[] data, int offset, int numBytes, boolean rh) throws NimStoreException;

	/**
	 * <p>Retrieves the next record Id for the store.</p>
	 * @return the next record Id for the store
	 * @throws NimStoreException on error.
	 */
	public int getNextRecordId () throws NimStoreException;

	/** 
	 * <p>Gets the number of records in the store.</p>
	 * @return number of records
	 */
	public int getNumRecords ();

	/**
	 * <p>Gets the size of the record store. The returned value may not reflect
	 * the actual physical size of the store.</p>
	 * @return the size of the record store in bytes, or -1 if the size is not available
	 */
	public long getSize ();

	/**
	 * <p>Gets record with specified id from the store.</p>
	 * @param id id of the record to get
	 * @return byte array with record data
	 * @throws NimStoreException on error.
	 */
	public byte[] getRecord (int id) throws NimStoreException;

	/**
	 * <p>Delete a record in the store.</p>
	 * @param id id of the record to delete
	 * @param rh whether the record has a record header or not
	 * @throws NimStoreException on error.
	 */
	public void deleteRecord (int id, boolean rh) throws NimStoreException;

	/**
	 * <p>Removes the old data of the record and then set the new record data.</p>
	 * @param id of the record to be changed
	 * @param data to be changed to
	 * @param begin offset of the byte array
	 * @param size byte array to set 
	 * @param rh whether the record has a record header or not
	 * @throws NimStoreException on error.
	 */
	public void setRecord (int id, byte[] data, int begin, int size, boolean rh) throws NimStoreException;

	/**
	 * <p>Closes the store.</p>
	 * @throws NimStoreException on error.
	 */
	public void close () throws NimStoreException;

	/**
	 * <p>Call to flush the cached data to the persistent store.</p>
	 * @throws NimStoreException on error.
	 */
	public void save () throws NimStoreException;

	/**
	 * <p>Enumerates records in the store</p>
	 * @param c the IStoreComparator to sort the records
	 * @return the enumeration of records
	 * @throws NimStoreException on error.
	 */
	public NimRecordEnumerator enumerateRecords (IStoreComparator c) throws NimStoreException;

	/**
	 * <p>Clear the store.</p>
	 */
	public void clear ();
}
