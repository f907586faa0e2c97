/*
 * Collects the settings used to create an EnhancedDataManager. The constructor takes the context,
 * connection handler, country, language, NBGM version and screen metrics, and optional setters add
 * the rest. Each content kind (city model, motorway junctions, realistic signs, speed limit signs)
 * is configured by one setter that stores its enabled flag, cache path, file format, and either a
 * max cache size or, for the city model, a concatenate flag. Nothing is validated: a setter that
 * is never called leaves Java's defaults of false, 0 or null, and the getters return the stored
 * values unchanged.
 */
package com.jalnetec.nb.contentmgr;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.pal.network.IConnectionHandler;

/**
 * The settings of an {@link EnhancedDataManager}: the context and connection to download with, the
 * country and language asked, the screen, the NBGM version of the content, and for each kind of
 * content whether it is wanted, where it is kept, its file format and cache size.
 */
public class EnhancedDataManagerParameters {

	private NBContext context;
	private IConnectionHandler connectionHandler;
	private String country;
	private String language;
	private String nbgmVersion;
	private int screenWidth;
	private int screenHeight;
	private int screenResolution;
	/**
	 * Null unless setLocation is called.
	 */
	private GPSPoint location;
	private String guid;
	private int minFreespaceLimit;
	private boolean encryptionEnabled;

	/**
	 * Each content kind's fields below are written together by its one setter, so they always
	 * change as a set.
	 */
	private boolean cityModelEnabled;
	private String cityModelCachePath;
	private String cityModelFileFormat;
	private boolean cityModelConcatenate;
	private boolean junctionsEnabled;
	private String junctionsCachePath;
	private String junctionFileFormat;
	private int junctionsMaxCacheSize;
	private boolean realisticSignsEnabled;
	private String realisticSignsCachePath;
	private String realisticSignFileFormat;
	private int realisticSignsMaxCacheSize;
	private boolean speedLimitSignsEnabled;
	private String speedLimitSignsCachePath;
	private String speedLimitSignFileFormat;
	private int speedLimitSignsMaxCacheSize;
	/**
	 * Textures have only a cache path, set apart from the city model setter, with no enabled flag
	 * or file format of their own.
	 */
	private String textureCachePath;

	/**
	 * Holds only the values every manager takes; null arguments are stored as given.
	 */
	public EnhancedDataManagerParameters(NBContext context, IConnectionHandler connectionHandler, String country,
			String language, String nbgmVersion, int screenWidth, int screenHeight, int screenResolution) {
		this.context = context;
		this.connectionHandler = connectionHandler;
		this.country = country;
		this.language = language;
		this.nbgmVersion = nbgmVersion;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.screenResolution = screenResolution;
	}

	/**
	 * A later call replaces all four city model values at once. Unlike the other kinds, it takes a
	 * concatenate flag instead of a max cache size.
	 */
	public void setEnhancedCityModel(boolean enabled, String cachePath, String fileFormat, boolean concatenate) {
		cityModelEnabled = enabled;
		cityModelCachePath = cachePath;
		cityModelFileFormat = fileFormat;
		cityModelConcatenate = concatenate;
	}

	/**
	 * Same shape as setRealisticSigns and setSpeedLimitSigns: a later call replaces all four
	 * values at once, and maxCacheSize is stored unchecked, 0 or negative included.
	 */
	public void setMotorwayJunctionObjects(boolean enabled, String cachePath, String fileFormat, int maxCacheSize) {
		junctionsEnabled = enabled;
		junctionsCachePath = cachePath;
		junctionFileFormat = fileFormat;
		junctionsMaxCacheSize = maxCacheSize;
	}

	public void setRealisticSigns(boolean enabled, String cachePath, String fileFormat, int maxCacheSize) {
		realisticSignsEnabled = enabled;
		realisticSignsCachePath = cachePath;
		realisticSignFileFormat = fileFormat;
		realisticSignsMaxCacheSize = maxCacheSize;
	}

	public void setSpeedLimitSigns(boolean enabled, String cachePath, String fileFormat, int maxCacheSize) {
		speedLimitSignsEnabled = enabled;
		speedLimitSignsCachePath = cachePath;
		speedLimitSignFileFormat = fileFormat;
		speedLimitSignsMaxCacheSize = maxCacheSize;
	}

	public void setTextureCachePath(String textureCachePath) {
		this.textureCachePath = textureCachePath;
	}

	public void setLocation(GPSPoint location) {
		this.location = location;
	}

	public void setGUID(String guid) {
		this.guid = guid;
	}

	/**
	 * Stored unchecked, so 0 stays 0 if the setter is never called.
	 */
	public void setMinFreespaceLimit(int minFreespaceLimit) {
		this.minFreespaceLimit = minFreespaceLimit;
	}

	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}

	public NBContext getContext() {
		return context;
	}

	public IConnectionHandler getConnectionHandler() {
		return connectionHandler;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	public String getNBGMVersion() {
		return nbgmVersion;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenResolution() {
		return screenResolution;
	}

	public GPSPoint getLocation() {
		return location;
	}

	public String getGUID() {
		return guid;
	}

	public int getMinFreespaceLimit() {
		return minFreespaceLimit;
	}

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	/**
	 * False unless setEnhancedCityModel was called with enabled true. The other content flags
	 * behave the same way with their own setters.
	 */
	public boolean isEnhancedCityModelEnabled() {
		return cityModelEnabled;
	}

	public String getEnhancedCityModelCachePath() {
		return cityModelCachePath;
	}

	public String getEnhancedCityModelFileFormat() {
		return cityModelFileFormat;
	}

	public boolean isEnhancedCityModelConcatenate() {
		return cityModelConcatenate;
	}

	public boolean isMotorwayJunctionObjectsEnabled() {
		return junctionsEnabled;
	}

	public String getMotorwayJunctionsCachePath() {
		return junctionsCachePath;
	}

	public String getMotorwayJunctionFileFormat() {
		return junctionFileFormat;
	}

	public int getMotorwayJunctionsMaxCacheSize() {
		return junctionsMaxCacheSize;
	}

	public boolean isRealisticSignsEnabled() {
		return realisticSignsEnabled;
	}

	public String getRealisticSignsCachePath() {
		return realisticSignsCachePath;
	}

	public String getRealisticSignFileFormat() {
		return realisticSignFileFormat;
	}

	public int getRealisticSignsMaxCacheSize() {
		return realisticSignsMaxCacheSize;
	}

	public boolean isSpeedLimitSignsEnabled() {
		return speedLimitSignsEnabled;
	}

	public String getSpeedLimitSignsCachePath() {
		return speedLimitSignsCachePath;
	}

	public String getSpeedLimitSignFileFormat() {
		return speedLimitSignFileFormat;
	}

	public int getSpeedLimitSignsMaxCacheSize() {
		return speedLimitSignsMaxCacheSize;
	}

	/**
	 * Null unless setTextureCachePath was called, even when the city model is enabled.
	 */
	public String getTextureCachePath() {
		return textureCachePath;
	}
}
