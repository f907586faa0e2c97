package sdk;

import com.jalnetec.nb.data.TrafficIncidentPOI;
import com.jalnetec.nb.search.traffic.TrafficSearchInformation;

import java.util.Vector;

/**
 * This class represents the result of search request when it is received from TrafficSearchHandler
 * 
 */

public class TrafficSearchResult extends TrafficSearchInformation {
    /** POI list. */
    private Vector pois = new Vector();

    /**
     * Gets one POI from the list of result.
     * 
     * @param i
     *            int
     * @return Poi
     * @exception IndexOutOfBoundsException
     *                Thrown if i is an invalid index of the list
     */
    @Override
    public TrafficIncidentPOI getPOI(int i) throws IndexOutOfBoundsException {
        // An index outside 0 to size minus 1 throws, because Vector.elementAt throws
        // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
        return (TrafficIncidentPOI) this.pois.elementAt(i);
    }

    /**
     * Returns total number of items in the result.
     * 
     * @return int The number of items in the list
     */
    @Override
    public int getResultCount() {
        // pois is null only when the result was built from a null vector; the count is then 0.
        if (this.pois == null) {
            return 0;
        } else {
            return this.pois.size();
        }
    }

    /**
     * constructor Used internally by NB.
     */
    public TrafficSearchResult() {}

    /**
     * Used internally by NB.
     * 
     * @param vec
     *            The vector of POIs to construct a TrafficSearchResult from
     * */
    public TrafficSearchResult(Vector vec) {
        // The vector is stored as given, so later changes to vec show up in this result and addPoi
        // writes into the caller's vector.
        this.pois = vec;
    }

    /**
     * Add a POI to the search result.
     * 
     * @param poi
     *            the TrafficIncidentPOI to add
     */
    public void addPoi(TrafficIncidentPOI poi) {
        this.pois.addElement(poi);
    }

    /**
     * Sets the result state
     * 
     */
    void setResultState(Object state) {
        // The handler calls this after parsing the POIs, along with setExhausted.
        this.resultState = state;
    }

    /**
     * Sets the boolean if the state is exhausted 
     * 
     */
    void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
    }
}
