/*
 * Read-only pair of a sync database name and the generation the server reported for it, or zero
 * when none came back.
 */
package sdk;

import com.jalnetec.ab.sync.SyncStatusInformation;

public class SyncStatus implements SyncStatusInformation {
	private String syncName;
	private long syncGeneration;
	public SyncStatus(String name,long generation){
		syncName = name;
		syncGeneration = generation;
	}
	public String getSyncName() {
		return syncName;
	}

	public long getSyncGeneration() {
		return syncGeneration;
	}

}
