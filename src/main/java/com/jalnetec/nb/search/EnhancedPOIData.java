package com.jalnetec.nb.search;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.Pair;

import java.util.Vector;

/**
 * <p>
 * <code>EnhancedPoiData</code> provides capabilities to access POI information.                            								
 * </p>
 */
public interface EnhancedPOIData
{
	
	// //////////////////////////////////////////////////////////////////////////
	// key strings returned by getDataValue()
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Data key contant indicating photo url of the place. Type is URL to
	 * a Thumbnail of the photo.
	 * <br>Value is : "photo-url"
	 */
	public static  final String KEY_PHOTO_URL = "photo-url";
	
	/**
	 * The constant name and its value differ ("d-phone"). Lookups must use the value, so never
	 * change the string to match the name.
	 */
	public static  final String KEY_PHONE = "d-phone";
	
	/**
	 * The undocumented keys below are matched by their string values. Renaming a constant is
	 * harmless, but changing its value breaks lookups of data stored under the old string.
	 */
	public static  final String KEY_AGE = "age";
	
	public static  final String KEY_ATMOSPHERE = "atmosphere";
	
	public static  final String KEY_NEIGHBORHOODS = "neighborhoods";
	
	public static  final String KEY_SITE_NAME = "site-name";	
	
	/**
	 * Data key contant indicating attribution.
	 * <br>Value is : "attribution"
	 */
	public static  final String KEY_ATTRIBUTION = "attribution";	
	
	public static  final String KEY_HOURS_OF_OPERATION = "hours-of-operation";	
	
	public static  final String KEY_DESCRIPTION = "description";			
	
	public static  final String KEY_OFFER_NAME = "offer-name";	
	
	public static  final String KEY_OFFER_TEXT = "offer-text";	
	
	public static  final String KEY_OFFER_DESCRIPTION = "offer-description";
	
	public static  final String KEY_OFFER_URL = "offer-url";
	
	/**
	 * Named TIME but the value ends in "-date". Code and data depend on the value, not the name.
	 */
	public static  final String KEY_OFFER_EXPIRATION_TIME = "offer-expiration-date";
	
	public static  final String KEY_PARKING = "parking";
	
	/**
	 * Data key contant indicating site url of the place.
	 * <br>Value is : "site-url"
	 */
	public static  final String KEY_SITE_URL = "site-url";		
	
	/**
	 * Data key contant indicating thumbnail photo url of the place. Type is URL to
	 * a Thumbnail of the photo.
	 * <br>Value is : "thumbnail-photo-url"
	 */
	public static  final String KEY_THUMBNAIL_PHOTO_URL = "thumbnail-photo-url";	
	
	/**
	 * "price" and KEY_PRICES ("prices") are distinct keys. The same holds for "cuisines"/"cuisine"
	 * and "payment-method"/"payment accepted"/"payments accepted", so check which string the data
	 * uses.
	 */
	public static  final String KEY_PRICE = "price";		
	
	public static  final String KEY_CUISINES = "cuisines";	
	
	public static  final String KEY_HOTEL_CLASS = "hotel-class";	
	
	public static  final String KEY_AMENITIES = "amenities";	
	
	public static  final String KEY_HOTEL_RATE = "hotel-rate";	
	
	public static  final String KEY_REVIEW_COUNT = "review-count";
	
	public static  final String KEY_PAYMENT_METHOD = "payment-method";
	
	public static  final String KEY_SPECIAL_FEATURES = "special-features";
	
	public static  final String KEY_TIPS = "tips";
	
	public static  final String KEY_DEFAULT_USER_ACTION = "default-user-action";
	
	/**
	 * Action names, upper case with underscores, unlike the lower-case data keys around them.
	 */
	public static  final String ACTION_LANDING_PAGE = "LANDING_PAGE";	
	public static  final String ACTION_MAP = "MAP";
	public static  final String ACTION_ROUTE = "ROUTE";
	public static  final String ACTION_PHONE_CALL = "PHONE_CALL";
	public static  final String ACTION_WEBURL = "WEBURL";



	// //////////////////////////////////////////////////////////////////////////
	// further key strings returned by getDataValue()
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Data key string indicating if the POI is an advertisement POI.
	 * <br>Value is : "ad-name"
	 */
	public static final String KEY_AD_NAME = "ad-name";
	
	/**
	 * Data key string indicating main text of the POI.
	 * <br>Value is : "main-text"
	 */
	public static final String KEY_MAIN_TEXT = "main-text";
	
	/**
	 * Data key string indicating the rating of the POI.
	 * <br>Value is : "rating"
	 */
	public static final String KEY_RATING = "rating";
	
	/**
	 * Data key string indicating whether alcohol is available or not.
	 * <br>Value is : "alcohol"
	 */
	public static final String KEY_ALCOHOL = "alcohol";
	
	/**
	 * Data key string indicating the price category of the POI.
	 * <br>Value is : "category"
	 */
	public static final String KEY_CATEGORY = "category";
	
	/**
	 * Data key string indicating the cuisine of the POI.
	 * <br>Value is : "cuisine"
	 */
	public static final String KEY_CUISINE = "cuisine";
	
	/**
	 * Data key string indicating the fax number of the POI.
	 * <br>Value is : "fax"
	 */
	public static final String KEY_FAX = "fax";
	
	/**
	 * Data key string indicating the features of the POI.
	 * <br>Value is : "feature"
	 */
	public static final String KEY_FEATURE = "feature";
	
	/**
	 * Data key string indicating the features of the POI.
	 * <br>Value is : "features"
	 */
	public static final String KEY_FEATURES = "features";
	
	/**
	 * Data key string indicating whether POI is handicap accessible.
	 * <br>Value is : "handicap accessible"
	 */
	public static final String KEY_HANDICAP_ACCESSIBLE = "handicap accessible";
	
	/**
	 * Data key string indicating the kid score of the POI.
	 * <br>Value is : "kidscore"
	 */
	public static final String KEY_KIDSCORE = "kidscore";
	
	/**
	 * Data key string indicating the name of the POI.
	 * <br>Value is : "name"
	 */
	public static final String KEY_NAME = "name";
	
	/**
	 * Data key string indicating payment types accepted by the POI.
	 * <br>Value is : "payment accepted"
	 */
	public static final String KEY_PAYMENT_ACCEPTED = "payment accepted";
	
	/**
	 * Data key string indicating payment types accepted by the POI.
	 * <br>Value is : "payments accepted"
	 */
	public static final String KEY_PAYMENTS_ACCEPTED = "payments accepted";	
	
	/**
	 * Data key string indicating prices of products/services of the POI.
	 * <br>Value is : "prices"
	 */
	public static final String KEY_PRICES = "prices";
	
	/**
	 * Data key string indicating the room information of the POI.
	 * <br>Value is : "room information"
	 */
	public static final String KEY_ROOM_INFORMATION = "room information";
	
	/**
	 * Data key string indicating services provides by the POI.
	 * <br>Value is : "services"
	 */
	public static final String KEY_SERVICES = "services";
	
	// //////////////////////////////////////////////////////////////////////////
	// APIs
	// //////////////////////////////////////////////////////////////////////////
	public String getID();
	
	public boolean isPremiumPOI();
	
	public boolean isEnhancedPOI();
	
	public FormattedTextBlock getFormattedContent();
	
	/**
	 * getAverageRating and getRatingsCount go with this flag. Check it before relying on them.
	 */
	public boolean hasRating();
	
	public float getAverageRating();
	
	public int getRatingsCount();
	
	public String getTagline();
	
	public Cookie getCookie();
	
	/**
	 * A separate cookie from getCookie. The two are not interchangeable.
	 */
	public Cookie getPlaceEventCookie();
	
	public int getDataPairCount();

	/**
	 * Valid indexes run from 0 to getDataPairCount() - 1. Anything else throws
	 * IndexOutOfBoundsException.
	 */
	public Pair getDataPair(int index) throws IndexOutOfBoundsException;
	
	/**
	 * The key is one of the KEY_ string values above. Any other string is just another lookup key.
	 */
	public String getDataValue(String key);
	
	public byte[] getPremiumIcon();
	
	public boolean hasExtendedDetails();
	
	public Vector getDataPairsBySection(String key);
}
