/*
 * Projects latitude/longitude in degrees onto a transverse Mercator grid in meters and back, using
 * series expansions on a fixed ellipsoid. A transform is built by one of two factories:
 * getCustomTransform fixes the scale, false origin and central meridian, while getUTMTransform
 * picks the UTM zone from a longitude and also stores that point's projected position, so later
 * results are offsets from it. forwardTransform and reverseTransform share these fields and the
 * meridianArcLength series. Both write their results into element 0 of caller-supplied arrays.
 */
package com.jalnetec.util.transversemercator;

/**
 * Platform-independent class for translating latitude/longitude coordinates to
 * and from Universal Transverse Mercator coordinates.
 */
public class TransverseMercatorTransform implements ICoordinateTransform
{
    private static final double SEMI_MAJOR_AXIS = 6378137;
    private static final double SEMI_MINOR_AXIS = 6356752.3142;
    // squared eccentricity is 1 - (b/a)^2
    private static final double ECCENTRICITY = Math.sqrt(0.006694380004260814);
    /**
     * Second eccentricity squared, e^2 / (1 - e^2), used in the eta terms of both series.
     */
    private static final double SECOND_ECCENTRICITY_SQUARED = (ECCENTRICITY*ECCENTRICITY/(1.0-ECCENTRICITY*ECCENTRICITY));
    private static final double THIRD_FLATTENING = 0.0016792203899373642;
    /**
     * MERIDIAN_RADIUS and the four coefficients below form the series in meridianArcLength: radius
     * times latitude in radians, corrected by sines of 2, 4, 6 and 8 times the latitude.
     */
    private static final double MERIDIAN_RADIUS = 6.367449145800845E06;
    private static final double MERIDIAN_ARC_COEFFICIENT_2 = 16038.429553159074;
    private static final double MERIDIAN_ARC_COEFFICIENT_4 = 16.832613334334404;
    private static final double MERIDIAN_ARC_COEFFICIENT_6 = 0.02198436158319771;
    private static final double MERIDIAN_ARC_COEFFICIENT_8 = 0.0003127052179504484;
    
    /**
     * The defaults give scale 0.9996 about meridian 0 with no false origin; the factories
     * overwrite them.
     */
    private double scaleFactor = 0.9996;
    private double falseEasting = 0;
    private double falseNorthing = 0;
    private double centralMeridian = 0;
    /**
     * Meridian arc from the equator to the origin latitude, in meters; forward northings are
     * measured from it.
     */
    private double originMeridianArc = 0;
    /**
     * Set only by getUTMTransform. Both are subtracted in forwardTransform and added back in
     * reverseTransform, so a value of zero leaves coordinates absolute. referenceEasting holds a
     * northing and referenceNorthing an easting; see getUTMTransform.
     */
    private double referenceNorthing = 0;
    private double referenceEasting = 0;

    /**
     * originLatitude and centralMeridian are in degrees. The reference offsets stay 0, so results
     * are plain grid coordinates with the given false easting and northing.
     */
    public static TransverseMercatorTransform getCustomTransform(double scaleFactor, double falseEasting, double falseNorthing, double originLatitude, double centralMeridian)
    {
        TransverseMercatorTransform rc;
        
        rc = new TransverseMercatorTransform();
        rc.scaleFactor = scaleFactor;
        rc.falseEasting = falseEasting;
        rc.falseNorthing = falseNorthing;
        rc.centralMeridian = centralMeridian;
        rc.originMeridianArc = meridianArcLength(Math.toRadians(originLatitude));
        
        return (rc);
    }
    
    /**
     * @param latitude & longitude to determine UTM zone used to create the transform.
     */
    public static TransverseMercatorTransform getUTMTransform(double latitude, double longitude)
    {
        TransverseMercatorTransform rc;
        double[] tempNorth = new double[1];
        double[] tempEast = new double[1];
        double falseNorthing = 0;
        
        // Points south of the equator get a false northing of 10,000,000 m; latitude 0 counts as
        // north.
        if (latitude < 0)
        {
            falseNorthing = 10000000;
        }
        // Origin latitude 0 measures northing from the equator, and false easting 500,000 puts the
        // central meridian at easting 500,000.
        rc = getCustomTransform(0.9996, 500000, falseNorthing, 0, utmZoneCentralMeridian(longitude));
        // This runs while both reference fields are still 0, so it yields the point's absolute
        // grid position. The outputs are passed as (tempEast, tempNorth), so tempEast receives the
        // northing and tempNorth the easting. forwardTransform then subtracts referenceEasting
        // from northings and referenceNorthing from eastings, so the given point itself maps to
        // (0, 0).
        rc.forwardTransform(latitude, longitude, tempEast, tempNorth);
        rc.referenceNorthing = tempNorth[0];
        rc.referenceEasting = tempEast[0];
        
        return (rc);
    }
    
    /**
     * Translates latitude/longitude pair to 
     * Universal Transverse Mercator coordinate
     */
    public void forwardTransform(double latitude, double longitude, double[] northing, double[] easting)
    {
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude);
        double sinLat = Math.sin(lat);
        double sinLatX2 = Math.sin(2.0*lat);
        double cosLat = Math.cos(lat);
        double cosLatX3 = Math.cos(lat) * Math.cos(lat) * Math.cos(lat);
        double tanLat = Math.tan(lat);
        double tanLatSquared = tanLat * tanLat;
        // Longitude offset from the central meridian, in radians; the series below are powers of
        // it.
        double lonDiff = (lon-Math.toRadians(centralMeridian));
        double M = meridianArcLength(lat);
        // Meridian distance from the origin latitude, in meters.
        double Mdiff = M-originMeridianArc;
        // N, the radius of curvature in the prime vertical: a / sqrt(1 - e^2 sin^2 lat).
        double N = SEMI_MAJOR_AXIS/(Math.sqrt(1.0-(ECCENTRICITY*ECCENTRICITY*sinLat*sinLat)));
        // sin(2 lat)/4 equals sin(lat)cos(lat)/2, giving the second-order northing coefficient.
        double termA1 = scaleFactor*N*sinLatX2/4.0;
        double termA2 = scaleFactor*N*sinLat*cosLatX3/24.0*(5.0-tanLatSquared+(9.0*SECOND_ECCENTRICITY_SQUARED*cosLat*cosLat)+(4.0*SECOND_ECCENTRICITY_SQUARED*SECOND_ECCENTRICITY_SQUARED*cosLat*cosLat*cosLat*cosLat));
        double termB1 = scaleFactor*N*cosLat;
        double termB2 = scaleFactor*N*cosLatX3/6.0*(1.0-tanLatSquared+(SECOND_ECCENTRICITY_SQUARED*cosLat*cosLat));
        // At lonDiff 0 only the meridian term remains. A point on the central meridian gets
        // northing k0*(M - M0) + falseNorthing and easting falseEasting, before the reference
        // offsets are removed.
        northing[0] = Mdiff*scaleFactor+(termA1*lonDiff*lonDiff)+(termA2*lonDiff*lonDiff*lonDiff*lonDiff)+falseNorthing-referenceEasting;
        easting[0] = (termB1*lonDiff)+(termB2*lonDiff*lonDiff*lonDiff)+falseEasting-referenceNorthing;
    }
    
    /**
     * Translates Universal Transverse Mercator coordinate
     * to latitude/longitude pair
     */
    public void reverseTransform(double northing, double easting, double[] latitude, double[] longitude)
    {
        // Removes the false origin and restores the reference offsets, inverting the last terms of
        // forwardTransform.
        double tempNorthing = northing-falseNorthing+referenceEasting;
        double tempEasting = easting-falseEasting+referenceNorthing;
        // mu, the rectifying latitude: the meridian distance from the equator divided by a(1 -
        // e^2/4 - 3e^4/64 - 5e^6/256).
        double mu = (originMeridianArc+tempNorthing/scaleFactor)/(SEMI_MAJOR_AXIS*(1.0-(ECCENTRICITY*ECCENTRICITY/4.0)-(3.0*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY/64.0)-(5.0*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY*ECCENTRICITY/256.0)));
        // e1 = (1 - sqrt(1 - e^2)) / (1 + sqrt(1 - e^2)), the expansion parameter of the footpoint
        // latitude series.
        double e1 = (1.0-Math.sqrt(1.0-ECCENTRICITY*ECCENTRICITY))/(1.0+Math.sqrt(1.0-ECCENTRICITY*ECCENTRICITY));
        // footpoint latitude
        double footpointLat = mu+((3.0*e1/2.0)-(27.0*e1*e1*e1/32.0))*Math.sin(2.0*mu)+((21.0*e1*e1/16.0)-(55.0*e1*e1*e1*e1/32.0))*Math.sin(4.0*mu)+(151.0*e1*e1*e1/96.0)*Math.sin(6.0*mu)+(1097.0*e1*e1*e1*e1/512.0)*Math.sin(8.0*mu);
        double sinLat = Math.sin(footpointLat);
        double cosLat = Math.cos(footpointLat);
        double tanLat = Math.tan(footpointLat);
        double etaSquared = SECOND_ECCENTRICITY_SQUARED*cosLat*cosLat;
        double tanLatSquared = tanLat * tanLat;
        
        // rho, the meridian radius of curvature a(1 - e^2) / (1 - e^2 sin^2)^(3/2), with the 3/2
        // power formed as a product of three square roots.
        double rho = (SEMI_MAJOR_AXIS*(1.0-(ECCENTRICITY*ECCENTRICITY)))/(Math.sqrt(1.0-(ECCENTRICITY*ECCENTRICITY*sinLat*sinLat))*Math.sqrt(1.0-(ECCENTRICITY*ECCENTRICITY*sinLat*sinLat))*Math.sqrt(1.0-(ECCENTRICITY*ECCENTRICITY*sinLat*sinLat)));
        double N = SEMI_MAJOR_AXIS/(Math.sqrt(1.0-(ECCENTRICITY*ECCENTRICITY*sinLat*sinLat)));
        // Easting distance as the dimensionless ratio D = x / (k0 N); the latitude series uses
        // even powers of it and the longitude series odd ones.
        double xy = tempEasting/(N*scaleFactor);
        double xys = N*tanLat/rho;
        double u1 = xy*xy/2.0;
        double u2 = ((5.0+(3.0*tanLatSquared)+(10.0*etaSquared)-(4.0*etaSquared*etaSquared)-(9.0*SECOND_ECCENTRICITY_SQUARED))*xy*xy*xy*xy)/24.0;
        double u3 = ((61.0+90.0*tanLatSquared+298.0*etaSquared+45.0*tanLatSquared*tanLatSquared-3.0*etaSquared*etaSquared-252.0*SECOND_ECCENTRICITY_SQUARED)*xy*xy*xy*xy*xy*xy)/720.0;
        double u = xy;
        double t1 = ((1.0+(2.0*tanLatSquared)+etaSquared)*xy*xy*xy)/6.0;
        double t2 = ((5.0-(2.0*etaSquared)+(28.0*tanLatSquared)-(3.0*etaSquared*etaSquared)+8.0*SECOND_ECCENTRICITY_SQUARED+(24.0*tanLatSquared*tanLatSquared))*xy*xy*xy*xy*xy)/120.0;
        
        // At an easting equal to falseEasting, D is 0, so the latitude is the footpoint latitude
        // and the longitude is the central meridian.
        latitude[0] = Math.toDegrees(footpointLat-(xys*(u1-u2+u3)));
        longitude[0] = centralMeridian+Math.toDegrees((u-t1+t2)/cosLat);
    }
    
    /**
     * Not implemented, always returns true
     */
    public boolean validateLatitudeLongitude(double latitude, double longitude)
    {
        return (true);
    }
    
    /**
     * Not implemented, always returns true
     */
    public boolean validateNorthingEasting(double northing, double easting)
    {
        return (true);
    }

    /**
     * Calculates the Universal Transverse Mercator zone's central meridian
     * for a longitude coordinate
     */
    private static double utmZoneCentralMeridian(double longitude)
    {
        // Zones are 6 degrees wide starting at -180. For example, longitude 10 gives 190/6, which
        // truncates to 31; 31*6 = 186, and -177 + 186 = 9.
        return (-177+(int)((longitude+180.0)/6.0)*6);
    }

    /**
     * Calculates the length of a meridian 
     * @note the result is expressed in meters
     */
    private static double meridianArcLength(double latitude)
    {
        // Takes radians and returns meters from the equator; every term is odd in latitude, so
        // southern latitudes give negative lengths.
        return ((MERIDIAN_RADIUS*latitude)-(MERIDIAN_ARC_COEFFICIENT_2*Math.sin(2.0*latitude))+(MERIDIAN_ARC_COEFFICIENT_4*Math.sin(4.0*latitude))-(MERIDIAN_ARC_COEFFICIENT_6*Math.sin(6.0*latitude))+(MERIDIAN_ARC_COEFFICIENT_8*Math.sin(8.0*latitude)));
    }
}
