package com.jalnetec.ab.fileset;

/**
 * This class describes properties of a fileset that'll be downloaded by NB MVC.
 * It it also used as keys internally by FilesetManager to keep track of 
 * downloaded filesets.
 *
 */
public class FilesetProperty {
	/**
	 * Per the class comment, FilesetManager uses this object as a key for downloaded filesets.
	 * This class does not override equals or hashCode.
	 */
	private String name;
	private boolean updateRequired;
	private String storeName;
	/**
	 * Caching stays on unless setCaching(false) is called. The other flags start false and the
	 * other fields start null.
	 */
	private boolean cachingEnabled = true;
	private String encoding;
	private byte[] data;
	private boolean rawFilesetLoaded;
	
	/**
	 * Default constructor of this class, using the name as store name as well.
	 * @param name
	 */
	public FilesetProperty(String name){
		// The name is also used as the store name. A later setName does not change storeName.
		this(name, name);
	}
	
	/**
	 * Constructor of this class that takes storageName parameter, which can be transformed into 
	 * different values.
	 * @param name
	 * @param storeName
	 */
	public FilesetProperty(String name, String storeName) {
		this.name = name;
		// storeName has no setter, so it is fixed at construction.
		this.storeName = storeName;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	/**
	 * @return boolean flag for indicating whether the Fileset needs an update.
	 */
	public boolean isUpdateRequired() {
		return updateRequired;
	}
	/**
	 * Set the update required flag, if this flag is set to true then. FilesetManager
	 * will download to get the recent Fileset from server. If a fileset with the same name
	 * exists, then fileset upgrade will be performed.
	 * @param updateRequired new update required flag
	 */
	public void setUpdateRequired(boolean updateRequired) {
		this.updateRequired = updateRequired;
	}
	/**
	 * This method returns the filename used by FilesetManager.
	 */
	public String getStoreName() {
		return storeName;
	}
	
	
	public boolean isCachingEnabled() {
		return cachingEnabled;
	}
	/**
	 * This methods takes a boolean parameter for whether FilesetManager should cache the raw files locally. 
	 * If it's set to true then the raw fileset is cached in the main memory. The default value is true.
	 * @param cachingEnabled if caching is enabled or not
	 */
	public void setCaching(boolean cachingEnabled) {
		this.cachingEnabled = cachingEnabled;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Set the raw fileset data, mainly used in the case of streaming the data.
	 * @param data the raw fileset in byte[]
	 */
	public void setData(byte[] data){
		// The array is kept as given, not copied. ConfigDataFactory sets it from the whole input
		// stream, or to null if reading failed.
		this.data = data;
		
	}
	/**
	 * Get the raw fileset data, if temporarily set during stream download
	 * @return fileset data in byte[], or null if nothing is set.
	 */
	public byte[] getData(){
		return data;
	}
	/**
	 * This method is only used by Fileset internally to indicate 
	 * if the raw file content has been fully loaded.  
	 * @return true if the raw fileset content has been extracted, false otherwise
	 */
	public boolean isRawFilesetLoaded() {
		return rawFilesetLoaded;
	}
	/**
	 * Set the flag to indicate if raw fileset has been loaded.
	 * @param rawFilesetLoaded
	 */
	public void setRawFilesetLoaded(boolean rawFilesetLoaded) {
		this.rawFilesetLoaded = rawFilesetLoaded;
	}
	
}
