package com.jalnetec.ab.auth;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.internal.data.ContentParser;
import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

import sdk.ChildLookup;
import sdk.StringAttributes;
import sdk.TreeNode;
import sdk.VarLongAttributes;

/**
 * Result of parsing a purchase-option tree. It holds the bundles in document order and the highest
 * bundle token seen.
 */
public class PurchaseOption {
	
	// Attributes
	private Vector bundles = new Vector();
	/**
	 * Stays 0 when there are no bundles or when no bundle token is above 0.
	 */
	private int tokenIndex = 0;
	
	// Constructors
	public PurchaseOption(){}
	
	// Accessors
	public Vector getBundles(){
		return bundles;
	}
	
	public void addBundle(final Bundle bundle){
		this.bundles.addElement(bundle);
	}
	
	public int getTokenIndex(){
		return tokenIndex;
	}
	
	public void setBundles(final Vector bundles){
		this.bundles = bundles;
	}
	
	/**
	 * Populate the PurchaseOption object
	 * 
	 * @param root
	 * @return PurchaseOption
	 */
	public static PurchaseOption getPurchaseOption(final TreeNode root){
		
		// A missing root yields null rather than an empty option, so callers must check for null.
		if (root == null)
			return null;
		
		PurchaseOption option = new PurchaseOption();
		
		Bundle bundle;
		TreeNode bundleNode;
		// highest token seen among all bundles
		int maxToken = 0;
		
		for(Enumeration bundleOpts = root.getChildrenNamed("bundle-option");bundleOpts.hasMoreElements();){
			// Populate Bundle object.
			bundle = new Bundle();
			bundleNode = (TreeNode)bundleOpts.nextElement();
			bundle.setTitle(StringAttributes.getStringOrEmpty(bundleNode,"title"));
			bundle.setDescription(StringAttributes.getStringOrEmpty(bundleNode,"description"));
			bundle.setName(StringAttributes.getStringOrEmpty(bundleNode,"name"));
			bundle.setRegion(StringAttributes.getStringOrEmpty(bundleNode,"region"));
			
			// The variable-length value is narrowed to int, so values outside the int range do not
			// survive unchanged.
			int cTempToken = (int)VarLongAttributes.getVarLong(bundleNode,"token");
			bundle.setToken(cTempToken);
			if (cTempToken > maxToken) {
				maxToken = cTempToken;
			}
			
			TreeNode priceListNode = ChildLookup.getUniqueChild(bundleNode,"price-list");
			// Price options are appended in the order the price-option children are enumerated.
			for(Enumeration prices = priceListNode.getChildrenNamed("price-option");prices.hasMoreElements();){
				TreeNode priceNode = (TreeNode)prices.nextElement();
				
				Price price = new Price();
				price.setData(StringAttributes.getStringOrEmpty(priceNode,"data"));
				
				// Without an enddate attribute the price keeps the default end date of 0.
				if(priceNode.hasAttribute("enddate"))
					price.setEndDate((int)VarLongAttributes.getVarLong(priceNode,"enddate"));
				
				price.setType(StringAttributes.getStringOrEmpty(priceNode, "type"));
				
				// Populate unique recommended-option if not null.
				TreeNode recommendedNode = ChildLookup.getUniqueChild(priceNode,"recommended-option");
				// The mere presence of recommended-option marks the price as recommended. Its
				// formatted text is optional and may stay null.
				if (recommendedNode != null) {
					price.setRecommended(true);
					// get the formatted text node for "recommended" pricing option
					TreeNode formattedTextNode = ChildLookup.getUniqueChild(recommendedNode, "formatted-text");
					// convert it to a FormattedTextBlock
					FormattedTextBlock fb = null;
					if (formattedTextNode != null) {
						fb = ContentParser.parseFormattedText(formattedTextNode);
						
						// assign the generated ftb to the price instance
						price.setFormattedTextBlock(fb);
					}
						
				}

				bundle.addPriceOption(price);
			}
			
			// Get feature-list if exists
			TreeNode featureListNode = ChildLookup.getUniqueChild(bundleNode,"feature-list");
			// Without a feature-list the bundle keeps a null codes string and an empty code array,
			// so hasFeatureCode returns false for every code.
			if(featureListNode != null)
				bundle.setFeatureCodes(StringAttributes.getStringOrEmpty(featureListNode,"code"));
			
			option.addBundle(bundle);
			
		}
		
		// Set once after all bundles are read, so it reflects the maximum over the whole list.
		option.tokenIndex = maxToken;
					
		return option;
	}

	/**
	 * One pricing choice of a bundle. The end date stays 0 unless it is set, and the formatted
	 * text is only present for some recommended options.
	 */
	public static class Price{
		
		private String data;
		private int endDate;
		private String type;
		private boolean recommended;
		
		private FormattedTextBlock formattedTextBlock = null;
		
		public Price(){}
		
		/**
		 * Create a Price option
		 * 
		 * @param data
		 * @param endDate
		 * @param type
		 */
		public Price(final String data, final int endDate, final String type){
			this.data = data;
			this.endDate = endDate;
			this.type = type;
		}
		
		/**
		 * Get price 
		 * 
		 * @return
		 */
		public String getData(){
			return data;
		}
		
		public void setData(final String data){
			this.data = data;
		}
		
		/**
		 * Get the end date for this price.
		 * 
		 * @return int
		 */
		public int getEndDate(){
			return endDate;
		}
		
		public void setEndDate(final int endDate){
			this.endDate = endDate;
		}
		
		/**
		 * Indicate if this is a recommended pricing option
		 * 
		 * @return boolean
		 */
		public boolean isRecommended(){
			return recommended;
		}
		
		public void setRecommended(final boolean recommended){
			this.recommended = recommended;
		}
		
		/**
		 * Type of price
		 * 
		 * @return
		 */
		public String getType(){
			return type;
		}
		public void setType(final String type){
			this.type = type;
		}
		
		public void setFormattedTextBlock(final FormattedTextBlock formattedTextBlock) {
			this.formattedTextBlock = formattedTextBlock;
		}
		
		/**
		 * Get the FormattedTextBlock associated with this price
		 */
		public FormattedTextBlock getFormattedTextBlock() {
			return formattedTextBlock;
		}
	}
	
	
	/**
	 * This class holds the data of a purchasable bundle: title, description, name,
	 * regions, price options and feature codes.
	 */
	public static class Bundle{

		private String title;
		private String description;
		private int token;
		private String name;
		private String[] region = new String[0];
		private String regionString;
		private Vector priceOptions = new Vector();
		private String featureCodesString;
		private String[] featureCodes = new String[0];
		
		public Bundle(){}
		
		public Bundle(final String title, final String description, final String name){
			this.title = title;
			this.description = description;
			this.name = name;
		}
		
		/**
		 * Get String representing all the regions
		 * 
		 * @return String
		 * 
		 */
		public String getRegionString(){
			return regionString;
		}
		
		/**
		 * Get an array of regions
		 * @return String[]
		 */
		public String[] getRegion(){
			return region;
		}
		
		/**
		 * Keeps the raw string and its ':'-separated parts together. Both change on every call, so
		 * they always describe the same input.
		 */
		public void setRegion(final String regionString){
			this.regionString = regionString;
			this.region = StringUtil.split(regionString,':',true);
		}
		
		/**
		 * Get token index
		 * 
		 * @return
		 */
		public int getToken(){
			return token;
		}
		
		public void setToken(final int token) {
			this.token = token;
		}
		
		public String getDescription(){
			return description;
		}
		
		public void setDescription(final String description){
			this.description = description;
		}	
		
		public String getName() {
			return name;
		}
		
		public void setName(final String name) {
			this.name = name;
		}
		
		public String getTitle(){
			return title;
		}
		
		public void setTitle(final String title){
			this.title = title;
		}
		
		/**
		 *  Get feature code array
		 * @return String[] 
		 */
		public String[] getFeatureCodes(){
			return featureCodes;
		}	
		
		/**
		 * Get feature codes
		 * @return String
		 */
		public String getFeatureCodesString(){
			return featureCodesString;
		}
		
		/**
		 * Like setRegion, keeps the raw string and its ':'-separated codes in step.
		 */
		public void setFeatureCodes(final String featureCodesString){
			this.featureCodesString = featureCodesString;
			this.featureCodes = StringUtil.split(featureCodesString,':',true);
		}
		
		/**
		 * @return Vector of all the pricing options available
		 */
		public Vector getPriceOptions(){
			return priceOptions;
		}
		
		public void setPriceOptions(final Vector priceOptions){
			this.priceOptions = priceOptions;
		}
		
		public void addPriceOption(final Price priceOption){
			this.priceOptions.addElement(priceOption);
		}
		
		/**
		 * Desides if this bundle supported in the target region
		 * 
		 * @param targetRegion
		 * @return boolean
		 */
		public boolean hasRegion(final String targetRegion){
			
			// No regions on the bundle, or no target region, means no restriction: every target
			// matches.
			if(region == null || region.length == 0 || targetRegion == null || targetRegion.length() == 0)
				return true;
			
			for(int i = 0; i < region.length;i++){
				// Region comparison ignores case.
				if(targetRegion.equalsIgnoreCase(region[i]))
					return true;
			}
			
			return false;
		}
		
		/**
		 * Decides if this bundle has the target feature code
		 * 
		 * @param targetCode
		 * @return boolean
		 */
		public boolean hasFeatureCode(final String targetCode){
			
			// A null or empty target never matches here. This is the opposite of hasRegion, where
			// an empty target matches everything.
			if(targetCode == null || targetCode.length() == 0){
				return false;
			}
			
			for(int i = 0; i < featureCodes.length; i++){
				// Feature code comparison ignores case.
				if(featureCodes[i].equalsIgnoreCase(targetCode))
					return true;
			}
			
			return false;
		}

	}
	
}
