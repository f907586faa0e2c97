/*
 * Holds a geocode outcome, the parsed location matches and the result slice, filled by
 * GeocodeRequest through the setters before the listener gets it.
 */
package sdk;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.LocationMatch;
import com.jalnetec.nb.data.ResultSlice;
import com.jalnetec.nb.geocode.GeocodeInformation;

import java.util.Vector;

public class GeocodeResult implements GeocodeInformation {
    private ResultSlice resultSlice;
    private Vector locationMatches;

    public ResultSlice getResultSlice() {
        return resultSlice;
    }

    public void setResultSlice(ResultSlice resultSlice) {
        this.resultSlice = resultSlice;
    }

    /**
     * Requires setLocationMatches to have run first; the count is the size of the Vector stored as
     * passed.
     */
    public int getResultCount() {
        return locationMatches.size();
    }

    /**
     * Valid indexes run from zero to getResultCount minus one; elementAt throws outside that
     * range.
     */
    public Location getLocation(int resultIndex) {
        LocationMatch locationMatch = (LocationMatch)locationMatches.elementAt(resultIndex);
        return locationMatch.getLocation();
    }//end getLocation function

    public LocationMatch getLocationMatch(int resultIndex) throws IndexOutOfBoundsException {
        LocationMatch locationMatch = (LocationMatch)locationMatches.elementAt(resultIndex);
        return locationMatch;
      
    }

    public void setLocationMatches(Vector locationMatches) {
        this.locationMatches = locationMatches;
    }//end setLocationMatches function
}//end GeocodeResult class
