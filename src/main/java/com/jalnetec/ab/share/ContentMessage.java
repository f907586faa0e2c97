package com.jalnetec.ab.share;

import com.jalnetec.nb.data.Place;

/**
 * A message sharing a content: an optional place and a text.
 */
public class ContentMessage extends ShareMessage {
	private Place place;

	public ContentMessage(Place place, String message) {
		super(message);
		this.place = place;
	}

	/** @return the shared place, or <code>null</code>. */
	public Place getPlace() {
		return place;
	}
}
