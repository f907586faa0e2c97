package com.jalnetec.nb.coupon;

/**
 * LoadImageParameter which extends BaseCouponParameter class. This is the parameter class for load image
 * request. The user has to provide the image URL which has to be loaded.
 *
 */
public class LoadImageParameter extends BaseCouponParameter{

	/**
	 * Instantiates a new load image parameter.
	 */
	public LoadImageParameter(){

	}

	/**
	 * Instantiates a new load image parameter.
	 *
	 * @param imageURL the image url
	 */
	public LoadImageParameter(String imageURL){
		imageUrl = imageURL;
	}

	/**
	 * Method to set the image URL to be loaded.
	 * 
	 * @param imageURL
	 *            is used for parameter
	 */
	public void setImageUrl(String imageURL) {
		this.imageUrl = imageURL;
	}

	/**
	 * Method to get the URL to be loaded.
	 * 
	 * @return
	 * 		the URL of the image
	 * 
	 * @see #setImageUrl(String)
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Null after the no-argument constructor until setImageUrl is called; the URL is stored
	 * without validation.
	 */
	String imageUrl;

}
