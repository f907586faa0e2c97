/*
 * Covers loyalty programs through the coupon factory: enrolling cards under a phone number,
 * listing and unenrolling them, clipping a coupon to a card, moving that clipping to another card,
 * and listing clippings per card. It also checks that clipping on a card never enrolled is an
 * error. enroll() and cards() wrap the request-and-await steps and share the test's one Recorder.
 * The two tests enroll under different phone numbers, 5550001 and 5550002.
 */
package com.jalnetec.nb.coupon;

import static org.junit.Assert.assertEquals;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.coupon.BaseCouponParameter.LoyaltyProgramCardData;

import org.junit.Test;

/** LOY-ENROLL, LOY-GET, LOY-UNENROLL, CPN-CLIP, CPN-CLIPPINGS, CPN-MOVE through CouponFactory. */
public class LoyaltyProgramTest extends StandInTest {

	/**
	 * Each call builds a new card object. The later unenroll, clip and move requests pass fresh
	 * objects with the same name and number, so the expected results rest on cards being matched
	 * by those two values.
	 */
	private static LoyaltyProgramCardData card(String name, String number) {
		LoyaltyProgramCardData card = new LoyaltyProgramCardData();
		card.setName(name);
		card.setNumber(number);
		return card;
	}

	/**
	 * Every enrolment in these tests is expected to succeed.
	 */
	private static void enroll(NBContext context, Recorder recorder, LoyaltyProgramCardData card, String phone)
			throws Exception {
		CouponFactory.getEnrollLoyaltyProgramHandler(
				(EnrollLoyaltyProgramListener) recorder.listener(EnrollLoyaltyProgramListener.class), context)
				.startRequest(new EnrollLoyaltyProgramParameter(card, phone));
		EnrollLoyaltyProgramInformation info = (EnrollLoyaltyProgramInformation) recorder
				.await("onEnrollLoyaltyProgram")[0];
		assertEquals(ClippingStatus.SUCCESS, info.getStatus());
	}

	/**
	 * Returns the card list carried as the first argument of onGetLoyaltyProgram.
	 */
	private static GetLoyaltyProgramInformation cards(NBContext context, Recorder recorder, String phone)
			throws Exception {
		CouponFactory.getLoyaltyProgramHandler(
				(GetLoyaltyProgramListener) recorder.listener(GetLoyaltyProgramListener.class), context)
				.startRequest(new GetLoyaltyProgramParameter(phone));
		return (GetLoyaltyProgramInformation) recorder.await("onGetLoyaltyProgram")[0];
	}

	@Test
	public void enrollsListsAndUnenrollsCardsOfAPhone() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		enroll(context, recorder, card("Grocer", "111"), "5550001");
		enroll(context, recorder, card("Pharmacy", "222"), "5550001");
		GetLoyaltyProgramInformation enrolled = cards(context, recorder, "5550001");
		// Both cards are listed in enrolment order, so index 1 is the second one enrolled,
		// "Pharmacy" "222".
		assertEquals(2, enrolled.getLoyaltyProgramCardCount());
		assertEquals("Pharmacy", enrolled.getLoyaltyProgramCard(1).getName());
		assertEquals("222", enrolled.getLoyaltyProgramCard(1).getNumber());

		// Unenrolling "Grocer" "111" leaves only "222", which moves to index 0.
		CouponFactory.getUnenrollLoyaltyProgramHandler(
				(UnenrollLoyaltyProgramListener) recorder.listener(UnenrollLoyaltyProgramListener.class), context)
				.startRequest(new UnenrollLoyaltyProgramParameter(card("Grocer", "111"), "5550001"));
		recorder.await("onUnenrollLoyaltyProgram");
		GetLoyaltyProgramInformation left = cards(context, recorder, "5550001");
		assertEquals(1, left.getLoyaltyProgramCardCount());
		assertEquals("222", left.getLoyaltyProgramCard(0).getNumber());
	}

	@Test
	public void clipsListsAndMovesClippings() throws Exception {
		NBContext context = context(true);
		Recorder recorder = new Recorder();
		// Two cards share the program name "Grocer" and differ only in number, 333 and 444.
		enroll(context, recorder, card("Grocer", "333"), "5550002");
		enroll(context, recorder, card("Grocer", "444"), "5550002");
		CouponFactory.getClipCouponHandler((ClipCouponListener) recorder.listener(ClipCouponListener.class), context)
				.startRequest(new ClipCouponParameter(card("Grocer", "333"), "store-3-2"));
		ClipCouponInformation clip = (ClipCouponInformation) recorder.await("onClipCoupon")[0];
		assertEquals(ClippingStatus.SUCCESS, clip.getStatus());

		CouponFactory.getMoveClippingHandler((MoveClippingListener) recorder.listener(MoveClippingListener.class),
				context).startRequest(new MoveClippingParameter(card("Grocer", "444"), clip.getClippingId()));
		recorder.await("onMoveClipping");

		GetExistingClippingHandler clippings = CouponFactory.getExistingClippingHandler(
				(GetExistingClippingListener) recorder.listener(GetExistingClippingListener.class), context);
		clippings.startRequest(new GetExistingClippingParameter(card("Grocer", "444")));
		GetExistingClippingInformation moved = (GetExistingClippingInformation) recorder
				.await("onGetExistingClipping")[0];
		// After the move, card 444 holds the one coupon "store-3-2".
		assertEquals(1, moved.getCouponCount());
		assertEquals("store-3-2", moved.getCoupon(0).getId());
		// The first listing completes before the same handler is asked again, this time for card
		// 333, which must now hold no coupons.
		recorder.await("onRequestComplete");
		clippings.startRequest(new GetExistingClippingParameter(card("Grocer", "333")));
		assertEquals(0, ((GetExistingClippingInformation) recorder.await("onGetExistingClipping")[0]).getCouponCount());
	}

	@Test
	public void clipOnAnUnknownCardIsAnError() throws Exception {
		Recorder recorder = new Recorder();
		CouponFactory.getClipCouponHandler((ClipCouponListener) recorder.listener(ClipCouponListener.class),
				context(false)).startRequest(new ClipCouponParameter(card("Nobody", "999"), "store-1-1"));
		// A card that was never enrolled ends in onRequestError, with NE_NOENT as the error code.
		NBException error = (NBException) recorder.await("onRequestError")[0];
		assertEquals(NBException.NE_NOENT, error.getErrorCode());
	}
}
