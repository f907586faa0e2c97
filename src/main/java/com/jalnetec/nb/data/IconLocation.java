/*
 * An immutable pair of strings, an icon location and its description, fixed by the constructor and
 * only read back.
 */
package com.jalnetec.nb.data;

public final class IconLocation {
	private final String location;
	private final String description;
	public IconLocation(String location, String description) {
		this.location = location;
		this.description = description;
	}
	public String getIconLocation() {
		return this.location;
	}
	public String getIconDescription() {
		return this.description;
	}
}
