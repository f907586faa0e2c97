/*
 * Extends the base sync information with failure details and the server's id assignments.
 * SyncPlacesRequest fills these through setSyncFailure and addMapping while parsing a reply.
 */
package sdk;

import com.jalnetec.ab.sync.SyncInformation;

import java.util.Hashtable;

public class SyncResult extends SyncInformation {
	private boolean syncFailed ;
	private boolean full ;
	private int excessCount ;
	private boolean inconsistent ;
	private Hashtable clientServerMappings = new Hashtable();
	SyncResult(String syncName, long newSyncGeneration, long syncId,
			int itemCount) {
		super(syncName, newSyncGeneration, syncId, itemCount);
	}
	@Override
	public int getExcessCount() {
		return excessCount;
	}
	@Override
	public String getServerMappingID(String string)
	throws IllegalArgumentException {
		// Lookup uses the exact client id; an unmapped id throws IllegalArgumentException rather
		// than returning null.
		String serverId = (String) clientServerMappings.get(string);
		if(serverId == null)
			throw new IllegalArgumentException("No matching client id found");
		return serverId;
	}
	void addMapping(String clientId, String serverId){
		clientServerMappings.put(clientId, serverId);
	}
	@Override
	public Hashtable getClientServerMappings() {
		// Returns the same table that addMapping fills, not a copy.
		return clientServerMappings;
	}
	@Override
	public boolean hasSyncFailed(){
		return syncFailed; 
	}
	@Override
	public boolean isFull() {
		return full;
	}
	@Override
	public boolean isInConsistent() {
		return inconsistent;
	}
	/**
	 * A sync-error with code "F" and num 3 gives failed true, full true, inconsistent false and
	 * excessCount 3.
	 */
	void setSyncFailure(boolean isFull,boolean isInconsistent,int excessCount){
		syncFailed = true;
		this.full = isFull;
		inconsistent = isInconsistent;
		this.excessCount = excessCount;
	}
}
