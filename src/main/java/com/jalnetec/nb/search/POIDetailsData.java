package com.jalnetec.nb.search;

import java.util.Vector;

/**
 * <p> <code>POIDetailsData</code> provides capabilities to access specified POI information, e.g. Photo URL.
 * </p>
 */
public interface POIDetailsData {
    
	/**
	 * Data key contant indicating photo url of the place. Type is URL.
	 * <br>Value is : "photo-url"
	 */
    public static final String KEY_PHOTO_URL = "photo-url";
    /**
     * These values are the same strings as the matching keys in EnhancedPOIData, so both
     * interfaces address the same attributes.
     */
    public static  final String KEY_DESCRIPTION = "description";
    public static  final String KEY_ATMOSPHERE = "atmosphere";
    public static  final String KEY_FEATURES = "features";
    /**
     * Reservation has no counterpart key in EnhancedPOIData.
     */
    public static  final String KEY_RESERVATION = "reservation";    
    public static  final String KEY_PAYMENT_METHOD = "payment-method";    

    
    /**
     * <p>Get additional content for a POI, where the key is a string in the form
     * of a semicolon-delimited attribute names. 
     * For instance, content with attribute name "thumbnail-photo-url"  and
     * attribute name "daily-guide-photo-url" belonging to a Pair/POI, you should 
     * provide a key as "thumbnail-photo-url;daily-guide-photo-url"
     * </p>
     * <p>Further, the attribute name represents content type such as text,
     * mobile photo, user opinion, opinion index etc. For instance, 
     * "daily-guide-photo-url" must return the URL of the daily guide 
     * photo i.e. the pure photo URL. On the other hand,
     * "daily-guide-description" must return the daily guide description such
     * as "Premium Description"
     * </p>
     * 
     * @param key - The key name represented something like "photo-url", 
     * "thumbnail-photo-url;daily-guide-photo-url" or "daily-guide-photo-url;
     * premium;user-opinion" etc. Empty string means all content.
     * 
     * @return A string for the given key.
     */
    public String getContentByKey(String key);
   
    /**
     * <p>Get the number of additional contents for a POI.
     * </p>
     * 
     * @return - The number of addtional content. Return 0 
     * means there is no such data available for a Pair/POI.
     */
    public int getContentCount();

    /**
     * <p>Get a vector of OpinionIndex. Every index conatins:
     * - the opinion attribute
     * - the value represents the index, e.g. 4.6 in 5-points scale
     * </p> 
     * 
     * @return an instance of Vector; Vector of OpinionIndex. null if there no 
     * opinion indices for a given POI.
     */
    public Vector getOpinionIndices();
   
    /**
     * Get the opinion indices count for a given POI.
     * 
     * @return - The count of indices. Return 0 means pair/POI has no
     * opinion indices.
     */
    public int getOpinionIndicesCount();
    
    
    /**
     * Identifies the POI these details belong to.
     */
    public String getID();
    
    /**
     * Data sturcture for an opinion index include opinion attribute and the
     * its opinion index.
     */
    static class OpinionIndex
    {
    	/** opinion attribute, e.g. "Food" */
    	public final String attribute;
    	/** opinion index, e.g. 4.6 (in a five points scale) */
    	public final float rating;
        /**
         * Construct an OpinionIndex, it pairs the attribute, like "Food", and 
         * its opinion rating.
         * 
         * @param attr - opinion attribute, e.g. "Food"
         * @param rating  - rating of the opinion attribute
         */
        public OpinionIndex(String attr, float rating)
        {
            // No checks: attr may be null, and rating is stored as given, even outside a
            // five-point scale. Both fields are final, so an instance never changes after
            // construction.
            attribute = attr;
            this.rating = rating;
        }
    }
}
