/*
 * Loyalty program lookup result: the inherited status fields plus an ordered Vector of cards, kept
 * in insertion order.
 */
package sdk;

import com.jalnetec.nb.coupon.GetLoyaltyProgramInformation;
import com.jalnetec.nb.coupon.LoyaltyProgramCard;

import java.util.Vector;

public class LoyaltyProgramCardList extends CouponResponseBase implements
		GetLoyaltyProgramInformation {
	Vector cards = new Vector();

	public int getLoyaltyProgramCardCount() {
		return cards.size();
	}

	public void addLoyaltyProgramCard(LoyaltyProgramCard card) {
		cards.addElement(card);
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus
	 * 1.
	 */
	public LoyaltyProgramCard getLoyaltyProgramCard(int index) {
		return (LoyaltyProgramCard) cards.elementAt(index);
	}
}
