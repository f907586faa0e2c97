package com.jalnetec.ab.auth;

/**
 * Describes one licensed feature. Name, end date, type and the external-app flag are fixed at
 * construction; only the regions can change afterwards.
 */
public class Feature{ 
	
	public static final String TYPE_N = "n";
    public static final String TYPE_R = "r";
    public static final String TYPE_M = "m";
    public static final String TYPE_D = "d";
    public static final String TYPE_T = "t";
    public static final String TYPE_W = "w";
    
    private String name;
    private int endDate;
    private boolean externalApp;
    private String type;
    /**
     * Starts as an empty array, so getRegions returns a non-null array until setRegions is given
     * null.
     */
    private String[] regions = new String[0];
    
    public Feature(final String name, final int endDate, final String type){
    	// Features built through this constructor are never marked as external apps.
    	this(name, endDate, type, false);
    }
    	
    public Feature(final String name, final int endDate, final String type, final boolean externalApp){
    	this.name = name;
    	this.endDate = endDate;
    	this.type = type;
    	this.externalApp = externalApp;
    }
    
    /**
     * Get the name of the specific feature
     * 
     * @return String
     */
    public String getName(){
    	return name;
    }
    
    /**
     * Get the end date of the specific feature
     * 
     * @return int
     */
    
    public int getEndDate(){
    	return endDate;
    }
    
    /**
     * Get the feature type, one of the TYPE_ constants of this class.
     * 
     * @return String
     */
    
    public String getType(){
    	return type;
    }
    
    /**
     * Set the valid regions for this feature
     * @param region String array;
     */
    public void setRegions(final String[] region){
    	// Keeps the caller's array itself, so later changes to that array show through getRegions.
    	this.regions = region;
    }
    
    public String[] getRegions(){
    	return regions;
    }
    
    public boolean isExternalApp(){
		return externalApp;
	}
    
}
