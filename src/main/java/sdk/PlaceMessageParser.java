/*
 * Builds a SyncPlaceMessageInfo from a message node for a given place. It reads the message text,
 * an optional banner id, the sender id and name, the recipient, signature, send time and flags.
 */
package sdk;

import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareMessageRecipient;
import com.jalnetec.ab.share.ShareMessageSender;
import com.jalnetec.ab.sync.SyncPlaceMessageInfo;
import com.jalnetec.nb.data.Place;

public class PlaceMessageParser {
    public static SyncPlaceMessageInfo parsePlaceMessage(TreeNode node, Place place) {
        PlaceMessage placeMessage = new PlaceMessage(place, StringAttributes.getString(node, "message"));
        SyncPlaceMessageInfo syncMsg = new SyncPlaceMessageInfo(placeMessage);
        // The banner id is set only when a place-msg-banner child exists. It is read from that
        // child's id attribute.
        if (ChildLookup.hasChild(node, "place-msg-banner")) {
            placeMessage.setBannerID(
                    StringAttributes.getString(ChildLookup.getUniqueChild(node, "place-msg-banner"), "id"));
        }
        syncMsg.setSender(new ShareMessageSender(StringAttributes.getString(node, "from"),
                StringAttributes.getString(node, "from-name")));
        syncMsg.setRecipient(new ShareMessageRecipient(StringAttributes.getString(node, "to")));
        placeMessage.setSignature(StringAttributes.getString(node, "signature"));
        syncMsg.setSendTime(VarLongAttributes.getVarLong(node, "stime"));
        // The cast keeps only the low 32 bits of the decoded flags value.
        syncMsg.setMessageFlag((int)VarLongAttributes.getVarLong(node, "flags"));
        return syncMsg;
    }
}
