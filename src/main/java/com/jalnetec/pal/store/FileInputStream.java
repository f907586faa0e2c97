package com.jalnetec.pal.store;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>An abstraction of FileInputStream.</p>
 */
public abstract class FileInputStream extends InputStream
{

	/**
	 * <p>Abstract method setPosition.</p>
	 * <p>This method sets the current position for next read operation.</p>
	 * @param position the position of the file where the file started
	 */
	public abstract void setPosition (long position) throws IOException;

	/**
	 * <p>Abstract method getPosition.</p>
	 * <p>This method returns the position of the offset where the file got read.</p>
	 * @return the position of the offset of file int
	 */
	public abstract long getPosition () throws IOException;
}
