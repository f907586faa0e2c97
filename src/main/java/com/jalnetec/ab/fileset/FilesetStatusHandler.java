package com.jalnetec.ab.fileset;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.FilesetStatusManager;

/**
 * This class is the main entry point to the FilesetManager particularly 
 * for checking status, i.e. if given filesets are up to date. 
 * @see com.jalnetec.ab.fileset.FilesetHandler
 *
 */
public abstract class FilesetStatusHandler implements NBHandler {
	/**
	 * This method starts the status checking request process for the given Fileset.
	 * Note, what it does is to asynchronously send the request to the server; it does not
	 * blocking, since after the request is done, the FilesetListener object will be invoked
	 * by FilesetStatusHandler on the client side.
	 * @see com.jalnetec.ab.fileset.FilesetStatusListener#onStatusUpdate(FilesetProperty[] fsProperties, FilesetStatusHandler handler)
	 * @param fsAppsParams
	 */
	public abstract void startRequest(FilesetParameters fsAppsParams);
	
	/**
	 * Get a FilesetStatusHandler.
	 * @param fsStatusListener receives the status updates
	 * @param fsTemplateReader FilesetTemplateReader is needed for parsing zip
	 * @param globalContext NB global context object
	 * @return an instance of FilesetStatusHandler
	 * @throws IllegalArgumentException if the context is null or invalid, or the listener is null
	 */
	public static FilesetStatusHandler getHandler(FilesetStatusListener fsStatusListener, FilesetTemplateReader fsTemplateReader,
			NBContext globalContext) 
	throws IllegalArgumentException {
		// Same checks and order as FilesetHandler.getHandler: context first, then listener.
		// fsTemplateReader is not checked.
		if(globalContext == null || !globalContext.isValid())
			throw new IllegalArgumentException("Context either null or invalid");
		if(fsStatusListener == null)
			throw new IllegalArgumentException("Listener cannot be null");
		
		// The context is only validated and is not passed to FilesetStatusManager.
		return new FilesetStatusManager(fsStatusListener, fsTemplateReader);
	}
	
	/**
	 * Protected so that outside code obtains instances only through getHandler.
	 */
	protected FilesetStatusHandler() {
		super();
	}

}
