package com.jalnetec.ab.fileset;

import com.jalnetec.nb.NBHandlerListener;

/**
 * This is the listener used by FilesetStatusHandler's startRequest method
 * @see com.jalnetec.ab.fileset.FilesetListener 
 */
public interface FilesetStatusListener extends NBHandlerListener {
	/**
	 * This callback method receives the status of the requested filesets.
	 * @param fsProperties
	 * @param handler
	 */
	public void onStatusUpdate(FilesetProperty[] fsProperties, FilesetStatusHandler handler);

}
