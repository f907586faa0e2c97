/*
 * Turns a Place into a "place" element in the layout PlaceParser.parsePlace reads: the name
 * attribute, a location child from LocationSerializer, then one phone, one category and one pair
 * child for each entry the place holds.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Category;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.nb.data.Place;

import sdk.StringAttributes;
import sdk.TemplateElement;

/**
 * Writes a "place" element, as PlaceParser.parsePlace reads it: the name, the
 * location, the phone numbers, the categories and the place details (pairs).
 */
public class PlaceSerializer {

	public static TemplateElement placeToElement(Place place) {
		TemplateElement element = new TemplateElement("place");
		StringAttributes.putString(element, "name", place.getName());
		// The location child is written only when a location is set, matching the parser's
		// optional read.
		if (place.getLocation() != null) {
			element.addChild(LocationSerializer.serialize(place.getLocation()));
		}
		for (int i = 0; i < place.getPhoneNumberCount(); i++) {
			PhoneNumber number = place.getPhoneNumber(i);
			TemplateElement phone = new TemplateElement("phone", element);
			// The kind text is what PlaceParser matches against KINDS; a text that matches none of
			// them reads back as a primary number.
			StringAttributes.putString(phone, "kind", number.getKind());
			StringAttributes.putString(phone, "country", number.getCountryCode());
			StringAttributes.putString(phone, "area", number.getAreaCode());
			StringAttributes.putString(phone, "number", number.getNumber());
		}
		for (int i = 0; i < place.getCategoriesCount(); i++) {
			Category category = place.getCategory(i);
			TemplateElement categoryElement = new TemplateElement("category", element);
			StringAttributes.putString(categoryElement, "code", category.getCode());
			StringAttributes.putString(categoryElement, "name", category.getName());
		}
		for (int i = 0; i < place.getPlaceDetailsCount(); i++) {
			// Pairs use SearchSerializer.pairToElement, the counterpart of the parsePair call the
			// parser makes.
			element.addChild(SearchSerializer.pairToElement(place.getPlaceDetail(i)));
		}
		return element;
	}
}
