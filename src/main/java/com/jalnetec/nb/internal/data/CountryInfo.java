package com.jalnetec.nb.internal.data;

import sdk.StringAttributes;
import sdk.TreeNode;

/**
 * The country a road lies in (the country-info element of a road info): its code and the side of the road
 * traffic drives on.
 */
public class CountryInfo {
	private String countryCode;
	private boolean rightSideTraffic;

	public CountryInfo(TreeNode countryInfoNode) {
		countryCode = StringAttributes.getStringOrEmpty(countryInfoNode, "code");
		rightSideTraffic = !"left".equals(StringAttributes.getStringOrEmpty(countryInfoNode, "driving-side"));
	}

	public String getCountryCode() {
		return countryCode;
	}

	public boolean isRightSideTraffic() {
		return rightSideTraffic;
	}

	public String toString() {
		return "CountryInfo [code=" + countryCode + ", rightSideTraffic=" + rightSideTraffic + "]";
	}
}
