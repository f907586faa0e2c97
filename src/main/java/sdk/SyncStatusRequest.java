/*
 * Asks the server for the current generation of each named sync database through a
 * "sync-places-status" request. onReply maps replies back to the requested names and hands
 * SyncStatus objects, in request order, to the SyncStatusRequestHandler. Session callbacks notify
 * the listener and free the handler on error or end.
 */
package sdk;

import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

public class SyncStatusRequest extends Request {
	private String[] syncNames;
	private SyncListener listener;
	private SyncStatusRequestHandler handler;
	SyncStatusRequest(String[] syncNames, SyncListener listener,SyncStatusRequestHandler handler) {
		this.listener = listener;
		this.syncNames = syncNames;
		this.handler = handler;
	}

	@Override
	protected String getName() {
		return "sync-places-status";
	}

	@Override
	public void writeBody(TemplateElement root) {
		TemplateElement dbNode;
		for(int i=0; i < syncNames.length;i++){
			dbNode = new TemplateElement("sync-places-db-status-query",root);
			StringAttributes.putString(dbNode, "name" , syncNames[i]);
		}
	}

	public void onReply(Request req, TreeNode root) {
		Enumeration dbReplies = root.getChildrenNamed("sync-places-db-status-reply");
		// Entries start at zero, so a name with no reply reports generation 0.
		long[] arr = new long[syncNames.length];
		while(dbReplies.hasMoreElements()){
			TreeNode dbStatusNode = (TreeNode)dbReplies.nextElement();
			String name = StringAttributes.getString(dbStatusNode, "name");
			long generation = VarLongAttributes.getVarLong(dbStatusNode,"generation");
			// Matching ignores case and stops at the first equal name, and a reply for an
			// unrequested name is dropped. Names {"home","work"} with one reply "WORK" generation
			// 7 give home 0 and work 7.
			for(int i=0; i< syncNames.length;i++){
				if(syncNames[i].equalsIgnoreCase(name)){
					arr[i] = generation;
					break;
				}
			}
		}
		SyncStatus[] statusArr = new SyncStatus[syncNames.length];
		for(int i=0; i < statusArr.length;i++){
			statusArr[i] = new SyncStatus(syncNames[i],arr[i]);
		}
		handler.notifyStatusUpdate(statusArr);
	}
	@Override
	public void onSessionStart(Request req) {
		super.onSessionStart(req);
		listener.onRequestCancelled(handler);
	}

	@Override
	public void onSessionError(Request req, NBException exp) {
		super.onSessionError(req, exp);
		listener.onRequestError(exp, handler);
		handler.markIdle();
	}

	@Override
	public void onProgress(Request req, int progress) {
		super.onProgress(req, progress);
		listener.onRequestProgress(progress, handler);
	}

	@Override
	public void onSessionEnd(Request req) {
		super.onSessionEnd(req);
		listener.onRequestTimedOut(handler);
		handler.markIdle();
	}
	
}
