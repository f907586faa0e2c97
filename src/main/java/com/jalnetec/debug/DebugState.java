/*
 * Keeps one shared object of public tile map counters. Debug.updateDebugState passes this object
 * to the processor's onStateChange.
 */
package com.jalnetec.debug;

/**
 * Information about State of subsystems
 * 
 */
public final class DebugState {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static DebugState instance = new DebugState();

	public int TILE_MAP_PENDING_TILES;

	public int TILE_MAP_DOWNLOADED_TILES;

	public int TILE_MAP_CACHE_HIT;

	public int TILE_MAP_MEM_CACHE_TOTAL_SIZE;

	public int TILE_MAP_MEM_CACHE_SIZE;

	public int TILE_MAP_STORE_CACHE_TOTAL_SIZE;

	public int TILE_MAP_STORE_CACHE_SIZE;

	public int TILE_MAP_MEM_CACHE_DISCARD_COUNT;

	public int TILE_MAP_STORE_CACHE_DISCARD_COUNT;

	public int TILE_MAP_ERROR_COUNT;

	public static DebugState getInstance() {
		return instance;
	}

	private DebugState() {
	}
}
