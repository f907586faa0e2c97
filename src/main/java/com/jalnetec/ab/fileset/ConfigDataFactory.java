package com.jalnetec.ab.fileset;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.build.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class uses the internal fileset management client to access fileset data
 * for the sake of only getting fileset configuration data.
 * It only applies to applications which don't initiate a
 * FilesetHandler.startRequest(), but still need fileset configuration data.
 *
 */
public class ConfigDataFactory implements FilesetListener{
	/**
	 * Created only in DEBUG builds. Every use is guarded by BuildConfig.DEBUG, so it is never used
	 * while null.
	 */
	private IDebug logger = null;
	private NBContext context = null;

    /**
     * Container for all the information required to initiate a read of 
     * fileset configuration data.
     */
    public static class FilesetDataConfig
    {
        /**
         * Package-private fields, set only by the constructor. None is checked for null here.
         */
        FilesetTemplateReader templateReader;
        InputStream dataStream;
        String name;
        
        /**
         * Constructs a FilesetDataConfig based on the passed parameters.
         * 
         * @param templateReader An instance of FilesetTemplateReader. The template
         * file returned by the FilesetTemplateReader must be valid as it will be used to 
         * parse the fileset data being passed in via the dataStream parameter.
         * @param dataStream The input data stream with the fileset zip file. Cannot 
         * be null.
         * @param name The human-readable name of the fileset. Cannot be null.
         */
        public FilesetDataConfig(FilesetTemplateReader templateReader, InputStream dataStream, String name)
        {
            this.templateReader = templateReader;
            this.dataStream = dataStream;
            this.name = name;
        }
        
        /**
         * Returns the FilesetTemplateReader parameter passed when this FilesetDataConfig
         * was originally created.
         * 
         * @return The template reader.
         */
        public FilesetTemplateReader getTemplateReader()
        {
            return templateReader;
        }
        
        /**
         * Returns the input data stream passed when this FilesetDataConfig was 
         * originally created.
         * 
         * @return The data stream.
         */
        public InputStream getDataStream()
        {
            return dataStream;
        }

        /**
         * Returns the name parameter passed when this FilesetDataConfig
         * was originally created.
         * 
         * @return The name of the fileset.
         */
        public String getName()
        {
            return this.name;
        }
    }
	
	/**
	 * The context is kept for getConfigData, where FilesetHandler.getHandler throws
	 * IllegalArgumentException for a null or invalid context.
	 */
	public ConfigDataFactory(NBContext context) {
		super();
		this.context = context;
		if (BuildConfig.DEBUG){
			logger = Debug.getDebug(16384L);
		}
	}
	
	/**
	 * This method reads fileset config data from the data stream of the given config.
	 * @param config the template reader, raw fileset data stream and fileset name
	 *               used to read the config data. The name is used as key in data cache
	 *               and should be same as the one returned by FilesetProperty.getName().
	 * @return ConfigElement instance. This method will return null if any error
	 *                       occurs when parsing the raw fileset data stream.
	 */
	public ConfigElement getConfigData(FilesetDataConfig config){
		// Stays null when FilesetException is thrown, which gives the documented null return.
		ConfigElement elem = null;
		// This object is its own listener, as getHandler rejects a null listener. Its callbacks
		// are all empty, so only the returned Fileset is used.
		FilesetHandler handler = FilesetHandler.getHandler(this, config.getTemplateReader(), context);
		// The name is used as both fileset name and store name, and is also the key passed to
		// getConfigData below.
		FilesetProperty prop = new FilesetProperty(config.getName());
		// The whole stream is read into memory before parsing. If reading fails, null data is set.
		// The stream is not closed here.
		prop.setData(readBytes(config.getDataStream()));
		
		try {
			Fileset set = handler.getFileset(prop);
			elem = set.getConfigData(config.getName());
		} catch (FilesetException e) {
			if (BuildConfig.DEBUG)
				logger.severe(e);
		}
		return elem;
	}


	/**
	 * Reads one byte at a time until read() returns -1. Returns an empty array for an empty stream
	 * and null on IOException. The input stream is left open.
	 */
	private byte[] readBytes(InputStream is) {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			int byteRead = is.read();
			for(; byteRead > -1; byteRead = is.read()){
				baos.write(byteRead);
			}
			// flush and close do nothing on a ByteArrayOutputStream, so the empty catch below
			// cannot lose data.
			baos.flush();
			data = baos.toByteArray();
		} catch (IOException e) {
			if (BuildConfig.DEBUG)
				logger.severe(e);
		} finally {
			try{
				if (baos != null)
					baos.close();
			} catch (IOException e) {};
			baos = null;
		}
		return data;
	}

	/**
	 * Every listener callback is a no-op. This class only needs to be a non-null listener for
	 * FilesetHandler.getHandler.
	 */
	public void onFilesetDownloadEnd(Fileset fileset, FilesetHandler handler) {}

	/**
	 * Returning false means a download, if one is started, is not aborted.
	 */
	public boolean onFilesetDownloadStart(FilesetProperty property,
			FilesetHandler handler) {return false;}

	public void onRequestCancelled(NBHandler handler) {}

	public void onRequestComplete(NBHandler handler) {}

	public void onRequestError(NBException exception, NBHandler handler) {}

	public void onRequestProgress(int percentage, NBHandler handler) {}

	public void onRequestStart(NBHandler handler) {}

	public void onRequestTimedOut(NBHandler handler) {}

}
