package com.jalnetec.ab.sync;

/**
 * An instance of this class includes the information about the
 * status of a sync database.
 * 
 * @see SyncStatusHandler
 * @see SyncDBNames
 * 
 */

public interface SyncStatusInformation
{
	/**
	 * Get the name of the sync database whose information is
	 * represented in the instance
	 * 
	 * @return the name of the sync database.
	 */
	public abstract String getSyncName();
	
    /**
     * Get the generation number of the sync database.
     * 
     * @return the generation of the
     *         {@link #getSyncName() name} database.
     */
    public abstract long getSyncGeneration();

}
