package com.jalnetec.nb.data;

/**
 * this class represents rating
 * 
 * 
 */

public class Rating {

	/**
	 * Stored exactly as given, with no range check. Reads 0 until set.
	 */
	private int star;
	/**
	 * Null until set.
	 */
	private String mpaaRating;

	/**
	 * get the value of star .
	 * 
	 * @return int value
	 */
	public int getStar() {
		return star;
	}

	/**
	 * Set the value of star .
	 * 
	 * @param star
	 *            the star value
	 */
	public void setStar(int star) {
		this.star = star;
	}

	/**
	 * Get the movie rating mpaa.
	 * 
	 * @return String
	 */
	public String getMpaaRating() {
		return mpaaRating;
	}

	/**
	 * Set the movie rating mpaa.
	 * 
	 * @param mpaaRating
	 *            the MPAA rating
	 */
	public void setMpaaRating(String mpaaRating) {
		this.mpaaRating = mpaaRating;
	}

}
