/*
 * Sends a place to one or more recipients in a single request. writeBody serializes the place, one
 * recipient element per recipient, an optional banner, an optional want-id marker, the sender's
 * details, the signature and the message text. onReply turns each per-recipient result into a
 * ShareResult, matched back to the original recipient, and hands the whole vector to the callback.
 * Session events go to the listener. Error and timeout also mark the callback idle.
 */
package sdk;

import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareMessageRecipient;
import com.jalnetec.ab.share.ShareMessageSender;
import com.jalnetec.ab.share.ShareParameters;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.internal.data.PlaceSerializer;
import com.jalnetec.nb.internal.network.Request;

import java.util.Enumeration;
import java.util.Vector;

class SendPlaceMessageRequest extends Request {

    ShareParameters parameters;

    ShareListener listener;

    ShareRequestHandler callback;

    SendPlaceMessageRequest(ShareParameters pm, ShareListener sl, ShareRequestHandler callback) {
        parameters = pm;
        listener = sl;
        this.callback = callback;
    }

    @Override
    protected String getName() {
        return "send-place-message";
    }

    @Override
    public void writeBody(TemplateElement pos) {
        // The parameters' message must be a PlaceMessage, or this cast throws ClassCastException.
        PlaceMessage pm = (PlaceMessage) parameters.getMessage();
        TemplateElement placeTree = PlaceSerializer.placeToElement(pm.getPlace());
        pos.addChild(placeTree);

        // Recipients are written in parameter order, one element each with a to attribute.
        for (int i = 0, count = parameters.getRecipientSize(); i < count; i++) {
            TemplateElement recTree = new TemplateElement("place-msg-recipient", pos);
            StringAttributes.putString(recTree, "to", parameters.getRecipient(i).getRecipient());
        }
        if (pm.getBannerID() != null) {
            TemplateElement bannerTree = new TemplateElement("place-msg-banner", pos);
            StringAttributes.putString(bannerTree, "id", pm.getBannerID());
        }
        
        if (parameters.wantMessageId()) {
        	// An empty marker created with pos as parent, as the recipient elements are, so no
        	// reference needs to be kept.
        	new TemplateElement("place-msg-want-id", pos);
        }

        ShareMessageSender mr = parameters.getSender();
        StringAttributes.putString(pos, "from", mr.getSenderNumber());
        StringAttributes.putString(pos, "from-name", mr.getSenderName());
        // from and from-name are always written, and from-code only when non-null.
        if (mr.getSenderCode() != null) {
            StringAttributes.putString(pos, "from-code", mr.getSenderCode());
        }
        StringAttributes.putString(pos, "signature", pm.getSignature());
        StringAttributes.putString(pos, "message", pm.getMessage());
    }

    public void onReply(Request req, TreeNode tree) {
        // Each result child yields one ShareResult, in reply order. With no children, an empty
        // vector is still delivered.
        Enumeration sResults = tree.getChildrenNamed("place-msg-recipient-result");
        Vector results = new Vector();
        if (sResults != null) {
            while (sResults.hasMoreElements()) {
                TreeNode shareResult = (TreeNode) sResults.nextElement();
                String recipient = StringAttributes.getStringOrEmpty(shareResult, "to");
                // resultCode stays null unless the result has a place-msg-error child. shareId
                // likewise stays null without a place-msg-id child.
                String resultCode = null; // result code for share
                if (ChildLookup.hasChild(shareResult, "place-msg-error")) {
                    resultCode = StringAttributes.getStringOrEmpty(ChildLookup.getUniqueChild(shareResult, "place-msg-error"),
                            "code");
                }
                String shareId = null;
                if (ChildLookup.hasChild(shareResult, "place-msg-id")) {
                    shareId = StringAttributes.getStringOrEmpty(ChildLookup.getUniqueChild(shareResult, "place-msg-id"), "id");
                }
                // The reply's to value is matched against the original recipients, ignoring case.
                // An unmatched number gets a new recipient object, so every result still carries
                // one.
                ShareMessageRecipient sr = findRecipient(recipient);
                if (sr == null) {
                    sr = new ShareMessageRecipient(recipient);
                }
                // Every result refers to the same outgoing message object.
                results.addElement(new ShareResult(shareId, sr, parameters.getMessage(), resultCode, null));
            }
        }
        callback.notifyMessagesSent(results);
    }

    /**
     * Linear scan that returns the first recipient whose number matches ignoring case, or null.
     */
    private ShareMessageRecipient findRecipient(String nr) {
        for (int i = 0, count = parameters.getRecipientSize(); i < count; i++) {
            if (parameters.getRecipient(i).getRecipient().equalsIgnoreCase(nr)) {
                return parameters.getRecipient(i);
            }
        }
        return null;
    }

    @Override
    public void onSessionStart(Request req) {
        super.onSessionStart(req);
        // Session start is reported as a cancellation. Unlike error and end, it does not mark the
        // callback idle.
        listener.onRequestCancelled(callback);
    }

    @Override
    public void onSessionError(Request req, NBException e) {
        super.onSessionError(req, e);
        listener.onRequestError(e, callback);
        // The listener is told first, then the callback is marked idle. onSessionEnd follows the
        // same order.
        callback.markIdle();
    }

    @Override
    public void onProgress(Request req, int progressInPercent) {
        super.onProgress(req, progressInPercent);
        listener.onRequestProgress(progressInPercent, callback);
    }

    @Override
    public void onSessionEnd(Request req) {
        super.onSessionEnd(req);
        listener.onRequestTimedOut(callback);
        callback.markIdle();
    }

}
