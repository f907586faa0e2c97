package com.jalnetec.nb.search;

/**
 * <code>SearchScheme</code> provides constants for different functional scheme names used in search.
 */
public interface SearchScheme {

	/**
	 * Scheme name constant for VZW premium.
	 */
    public static final String VZW_PREMIUM = "vzw-premium";
    
    /**
     * Scheme name constant for AAA premium.
     */
    public static final String AAA_PREMIUM = "aaa-premium";
    
    /**
     * Scheme name constant for AtlasBook standard.
     */
    public static final String ATLASBOOK_STANDARD = "atlasbook-standard";
}
