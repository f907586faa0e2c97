package com.jalnetec.cache;

import sdk.RasterCache;

/**
 * This class is the cache system manager. The caching system maintains an
 * in-memory cache and a storage based cache.
 * 
 */

public final class Cache {

    /**
     * Built lazily by the synchronized getCacheManager and dropped by resetCacheManager. All cache
     * operations reach it through getCacheManager.
     */
    private static RasterCache cacheManager;

    private synchronized static RasterCache getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new RasterCache();
        }
        return cacheManager;
    }

    /**
     * After this, the next cache call builds a new RasterCache.
     */
    public synchronized static void resetCacheManager() {
        cacheManager = null;
    }

    /**
     * Stores an object in the cache.
     * 
     * @param itemKey
     *            Used as the key for storing the object in cache
     * 
     * @param item
     *            Object to store in cache
     */
    public final static void put(String itemKey, Object item) {
        // Passes 0L as the expiration and false for persistence, so the item goes only to the
        // non-persistent path.
        getCacheManager().put(itemKey, item, 0L, false);
    }

    /**
     * Stores an object in the cache.
     * 
     * @param itemKey
     *            Used as the key for storing the object in cache
     * 
     * @param item
     *            Object to store in cache
     * 
     * @param isPersistent
     *            Indicate whether object should be cache to persistent storage
     */
    public final static void put(String itemKey, Object item,
            boolean isPersistent) {
        getCacheManager().put(itemKey, item, 0L, isPersistent);
    }

    /**
     * Stores an object in the cache with an expiration time.
     * 
     * @param itemKey
     *            Used as the key for storing the object in cache
     * 
     * @param item
     *            Object to store in cache
     * 
     * @param expiration
     *            Time in milliseconds.
     */
    public final static void put(String itemKey, Object item, long expiration) {
        getCacheManager().put(itemKey, item, expiration, false);
    }

    /**
     * Gives a cache object reference if the object is found in cache.
     * 
     * @return an <code>Object</code> reference if found
     * @param itemKey
     *            Unique key identifying the object to find
     */
    public final static Object get(String itemKey) {
        return getCacheManager().get(itemKey);
    }

    /**
     * Gives a cache object reference if the object is found in memory cache.
     * 
     * @return an <code>Object</code> reference if found
     * @param itemKey
     *            Unique key identifying the object to find
     */
    public final static Object getFastOnly(String itemKey) {
        return getCacheManager().getFromMemory(itemKey);
    }

    /**
     * Delete stored objects in the cache.
     */
    public final static void clear() {
        // Passes true, so clear() and resetDB() both clear with ignorePersistent set to true.
        clear(true);
    }

    /**
     * Delete stored objects in the cache.
     */
    public final static void resetDB() {
        clear();
    }

    /**
     * Delete stored objects in the cache and reset the cache manager.
     * 
     * @param ignorePersistent
     *            passed on to the cache manager
     */
    public final synchronized static void clear(boolean ignorePersistent) {
        // The manager is cleared first and then dropped, so the next access gets a new
        // RasterCache. Both steps run under the class lock, so no other synchronized cache method
        // can run between them.
        getCacheManager().clear(ignorePersistent);
        resetCacheManager();
    }

    public static void close() {
        // Each call goes through getCacheManager, so after a reset or clear this builds a new
        // manager first. close runs before flush.
        getCacheManager().close();
        getCacheManager().flush();
    }

}
