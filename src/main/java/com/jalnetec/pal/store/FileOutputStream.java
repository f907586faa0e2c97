package com.jalnetec.pal.store;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>An abstraction of FileOutputStream.</p>
 */
public abstract class FileOutputStream extends OutputStream
{

	/**
	 * <p>Abstract method setPosition.</p>
	 * <p>This method sets the current position for next write operation.</p>
	 * @param position the position of the file where the file started
	 */
	public abstract void setPosition (long position) throws IOException;

	/**
	 * <p>Abstract method getPosition.</p>
	 * <p>This method returns the position of the offset where the file got written.</p>
	 * @return the position of the offset of file int 
	 */
	public abstract long getPosition () throws IOException;
}
