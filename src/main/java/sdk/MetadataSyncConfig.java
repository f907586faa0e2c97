/*
 * Mutable settings consumed by MetadataManifestSyncer. They include the content manager it reads,
 * the sync target it writes, the country, language and screen metrics sent with the metadata
 * request, the flags choosing which content types to request, and the listeners notified along the
 * way. Setters check nothing. The shown code calls validate only from the syncer's constructor, so
 * later changes are used without being checked again.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandlerListener;

public class MetadataSyncConfig {


	/**
	 * Read side used by checkManifestsCurrent to list selected items and compare versions.
	 */
	private DataContentManager metadataManifest;
	/**
	 * Write side that receives metadata and manifest replies. It can be the same object as
	 * metadataManifest, since MetadataManifestImpl implements both interfaces.
	 */
	private MetadataManifestSync metadataManifestSync;

	private String country;
	private String language;
	/**
	 * Each flag adds content entries to the metadata request. With all four false, the request
	 * carries only language, extended maps and screen settings.
	 */
	private boolean syncCityList;
	private boolean syncMetadataSource;
	private boolean syncManifest;
	private boolean syncMetadataFlag;

	private MetadataManifestSyncListener syncListener;
	/**
	 * Optional handler listeners; the syncer skips forwarding when they are null.
	 */
	private NBHandlerListener metadataListener;
	private NBHandlerListener manifestListener;
	private NBContext context;

	private int screenWidth;
	private int screenHeight;
	private int screenResolution;

	public DataContentManager getMetadataManifest() {
		return metadataManifest;
	}
	public MetadataManifestSync getMetadataManifestSync() {
		return metadataManifestSync;
	}
	public String getCountry() {
		return country;
	}
	public String getLanguage() {
		return language;
	}
	public boolean isSyncCityList() {
		return syncCityList;
	}
	public boolean isSyncMetadataSource() {
		return syncMetadataSource;
	}
	public boolean isSyncManifest() {
		return syncManifest;
	}
	public boolean isSyncMetadataFlag() {
		return syncMetadataFlag;
	}
	public MetadataManifestSyncListener getSyncListener() {
		return syncListener;
	}
	public void setSyncListener(MetadataManifestSyncListener syncListener) {
		this.syncListener = syncListener;
	}
	public NBHandlerListener getMetadataListener() {
		return metadataListener;
	}
	public void setMetadataListener(NBHandlerListener metadataListener) {
		this.metadataListener = metadataListener;
	}
	public NBHandlerListener getManifestListener() {
		return manifestListener;
	}
	public void setManifestListener(NBHandlerListener manifestListener) {
		this.manifestListener = manifestListener;
	}
	public NBContext getContext() {
		return context;
	}
	public void setContext(NBContext context) {
		this.context = context;
	}
	public void setMetadataManifest(DataContentManager metadataManifest) {
		this.metadataManifest = metadataManifest;
	}
	public void setMetadataManifestSync(MetadataManifestSync metadataController) {
		this.metadataManifestSync = metadataController;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setSyncCityList(boolean syncCity) {
		this.syncCityList = syncCity;
	}
	public void setSyncMetadataSource(boolean syncMetadataSource) {
		this.syncMetadataSource = syncMetadataSource;
	}
	public void setSyncManifest(boolean syncManifest) {
		this.syncManifest = syncManifest;
	}
	public void setSyncMetadataFlag(boolean syncMetadataFlag) {
		this.syncMetadataFlag = syncMetadataFlag;
	}
	/**
	 * Throws IllegalArgumentException for the first missing required value, checked in this order.
	 * The three screen values must be positive, so an int field never set, and still 0, fails. The
	 * handler listeners and the sync flags are not checked.
	 */
	public void validate() {
		if(metadataManifest == null){
			throw new IllegalArgumentException("MetadataManifest is null");
		}
		if(metadataManifestSync == null){
			throw new IllegalArgumentException("MetadataManifestSync is null");
		}
		if(syncListener == null){
			throw new IllegalArgumentException("MetadataManifestSyncListener is null");
		}
		if(context == null){
			throw new IllegalArgumentException("NBContext is null");
		}
		if(country == null){
			throw new IllegalArgumentException("Country is null");
		}
		if(language == null){
			throw new IllegalArgumentException("Language is null");
		}
		if(screenHeight <= 0){
			throw new IllegalArgumentException("Screen Height is invalid");
		}
		if(screenWidth <= 0){
			throw new IllegalArgumentException("Screen Width is invalid");
		}
		if(screenResolution <= 0){
			throw new IllegalArgumentException("Screen Resolution is invalid");
		}
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	public int getScreenResolution() {
		return screenResolution;
	}
	public void setScreenResolution(int screenResolution) {
		this.screenResolution = screenResolution;
	}
}
