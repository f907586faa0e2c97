/*
 * Sends local place changes for one or more sync databases as a "sync-places" request and parses
 * the server's reply for each database. writeBody emits one query per SyncData with its
 * generation, its id, and its add, modify or delete items, writing out places and their extapp
 * contents. onReply builds a SyncResult per reply in order, filling in either failure details or
 * returned item changes and id mappings. It then passes the array to the SyncRequestHandler.
 * Session callbacks forward to the listener and, on error or end, mark the handler idle.
 */
package sdk;

import com.jalnetec.ab.sync.SyncData;
import com.jalnetec.ab.sync.SyncItem;
import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncPlaceMessageInfo;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.ExtappContent;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.PlaceParser;
import com.jalnetec.nb.internal.data.PlaceSerializer;
import com.jalnetec.nb.internal.data.SearchSerializer;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;
import java.util.Vector;

public class SyncPlacesRequest extends Request {

	private SyncData[] syncData;
	private SyncListener listener;
	private SyncRequestHandler handler;

	SyncPlacesRequest(SyncData[] syncData,SyncListener listener ,SyncRequestHandler handler) {
		this.listener = listener;
		this.syncData = syncData;
		this.handler = handler;

	}

	@Override
	protected String getName() {
		return "sync-places";
	}

	@Override
	public void writeBody(TemplateElement root) {
		for(int i=0; i < syncData.length;i++){
			SyncData data = syncData[i];
			TemplateElement dbNode = new TemplateElement("sync-places-db-query",root);
			StringAttributes.putString(dbNode, "name", data.getName());
			// Generation and id are cast from long to int before writing.
			IntAttributes.putInt(dbNode,"last-sync-generation",(int)  data.getGeneration());
			IntAttributes.putInt(dbNode,"db-id", (int) data.getId());
			addSyncItems(dbNode,data);
		}
	}

	private void addSyncItems(TemplateElement dbNode,SyncData data) {
		TemplateElement itemNode = null;
		int type;
		int itemCount = data.getSyncCount();
		SyncItem syncItem;
		for(int i=0; i < itemCount; i++){
			syncItem = data.getSyncItem(i);
			type = syncItem.getSyncType();
			// type 1 adds an item, type 2 modifies one, anything else deletes it
			switch(type){
			case 1:
				itemNode = new TemplateElement("sync-add-item", dbNode);
				// Added items send their id as a string. Modify and delete send it as an unsigned
				// number from Long.parseLong, which throws NumberFormatException for a non-numeric
				// id.
				StringAttributes.putString(itemNode,"id",syncItem.getId());
				// Modified time is divided by 1000 and truncated, so 1999 becomes 1; parseSyncItem
				// multiplies by 1000 on the way back, giving 1000.
				IntAttributes.putInt(itemNode, "modtime",(int) (syncItem.getModifiedTime()/1000));
				itemNode.addChild(PlaceSerializer.placeToElement(syncItem.getSyncPlace()));
				addExtappContents(itemNode, syncItem.getSyncPlace());
				break;
			case 2:
				itemNode =  new TemplateElement("sync-modify-item", dbNode);
				UintPacking.putUint(itemNode,"id",Long.parseLong(syncItem.getId()));
				IntAttributes.putInt(itemNode, "modtime",(int) (syncItem.getModifiedTime()/1000));
				
				itemNode.addChild(PlaceSerializer.placeToElement(syncItem.getSyncPlace()));
				addExtappContents(itemNode, syncItem.getSyncPlace());
				break;
			default:
				itemNode = new TemplateElement("sync-delete-item",dbNode);
				// Deletes carry no place and no modtime.
				UintPacking.putUint(itemNode,"id",Long.parseLong(syncItem.getId()));
				break;
			}
		}
	}
	
	private static void addExtappContents(TemplateElement itemNode,
										  Place place)
    {
        // Each extapp content becomes an extapp-content element named by getFcName, with one child
        // per pair, appended after the place element. An empty vector adds nothing.
        Vector contents = place.getExtappContents();

        for (int i = 0; i < contents.size(); i++) {
            TemplateElement node = new TemplateElement("extapp-content");
            ExtappContent content = (ExtappContent) contents.elementAt(i);
            node.setAttribute("name", content.getFcName());
            Vector pairs = content.getPairs();
            for (int j = 0; j < pairs.size(); j++) {
                node.addChild(SearchSerializer.pairToElement((Pair) pairs.elementAt(j)));
            }
            itemNode.addChild(node);
        }
    }


	public void onReply(Request req, TreeNode root) {

		
		
		Enumeration dbReplies = root.getChildrenNamed("sync-places-db-reply");
		// One slot per requested database: replies beyond that count are ignored, and missing
		// replies leave null slots.
		SyncResult[] result = new SyncResult[syncData.length];
		TreeNode dbReply;
		int count = 0;
		String name;
		long newGen;
		long count_1;
		long syncId;
		TreeNode tmpNode;
		boolean isFatal;
		boolean isInConsistent;
		SyncResult syncResult;
		
		while(dbReplies.hasMoreElements() && count < result.length){
			dbReply = (TreeNode)dbReplies.nextElement();
			name = StringAttributes.getString(dbReply, "name").intern();
			newGen = VarLongAttributes.getVarLong(dbReply, "new-sync-generation") ;
			syncId = VarLongAttributes.getVarLong(dbReply, "db-id");
			count_1 = VarLongAttributes.getVarLong(dbReply, "count");
			syncResult = new SyncResult(name,newGen,syncId,(int)count_1);
			result[count] = syncResult;
			count ++;
			// A database with sync-error gets only failure details, and its item children are not
			// read. Code "F" sets full, "I" sets inconsistent, and num becomes the excess count.
			if(ChildLookup.hasChild(dbReply, "sync-error")){
				tmpNode =  ChildLookup.getUniqueChild(dbReply, "sync-error");
				String errCode = StringAttributes.getStringOrEmpty(tmpNode, "code");
				long excessCount =  VarLongAttributes.getVarLong(tmpNode, "num");
				isFatal = errCode.equalsIgnoreCase("F");
				isInConsistent = errCode.equalsIgnoreCase("I");
				syncResult.setSyncFailure(isFatal, isInConsistent, (int)excessCount);
			}else{
				// Children are read in reply order, and unknown tags are skipped. Add and modify
				// parse a place, delete keeps only the numeric id, and assign records a
				// local-to-server id pair.
				Enumeration e = dbReply.getChildren();
				while(e.hasMoreElements()){
					TreeNode node = (TreeNode)e.nextElement();
					String tagName  = node.getName();
					if(tagName.equals("sync-add-item"))
					{
						syncResult.addSyncItem(parseSyncItem(node , true));
					}else if(tagName.equals("sync-modify-item"))
					{
						syncResult.addSyncItem(parseSyncItem(node , false));
					}else if(tagName.equals("sync-delete-item"))
					{
						syncResult.addSyncItem(new SyncItem(String.valueOf( VarLongAttributes.getVarLong(node, "id"))));
					}else if(tagName.equals("sync-assign-item-id"))
					{
						syncResult.addMapping(StringAttributes.getString(node, "local-id"), 
								StringAttributes.getString(node, "server-id"));
					}
				}
			}
		}
		
		// Called once parsing ends, including when no reply element arrived.
		handler.notifySyncComplete(result);
		
	}

	/**
	 * stringId chooses how the id is read: as a string for added items, or as a variable-length
	 * number turned into text for modified ones. An optional place-msg adds message info, and
	 * extapp contents are attached to the item's place.
	 */
	private SyncItem parseSyncItem(TreeNode root,boolean stringId) {
		TreeNode placeMsgNode;
		Place place = PlaceParser.parsePlace(ChildLookup.getUniqueChild(root, "place"));
		String objId = stringId?StringAttributes.getString(root, "id"):String.valueOf(VarLongAttributes.getVarLong(root, "id"));
		// Cast to long before multiplying so large second counts don't overflow int; 3,000,000
		// becomes 3,000,000,000.
		long modtime = (long)IntAttributes.getInt(root, "modtime")*1000;
		SyncItem syncItem = new SyncItem(place,objId,modtime,stringId);
		if(ChildLookup.hasChild(root, "place-msg")){
			placeMsgNode = ChildLookup.getUniqueChild(root, "place-msg");
			SyncPlaceMessageInfo placeMsg = PlaceMessageParser.parsePlaceMessage(placeMsgNode,place);
			syncItem.setPlaceMessageInfo(placeMsg);
		}
		Enumeration extappContents = root.getChildrenNamed("extapp-content");
		while(extappContents.hasMoreElements()) {
			syncItem.getSyncPlace().addExtappContent(SearchSerializer.parseContent((TreeNode) extappContents.nextElement()));
		}
		return syncItem;
	}
	
	/**
	 * Session callbacks run the base Request behaviour, then notify the listener with the handler;
	 * error and end also free the handler via markIdle.
	 */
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
