/*
 * Reads a road's metadata from a TreeNode into name strings, flags and optional country and exit
 * details, then serves them through getters that fill gaps with defaults. The constructor does all
 * the parsing, and the setters only overwrite the three strings. Getters handle nulls differently.
 * getPrimary and getSecondary turn null into "". getPronun returns the stored value as is. The
 * country and exit getters return null when that child was absent. isRightSideTraffic falls back
 * to true.
 */
package com.jalnetec.nb.data;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.internal.data.CountryInfo;

import sdk.AttributeNotFoundException;
import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/* ***************************************************
 *  The DataRoadInfo class contains meta data about
 * a section of road.
 * ***************************************************/

public class DataRoadInfo{

	private String primary;
	private String secondary;
	private String pronun;
	private boolean unnamed;
	private boolean unpaved;
	private long unnamedTrans;
	private boolean toward;

	private CountryInfo countryInfo;
	private ExitInfo exitInfo;

	public DataRoadInfo(TreeNode roadMetaDataNode){
		// A null node returns at once, so every field keeps its Java default: strings null, flags
		// false, unnamedTrans 0, countryInfo and exitInfo null.
		if (roadMetaDataNode == null) return;
		unnamed = ChildLookup.hasChild(roadMetaDataNode, "unnamed");
		// The trans code is read only when the build flag is on and an unnamed child exists. A
		// missing trans attribute is caught and ignored, leaving unnamedTrans at 0.
		if (BuildConfig.NEED_TOWARDS_ROAD_INFO && unnamed) {
			final TreeNode unnamedNode = ChildLookup.getUniqueChild(roadMetaDataNode, "unnamed");
			try {
				this.unnamedTrans = VarLongAttributes.getVarLong(unnamedNode, "trans");
			} catch (AttributeNotFoundException e) {
			}
		}
		toward = ChildLookup.hasChild(roadMetaDataNode, "toward");
		primary = StringAttributes.getString(roadMetaDataNode, "primary");
		secondary = StringAttributes.getStringOrEmpty(roadMetaDataNode, "secondary");
		pronun = StringAttributes.getStringOrEmpty(roadMetaDataNode, "pronun");
		unpaved = ChildLookup.hasChild(roadMetaDataNode, "unpaved");
		
		// The null check means a missing country-info child leaves countryInfo null, which
		// isRightSideTraffic and getCountryCode then map to their defaults.
		final TreeNode countryInfoNode = ChildLookup.getUniqueChild(roadMetaDataNode, "country-info");
		if (null != countryInfoNode) {
			this.countryInfo = new CountryInfo(countryInfoNode);
		}
		
		// Likewise, without an exit-number child exitInfo stays null and getExitNumber and
		// getExitPronun return null.
		final TreeNode exitInfoNode = ChildLookup.getUniqueChild(roadMetaDataNode, "exit-number");
		if (null != exitInfoNode) {
			this.exitInfo = new ExitInfo(exitInfoNode);
		}
		
	}
	
	/**
	 * Will return null if no {@link CountryInfo} was set.
	 * @return an instance of {@link CountryInfo} or null if none is available.
	 */
	public CountryInfo getCountryInfo() {
		return countryInfo;
	}

	/**
	 * Utility wrapper that checks if the country has right side traffic if the
	 * information is available.
	 *
	 * @return boolean returns true if {@link DataRoadInfo#countryInfo} is null
	 *         or if {@link CountryInfo#isRightSideTraffic()} returns true
	 */
	public boolean isRightSideTraffic(){
		// With no country info, right-side traffic is assumed.
		return null == countryInfo ? true :  countryInfo.isRightSideTraffic();
	}
	
	/**
	 * 
	 * @return the country code or null if the {@link DataRoadInfo#countryInfo}
	 *         is null
	 */
	public String getCountryCode(){
		return null == countryInfo ? null :  countryInfo.getCountryCode();
	}

	/***** Setters and Getters *****/

	public void setPrimary(String primary){
		this.primary = primary;
	}
	public String getPrimary(){
		// A null primary, including one stored by setPrimary(null), reads back as "".
		return primary == null ? "" : primary;
	}
	public void setSecondary(String secondary){
		this.secondary = secondary;
	}
	public String getSecondary(){
		return secondary == null ? "" : secondary;
	}
	public String getExitNumber(){
		// Reads the package-private field of the nested ExitInfo directly.
		return null != exitInfo ? this.exitInfo.number : null ;
	}
	public String getExitPronun(){
		return null != exitInfo ? this.exitInfo.pronun : null ;
	}
	public void setPronun(String pronun){
		this.pronun = pronun;
	}
	public String getPronun(){
		// Unlike getPrimary and getSecondary, this may return null, for example after a null node
		// or setPronun(null).
		return pronun;
	}
	public boolean getUnnamed(){
		return unnamed;
	}
	public boolean getUnpaved(){
		return unpaved;
	}
	public long getUnnamedTrans(){
		return unnamedTrans;
	}
	public boolean getToward(){
		return toward;
	}

	/***** Dump and Print *****/
	public void dump(String indent){
		// Prints the raw fields, so a null string shows as "null" where the getters would give "".
		System.out.println(indent + getClass().getName());
		System.out.println(indent + "  primary: " + primary);
		System.out.println(indent + "  secondary: " + secondary);
		System.out.println(indent + "  pronun:" + pronun);
		System.out.println(indent + "  unnamed: "+ unnamed);
		System.out.println(indent + "  unpaved: " + unpaved);
		System.out.println(indent + "  trans: "+ unnamedTrans);
		System.out.println(indent + "  toward: " + toward);
		System.out.println(indent + "  countryInfo: " + countryInfo);
		System.out.println(indent + "  exitInfo: " + exitInfo);
	}

	public String toString(){
		final StringBuffer result = new StringBuffer();
		result.append(primary).append("(primary), ");
		result.append(secondary).append("(secondary), ");
		result.append(pronun).append("(pronun), ");
		result.append(unnamedTrans).append("(translation code). ");
		// A null countryInfo or exitInfo is appended as "null".
		result.append("country info=").append(countryInfo).append("exit-info = ").append(exitInfo);
		return result.toString();
	}

	/**
	 * Class representing the exit-number node.
	 */
	private static class ExitInfo {
		String number;
		String pronun;
		public ExitInfo(final TreeNode exitNumberNode) {
			// Both exit attributes are read with the same lookup as primary, while secondary and
			// pronun on the outer node use the OrEmpty variant.
			this.number = StringAttributes.getString(exitNumberNode, "number");
			this.pronun = StringAttributes.getString(exitNumberNode, "pronun");
		}
		@Override
		public String toString() {
			return "ExitInfo [number=" + this.number + ", pronun=" + this.pronun + "]";
		}
		
		
	}
}//EOF: class DataRoadInfo
