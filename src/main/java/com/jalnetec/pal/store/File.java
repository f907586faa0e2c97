package com.jalnetec.pal.store;

/**
 * <p>An abstraction of File.</p>
 */
public abstract class File
{
	/**
	 * <p>A custom data pointer.</p>
	 */
	protected Object customData;

	/**
	 * <p>Abstract method exist.</p>
	 * @return boolean - true if file exist; otherwise false is returned;
	 */
	public abstract boolean exists ();

	/**
	 * <p>Abstract method create.</p>
	 * @throws exception on error.
	 */
	public abstract void create () throws NBFileOperationException;

	/**
	 * <p>Abstract method getName.</p>
	 * @return String - the name of the file
	 */
	public abstract String getName ();

	/**
	 * <p>Abstract method fileSize.</p>
	 * <p>This method returns the size of the file in size of bytes.</p>
	 * @return long value of the size of the file.
	 */
	public abstract long fileSize () throws NBFileOperationException;

	/**
	 * <p>Abstract method openFileOutputStream.</p>
	 * @return FileOutputStream - new file output stream instance
	 */
	public abstract FileOutputStream openFileOutputStream () throws NBFileOperationException;

	/**
	 * <p>Abstrat method openFileInputStream.</p>
	 * @return FileInputStream - new file input stream instance
	 */
	public abstract FileInputStream openFileInputStream () throws NBFileOperationException;

	/**
	 * <p>Abstract method mkdirs.</p>
	 * <p>This method creates the folder with the abstract path.</p>
	 * @return true if the file(s) are created; false otherwise.
	 */
	public abstract boolean mkdirs ();

	/**
	 * <p>Abstract method getAbsolutePath.</p>
	 * <p>This method returns the absolute path of this file.</p>
	 * @return absolute path of this file
	 */
	public abstract String getAbsolutePath ();

	/**
	 * <p>Abstract method isDirectory.</p>
	 * <p>This method returns if this file is a directory.</p>
	 * @return true if this file is a directory.
	 */
	public abstract boolean isDirectory () throws NBFileOperationException;

	/**
	 * <p>Abstract method truncate.</p>
	 * <p>Truncates or extends the file to a specified length.</p>
	 * @param pos truncate to the specified length
	 */
	public abstract void truncate (long pos) throws NBFileOperationException;

	/**
	 * <p>Abstract method close.</p>
	 * <p>This method closes this file.</p>
	 */
	public abstract void close () throws NBFileOperationException;

	/**
	 * <p>Method setCustomData.</p>
	 * @param customData the custom data
	 */
	public void setCustomData (Object customData)
	{
		// Stores the reference as given, with no copy and no check. Null is accepted and clears
		// any earlier value. File itself only hands this object back through getCustomData, so
		// what it holds is up to whoever sets it.
		this.customData = customData;
	}

	/**
	 * <p>Method getCustomData.</p>
	 * @return Object - returns the custom data
	 */
	public Object getCustomData ()
	{
		// Returns the very object last passed to setCustomData, or null if it was never set.
		// Subclasses can reach the protected field directly, so the value may change without a
		// call to the setter.
		return this.customData;
	}

}
