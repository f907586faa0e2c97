package com.jalnetec.nb.data;

/**
 * @hide
 * This class hold different fuel type for a fuel place.
 */
public class FuelType {
	
	/**
	 * fuel brand name of fuel place
	 */
	private String brandName;
	
	/**
	 * fuel type name of a fuel place
	 */
	private String typeName;
	
	/**
	 * fuel type code of a fuel place
	 */
	private String typeCode;
	
	/**
	 * get brand name of a fuel place
	 * @return brand name of the fuel place
	 */
	public String getBrandName() {
		// Each field starts null until its setter runs. The setters store null or empty values as
		// given, without checks.
		return brandName;
	}
	
	/**
	 * set brand name of a fuel place.
	 * @param brandName brand name of a fuel place.
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	/**
	 * get fuel type name
	 * @return fuel type name
	 */
	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * set fuel type name
	 * @param typeName fuel type name
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	/**
	 * get fuel type code
	 * @return fuel type code
	 */
	public String getTypeCode() {
		return typeCode;
	}
	
	/**
	 * set fuel type code
	 * @param typeCode fuel type code
	 */
	public void setTypeCode(String typeCode) {
		// The type code is held as text, so comparisons on it need equals rather than ==.
		this.typeCode = typeCode;
	}
}
