/*
 * Carries one match of a position against the route: its time, speed, maneuver and segment
 * indices, projected point, deviation, heading, direction flag and match type, all filled by
 * setters and read back by getters with no checks or derived values.
 */
package sdk;

public class SegMatch {
    /**
     * Every field stays zero or false until its setter is called, since the class has only the
     * default constructor.
     */
    private long time;         // timestamp of the match.
    private double travelSpeed;   // travel speed.
    private int maneuver;      // maneuver index.
    private int segment;       // segment index within the maneuver.
    private double remain;        // remaining distance to the end of the maneuver.
    private double distance;      // deviation from the segment.
    private double projLat;       // projection latitude
    private double projLon;       // projection longitude
    private double heading;       // heading used for the direction match.
    private boolean dirMatch;     // true if the direction matched.
    private short matchType;      // the match type.

  
    /**
     * Reports the dirMatch flag stored by setValidHeading.
     */
    public boolean isValidHeading() {
    
      return dirMatch;
   
    }

    public double getDistance() {
    
      return distance;
  
    }

    public double getHeading() {
   
       return heading;
    
    }

    public int getManeuverIndex() {
   
      return maneuver;
    
   }

    public short getMatchType() {
    
      return matchType;
    }

    public double getProjLat() {
   
     return projLat;
    
    }

    public double getProjLon() {
    
      return projLon;
    
   }

    public double getSegmentRemain() {
   
      return remain;
   
   }

    public int getSegmentIndex() {
    
      return segment;
   
   }

    public long getTime() {
   
      return time;
    
   }

    /**
     * Returns the travelSpeed stored by setSpeed; no separate rating value is kept.
     */
    public double getRating() {
  
      return travelSpeed;
   
   }

    public void setValidHeading( boolean dirMatch ) {
    
     this.dirMatch = dirMatch;
   
   }

    public void setDistance( double distance ) {
    
      this.distance = distance;
   
   }

    public void setHeading( double heading ) {
   
     this.heading = heading;
    
   }

    /**
     * Stored as given; no range check ties this index to the segment index.
     */
    public void setManeuverIndex( int maneuver ) {
   
     this.maneuver = maneuver;
    
   }

    public void setProjLat( double projLat ) {
   
     this.projLat = projLat;
   
   }

    public void setProjLon( double projLon ) {
    
     this.projLon = projLon;
   }

    public void setSegmentRemain( double remain ) {
    
      this.remain = remain;
    
   }

    public void setSegmentIndex( int segment ) {
   
      this.segment = segment;
   }

    public void setTime( long time ) {
    
      this.time = time;
   }

    public void setSpeed( double travelSpeed ) {
    
      this.travelSpeed = travelSpeed;
    }

    /**
     * The massType argument becomes the value getMatchType returns.
     */
    public void setMatchType( short massType ) {
    
     this.matchType = massType;
    
    }

   

    /**
     * Lists every field in declaration order under its field name rather than its getter name,
     * e.g. travelSpeed for getRating and dirMatch for isValidHeading.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SegMatch [");
        buffer.append("time=");
        buffer.append(this.time);
        buffer.append(", travelSpeed=");
        buffer.append(this.travelSpeed);
        buffer.append(", maneuver=");
        buffer.append(this.maneuver);
        buffer.append(", segment=");
        buffer.append(this.segment);
        buffer.append(", remain=");
        buffer.append(this.remain);
        buffer.append(", distance=");
        buffer.append(this.distance);
        buffer.append(", projLat=");
        buffer.append(this.projLat);
        buffer.append(", projLon=");
        buffer.append(this.projLon);
        buffer.append(", heading=");
        buffer.append(this.heading);
        buffer.append(", dirMatch=");
        buffer.append(this.dirMatch);
        buffer.append(", matchType=");
        buffer.append(this.matchType);
        buffer.append("]");
        return buffer.toString();
    }
}
