package com.jalnetec.pal.media;

 /**
 * <p>
 * The interface provides a abstract method to read media data from files in a fileset.
 * </p>
 */
public interface IFilesetExtractor {
	
	/**
	 * return the byte array of an audio file 
	 * @param fileName audio file name
	 * @return the file data
	 */
	public byte[] getFileData(String fileName);
}
