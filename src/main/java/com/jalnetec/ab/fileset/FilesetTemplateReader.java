package com.jalnetec.ab.fileset;

import java.io.InputStream;

/**
 * This interface, which abstracts away mechanism of getting template files 
 * for NB MVC, should be implemented by Extended API developer.
 *
 */
public interface FilesetTemplateReader {
	/**
	 * This method should return a stream which FilesetManager can read
	 * fileset template from. Note that InputStream should not be closed
	 * by the implementation to let FilesetManager close it when in need.
	 * @return the stream for fileset template resources.
	 */
	public InputStream getFilesetTemplateStream();
}
