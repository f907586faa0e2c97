/*
 * Turns server message nodes into ConfirmableServerMessage objects. parseMessage reads a general
 * message: its ids, texts, confirm and exit-on-decline flags, formatted text, url and an optional
 * nag schedule. parseProductMessage reads a product offer: its type, language, timestamp, optional
 * accept and decline texts, formatted text, product description, purchase option and map tile
 * access token. Most text attributes are read with getStringOrEmpty, so a missing attribute
 * becomes an empty string rather than null.
 */
package sdk;

import com.jalnetec.ab.auth.PurchaseOption;
import com.jalnetec.ab.servermessage.ServerMessageInfo;
import com.jalnetec.nb.internal.data.ContentParser;
import com.jalnetec.util.DateTimeUtil;

public class ServerMessageParser {
    public static ConfirmableServerMessage parseMessage(TreeNode elem) {
        ConfirmableServerMessage msg = new ConfirmableServerMessage();
        msg.setId(StringAttributes.getStringOrEmpty(elem, "id"));
        msg.setTitle(StringAttributes.getStringOrEmpty(elem, "title"));
        msg.setMessageType(StringAttributes.getStringOrEmpty(elem, "type"));
        msg.setLanguage(StringAttributes.getStringOrEmpty(elem, "language"));
        msg.setAcceptText(StringAttributes.getStringOrEmpty(elem, "accept-text"));
        msg.setCenterText(StringAttributes.getStringOrEmpty(elem, "center-text"));
        msg.setDeclineText(StringAttributes.getStringOrEmpty(elem, "decline-text"));
        // These flags depend only on whether the child element exists. The child's content is not
        // read.
        msg.setConfirmationRequired(ChildLookup.hasChild(elem, "confirm"));
        msg.setExitOnDecline(ChildLookup.hasChild(elem, "exit-on-decline"));
        msg.setFormattedTextBlock(ContentParser.parseFormattedText(ChildLookup.getUniqueChild(elem, "formatted-text")));
        // readValue yields an empty string when there is no url child.
        msg.setUrl(readValue(ChildLookup.getUniqueChild(elem, "url")));
        // Null when there is no message-nag child.
        msg.setMessageInfo(parseNagInfo (ChildLookup.getUniqueChild(elem, "message-nag")));

        return msg;
    }

    public static ConfirmableServerMessage parseProductMessage(TreeNode elem) {
        ConfirmableServerMessage msg = new ConfirmableServerMessage();
        msg.setMessageType(StringAttributes.getStringOrEmpty(elem, "type"));
        msg.setLanguage(StringAttributes.getStringOrEmpty(elem, "language"));
        msg.setTs(VarLongAttributes.getVarLong(elem, "ts"));
        String acceptText = StringAttributes.getStringOrEmpty(elem, "accept-text");
        // Unlike parseMessage, empty accept and decline texts are not set, so the message keeps
        // whatever value it holds by default.
        if (!acceptText.equals(""))
            msg.setAcceptText(acceptText);

        String declineText = StringAttributes.getStringOrEmpty(elem, "decline-text");
        if(!declineText.equals(""))
            msg.setDeclineText(declineText);

        // read formatted text
        msg.setFormattedTextBlock(ContentParser.parseFormattedText(ChildLookup.getUniqueChild(elem, "formatted-text")));

        // read product-description
        TreeNode pdElement = ChildLookup.getUniqueChild(elem, "product-description");
        // Without a product-description child, the product description is not set at all.
        if (pdElement != null) {
            msg.setProductDescFormattedText(ContentParser.parseFormattedText(ChildLookup.getUniqueChild(pdElement, "formatted-text")));
        }

        // read purchase-option
        msg.setPurchaseOption(PurchaseOption.getPurchaseOption(ChildLookup.getUniqueChild(elem, "purchase-option")));

        // maptile access token
        TreeNode accessToken = ChildLookup.getUniqueChild(elem, "maptile-access-token");
        // A missing token child gives null, while a token child without the attribute gives an
        // empty string.
        if (accessToken != null) {
            msg.setMapAccessToken(StringAttributes.getStringOrEmpty(accessToken, "token"));
        } else {
            msg.setMapAccessToken(null);
        }

        return msg;
    }

    private static ServerMessageInfo parseNagInfo(TreeNode elem) {
        if (elem == null) return null;
        ServerMessageSchedule info = new ServerMessageSchedule();
        // Dates arrive as GPS times and are converted with DateTimeUtil. The counts are cast to
        // int.
        info.setActivationTime(DateTimeUtil.getJavaTimeFromGPSTime(VarLongAttributes.getVarLong(elem, "active-date")));
        info.setFreqUnit(StringAttributes.getStringOrEmpty(elem, "freq-units"));
        info.setFreqCount((int)VarLongAttributes.getVarLong(elem, "freq-count"));
        info.setExpiryUnit(StringAttributes.getStringOrEmpty(elem, "expire-units"));
        info.setExpiryCount((int)VarLongAttributes.getVarLong(elem, "expire-count"));
        info.setExpirationTime(DateTimeUtil.getJavaTimeFromGPSTime(VarLongAttributes.getVarLong(elem, "expire-date")));
        return info;
    }

    /**
     * Returns the value attribute of the given node, or an empty string when the node is null.
     */
    private static String readValue(TreeNode elem) {
        String value = "";
        if (elem != null)
            value = StringAttributes.getStringOrEmpty(elem, "value");
        return value;
    }
}
