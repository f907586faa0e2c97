package com.jalnetec.nb.geocode;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.LocationMatch;
import com.jalnetec.nb.data.ResultSlice;

/**
 * Indexes must stay below the number of locations actually held. That number can be smaller than
 * getResultCount reports, and going past it throws IndexOutOfBoundsException.
 */
public interface GeocodeInformation {
    /**
     * Retrieve the "Slice" view for the returned result
     * @return ResultSlice object
     */
    public ResultSlice getResultSlice();
    
    /**
     * Retrieve the total number of results available from the geocoder. 
     * 
     * Note: The result returned by this method could be greater than what is made available by this interface
     * @return number of "possible" results
     */
    public int getResultCount();
    /**
     * Retrieve the individual "Location" object available 
     * @param nIndex index of the "location" object
     * @return Location object
     * @throws IndexOutOfBoundsException if the nIndex is greater than the number of locations available 
     */
    public Location getLocation(int nIndex)throws IndexOutOfBoundsException ;
    
    /**
     * Retrieve the individual "Location Match" object available 
     * @param nIndex
     * @return LocationMatch object
     * @throws IndexOutOfBoundsException if the nIndex is greater than the number of locations available 
     */
    public LocationMatch getLocationMatch(int nIndex)throws IndexOutOfBoundsException ;

}
