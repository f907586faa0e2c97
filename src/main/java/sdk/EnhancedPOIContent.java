/*
 * Holds one POI's enhanced content as plain fields that are filled through the setters and read
 * through the EnhancedPOIData getters. Several getters have other names than their setters:
 * isPremiumPOI, getCookie and getPremiumIcon. Key-value pairs are kept in a Vector in the order
 * they were added. Two lookups scan that Vector, one by key and one by section. Nothing is checked
 * or copied on the way in.
 */
package sdk;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.Pair;
import com.jalnetec.nb.search.Cookie;
import com.jalnetec.nb.search.EnhancedPOIData;

import java.util.Vector;

/**
 * The enhanced content of a POI, read from its "poi-content" (PoiParser).
 */
public class EnhancedPOIContent implements EnhancedPOIData {

	private String id;
	private boolean premiumPlacement;
	private boolean enhancedPoi;
	private FormattedTextBlock formattedText;
	/**
	 * The rating flag is set on its own and is not derived from the count or the average, so
	 * hasRating can be false while a count is stored.
	 */
	private boolean hasOverallRating;
	private float averageRating;
	private int ratingCount;
	private String tagline;
	private Cookie goldenCookie;
	private Cookie placeEventCookie;
	/**
	 * Starts empty, so before any addPair the count is 0, getDataValue returns null and a section
	 * lookup returns an empty Vector.
	 */
	private Vector pairs = new Vector();
	private byte[] icon;
	private boolean hasExtendedDetails;

	public String getID() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isPremiumPOI() {
		return premiumPlacement;
	}

	public void setPremiumPlacement(boolean premiumPlacement) {
		this.premiumPlacement = premiumPlacement;
	}

	public boolean isEnhancedPOI() {
		return enhancedPoi;
	}

	public void setEnhancedPoi(boolean enhancedPoi) {
		this.enhancedPoi = enhancedPoi;
	}

	public FormattedTextBlock getFormattedContent() {
		return formattedText;
	}

	public void setFormattedText(FormattedTextBlock formattedText) {
		this.formattedText = formattedText;
	}

	public boolean hasRating() {
		return hasOverallRating;
	}

	public void setHasOverallRating(boolean hasOverallRating) {
		this.hasOverallRating = hasOverallRating;
	}

	public float getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}

	public int getRatingsCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public String getTagline() {
		return tagline;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	/**
	 * Returns the golden cookie; the place event cookie has its own getter.
	 */
	public Cookie getCookie() {
		return goldenCookie;
	}

	public void setGoldenCookie(Cookie goldenCookie) {
		this.goldenCookie = goldenCookie;
	}

	public Cookie getPlaceEventCookie() {
		return placeEventCookie;
	}

	public void setPlaceEventCookie(Cookie placeEventCookie) {
		this.placeEventCookie = placeEventCookie;
	}

	public int getDataPairCount() {
		return pairs.size();
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException, a subclass of the declared exception, for
	 * an index outside 0 to count minus 1.
	 */
	public Pair getDataPair(int index) throws IndexOutOfBoundsException {
		return (Pair) pairs.elementAt(index);
	}

	public void addPair(Pair pair) {
		pairs.addElement(pair);
	}

	/** @return the value of the first pair with that key, or null */
	public String getDataValue(String key) {
		for (int i = 0; i < pairs.size(); i++) {
			Pair pair = (Pair) pairs.elementAt(i);
			// Insertion order decides among duplicate keys: with pairs ("a","1") then ("a","2"),
			// the loop returns "1" at the first match. Because equals is called on the stored key,
			// a null argument matches nothing.
			if (pair.getKey().equals(key)) {
				return pair.getValue();
			}
		}
		return null;
	}

	/** @return the pairs of that section */
	public Vector getDataPairsBySection(String key) {
		Vector result = new Vector();
		for (int i = 0; i < pairs.size(); i++) {
			Pair pair = (Pair) pairs.elementAt(i);
			// The argument is the receiver here, so pairs whose section is null are skipped. The
			// result is a fresh Vector holding the same Pair objects.
			if (key.equals(pair.getSection())) {
				result.addElement(pair);
			}
		}
		return result;
	}

	public byte[] getPremiumIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public boolean hasExtendedDetails() {
		return hasExtendedDetails;
	}

	public void setHasExtendedDetails(boolean hasExtendedDetails) {
		this.hasExtendedDetails = hasExtendedDetails;
	}
}
