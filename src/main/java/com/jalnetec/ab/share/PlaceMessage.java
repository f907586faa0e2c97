package com.jalnetec.ab.share;

import com.jalnetec.nb.data.Place;

/**
 * A message sharing a place, with a text, a signature and an optional banner.
 */
public class PlaceMessage extends ShareMessage {
	private Place place;
	private String bannerID;
	private String signature;

	public PlaceMessage(Place place, String message) {
		super(message);
		this.place = place;
	}

	public Place getPlace() {
		return place;
	}

	public String getBannerID() {
		return bannerID;
	}

	public void setBannerID(String bannerID) {
		this.bannerID = bannerID;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
