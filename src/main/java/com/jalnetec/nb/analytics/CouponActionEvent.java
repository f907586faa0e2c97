/*
 * Records a user action on a coupon, optionally together with the store and loyalty card involved,
 * holding sdk data objects built by copyOf rather than the Coupon, Store and LoyaltyProgramCard
 * passed in. writeEvent and readEvent serialize it through writeFields and readFields: a format
 * version, the action string, then each of the three data objects behind a presence flag.
 */
package com.jalnetec.nb.analytics;

import com.jalnetec.nb.coupon.Coupon;
import com.jalnetec.nb.coupon.LoyaltyProgramCard;
import com.jalnetec.nb.coupon.Store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.CouponData;
import sdk.LoyaltyCardData;
import sdk.StoreInfo;

public class CouponActionEvent {
    /**
     * Action names; the constructor and setAction accept any string, not just these.
     */
    public static final String CLICK = "click";
    public static final String CLIP = "clip";
    public static final String VIEW = "view";
    public static final String SCAN = "scan";
    public static final String URL = "url";
    public static final String CALL = "call";
    public static final String NAVIGATE = "navigate";

    /**
     * Written first by writeFields; readFields rejects any other value with an IOException, so a
     * layout change needs a new value here.
     */
    private static final int formatVersion = 1;

    private String action;
    private CouponData dataCoupon;
    private StoreInfo dataStore;
    private LoyaltyCardData dataLoyaltyProgramCard;

    private CouponActionEvent() {
        // hidden default constructor
    }

    /**
     * Only the coupon is checked for null, before copyOf runs. action is not checked, yet it must
     * be non-null by the time the event is written, because writeUTF throws on null.
     */
    public CouponActionEvent(String action, Coupon coupon) {
        this.action = action;
        checkNotNull(coupon, "coupon data cannot be null");
        this.dataCoupon = CouponData.copyOf(coupon);
    }

    private void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Each optional object is preceded by a boolean so that readFields knows whether to read it;
     * the order coupon, store, card must match readFields.
     */
    private void writeFields(DataOutputStream out) throws IOException {
        out.writeInt(formatVersion);
        out.writeUTF(action);
        out.writeBoolean(dataCoupon != null);
        if (dataCoupon != null) {
            dataCoupon.write(out);
        }
        out.writeBoolean(dataStore != null);
        if (dataStore != null) {
            dataStore.write(out);
        }
        out.writeBoolean(dataLoyaltyProgramCard != null);
        if (dataLoyaltyProgramCard != null) {
            dataLoyaltyProgramCard.write(out);
        }
    }

    /**
     * A version mismatch fails before anything else is read.
     */
    private void readFields(DataInputStream in) throws IOException {
        int version = in.readInt();
        if (version != formatVersion) {
            throw new IOException("Unsupported data format version.  " + "CouponActionEvent only supports version "
                    + formatVersion + ".");
        }
        action = in.readUTF();
        if (in.readBoolean()) {
            dataCoupon = CouponData.read(in);
        }
        if (in.readBoolean()) {
            dataStore = StoreInfo.read(in);
        }
        if (in.readBoolean()) {
            dataLoyaltyProgramCard = LoyaltyCardData.read(in);
        }
    }

    static void writeEvent(DataOutputStream out, CouponActionEvent myEvent) throws IOException {
        myEvent.writeFields(out);
    }

    /**
     * Uses the hidden constructor, so no null check applies and dataCoupon stays null when its
     * presence flag was false.
     */
    static CouponActionEvent readEvent(DataInputStream in) throws IOException {
        CouponActionEvent myEvent = new CouponActionEvent();
        myEvent.readFields(in);

        return myEvent;
    }

    public CouponData getDataCoupon() {
        return dataCoupon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public StoreInfo getDataStore() {
        return dataStore;
    }

    public void setStore(Store store) {
        this.dataStore = StoreInfo.copyOf(store);
    }

    public LoyaltyCardData getDataLoyaltyProgramCard() {
        return dataLoyaltyProgramCard;
    }

    public void setLoyaltyProgramCard(LoyaltyProgramCard card) {
        this.dataLoyaltyProgramCard = LoyaltyCardData.copyOf(card);
    }
}
