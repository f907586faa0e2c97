package sdk;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.geocode.ReverseGeocodeInformation;

/**
 * This is in implementation for ReverseGeocodeInformation.
 * The result is constructed in the ReverseGeocodeRequest
 * class after the response is parsed and passed to the library user.
 * 
 */ 
public class ReverseGeocodeResult implements ReverseGeocodeInformation {
    
	// private class variable
    private Location location;
    
    /**
     * This method return the Location object of the reverse geocode result.
     * 
     * @return The Location object of the reverse geocode result.
     */
    
    public Location getLocation() {
        // Returns the Location passed to the constructor; nothing replaces it afterwards.
        return location;
    }//end getLocation function
    
    /**
     * Constructor class for package private use
     */
    
    ReverseGeocodeResult (Location location) {
        // Package-private; in this package only ReverseGeocodeRequest builds it, after parsing a
        // reply.
        this.location = location;
    }
    
}//end reverseGeocodeResult class
