package com.jalnetec.ab.fileset;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.FilesetManager;

/**
 * This class is the main entry point to the FilesetManager particularly 
 * for retrieving Filesets from FilesetManager.
 *
 */
public abstract class FilesetHandler implements NBHandler {
	/**
	 * This method starts the fileset request process for the given filesets. The results
	 * are reported through the FilesetListener callback events.
	 * @param fsAppsParams FilesetParameters object for list of Apps (or list of fileset levels)
	 * @throws IllegalStateException
	 */
	public abstract void startRequest(FilesetParameters fsAppsParams) throws IllegalStateException;

	/**
	 * This method allows applications to retrieve a Fileset that FilesetManager has already downloaded. 
	 * It returns the Fileset object if it exists; returns null if it does not exist.
	 * 
	 * @param fsAppProperty The FilesetProperty that FilesetManager previously downloaded and internally saved
	 * @return the Fileset object which matches the given FilesetProperty
	 * @throws FilesetException if error occurs
	 */
	public abstract Fileset getFileset(FilesetProperty fsAppProperty) throws FilesetException;

	/**
	 *  
	 * @param fsListener Specify the FilesetListener object where the callback result is posted
	 * @param fsTemplateReader FilesetTemplateReader is needed for parsing zip 
	 * @param globalContext NB global context object
	 * @return an instance of FilesetHandler
	 * @throws IllegalArgumentException if the context is null or invalid, or the listener is null
	 */
	public static FilesetHandler getHandler(FilesetListener fsListener, FilesetTemplateReader fsTemplateReader, 
			NBContext globalContext)	
	throws IllegalArgumentException {
		// The context is checked before the listener, so a null or invalid context is reported
		// first. The context is only validated and is not passed to FilesetManager.
		if(globalContext == null || !globalContext.isValid())
			throw new IllegalArgumentException("Context either null or invalid");
		if(fsListener == null)
			throw new IllegalArgumentException("Listener cannot be null");
		
		// fsTemplateReader is not validated here, unlike the listener and context, and is passed
		// on as given.
		return new FilesetManager(fsListener, fsTemplateReader);
	}
	
	/**
	 * Protected so that outside code obtains instances only through getHandler.
	 */
	protected FilesetHandler() {
		super();
	}

}
