/*
 * Collects the options of a map tile source request and renders them as a "maptile-source-query"
 * element, which MaptileSourceTask places in the request body.
 */
package sdk;

public class MaptileSourceQuery {
	private String language;
	/**
	 * Screen sizes are boxed Integers so that null can mean not set; toElement omits each one that
	 * is null.
	 */
	private Integer screenHeight;
	private Integer screenResolution;
	private Integer screenWidth;
	private boolean wantExtendedMaps;
	private boolean wantSharedMaps;

	private static final int TYPE_ID = 261;
	private static final int VERSION = 15;

	public MaptileSourceQuery() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String newLanguage) {
		language = newLanguage;
	}

	public Integer getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(Integer newScreenHeight) {
		screenHeight = newScreenHeight;
	}

	public Integer getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(Integer newScreenResolution) {
		screenResolution = newScreenResolution;
	}

	public Integer getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(Integer newScreenWidth) {
		screenWidth = newScreenWidth;
	}

	public boolean isWantExtendedMaps() {
		return wantExtendedMaps;
	}

	public void setWantExtendedMaps(boolean newWantExtendedMaps) {
		wantExtendedMaps = newWantExtendedMaps;
	}

	public boolean isWantSharedMaps() {
		return wantSharedMaps;
	}

	public void setWantSharedMaps(boolean newWantSharedMaps) {
		wantSharedMaps = newWantSharedMaps;
	}


	/**
	 * Example: language "en", screenWidth 320 and wantSharedMaps true, with everything else unset,
	 * give a maptile-source-query element with language and screen-width attributes and one
	 * want-shared-maps child. Nothing is written for height, resolution or extended maps.
	 */
	public TemplateElement toElement() {
		TemplateElement element = new TemplateElement("maptile-source-query");

		if (language != null) {
			StringAttributes.putString(element, "language", language);
		}
		if (screenHeight != null) {
			// Each set size is written through VarLongAttributes.putVarLong from its int value.
			VarLongAttributes.putVarLong(element, "screen-height", screenHeight.intValue());
		}
		if (screenResolution != null) {
			VarLongAttributes.putVarLong(element, "screen-resolution", screenResolution.intValue());
		}
		if (screenWidth != null) {
			VarLongAttributes.putVarLong(element, "screen-width", screenWidth.intValue());
		}
		// Flags are sent only as the presence of an empty child element, so a false flag writes
		// nothing at all.
		if (wantExtendedMaps) {
			// the constructor attaches the new child to its parent
			new TemplateElement("want-extended-maps", element);
		}
		if (wantSharedMaps) {
			new TemplateElement("want-shared-maps", element);
		}

		return element;
	}

}
