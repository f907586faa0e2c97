package sdk;

import com.jalnetec.ab.fileset.Fileset;
import com.jalnetec.ab.fileset.FilesetException;
import com.jalnetec.ab.fileset.FilesetHandler;
import com.jalnetec.ab.fileset.FilesetListener;
import com.jalnetec.ab.fileset.FilesetParameters;
import com.jalnetec.ab.fileset.FilesetProperty;
import com.jalnetec.ab.fileset.FilesetTemplateReader;
import com.jalnetec.nb.GlobalLifeCycleListener;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * FilesetManager provides manager functions for file set data and operations.
 */
public class FilesetManager extends FilesetHandler implements GlobalLifeCycleListener {
	
	private boolean                 requestInProgress = false;
	private FilesetRequest          activeRequest;	
	private static AbstractIndex  template;
	/**
	 * Static, so every manager instance shares one name-to-fileset cache.
	 */
	private static Hashtable        filesetCache = new Hashtable();
	private FilesetTemplateReader   templateReader;
	private FilesetListener         listener;
	/**
	 * Only this instance registers for life-cycle events; the public constructor does not
	 * register.
	 */
	static FilesetManager           instance = new FilesetManager(); 

   	private FilesetManager() {		
		NBInternal.getInstance().addLifeCycleListener(this);		
	}
            
    private static void setTemplate(AbstractIndex template) {
      FilesetManager.template = template;
    }

    /**
     * Initializes an instance of the FilesetManager with a fileset request
     * listener, and a fileset template reader.
     *
     * @param listener Fileset request listener.
     * @param templateReader Fileset template reader.
     */
    public FilesetManager(FilesetListener listener, FilesetTemplateReader templateReader) {
    	this.listener       = listener;
        this.templateReader = templateReader;
    }

    /**
     * Initiates an asynchronous fileset request.
     *
     * @param parameters Fileset request parameters.
     */
    /* (non-Javadoc)
     * @see com.jalnetec.ab.fileset.FilesetHandler#startRequest(com.jalnetec.ab.fileset.FilesetParameters)
     */
    public void startRequest(FilesetParameters parameters) {
        // Only one request may run at a time.
        if (requestInProgress) {
        	throw new IllegalStateException( "Another request is in progress");
        }
        FilesetProperty[] properties = parameters.getFilesetProperties();
      
        // Puts a fileset for every requested property into the shared cache; handleDownload finds
        // its target there by name, so this must run first.
        preloadFilesets(properties);
                    
        activeRequest = new FilesetDownloadRequest(listener, properties, this);
        listener.onRequestStart(this);        
        activeRequest.start();
        requestInProgress = true;
    }

    /**
     * Cancels an in-progress asynchronous fileset request.
     */
    /* (non-Javadoc)
     * @see com.jalnetec.ab.fileset.FilesetHandler#cancelRequest()
     */
    public void cancelRequest() {
        if (requestInProgress && activeRequest != null) {
            activeRequest.cancel();
        }
        requestInProgress = false;
    }

    /**
     * Identifies whether the asynchronous call is in progress.
     *
     * @return True if a request is being processed, False otherwise.
     */
    /* (non-Javadoc)
     * @see com.jalnetec.ab.fileset.FilesetHandler#isRequestInProgress()
     */
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * Returns a fileset with the identified name.
     *
     * @param property Fileset property.
     *
     * @return A Fileset.
     *
     * @throws FilesetException If a fileset with the given name is not found.
     */
    /* (non-Javadoc)
     * @see com.jalnetec.ab.fileset.FilesetHandler#getFileset(com.jalnetec.ab.fileset.FilesetProperty)
     */
    public Fileset getFileset(FilesetProperty property) throws FilesetException {
        // A property carrying inline data is not cached unless an unready entry already exists,
        // and it is returned even when not ready.
        NimFileset retval = loadFileset(property, property.getData() == null);
    	if (!retval.isReady()&&(property.getData() == null )) {
        	throw new FilesetException("Fileset "+property.getName() + " doesnot exist. ");
        }
        return retval;        
    }

    NimFileset loadFileset(FilesetProperty property, boolean rawFileset) {	
    	// A ready cached fileset is reused; an unready one is rebuilt and replaces the cache entry
    	// even when rawFileset is false.
    	NimFileset fileset = (NimFileset)(filesetCache.get(property.getName()));
    	if( fileset != null && fileset.isReady() ) { return fileset; }
    	boolean cached = (fileset != null);
    	fileset = new NimFileset(property, loadTemplate());
    	if( rawFileset || cached ) { filesetCache.put(property.getName(), fileset); }
    	return fileset;
    }
    
    void finishRequest() {
        requestInProgress = false;
    }

    /**
     * Aborts the in-progress asynchronous fileset request.
     */
    void abortRequest() {
        requestInProgress = false;
    }    
        
    void handleDownload(TreeNode fileset) {
        // The name attribute must match a property preloaded by startRequest. If the listener
        // returns false, the download is skipped and the update flag stays set.
        String        name    = StringAttributes.getStringWithCharset(fileset, "name", null);
        NimFileset	      manager = (NimFileset) filesetCache.get(name);
        if (listener.onFilesetDownloadStart(manager.getProperty(), this)) {
        	manager.loadFromTree(fileset);        	
        	listener.onFilesetDownloadEnd(manager, this);
        	manager.getProperty().setUpdateRequired(false);
        }
    }                  

    private void preloadFilesets( FilesetProperty[] properties ) {
    	for( int i = 0;i<properties.length;i++) {
    		loadFileset(properties[i], true);
    	}
    }
    
    public void setTemplateReader(FilesetTemplateReader tr) {
    	templateReader = tr;
    }
    
    /**
     * The template is read once and kept statically for all managers; the reader is dropped
     * afterwards, so a later reader is only consulted while the template is still null.
     */
    private AbstractIndex loadTemplate() {
        if (template == null) {
        	InputStream is = templateReader.getFilesetTemplateStream();
        	setTemplate(TemplateLibraryReader.loadLibrary(is));
        	templateReader = null;
        }
        return template;
    }
    
	/**
	 * Type 2 empties the shared cache, type 1 is ignored, and any other type throws.
	 */
	public void onLifeCycleEvent(short type) {
		switch (type) {
		case 1:
			break;
		case 2:
			if( filesetCache != null ) { filesetCache.clear(); }
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
   
   
}
