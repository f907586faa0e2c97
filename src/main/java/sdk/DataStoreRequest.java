/*
 * Makes one datastore request whose action is fixed by the constructor used. writeBody emits a
 * data-elem child per element or id, then the action name and expiry. onReply maps the reply onto
 * the listener and DataStoreRequestHandler.clearRequest. Every outcome clears the handler's
 * request: success, error code, exception, cancel, session error or timeout. This lets the handler
 * accept its next request. Session callbacks notify the listener before calling the superclass.
 */
package sdk;

import com.jalnetec.ab.datastore.DataStoreData;
import com.jalnetec.ab.datastore.DataStoreListener;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;

/**
 * Request to the datastore service that stores, retrieves or deletes data elements.
 * <p>
 * A store request sends the data of each element together with its size and the
 * expire time; a retrieve or delete request sends the id of each element.
 */
public class DataStoreRequest extends Request {

	DataStoreData[] datas;
	String[] storeIds;

	/**
	 * Used only by store requests; retrieve and delete always send 0.
	 */
	long expireTimeMin;

	/**
	 * Stays 0 until a constructor sets it to one of the three actions below.
	 */
	private byte action = 0;
			
	private static final byte ACTION_STORE    = 1;
	private static final byte ACTION_RETRIEVE = 2;
	private static final byte ACTION_DELETE   = 3;
	
	private DataStoreListener listener;
	private DataStoreRequestHandler handler;
 
	DataStoreRequest (DataStoreData[] datas, long expireTimeMin, DataStoreRequestHandler handler, DataStoreListener listener) {
		this.datas = datas;
		this.expireTimeMin = expireTimeMin;
		action = ACTION_STORE;
		this.handler = handler;
		this.listener = listener;
	}
	
	DataStoreRequest (String[] storeIds, DataStoreRequestHandler handler, DataStoreListener listener, boolean isRetrieve) {
		this.storeIds = storeIds;
		action = (isRetrieve ? ACTION_RETRIEVE : ACTION_DELETE);
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	protected String getName () {
		return "datastore";
	}

	@Override
	public void writeBody (TemplateElement requestElement) {
		writeDataElements(requestElement);

		// The data-elem children are written before these attributes. An action outside the three
		// cases writes neither attribute.
		switch(action) {
		case ACTION_STORE:
			StringAttributes.putString(requestElement, "saved-data-action", "store");
			VarLongAttributes.putVarLong(requestElement, "expire-time-min", expireTimeMin);
			break;
			
		case ACTION_RETRIEVE:
			StringAttributes.putString(requestElement, "saved-data-action", "retrieve");
			VarLongAttributes.putVarLong(requestElement, "expire-time-min", 0L);
			break;
			
		case ACTION_DELETE:
			StringAttributes.putString(requestElement, "saved-data-action", "delete");
			VarLongAttributes.putVarLong(requestElement, "expire-time-min", 0L);
			break;
		}
	}
	
	private void writeDataElements(TemplateElement requestElement) {
		TemplateElement dataElement = null;
		// A store request sends one child per data object, and retrieve or delete one per id. The
		// array for the other action is null here.
		int count = (action == ACTION_STORE ? datas.length : storeIds.length);
		
		for (int i=0; i < count; i++) {
			dataElement = new TemplateElement("data-elem", requestElement);
			if (action == ACTION_STORE) {
				dataElement.setAttribute("data", datas[i].getData());
				IntAttributes.putInt(dataElement, "size", datas[i].getData().length);
			} else {
				StringAttributes.putString(dataElement, "id", storeIds[i]);	
			}
		}
	}


	public void onReply (Request req, TreeNode responseNode) {
		try {
			int completionCode = (int) VarLongAttributes.getVarLong(responseNode, "completion-code");
			
			// A completion code of 1 is reported as NBException 70 for a store and 71 for a
			// retrieve or delete, and no data is read.
			if (completionCode == 1) {				
				listener.onRequestError(new NBException(action == ACTION_STORE ? 70 : 71), handler);
				handler.clearRequest();
				return;
			}
				
			Enumeration e = responseNode.getChildrenNamed("data-elem");
			int index = 0;
			TreeNode node;
			
			// Retrieved data is matched to ids by position: the array has one slot per requested
			// id and is filled in reply order.
			if (action == ACTION_RETRIEVE)
				datas = new DataStoreData[storeIds.length];			

			while (e.hasMoreElements()) {
				node = (TreeNode)e.nextElement();
				// For a store, the returned ids are set in place on the objects in the array given
				// to the constructor, in reply order.
				if (action == ACTION_STORE)
					datas[index].setId(StringAttributes.getString(node, "id"));
				else if (action == ACTION_RETRIEVE) {
					datas[index] = new DataStoreData(node.getAttribute("data"));
				}
				index++;
			}

			if (action == ACTION_STORE) {
				listener.onStore(new DataStoreInfo(datas), handler);
			} else if (action == ACTION_RETRIEVE) {
				listener.onRetrieve(new DataStoreInfo(datas), handler);
			}else {
				listener.onDelete(new DataStoreInfo(this.storeIds), handler);
			}

			// The request is cleared before onRequestComplete, so the listener may start a new
			// request from that callback.
			handler.clearRequest();
			listener.onRequestComplete(handler);
		} catch(Exception e){
			DataStoreRequestHandler.debug.error("Exception while processing datastore reply " + e.getMessage());
			listener.onRequestError(NBException.InternalError, handler);
			handler.clearRequest();
		}
	}

	@Override
	public void onSessionStart (Request req) {
		// A session start reaching this request is reported to the listener as a cancellation.
		listener.onRequestCancelled(handler);
		handler.clearRequest();
		super.onSessionStart(req);
	}

	@Override
	public void onSessionError (Request req, NBException error) {
		listener.onRequestError(error, handler);
		handler.clearRequest();
		super.onSessionError(req, error);
	}
	
	@Override
	public void onProgress (Request req, int progress) {
		listener.onRequestProgress(progress, handler);
		super.onProgress(req, progress);
	}
	
	@Override
	public void onSessionEnd (Request req) {
		// The session end is reported as a timeout.
		listener.onRequestTimedOut(handler);
		handler.clearRequest();
		super.onSessionEnd(req);		
	}

}
