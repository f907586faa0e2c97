/*
 * Builds a "send-message" network request from share parameters and turns the server reply into
 * per-recipient results. writeBody writes the sender, the recipients and the message content into
 * the request tree, and picks a content layout by the message's runtime type. onReply walks each
 * send-msg-result, pairs it with the matching request recipient and hands the list to the owning
 * ShareRequestHandler. Session callbacks forward to the listener with that handler; the error and
 * end callbacks also mark the handler idle so it accepts a new request.
 */
package sdk;

import com.jalnetec.ab.share.ContentMessage;
import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareMessage;
import com.jalnetec.ab.share.ShareMessageRecipient;
import com.jalnetec.ab.share.ShareMessageSender;
import com.jalnetec.ab.share.ShareParameters;
import com.jalnetec.ab.share.TextMessage;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.PlaceSerializer;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;
import java.util.Vector;

class ShareMessageRequest extends Request{
	ShareParameters parameters;
	ShareListener listener;
	ShareRequestHandler handler;

	ShareMessageRequest(ShareParameters parms, ShareListener shareListener, ShareRequestHandler requestHandler){
		parameters = parms;
		listener = shareListener;
		handler = requestHandler;
	}
	
	@Override
	protected String getName() {
		return "send-message";
	}

	@Override
	public void writeBody(TemplateElement root) {
		 // from and from-name are always written, but from-code only when the sender has one.
		 // Recipients follow the parameters' index order from 0 upward.
		 ShareMessageSender fromMsg = parameters.getSender();
		 StringAttributes.putString(root,"from" , fromMsg.getSenderNumber());
		 StringAttributes.putString(root,"from-name" ,fromMsg.getSenderName());
		 if(fromMsg.getSenderCode() != null)
		 StringAttributes.putString(root,"from-code" , fromMsg.getSenderCode());
		 int size = parameters.getRecipientSize();
		 TemplateElement recipientNode;
		for(int i=0; i < size; i++){
			recipientNode = new TemplateElement("msg-recipient",root);
			ShareMessageRecipient recipient = parameters.getRecipient(i);
			StringAttributes.putString(recipientNode,"to" ,recipient.getRecipient());
			// A pair holding the access token is added only for a non-null, non-empty token; with
			// "" the element carries just the to attribute.
			if(recipient.getAccessToken() != null && !"".equals(recipient.getAccessToken())){
				TemplateElement pairTag = new TemplateElement("pair" , recipientNode);
				StringAttributes.putString(pairTag, "key", "access-token");
				StringAttributes.putString(pairTag, "value", recipient.getAccessToken());
			}
		}	
		 
		 TemplateElement contentNode = new TemplateElement("msg-content",root);
		 ShareMessage message = parameters.getMessage();
		 // The first matching type wins, and a message of any other type leaves msg-content
		 // without a child element.
		 if(message instanceof TextMessage)
		 addTextContent(contentNode,(TextMessage)message);
		 else if(message instanceof PlaceMessage)
			 addPlaceContent(contentNode,(PlaceMessage)message);
		 else if(message instanceof ContentMessage)
			 addShareContent(contentNode,(ContentMessage)message);
	}

	private void addTextContent(TemplateElement contentroot, TextMessage message)
	{
		TemplateElement textContentNode =
	            new TemplateElement("text-msg-content", contentroot);
	        addMessageText(textContentNode, message);
	}
	
	private void addMessageText(TemplateElement root, ShareMessage message)
	    {
	        // A null text writes no message-text node at all, rather than an empty one.
	        if(message.getMessage() != null) {
	            TemplateElement textNode = new TemplateElement("message-text",
	                                                        root);
	            StringAttributes.putString(textNode,
	                                   "text" ,
	                                   message.getMessage());
	        }
	    }
	    
	private void addPlaceContent(TemplateElement contentroot, PlaceMessage message)
	    {
	        TemplateElement placeContentNode =
	            new TemplateElement("place-msg-content", contentroot);
	        // Children go in a fixed order: signature attribute, serialised place, optional
	        // banner, optional want-id marker, then the message text.
	        StringAttributes.putString(placeContentNode,
	                                   "signature" ,
	                                   message.getSignature());
	        Place sharePlace = message.getPlace();
	        placeContentNode.addChild(PlaceSerializer.placeToElement(sharePlace));

	        if(message.getBannerID() != null) {
	            TemplateElement bannerNode =
	                new TemplateElement("place-msg-banner",
	                                               placeContentNode);
	            StringAttributes.putString(bannerNode,
	                                   "id",
	                                   message.getBannerID());
	        }
	        if(parameters.wantMessageId()){
                  // The element is created only for its presence, and nothing is set on it.
                  new TemplateElement("place-msg-want-id", 
                	                                      placeContentNode);
	        }
	        addMessageText(placeContentNode, message);
	    }

	private void addShareContent(TemplateElement contentroot, ContentMessage message)
    {
	    	TemplateElement shareContentNode =
    		new TemplateElement("share-content", contentroot);
	    	Place sharePlace = message.getPlace();
	    	// Here the place is optional, and without one the share content holds only the text.
	    	if (sharePlace != null){
	    		shareContentNode.addChild(PlaceSerializer.placeToElement(sharePlace));
	    	}
       
    			addMessageText(shareContentNode, message);
    }
	public void onReply(Request req, TreeNode root) {
		// Each result element becomes one ShareResult; with no send-msg-result children the
		// handler still receives an empty vector.
		Vector shareResults = new Vector();
		Enumeration results = root.getChildrenNamed("send-msg-result");
		if(results != null){
			TreeNode tempNode = null;
			TreeNode msgResultNode;
			while(results.hasMoreElements()){
				msgResultNode = (TreeNode)results.nextElement();
				String to_msg = StringAttributes.getStringOrEmpty(msgResultNode, "to");
				String errorCode = null;
				String errorMsg = null;
				// errorCode stays null, so the ShareResult counts as successful, unless an
				// error-msg child exists.
				if(ChildLookup.hasChild(msgResultNode , "error-msg")){
					tempNode = ChildLookup.getUniqueChild(msgResultNode, "error-msg");
					errorCode = StringAttributes.getStringOrEmpty(tempNode,"code");
					errorMsg = StringAttributes.getStringOrEmpty(tempNode,"description");
				}
				String messageId = null;
				if(ChildLookup.hasChild(msgResultNode , "message-id")){
					tempNode = ChildLookup.getUniqueChild(msgResultNode, "message-id");
					messageId = StringAttributes.getStringOrEmpty(tempNode,"id");
				}
                // A reply address not found among the request's recipients still yields a result,
                // with a new recipient built from that address.
                ShareMessageRecipient recipient = findRecipient(to_msg);
				if(recipient == null){
					recipient = new ShareMessageRecipient(to_msg);
				}
				// Every result carries the request's own message object, not one parsed from the
				// reply.
				ShareResult result = new ShareResult(messageId, 
						recipient,
						parameters.getMessage(),
						errorCode,
						errorMsg);
				shareResults.addElement(result);
			}
		}
		handler.notifyMessagesSent(shareResults);
	}
	
	/**
	 * Returns the first request recipient whose address equals to_msg ignoring case, so reply
	 * "Bob@X" matches recipient "bob@x". Returns null when none matches.
	 */
	private ShareMessageRecipient findRecipient(String to_msg){
		ShareMessageRecipient msgrecpt = null;
		int size = parameters.getRecipientSize();
		for(int i=0; i< size;i++){
			msgrecpt = parameters.getRecipient(i);
			if(msgrecpt.getRecipient().equalsIgnoreCase(to_msg))
				return msgrecpt;
		}
		return null;
	}
	
	@Override
	public void onSessionStart(Request req) {
		// Each session callback runs the base Request behaviour first, then informs the listener
		// with the handler as source.
		super.onSessionStart(req);
		listener.onRequestCancelled(handler);
	}

	@Override
	public void onSessionError(Request req, NBException exp) {
		super.onSessionError(req, exp);
		// markIdle after an error or a session end lets the handler accept a new startRequest;
		// progress and start leave the flag alone.
		listener.onRequestError(exp,handler);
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
