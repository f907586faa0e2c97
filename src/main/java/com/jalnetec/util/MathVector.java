package com.jalnetec.util;

/**
 * Earth-centred vectors on a sphere of RADIUS_METERS. Static helpers write into result vectors the
 * caller passes in, and some share the static scratch vectors.
 */
public class MathVector {

  /** Radius of the Earth in meters. */
  public static final double RADIUS_METERS =  6378155;

  /** Radius of the Earth in miles. */
  public static final double RADIUS_MILES  = 3958.899;

  /** Pi/2 the real value, then you do not have to divide repeatedly. */
  public static final double PI_OVER_2 = Math.PI / 2.0;

  public double x;  // Coordinate in meters
  public double y;  // Coordinate in meters
  public double z;  // Coordinate in meters

  // Scratch vectors shared by the static computations below; not thread-safe.
  private static final MathVector unitA             = new MathVector();
  private static final MathVector unitB             = new MathVector();
  private static final MathVector crossFirst        = new MathVector();
  private static final MathVector crossSecond       = new MathVector();
  private static final MathVector pointVector       = new MathVector();
  private static final MathVector segmentStart      = new MathVector();
  private static final MathVector segmentEnd        = new MathVector();
  private static final MathVector planeNormal       = new MathVector();
  private static final MathVector unitNormal        = new MathVector();
  private static final MathVector normalComponent   = new MathVector();
  private static final MathVector projectedDirection = new MathVector();
  private static final MathVector projectedPoint     = new MathVector();


  public MathVector() {

  }

  public MathVector(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** Compute the magnitude of the given vector.
    * @param v the vector
    * @return double */
  public static double magnitude(MathVector v) {
    return (Math.sqrt(v.x*v.x + v.y*v.y + v.z*v.z));
  }


  /** Compute the cross product.
    * @param result the cross product vector handle
    * @param v1  first vector
    * @param v2  second vector
    * @return    cross product vector */
  public static MathVector crossProduct(MathVector result, MathVector v1, MathVector v2) {
    // result must not be v1 or v2, since its x is written before v1 and v2 are fully read.
    result.x = v1.y*v2.z - v1.z*v2.y;
    result.y = v1.z*v2.x - v1.x*v2.z;
    result.z = v1.x*v2.y - v1.y*v2.x;
    return result;
  }


  /** Compute the dot product.
    * @param v1  first vector
    * @param v2  second vector
    * @return scalar */
  public static double dotProduct(MathVector v1, MathVector v2) {
    return (v1.x*v2.x + v1.y*v2.y + v1.z*v2.z);
  }


  /** Convert latitude and longitude to a vector of length RADIUS_METERS.
    * @param lat latitude in degrees
    * @param lon longitude in degrees
    * @param vect the result vector handle
    * @return the result vector */
  public static MathVector vectorFromLatLon(double lat, double lon, MathVector vect) {

    double latRad = Math.toRadians(lat);
    double lonRad = Math.toRadians(lon);

    double latSineTerm   = Math.sin(latRad);
    double latCosineTerm = Math.cos(latRad);
    double lonSineTerm   = Math.sin(lonRad);
    double lonCosineTerm = Math.cos(lonRad);

    // z points to the north pole, and x points to latitude 0, longitude 0. For example, (0, 0)
    // gives (RADIUS_METERS, 0, 0).
    vect.z = latSineTerm   * RADIUS_METERS;
    vect.x = latCosineTerm * lonCosineTerm   * RADIUS_METERS;
    vect.y = latCosineTerm * lonSineTerm * RADIUS_METERS;
    return vect;
  }

  /** Decompose a vector of length RADIUS_METERS into latitude and longitude.
    * @param baseVector the vector
    * @param lats latitude output storage in degrees
    * @param lons longitude output storage in degrees */
  public static void vectorToLatLon(MathVector baseVector, double[] lats, double[] lons) {

    // PI_OVER_2 minus acos gives us a result between +/- PI_OVER_2
    lats[0] = Math.toDegrees(PI_OVER_2 - MathUtil.acos(baseVector.z / RADIUS_METERS));

    // if x is zero -90 or 90 based on the sign of y
    if (baseVector.x == 0.0) {
      // When x and y are both 0, as at a pole, the longitude comes out as -90.
      if (baseVector.y > 0.0) {
        lons[0] = 90.0;
      }
      else  {
        lons[0] = -90.0;
      }
    }
    else  {
      double angle = MathUtil.atan(baseVector.y / baseVector.x);
      // taking into account the position
      //  all cases are handled this way.
      //
      if       (baseVector.x > 0.0) {
        lons[0] = Math.toDegrees(angle);
      }
      else if  (baseVector.y > 0.0) {
        // atan alone covers only -90 to 90, so for negative x the angle is shifted by 180. For
        // example, x = -1, y = 1 gives 135.
        lons[0] = Math.toDegrees(angle + Math.PI);
      }
      else  {
        lons[0] = Math.toDegrees(angle - Math.PI);
      }
    }
  }


  /** Normalize a vector.
    * @param result normalized vector handle
    * @param v the vector to be normalized
    * @param scale   scalar to scale the normalized vector
    * @return    normalized vector */
  public static MathVector normalize(MathVector result, MathVector v, double scale) {
    // Result has length scale, for example (3, 4, 0) becomes (0.6, 0.8, 0). result may be v. A
    // zero vector gives NaN components.
    double mag = magnitude(v) / scale;
    result.x = v.x / mag;
    result.y = v.y / mag;
    result.z = v.z / mag;
    return result;
  }

  /** Scale a vector.
    * @param result scaled vector handle
    * @param v the vector to be scaled
    * @param scale the scale factor
    * @return the scaled vector */
  public static MathVector multiply(MathVector result, MathVector v, double scale) {
    result.x = v.x * scale;
    result.y = v.y * scale;
    result.z = v.z * scale;
    return result;
  }


  /** Subtract two vectors.
    * @param result the resultant vector
    * @param v1     input vector
    * @param v2     input vector
    * @return   resultant vector */
  public static MathVector subtract(MathVector result, MathVector v1, MathVector v2) {
    result.x = v1.x - v2.x;
    result.y = v1.y - v2.y;
    result.z = v1.z - v2.z;
    return result;
  }

  /** Add two vectors.
    * @param result result of summation
    * @param v1     vector input
    * @param v2     vector input
    * @return    result or sum
    */
  public static MathVector add(MathVector result, MathVector v1, MathVector v2) {
    result.x = v1.x + v2.x;
    result.y = v1.y + v2.y;
    result.z = v1.z + v2.z;
    return result;
  }

  /** Compute the great circle distance between two points.
   * @param v1 MathVector representing first point.
   * @param v2 MathVector representing second point
   * @return distance between points modeled as being on the Earth's surface */
  public static double distance(MathVector v1, MathVector v2) {

    normalize(unitA, v1, 1.0);
    normalize(unitB, v2, 1.0);

    double dotProd = dotProduct(unitA, unitB);
    // Rounding can push the dot product of two unit vectors just above 1, where acos is undefined.
    if (dotProd > 1.0) {
      dotProd = 1.0;
    }

    // arc-cosine returns the angular distance -- converted to meters.
    return MathUtil.acos(dotProd) * RADIUS_METERS; // meters
  }

  /** Check if point lies in the given line segment.
   * @param point input point
   * @param pt1 first point of segment
   * @param pt2 second point of segment */
  public static boolean isPointOnLine(MathVector point, MathVector pt1, MathVector pt2) {
    crossProduct(crossFirst,  pt1, point);
    crossProduct(crossSecond, pt2, point);
    // A point in the great-circle plane is between the ends when the two cross products point in
    // opposite directions. A point exactly on an end gives 0, which returns false.
    return (dotProduct(crossFirst, crossSecond) < 0);
  }

  /** Project a point onto the great circle segment between two points.
   * @return 0 if the projection lies on the segment, otherwise -1 or 1 when
   *         the nearest segment end is the first or second point */
  public static int projectPointToLine(double pointLatDegrees, double pointLonDegrees, double pt1LatDegrees, double pt1LonDegrees,
                                       double pt2LatDegrees, double pt2LonDegrees, double[] latProjected, double[] lonProjected,
                                       double[] projectedDist) {

    vectorFromLatLon(pointLatDegrees, pointLonDegrees, pointVector);
    vectorFromLatLon(pt1LatDegrees,   pt1LonDegrees,   segmentStart);
    vectorFromLatLon(pt2LatDegrees,   pt2LonDegrees,   segmentEnd);

    // Normal of the great-circle plane. Identical or antipodal ends give a zero normal, and every
    // result becomes NaN.
    crossProduct(planeNormal, segmentStart, segmentEnd);

    normalize(unitNormal, planeNormal, 1.0);
    double scalarDistOfPointOverNormalUnitVector = dotProduct(pointVector, unitNormal);

    // Removing the component along the normal leaves the point's direction within the plane.
    multiply(normalComponent, unitNormal, scalarDistOfPointOverNormalUnitVector);
    subtract(projectedDirection, pointVector, normalComponent); // projected direction

    // desired projected point is at radius RADIUS_METERS in this direction
    normalize(projectedDirection, projectedDirection, 1.0);
    multiply(projectedPoint, projectedDirection, RADIUS_METERS);
    vectorToLatLon(projectedPoint, latProjected, lonProjected);

    int retval = 0;
    if (isPointOnLine(projectedPoint, segmentStart, segmentEnd)) {
      projectedDist[0] = distance(pointVector, projectedPoint);
    } else {
      double distToSegmentStart = distance(pointVector, segmentStart);
      double distToSegmentEnd   = distance(pointVector, segmentEnd);
      // On a tie the second point wins and 1 is returned. This branch overwrites the projected
      // latitude and longitude with the segment end.
      if (distToSegmentStart < distToSegmentEnd) {
        projectedDist[0] = distToSegmentStart; // nearest end is start of segment.
        retval = -1;
        latProjected[0]  = pt1LatDegrees;
        lonProjected[0]  = pt1LonDegrees;
      } else {
        projectedDist[0] = distToSegmentEnd;
        retval = 1;
        latProjected[0]  = pt2LatDegrees;
        lonProjected[0]  = pt2LonDegrees;
      }
    }
    return retval;
  }
}
