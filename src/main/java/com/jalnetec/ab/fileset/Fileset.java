package com.jalnetec.ab.fileset;

import com.jalnetec.pal.media.IFilesetExtractor;

/**
 * Fileset object represents a set of files with the same compressed archive.
 * 
 *
 */
public interface Fileset extends IFilesetExtractor {

	/**
	 * Get the fileset property associate with this Fileset object.
	 * @return the FilesetProperty of this Fileset
	 */
	public FilesetProperty getProperty();

	/**
	 * Get the total number of files contained in this raw fileset
	 * @return the total number of file present in this Fileset
	 */
	public int getFileCount();

	/**
	 * Retrieve the name of a file contained within this Fileset. This method 
	 * should be called so that it's value can be passed into any of the other 
	 * methods which expect a file name argument.
	 * @param position the position or index of the file in this vector.
	 * @return the filename of the file in the position specified.
	 * @throws IndexOutOfBoundsException if the specified position is negative or 
	 *         larger than what this Fileset contains.
	 */
	public String getFileName(int position) throws IndexOutOfBoundsException;
	/**
	 * Retrieve the file data under the given file name, where the file should be present within
	 * the content of this Fileset. If the Fileset is cached, the file will be cached as well.
	 *  
	 * @param fileName The name of the file, must match one of the returned value in getFileName
	 * @return byte array of the content, or null if no such file is found.
	 */
	public byte[] getFileData(String fileName);
	
	/**
	 * Build a config cache for the config.xml inside a Fileset. This method
	 * is mainly for optimization purpose, and users are encouraged to call
	 * this method to prevent blocking during file extraction.
	 */
	public void buildCache();

	/** Get the config element with the given name */
	public ConfigElement getConfigData(String configName)
			throws FilesetException;
	/**
	 * Delete this Fileset from fileset storage.
	 */
	public void delete();
	/**
	 * This method will clear the file cache in memory.
	 */
	
	public void clearCache();
	
	/**
	 * Set the file update flag, this will insure that Fileset is updated.
	 * @param updateRequired if Fileset should be updated or not.
	 */
	public void setUpdateRequired(boolean updateRequired);
}
