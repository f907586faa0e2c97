/*
 * Holds the message details attached to a synced place. The place message is fixed by the
 * constructor and has no setter. Sender, recipient, send time and message flag are filled in
 * afterwards through setters, so until then they read as null or 0. A SyncItem carries one of
 * these through its setPlaceMessageInfo and getPlaceMessageInfo methods.
 */
package com.jalnetec.ab.sync;

import com.jalnetec.ab.share.PlaceMessage;
import com.jalnetec.ab.share.ShareMessageRecipient;
import com.jalnetec.ab.share.ShareMessageSender;

/*
 * Message information attached to a synced place.
 */
public class SyncPlaceMessageInfo {
    private PlaceMessage placeMessage;
    private ShareMessageSender sender;
    private ShareMessageRecipient recipient;
    private long sendTime;
    /**
     * Stored and returned exactly as given; no bit of the value is read or interpreted in this
     * class.
     */
    private long messageFlag;

    public SyncPlaceMessageInfo(PlaceMessage placeMessage) {
        this.placeMessage = placeMessage;
    }

    public ShareMessageSender getSender() {
        return sender;
    }

    public void setSender(ShareMessageSender sender) {
        this.sender = sender;
    }

    public ShareMessageRecipient getRecipient() {
        return recipient;
    }

    public void setRecipient(ShareMessageRecipient recipient) {
        this.recipient = recipient;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Get the message flag, a 64 bit number.
     */
    public long getMessageFlag() {
        return messageFlag;
    }

    /**
     * Set the message flag.
     */
    public void setMessageFlag(long messageFlag) {
        this.messageFlag = messageFlag;
    }

    public PlaceMessage getPlaceMessage() {
        return placeMessage;
    }
}
