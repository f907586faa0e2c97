package com.jalnetec.nb.location.network;

import com.jalnetec.pal.gps.Point;

/**
 * Holds a location, its accuracy and its source, set once by a constructor.
 */
public final class NetworkLocationInformation {
    
    private Point location = null;
    /**
     * Both constructors overwrite this default, so -1 is seen only if a caller passes it.
     */
    private int accuracy = -1;
    private String source = null;
    
    /**
     * Create a new NetworkLocationInformation from the specified information.
     * 
     * @param location a {@link Point} object.
     * @param accuracy the accuracy of the point datum.
     */
    public NetworkLocationInformation(Point location, int accuracy) {
    	// The source stays null with this constructor.
    	this(location, accuracy, null);
    }
    
    /**Create a new NetworkLocationInformation from the specified information.
     * 
     * @param location a {@link Point} object.
     * @param accuracy the accuracy of the point datum.
     * @param souce a string indicating where the point came from.
     */
    public NetworkLocationInformation(Point location, int accuracy, String souce){
    	this.location = location;
    	this.accuracy = accuracy;
    	this.source = souce;
    }
    
    /**
     * Get the {@link Point} object.
     * 
     * @return the {@link Point} object.
     */
    public Point getLocation(){
    	return this.location;
    }
    
    /**
     * Get the accuracy of the point datum.
     * 
     * @return The accuracy of the point datum.
     */
    public int getAccuracy(){
    	return this.accuracy;
    }
    
    /**
     * Get the source the point datum came from.
     * 
     * @return the source the point datum came from.
     */
    public String getSource(){
    	return this.source;
    }
}
