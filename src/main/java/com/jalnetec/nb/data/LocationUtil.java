package com.jalnetec.nb.data;

import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;
import com.jalnetec.util.Spatial;

import java.util.Vector;

public class LocationUtil {

    /**
     * The number of meters in a mile.
     */
    private static final int METERS_PER_MILE = 1609;  

    /**
     * Given an array of airport locations, find the airports which are within
     * half of rangeMiles miles of the given point, sorted by distance. If no
     * airports are found, the returned vector is empty.
     * 
     * This method first does a simple bounding box check to reduce to a small
     * list of airports, then uses a more accurate distance calculation.
     * 
     * NOTE: Since we only deal with airports, we do not flip over 180 degrees
     * of longitude.
     * 
     * @param origin
     *            starting point.
     * @param airports
     *            the array of Location(s).
     * @param rangeMiles
     *            the range of search.
     * @return the array of Location(s).
     */
    public static Vector getAirportsInRange(GPSPosition origin,
            Vector airports, int rangeMiles) {

        Vector retVal = new Vector();
        // No airports, no origin, or an origin at the -999 unset value gives an empty result
        // rather than an exception.
        if ((airports == null) || (airports.size() == 0) || (origin == null)
                || (origin.getLatitude() == -999)
                || (origin.getLongitude() == -999)) {
            return retVal;
        }

        // Half the range, in meters: rangeMiles 10 gives 10 * 1609 / 2 = 8045. The int product
        // overflows above about 1.33 million miles.
        int rangeMeters = (rangeMiles * METERS_PER_MILE) / 2;
        double maxLat;
        double minLat;
        double maxLon;
        double minLon;

        // Turn the distance into degrees latitude and longitude
        // NOTE: this is an approximation based on equirectangular projection
        // calculations; the exact distance is calculated later
        double degreesLat = rangeMeters / 111319.5;
        // A degree of longitude shrinks with cos(latitude). At 60 degrees it is half as long, so
        // 8045 m is about 0.072 degrees of latitude but 0.145 of longitude. Near a pole the cosine
        // nears zero and the width grows without bound.
        double degreesLon = rangeMeters
                / (111319.5 * Math.cos(Math.toRadians(origin.getLatitude())));

        // lat/lon for all 4 bounds of the box
        maxLat = origin.getLatitude() + degreesLat;
        minLat = origin.getLatitude() - degreesLat;
        maxLon = origin.getLongitude() + degreesLon;
        minLon = origin.getLongitude() - degreesLon;

        int size = airports.size();
        Location location = null;
        // Keep each point that is in the box and within range.
        for (int i = 0; i < size; i++) {

            location = (Location) airports.elementAt(i);
            // Strict comparisons drop points lying exactly on the box edge. Airports still at -999
            // fall outside any box.
            if (location.getLatitude() < maxLat
                    && location.getLatitude() > minLat
                    && location.getLongitude() < maxLon
                    && location.getLongitude() > minLon) {
                // Writes distance into the caller's Location objects; the returned vector holds
                // those same instances.
                location.distance = Spatial.losDistance(origin.getLatitude(),
                        origin.getLongitude(), location.getLatitude(), location
                                .getLongitude(), null);
                        
                if (location.distance < rangeMeters) {
                    
                    retVal.addElement(location);
                }
            }
        }
        // Sorts ascending by distance, nearest first.
        HeapSort.sort(retVal, new Comparator(){

            public int compare(Object arg0, Object arg1) {
                double dis1 = ((Location)arg0).distance;
                double dis2 = ((Location)arg1).distance;
                if(dis1 > dis2)
                    return 1;
                else if(dis1 < dis2)
                    return -1;
                return 0;
            }          
        });
        
        return retVal;
    }
}
