package com.jalnetec.ab.fileset;

import com.jalnetec.nb.NBHandlerListener;

/**
 * This is the listener used by FilesetHandler's startRequest method.
 * User can customize window updates with a couple of callback methods 
 * defined by this interface.
 * 
 *
 */
public interface FilesetListener extends NBHandlerListener {
	/**
	 * This method is called before the download for a given Fileset starts. 
	 * The FilesetProperty passed by the params contains all the properties for
	 * the Fileset about to be downloaded.
	 * @param property FilesetProperty Object of the Fileset 
	 * @param handler The FilesetHandler start the download
	 * @return a boolean true if the download of the fileset should be aborted
	 *         false if the download of the fileset should continue
	 */
	public boolean onFilesetDownloadStart ( FilesetProperty property, FilesetHandler handler);
	
	/**
	 * This method gets called when the download for a given Fileset ends. 
	 * The Fileset returned as parameter contains all the properties for
	 * the Fileset as well as the raw and the config files.
	 * @param fileset the Fileset object which has been downloaded
	 * @param handler The FilesetHandler start the download
	 */
	public void onFilesetDownloadEnd ( Fileset fileset, FilesetHandler handler );
}
