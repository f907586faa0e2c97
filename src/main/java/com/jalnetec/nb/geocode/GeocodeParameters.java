/*
 * Holds the input for one geocode request: the location to look up, an optional position, and the
 * slice of results to ask for. A new instance asks for the first page of ten results, while the
 * paging constructor places its slice next to the slice of an earlier reply.
 */
package com.jalnetec.nb.geocode;

import com.jalnetec.nb.data.Location;
import com.jalnetec.nb.data.ResultSlice;
import com.jalnetec.pal.gps.Position;

public class GeocodeParameters {
    public static final byte NEXT = 2;
    public static final byte PREVIOUS = 3;
    private static final int PAGE_SIZE =10;
    
    private Location location;
    /**
     * Starts at results 0 to 10, the first page of PAGE_SIZE results.
     */
    private ResultSlice resultSlice=new ResultSlice(0,PAGE_SIZE);
    private Position position;

    public GeocodeParameters(Location location) {
        this.location = location;
    }

    /**
     * reply must not be null, since its slice is read. Only NEXT moves forward; any other
     * direction byte takes the previous page. With a reply slice of 10 to 20, NEXT gives 20 to 30
     * and PREVIOUS gives 0 to 10.
     */
    public GeocodeParameters(Location location, GeocodeInformation reply, byte direction) {
        this.location = location;
        if (direction==NEXT){
            resultSlice = new ResultSlice(reply.getResultSlice().getEnd(),reply.getResultSlice().getEnd()+PAGE_SIZE);
        }else{
            resultSlice = new ResultSlice(reply.getResultSlice().getStart()-PAGE_SIZE,reply.getResultSlice().getStart());
        }
    }

    /**
     * @return Returns the location.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @param location The location to set.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * @return Returns the resultSlice.
     */
    public ResultSlice getResultSlice() {
        return resultSlice;
    }

    /**
     * @param resultSlice The resultSlice to set.
     */
    public void setResultSlice(ResultSlice resultSlice) {
        this.resultSlice = resultSlice;
    }

    public void setPosition(Position position) {
        this.position = position;
    }
    
    public Position getPosition() {
        return position;
    }
}
