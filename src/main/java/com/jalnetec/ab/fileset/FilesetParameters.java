package com.jalnetec.ab.fileset;

/**
 * This class encapsulates parameters for FilesetRequest. Currently, 
 * it only contains the array of FilesetProperty objects.
 * 
 *
 */
public class FilesetParameters {
	private FilesetProperty[] properties;
	
	/**
	 * Constructor of this class.
	 */
	public FilesetParameters(FilesetProperty[] fsProperties) {
		// The array is kept as given, not copied. Changes the caller makes afterwards show through
		// getFilesetProperties.
		properties = fsProperties;
	}
	
	/**
	 * Retrieve information on the Fileset to be retrieved from the server.
	 * @return the FilesetProperty array
	 */
	public FilesetProperty[] getFilesetProperties() {
		return properties;
	}
}
