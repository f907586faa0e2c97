package com.jalnetec.nb.contentmgr;

/**
 * The storage statistics of the enhanced data ({@link EnhancedDataManager#getStorageStats()}).
 */
public abstract class EnhancedDataStorageStats {
}
