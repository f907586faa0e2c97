package com.jalnetec.nb.coupon;

import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.internal.data.SimpleSearchFilter;
import com.jalnetec.nb.search.SearchFilter;
import com.jalnetec.pal.gps.Point;

/**
 * The base parameter class for all Coupon Request Parameters.
 * This class have the common fields such as image size configuration.
 *
 */
public class BaseCouponParameter {

	/**
	 * Constant to describe the small image size.
	 */
	public static final int IMAGE_SIZE_SMALL = 53;

	/**
	 * Constant to describe the medium image size.
	 */
	public static final int IMAGE_SIZE_MEDIUM = 75;

	/**
	 * Constant to describe the large image size.
	 */
	public static final int IMAGE_SIZE_LARGE = 100;

	/**
	 * Constant to describe the extra large image size.
	 */
	public static final int IMAGE_SIZE_XLARGE = 320;
	
	/**
	 * Each parameter object gets its own filter, created with the "all" argument; pairs added
	 * later pile up on this one instance.
	 */
	private SimpleSearchFilter searchFilter = new SimpleSearchFilter("all");

	/**
	 * Adds the Search pair, specified in the Key-Value pair format.
	 * @param key Parameter name
	 * @param value Parameter value
	 */
	public void addSearchFilterPair(String key, String value) {
		// The key and value are wrapped as given; nothing here checks for null, empty or already
		// used keys.
		searchFilter.addSearchPair(new Pair(key, value));
	}

	/**
	 * Returns the live filter rather than a copy, so pairs added afterwards through
	 * addSearchFilterPair also show up in a reference obtained earlier.
	 */
	public SearchFilter getSearchFilter(){
		return searchFilter;
	}
	
	/**
	 * The Loyalty Program Card information such as the user name and the number
	 * of the card.
	 */
	public static class LoyaltyProgramCardData {

		/**
		 * Instantiates a new loyalty program card data.
		 */
		public LoyaltyProgramCardData() {
		}

		/**
		 * Takes a one-time snapshot of the card's name and number; a null card throws
		 * NullPointerException. The fields are package-visible, so classes in this package can
		 * also write them directly.
		 */
		public LoyaltyProgramCardData(LoyaltyProgramCard card) {
			name = card.getName();
			number = card.getNumber();
		}

		/**
		 * Method to Set the Name of the loyalty card program.
		 * @param name of the loyalty card program
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Method to get the Name of the loyalty card program.
		 * 
		 * @return name of the loyalty card program
		 *
		 * @see #setName(String name)
		 */
		public String getName() {
			return name;
		}

		/**
		 * Method to Set the Number of the loyalty card program.
		 * 
		 * @param number of the loyalty card program
		 */
		public void setNumber(String number) {
			this.number = number;
		}

		/**
		 * Method to get the Number of the loyalty card program.
		 * 
		 * @return number of the loyalty card program
		 *
		 * @see #setNumber(String number)
		 */
		public String getNumber() {
			return number;
		}

		String name;
		String number;
	}

	/**
	 *  Represents a Box shaped area of a map's surface.
	 */
	public static class Box {

		/**
		 * Stores both points as passed, with no check that a lies above and left of b or that
		 * either is non-null.
		 */
		public Box(Point a, Point b) {
			topLeft = a;
			bottomRight = b;
		}

		/**
		 * Method to get the Top left Point of the Box.
		 * 
		 * @return the com.jalnetec.pal.gps.Point that represents the top left of the box.
		 */
		public Point getTopLeft() {
			return topLeft;
		}

		/**
		 * Method to get the Bottom right Point of the Box.
		 * 
		 * @return the com.jalnetec.pal.gps.Point that represents the bottom right of the box.
		 */
		public Point getBottomRight() {
			return bottomRight;
		}

		Point topLeft;
		Point bottomRight;
	}

	/**
	 * Mutable copy of a store's place, name, id and coupon count. The coupon count has no setter,
	 * so outside this package it can only come from the Store constructor; the no-argument
	 * constructor leaves it 0 and the other fields null.
	 */
	static public class StoreData {
		public StoreData(){
		}

		/**
		 * Reads the Store once at construction, so later changes to the store are not reflected.
		 * The Place object itself is shared, not duplicated. Category lists and image URLs are not
		 * carried over.
		 */
		public StoreData(Store store){
			place = store.getPlace();
			name = store.getName();
			id = store.getId();
			couponCount = store.getCouponCount();
		}

		/**
		 * Method to Set the Place information of the store
		 * 
		 * @param place contains the location data
		 */
		public void setPlace(Place place) {
			this.place = place;
		}

		/**
		 * Method to get the Place information of the store
		 * 
		 * @return place contains the location data
		 *
		 * @see #setPlace(Place place)
		 */
		public Place getPlace() {
			return place;
		}

		/**
		 * Method to Set the name of the store
		 * 
		 * @param name of the store
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Method to get the name of the store
		 * 
		 * @return name of the store
		 *
		 * @see #setName(String name)
		 */
		public String getName() {
			return name;
		}

		/**
		 * Method to Set the Id of the store
		 * 
		 * @param id of the store
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Method to get the Id of the store
		 * 
		 * @return id of the store
		 *
		 * @see #setId(String id)
		 */
		public String getId() {
			return id;
		}

		/**
		 * Method to get the number of coupon(s)
		 * @return the number of the coupon(s)
		 */
		public int getCouponCount(){
			return couponCount;
		}
		
		Place place;
		String name;
		String id;
		int couponCount;

	}

	/**
	 * Mutable copy of a coupon's scalar fields. Unset numeric fields stay 0, which for
	 * discountType equals DiscountType.UNSPECIFIED.
	 */
	public static class CouponData {

		public CouponData() {
		}

		/**
		 * Reads the Coupon once; image URLs, availabilities and acquisitions are not carried over.
		 * A null coupon throws NullPointerException.
		 */
		public CouponData(Coupon coupon) {
			title = coupon.getTitle();
			description = coupon.getDescription();
			conditions = coupon.getConditions();
			id = coupon.getId();
			expirationDate = coupon.getExpirationDate();
			startDate = coupon.getStartDate();
			discountType = coupon.getDiscountType();
			buyValue = coupon.getBuyValue();
			discountValue = coupon.getDiscountValue();
			listValue = coupon.getListValue();
			code = coupon.getCode();
			currency = coupon.getCurrency();
			dealUrl = coupon.getDealUrl();
		}

		/**
		 * Method to get the title of the coupon
		 * 
		 * @return title of the coupon
		 *
		 * @see #setTitle(String title)
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Method to Set the title of the coupon
		 * 
		 * @param title of the coupon
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Method to get the Id of the coupon
		 * @return the id of the coupon
		 */
		public String getId() {
			return id;
		}

		/**
		 * Method to set the Id of the coupon
		 * 
		 * @param id of the coupon
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Method to get the expiration date of the coupon
		 * 
		 * @return the expiration date  of the coupon
		 *
		 * @see #setExpirationDate(long expirationDate)
		 */
		public long getExpirationDate() {
			return expirationDate;
		}

		/**
		 * Method to set the expiration date of the coupon
		 * 
		 * @param expirationDate of the coupon
		 */
		public void setExpirationDate(long expirationDate) {
			this.expirationDate = expirationDate;
		}

		/**
		 * Method to get the discount value of the coupon
		 * 
		 * @return the discount value of the coupon
		 *
		 * @see #setDiscountValue(float discountValue)
		 */
		public double getDiscountValue() {
			return discountValue;
		}

		/**
		 * Method to set the discount value of the coupon
		 * 
		 * @param discountValue of the coupon
		 */
		public void setDiscountValue(float discountValue) {
			// The float is widened into the double field, so a value such as 0.1f is stored as
			// 0.10000000149011612, not 0.1.
			this.discountValue = discountValue;
		}

		/**
		 * Method to get the discount type of the coupon
		 * 
		 * @return the discount type of the coupon
		 */
		public int getDiscountType() {
			return discountType;
		}

		/**
		 * Method to set the discount type of the coupon
		 * 
		 * @param discountType of the coupon
		 * @see DiscountType
		 */
		public void setDiscountType(int discountType) {
			this.discountType = discountType;
		}

		/**
		 * Method to get the coupon code of the coupon
		 * 
		 * @return the coupon code of the coupon
		 * 
		 * @see #setCode(String code)
		 */
		public String getCode() {
			return code;
		}

		/**
		 * Method to Set the coupon code of the coupon
		 * 
		 * @param code of the coupon 
		 */
		public void setCode(String code) {
			this.code = code;
		}

		/**
		 * Method to get the description of the coupon
		 * 
		 * @return the description  of the coupon
		 *
		 * @see #setDescription(String description)
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Method to Set the description of the coupon
		 * 
		 * @param description of the coupon 
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 *  Method to get the terms/conditions of the coupon
		 * @return the terms/conditions of the coupon
		 * 
		 * @see #setConditions(String conditions)
		 */
		public String getConditions(){
			return conditions;
		}
		
		/**
		 *  Method to set the terms/conditions of the coupon
		 * @param terms/conditions of the coupon
		 */
		public void setConditions(String conditions){
			this.conditions = conditions;
		}
		
		/**
		 * Method to get the start date of the coupon
		 * 
		 * @return the start date of the coupon
		 *
		 * @see #setStartDate(long startDate)
		 */
		public long getStartDate() {
			return startDate;
		}

		/**
		 * Method to set the start date of the coupon
		 * 
		 * @param startDate 
		 */
		public void setStartDate(long startDate) {
			this.startDate = startDate;
		}

		/**
		 * Method to get the currency of the coupon
		 * 
		 * @return the currency of the coupon
		 *
		 * @see #setCurrency(String currency)
		 */
		public String getCurrency() {
			return currency;
		}
		
		/**
		 * Method to set the currency of the coupon
		 * 
		 * @param currency of the coupon
		 */
		public void setCurrency(String currency){
			this.currency = currency;
		}

		/**
		 * Method to get the buy value of the coupon
		 * 
		 * @return the buy value of the coupon
		 *
		 * @see #setBuyValue(double buyValue)
		 */
		public double getBuyValue(){
			return buyValue;
		}


		/**
		 * Method to set the buy value of the coupon
		 * 
		 * @param buyValue 
		 */
		public void setBuyValue(double buyValue){
			this.buyValue = buyValue;
		}

		/**
		 * Method to get the list value of the coupon
		 * 
		 * @return the list value of the coupon
		 * @see #setListValue(double listValue)
		 */
		public double getListValue() {
			return listValue;
		}

		/**
		 * Method to set the list value of the coupon
		 * 
		 * @param listValue of the coupon
		 */
		public void setListValue(double listValue) {
			this.listValue = listValue;
		}
		
		/**
		 * Method to get the deal URL of the coupon
		 * @return
		 * 	the deal URL of the coupon
		 * @see #setDealUrl(String dealUrl)
		 */
		public String getDealUrl(){
			return dealUrl;
		}

		/**
		 * Method to set the deal URL of the coupon
		 * @param dealUrl
		 * 	 of the coupon
		 */
		public void setDealUrl(String dealUrl){
			this.dealUrl = dealUrl;
		}
		
		String title;
		String description;
		String conditions;
		String id;
		/**
		 * Both dates are plain longs, 0 until set; nothing here checks that startDate precedes
		 * expirationDate.
		 */
		long expirationDate;
		long startDate;
		int discountType;
		double buyValue;
		double discountValue;
		double listValue;
		String code;
		String currency;
		String dealUrl;
	}
}
