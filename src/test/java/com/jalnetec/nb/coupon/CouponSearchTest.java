package com.jalnetec.nb.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.StandInTest;
import com.jalnetec.nb.data.GPSPoint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/** CPN-CATEGORIES, CPN-STORES, CPN-SEARCH, CPN-IMAGE through CouponFactory. */
public class CouponSearchTest extends StandInTest {

	@Test
	public void listsTheCategoriesUnderTheOnesAsked() throws Exception {
		Recorder recorder = new Recorder();
		GetCategoryListHandler handler = CouponFactory.getCategoryListHandler(
				(GetCategoryListListener) recorder.listener(GetCategoryListListener.class), context(false));
		// Two categories are asked for, "Dining" and "Dining 2". The answer must list "Dining"
		// among the broad categories, start its category list with "Dining 1", and have "Dining
		// 2.3" third among the subcategories.
		handler.startRequest(new GetCategoryListParameter("Dining", "Dining 2"));
		GetCategoryListInformation info = (GetCategoryListInformation) recorder.await("onGetCategoryList")[0];
		assertTrue(info.getBroadCategoryList().contains("Dining"));
		assertEquals("Dining 1", info.getCategoryList().elementAt(0));
		assertEquals("Dining 2.3", info.getSubCategoryList().elementAt(2));
		// The request must also report completion after its result.
		recorder.await("onRequestComplete");
	}

	@Test
	public void findsStoresNearThePositionWithTheFilter() throws Exception {
		Recorder recorder = new Recorder();
		StoreHandler handler = CouponFactory.getStoreHandler((StoreListener) recorder.listener(StoreListener.class),
				context(true));
		StoreParameter parameter = new StoreParameter();
		parameter.setPosition(new GPSPoint(47.6, -122.3));
		parameter.addSearchFilterPair("category", "Pizza");
		handler.startRequest(parameter);
		StoreInformation info = (StoreInformation) recorder.await("onStore")[0];
		// No result count is set on the parameter, so the page must hold
		// IterationParameter.DEFAULT_RESULT_COUNT stores, with more still to come.
		assertEquals(IterationParameter.DEFAULT_RESULT_COUNT, info.getStoreCount());
		Store store = info.getStore(0);
		assertEquals("Pizza 1", store.getName());
		assertEquals("Pizza", store.getCategoryList().elementAt(0));
		// The first store lies within 0.01 degree of the position searched.
		assertEquals(47.6, store.getPlace().getLocation().getLatitude(), 0.01);
		assertEquals(-122.3, store.getPlace().getLocation().getLongitude(), 0.01);
		assertTrue(info.hasMoreResult());
	}

	@Test
	public void searchesCouponsByStorePageByPageAndLoadsAnImage() throws Exception {
		NBContext context = context(false);
		Recorder recorder = new Recorder();
		CouponHandler handler = CouponFactory.getCouponHandler((CouponListener) recorder.listener(CouponListener.class),
				context);
		CouponParameter parameter = new CouponParameter();
		parameter.setPosition(new GPSPoint(40.0, -75.0));
		handler.startRequest(parameter);
		CouponInformation first = (CouponInformation) recorder.await("onCoupon")[0];
		// Index 1 is the second store, "Store 2". Its own coupon count must match the number of
		// coupons carried for it.
		StoreCoupons storeCoupons = first.getStoreCoupons(1);
		assertEquals("Store 2", storeCoupons.getStore().getName());
		assertEquals(storeCoupons.getStore().getCouponCount(), storeCoupons.getCouponCount());
		Coupon coupon = storeCoupons.getCoupon(0);
		assertEquals("store-2-1", coupon.getId());
		// A coupon's expiration must come after its start date.
		assertTrue(coupon.getExpirationDate() > coupon.getStartDate());

		// The first page's request ends before the same parameter object is reused for the next
		// page.
		recorder.await("onRequestComplete");
		// Asking for the next page needs both ITERATION_NEXT and the result state of the first
		// answer. The expected page holds two stores starting with "Store 11", and no more
		// results.
		parameter.setIterationCommand(IterationParameter.ITERATION_NEXT);
		parameter.setIterationState(first.getResultState());
		handler.startRequest(parameter);
		CouponInformation next = (CouponInformation) recorder.await("onCoupon")[0];
		assertEquals(2, next.getStoreCouponCount());
		assertEquals("Store 11", next.getStoreCoupons(0).getStore().getName());
		assertFalse(next.hasMoreResult());

		// CPN-IMAGE: the coupon's thumbnail through the server
		String url = coupon.getImageUrls().getSmallThumbUrl();
		// The image handler reuses the recorder and context of the coupon search.
		LoadImageHandler images = CouponFactory.getLoadImageHandler(
				(LoadImageListener) recorder.listener(LoadImageListener.class), context);
		images.startRequest(new LoadImageParameter(url));
		CouponImage image = ((LoadImageInformation) recorder.await("onLoadImage")[0]).getCouponImage();
		assertEquals(url, image.getImageUrl());
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.getImageBinary()));
		// The image at the small thumbnail URL must decode to a picture as wide as
		// IMAGE_SIZE_SMALL.
		assertEquals(BaseCouponParameter.IMAGE_SIZE_SMALL, picture.getWidth());
	}
}
