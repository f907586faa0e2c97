package com.jalnetec.pal.store;

/**
 * <p>The status for File Operation.</p>
 */
public class FileOperationStatus
{
	/**
	 * <p>Total size of the file</p>
	 */
	public long totalSize;
	
	/**
	 * <p>Total size of deleted files</p>
	 */
	public long deletedSize;
	
	/**
	 * <p>The percentage that has been finished</p>
	 */
	public long percentage;
	
	/**
	 * All three counters start at zero, the same as Java's defaults for long fields.
	 */
	public FileOperationStatus()
	{
		this.totalSize = 0;
		this.deletedSize = 0;
		this.percentage = 0;
	}
}
