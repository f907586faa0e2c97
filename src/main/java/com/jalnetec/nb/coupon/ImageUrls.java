package com.jalnetec.nb.coupon;

/**
 * Holds URLs to images of different sizes. Some of the URLs may be null if the
 * image is not available in that size
 * 
 */
public interface ImageUrls {

	/**
	 * Get the normal size url.
	 * 
	 * @return the large image url. The url may be null if server cannot deliver
	 *         any image.
	 */
	String getImageUrl();

	/**
	 * Get the smallest size url.
	 * 
	 * @return the small image url. The url may be null if server cannot deliver
	 *         image in that size.
	 */
	String getSmallThumbUrl();

	/**
	 * Get the medium size url
	 * 
	 * @return the medium image url. The url may be null if server cannot
	 *         deliver image in that size.
	 */
	String getMediumThumbUrl();

	/**
	 * Get the larges size url.
	 * 
	 * @return the large image url. The url may be null if server cannot deliver
	 *         image in that size.
	 */
	String getLargeThumbUrl();

}
