/*
 * Stand-in: the service's coupon and loyalty program server, answering the "coupon" query. Each request kind
 * is answered from its own values: the categories under the broad category and category asked; stores around
 * the position asked (named after the filter's "category" pair), paged by the iteration state (the state is
 * the start of the page); the coupons of those stores, each coupon computed from its id; loyalty cards kept per
 * phone number as they are enrolled and unenrolled; clippings kept per card as coupons are clipped and moved;
 * a PNG image, coloured and sized from the image URL asked. A card that is not enrolled, a clipping that is
 * not there, or an image URL this server did not hand out is answered with a coupon-error (load-image-error)
 * code 4, "no such entry".
 */
package com.jalnetec.stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.DoubleAttributes;
import sdk.StringAttributes;
import sdk.TemplateElement;
import sdk.TreeNode;
import sdk.VarLongAttributes;

class Coupons {

	/** How many stores the stand-in knows around any position. */
	static final int STORES = 12;
	static final int NO_SUCH_ENTRY = 4;
	static final String IMAGES = "http://coupons.invalid/";
	static final String[] BROAD_CATEGORIES = { "Dining", "Groceries", "Shopping", "Travel" };
	static final String[] IMAGE_KINDS = { "image", "small-thumb", "medium-thumb", "large-thumb" };
	static final int[] IMAGE_SIZES = { 320, 53, 75, 100 };

	/** Card number -> Vector of the coupon ids clipped to it; phone -> Vector of card {name, number}. */
	private final Hashtable clippings = new Hashtable();
	private final Hashtable cards = new Hashtable();

	static void register(Hashtable answers) {
		final Coupons coupons = new Coupons();
		answers.put("coupon", new StandInServer.Answer() {
			public TemplateElement answer(TreeNode query) {
				return coupons.answer(query.getChild(0));
			}
		});
	}

	static class NoSuchEntry extends Exception {
	}

	synchronized TemplateElement answer(TreeNode request) {
		TemplateElement reply = new TemplateElement("coupon-reply");
		String kind = request.getName();
		try {
			if (kind.equals("category-list-request"))
				reply.addChild(categories(request));
			else if (kind.equals("store-request"))
				reply.addChild(stores(request, false));
			else if (kind.equals("coupon-request"))
				reply.addChild(stores(request, true));
			else if (kind.equals("load-image-request"))
				reply.addChild(image(request));
			else if (kind.equals("get-loyalty-program-information-request"))
				reply.addChild(loyaltyCards(request));
			else if (kind.equals("enroll-loyalty-program-request"))
				reply.addChild(enroll(request));
			else if (kind.equals("unenroll-loyalty-program-request"))
				reply.addChild(unenroll(request));
			else if (kind.equals("clip-coupon-request"))
				reply.addChild(clip(request));
			else if (kind.equals("get-existing-clippings-request"))
				reply.addChild(existingClippings(request));
			else
				reply.addChild(moveClipping(request));
		} catch (NoSuchEntry e) {
			reply = new TemplateElement("coupon-reply");
			TemplateElement error = new TemplateElement(kind.equals("load-image-request") ? "load-image-error"
					: "coupon-error", reply);
			VarLongAttributes.putVarLong(error, "code", NO_SUCH_ENTRY);
		}
		return reply;
	}

	/** The broad categories; the categories of the broad category asked; the sub-categories of the category asked. */
	static TemplateElement categories(TreeNode request) {
		TemplateElement response = new TemplateElement("category-list-response");
		String broad = Geocoder.text(request, "broad-category-name");
		String category = Geocoder.text(request, "category-name");
		for (int i = 0; i < BROAD_CATEGORIES.length; i++)
			StringAttributes.putString(new TemplateElement("coupon-broad-category", response),
					"coupon-broad-category-text", BROAD_CATEGORIES[i]);
		for (int i = 1; broad.length() > 0 && i <= 3; i++)
			StringAttributes.putString(new TemplateElement("coupon-category", response), "coupon-category-text",
					broad + " " + i);
		for (int i = 1; category.length() > 0 && i <= 3; i++)
			StringAttributes.putString(new TemplateElement("coupon-sub-category", response),
					"coupon-sub-category-text", category + "." + i);
		return response;
	}

	/** One page of the stores around the position (with their coupons when asked), and the iteration result. */
	static TemplateElement stores(TreeNode request, boolean withCoupons) {
		TemplateElement response = new TemplateElement(withCoupons ? "coupon-response" : "store-response");
		int[] page = Search.page(request, STORES);
		String category = Search.pair(request, "category");
		String name = category.length() == 0 ? "Store" : category;
		double[] centre = Search.centre(request);
		for (int i = page[0]; i < page[1]; i++) {
			TemplateElement store = store(name + " " + (i + 1), name.toLowerCase() + "-" + (i + 1), category,
					Search.offset(centre, 200.0 * (i + 1), Math.toRadians(137.5 * i)), 1 + i % 3);
			if (withCoupons) {
				TemplateElement storeCoupons = new TemplateElement("store-coupon-data", response);
				storeCoupons.addChild(store);
				for (int c = 1; c <= 1 + i % 3; c++)
					storeCoupons.addChild(coupon(name.toLowerCase() + "-" + (i + 1) + "-" + c));
			} else {
				response.addChild(store);
			}
		}
		response.addChild(Search.iterationResult(String.valueOf(page[0]), page[1] >= STORES));
		return response;
	}

	static TemplateElement store(String name, String id, String category, double[] at, int couponCount) {
		TemplateElement store = new TemplateElement("store-data");
		TemplateElement place = new TemplateElement("place", store);
		StringAttributes.putString(place, "name", name);
		Geocoder.location(place, name + " Plaza", at[0], at[1]);
		StringAttributes.putString(store, "retailer-name", name);
		StringAttributes.putString(store, "retailer-id", id);
		VarLongAttributes.putVarLong(store, "coupon-count", couponCount);
		if (category.length() > 0)
			StringAttributes.putString(new TemplateElement("coupon-category", store), "coupon-category-text",
					category);
		store.addChild(imageUrls(id));
		return store;
	}

	/** A coupon, all of whose values are computed from its id. */
	static TemplateElement coupon(String id) {
		int hash = id.hashCode() & 0x7FFFFFFF;
		TemplateElement coupon = new TemplateElement("coupon-data");
		StringAttributes.putString(coupon, "id", id);
		StringAttributes.putString(coupon, "title", "Coupon " + id);
		StringAttributes.putString(coupon, "description", "Save at " + id);
		StringAttributes.putString(coupon, "conditions", "One per customer");
		StringAttributes.putString(coupon, "currency", "USD");
		StringAttributes.putString(coupon, "coupon-code", Integer.toString(hash % 1000000, 36).toUpperCase());
		StringAttributes.putString(coupon, "deal-url", IMAGES + id);
		long start = 1262304000L + (hash % 365) * 86400L;
		VarLongAttributes.putVarLong(coupon, "start-date", start);
		VarLongAttributes.putVarLong(coupon, "expiration-date", start + 30 * 86400L);
		int percent = hash % 2 == 0 ? 1 : 0;
		double list = 10 + hash % 90;
		VarLongAttributes.putVarLong(coupon, "discount-type", 1 + percent);
		DoubleAttributes.putDouble(coupon, "list-value", list);
		DoubleAttributes.putDouble(coupon, "buy-value", 1);
		DoubleAttributes.putDouble(coupon, "discount-value", percent == 1 ? 5 + hash % 46 : list / 4);
		coupon.addChild(imageUrls(id));
		return coupon;
	}

	static TemplateElement imageUrls(String id) {
		TemplateElement urls = new TemplateElement("image-urls");
		for (int i = 0; i < IMAGE_KINDS.length; i++)
			StringAttributes.putString(urls, IMAGE_KINDS[i].equals("image") ? "image-url" : IMAGE_KINDS[i] + "-url",
					IMAGES + id + "/" + IMAGE_SIZES[i] + ".png");
		return urls;
	}

	/** A square PNG of the size the URL names, its colour computed from the URL. */
	static TemplateElement image(TreeNode request) throws NoSuchEntry {
		String url = Geocoder.text(request, "image-url");
		int size;
		try {
			if (!url.startsWith(IMAGES) || !url.endsWith(".png"))
				throw new NoSuchEntry();
			size = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1, url.length() - 4));
		} catch (NumberFormatException e) {
			throw new NoSuchEntry();
		}
		TemplateElement response = new TemplateElement("load-image-response");
		StringAttributes.putString(response, "image-url", url);
		response.setAttribute("image-bytes", Tiles.encode(Tiles.image(size, size, url.hashCode()), "png"));
		return response;
	}

	static String[] card(TreeNode request) {
		TreeNode card = ChildLookup.getUniqueChild(request, "loyalty-program-card");
		return new String[] { Geocoder.text(card, "loyalty-program-name"), Geocoder.text(card, "loyalty-program-number") };
	}

	static TemplateElement cardElement(String[] card) {
		TemplateElement element = new TemplateElement("loyalty-program-card");
		StringAttributes.putString(element, "loyalty-program-name", card[0]);
		StringAttributes.putString(element, "loyalty-program-number", card[1]);
		return element;
	}

	static TemplateElement status(String element, String description) {
		TemplateElement response = new TemplateElement(element);
		StringAttributes.putString(response, "status", "success");
		StringAttributes.putString(response, "description", description);
		return response;
	}

	private Vector cardsOf(String phone) {
		Vector list = (Vector) cards.get(phone);
		if (list == null)
			cards.put(phone, list = new Vector());
		return list;
	}

	private static int indexOf(Vector list, String number) {
		for (int i = 0; i < list.size(); i++)
			if (((String[]) list.elementAt(i))[1].equals(number))
				return i;
		return -1;
	}

	/** The clippings of an enrolled card. */
	private Vector clippingsOf(String number) throws NoSuchEntry {
		Vector list = (Vector) clippings.get(number);
		if (list == null)
			throw new NoSuchEntry();
		return list;
	}

	TemplateElement loyaltyCards(TreeNode request) {
		TemplateElement response = new TemplateElement("get-loyalty-program-information-response");
		Vector list = cardsOf(Geocoder.text(request, "phone"));
		for (int i = 0; i < list.size(); i++)
			response.addChild(cardElement((String[]) list.elementAt(i)));
		response.addChild(Search.iterationResult("", true));
		return response;
	}

	TemplateElement enroll(TreeNode request) {
		String[] card = card(request);
		String phone = Geocoder.text(request, "phone");
		Vector list = cardsOf(phone);
		if (indexOf(list, card[1]) < 0)
			list.addElement(card);
		if (!clippings.containsKey(card[1]))
			clippings.put(card[1], new Vector());
		return status("enroll-loyalty-program-response", card[0] + " " + card[1] + " enrolled for " + phone);
	}

	TemplateElement unenroll(TreeNode request) throws NoSuchEntry {
		String[] card = card(request);
		String phone = Geocoder.text(request, "phone");
		Vector list = cardsOf(phone);
		int at = indexOf(list, card[1]);
		if (at < 0)
			throw new NoSuchEntry();
		list.removeElementAt(at);
		clippings.remove(card[1]);
		return status("unenroll-loyalty-program-response", card[0] + " " + card[1] + " unenrolled for " + phone);
	}

	/** Clips the coupon to the card; the clipping id is the card number and the coupon id. */
	TemplateElement clip(TreeNode request) throws NoSuchEntry {
		String number = card(request)[1];
		String couponId = Geocoder.text(request, "coupon-id");
		Vector list = clippingsOf(number);
		if (!list.contains(couponId))
			list.addElement(couponId);
		TemplateElement response = new TemplateElement("clip-coupon-response");
		StringAttributes.putString(response, "status", "success");
		StringAttributes.putString(response, "clipping-id", number + ":" + couponId);
		return response;
	}

	TemplateElement existingClippings(TreeNode request) throws NoSuchEntry {
		TemplateElement response = new TemplateElement("get-existing-clippings-response");
		for (Enumeration e = clippingsOf(card(request)[1]).elements(); e.hasMoreElements();)
			response.addChild(coupon((String) e.nextElement()));
		response.addChild(Search.iterationResult("", true));
		return response;
	}

	/** Moves the clipping to the card asked; the new clipping id names that card. */
	TemplateElement moveClipping(TreeNode request) throws NoSuchEntry {
		String target = card(request)[1];
		String clippingId = Geocoder.text(request, "clipping-id");
		int colon = clippingId.indexOf(':');
		String couponId = clippingId.substring(colon + 1);
		Vector to = clippingsOf(target);
		if (colon < 0 || !clippingsOf(clippingId.substring(0, colon)).removeElement(couponId))
			throw new NoSuchEntry();
		if (!to.contains(couponId))
			to.addElement(couponId);
		TemplateElement response = new TemplateElement("move-clipping-response");
		StringAttributes.putString(response, "status", "success");
		StringAttributes.putString(response, "clipping-id", target + ":" + couponId);
		return response;
	}
}
