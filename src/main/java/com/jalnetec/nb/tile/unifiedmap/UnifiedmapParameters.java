/*
 * Holds the settings for the unified map tile code as plain mutable fields, each read and written
 * through a getter and setter pair with no checks on the values. Per-layer settings live in a
 * table keyed by layer id and are added, tested and looked up by id. Defaults are a 5000 ms retry
 * delay, 3 retries, an NBGM version bound of 0, and a TPS request life span of 1 × 60 × 60 × 1000
 * = 3,600,000 ms. The other fields stay null or zero until set.
 */
package com.jalnetec.nb.tile.unifiedmap;

import com.jalnetec.nb.NBContext;
import com.jalnetec.pal.network.IConnectionHandler;
import com.jalnetec.pal.store.IFileFactory;

import java.util.Hashtable;

public class UnifiedmapParameters {

	// root directory for NIM
	private String rootDir;

	// the Upper bound of NBGM map data versions number
	private int nbgmVersion = 0;

	// screen specs
	private int screenWidth;
	private int screenHeight;
	private int screenResolution;

	// language
	private String language;
	// retry delay in milliseconds
	private int retryDelay = 5000; 

	/**
	 * Maps each layer id to its LayerConfig. Because it is public, callers can also change it
	 * directly, bypassing the methods below.
	 */
	public Hashtable layerConfigs = new Hashtable();

	// TpsRequest life span in milliseconds, default 1 hour
	private long tpsRequestLifeSpan = 1 * 60 * 60 * 1000;

	private IConnectionHandler connHandler;

	private IFileFactory fileMgr;

	private NBContext nbContext;

	private int retryTimes = 3; // default to be 3

	/**
	 * Pairs a layer id with its cache budget. Both fields are public and can be changed after
	 * construction.
	 */
	public static class LayerConfig {
		public String layerId;
		public int cacheBudget;

		public LayerConfig(String lId, int budget) {
			layerId = lId;
			cacheBudget = budget;
		}
	}

	/**
	 * A second config with the same layer id replaces the first. A null layer id makes
	 * Hashtable.put throw NullPointerException.
	 */
	public void addLayerConfig(LayerConfig lc) {
		layerConfigs.put(lc.layerId, lc);
	}

	/**
	 * Throws NullPointerException for a null id, since Hashtable rejects null keys.
	 */
	public boolean hasLayer(String layerId) {
		return layerConfigs.containsKey(layerId);
	}


	/**
	 * Returns null when no config was added for the id. The cast is needed because the table is
	 * raw.
	 */
	public LayerConfig getLayerConfig(String layerId) {
		return (LayerConfig) layerConfigs.get(layerId);
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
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

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getNbgmVersion() {
		return nbgmVersion;
	}

	public void setNbgmVersion(int nbgmVersion) {
		this.nbgmVersion = nbgmVersion;
	}

	public String getRootDir() {
		return rootDir;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public IConnectionHandler getConnHandler() {
		return connHandler;
	}

	public void setConnHandler(IConnectionHandler connHandler) {
		this.connHandler = connHandler;
	}

	public long getTpsRequestLifeSpan() {
		return tpsRequestLifeSpan;
	}

	public void setTpsRequestLifeSpan(long tpsRequestLifeSpan) {
		this.tpsRequestLifeSpan = tpsRequestLifeSpan;
	}

	/**
	 * @return the fileMgr
	 */
	public IFileFactory getFileMgr() {
		return fileMgr;
	}

	/**
	 * @param fileMgr the fileMgr to set
	 */
	public void setFileMgr(IFileFactory fileMgr) {
		this.fileMgr = fileMgr;
	}

	public NBContext getNbContext() {
		return nbContext;
	}

	public void setNbContext(NBContext nbContext) {
		this.nbContext = nbContext;
	}

	/**
	 * @return the retryTimes
	 */
	public int getRetryTimes() {
		return retryTimes;
	}

	/**
	 * @param retryTimes the retryTimes to set
	 */
	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

}
