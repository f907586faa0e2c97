package com.jalnetec.util;

import com.jalnetec.pal.gps.GPSPosition;

/**
	This class is used to perform geometric, spatial and mathematical functions.
*/

public class Spatial {

	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private Spatial() {
	}

	// Meters in a degree of Latitude at the equator
	public static final double METERS_DEGREE_LAT    = 111111.11111111111;
	public static final double METERS_PER_DEGREE	= 111319.5;

	// Radius of the earth, units in meters
	public static final double RADIUS_EARTH_METERS	= 6.3661977236758135E06;
	static final double EPSILON = 0.000000000000001;
	public static final double TWO_PI             = 2.0 * Math.PI;
	static final double MERCATOR_MAX_LAT          = 1.5533430342749537;  // 89 degrees
	public static final int OFFSET_FROM_BORDER    = 2;

	/**
	 * Clamps latitude to +/-89 degrees in radians, keeping tan and 1/cos finite in
	 * mercatorForward. Each loop runs at most once.
	 */
	public static double boundLat2(double lat) {
		while(lat<-MERCATOR_MAX_LAT) lat=-MERCATOR_MAX_LAT;
		while(lat>MERCATOR_MAX_LAT) lat=MERCATOR_MAX_LAT;
		return( lat );
		}
	/**
	 * Wraps longitude into [-PI, PI).
	 */
	public static double boundLon2(double lon) {
		while( lon < -Math.PI ) lon += TWO_PI;
	    while( lon >= Math.PI ) lon -= TWO_PI;
		return( lon );
		}
	private static double clampToSignedPi(double val) {
		if( val < -3.14159265358979324 ) {
			val = -3.14159265358979324;
			}
		if( val > 3.14159265358979324 ) {
			val = 3.14159265358979324;
			}
		return( val );
		}
	
	public static void merBoundingBox(double lat, double lon, double distance, double[] lons, double[] lats) {
		double ox[] = new double[1];
		double oy[] = new double[1];
		// Half the distance as an angle, stretched by 1/cos(lat) to express it in mercator units
		// at this latitude.
		double p_rad = distance / 2.0 / (Math.cos(Math.toRadians(lat)) * RADIUS_EARTH_METERS);
		mercatorForward(lat, lon, ox, oy);
		double minlon = ox[0] - p_rad;
		double maxlon = ox[0] + p_rad;
		double minlat = oy[0] - p_rad;
		double maxlat = oy[0] + p_rad;

		if (minlon < -3.14159265358979324)
			minlon = -3.14159265358979324;
		if (maxlon > 3.14159265358979324)
			maxlon = 3.14159265358979324;
		if (minlat < -3.14159265358979324)
			minlat = -3.14159265358979324;
		if (maxlat > 3.14159265358979324)
			maxlat = 3.14159265358979324;

		// Corners are returned in mercator radians, not degrees, in the order NW, NE, SE, SW, each
		// clamped to [-PI, PI].
		lons[0] = minlon;
		lats[0] = maxlat;
		lons[1] = maxlon;
		lats[1] = maxlat;
		lons[2] = maxlon;
		lats[2] = minlat; 
		lons[3] = minlon;
		lats[3] = minlat;
	}
	
	public static void boundingBox(	double latitude,  double longitude, 
									double distance, double[] lats, double[] lons) {

		double xPi   = Math.toRadians(latitude);
		double yPi   = Math.toRadians(longitude);
		// theta is half the box side as an angle. For example, 2000 m gives 2000 / 6366197.7 / 2 =
		// 1.571e-4 rad, or 0.009 degrees.
		double theta = distance / RADIUS_EARTH_METERS / 2.0;

		double boxED_xPi = Math.toDegrees(xPi + theta);
		if (boxED_xPi > 90) {
		    boxED_xPi = 90;
		}
		double boxES_xPi = Math.toDegrees(xPi - theta);
		if (boxES_xPi < -90) {
		    boxES_xPi = -90;
		}
		// lats[0] holds the north latitude and lons[0] the south latitude. lats[1] holds the west
		// longitude and lons[1] the east longitude, all in degrees.
		lats[0] = boxED_xPi;
		lons[0] = boxES_xPi;
		// Wrapping to [0, 2*PI) first bounds the inputs to shiftLonIntoRange to about (-theta,
		// 2*PI + theta).
		yPi = wrapToTwoPi(yPi);

		double boxWS_yPi = shiftLonIntoRange(yPi - theta);
		double boxEN_yPi = shiftLonIntoRange(yPi + theta);

		lats[1] = Math.toDegrees(boxWS_yPi);
		lons[1] = Math.toDegrees(boxEN_yPi);    
	}

	/**
	 * Values above PI are moved down by 2*PI, so the result is no greater than PI. Negative values
	 * are returned unchanged.
	 */
	private static double shiftLonIntoRange(double rads) 
	{
	    if(TWO_PI <= rads)
	    {
	        rads -= TWO_PI;
	    }
	    else if( Math.PI < rads   &&  rads < TWO_PI )
	    {
	        rads -= TWO_PI;
	    }
	    return rads;
	}

	/*************************************************************************************
	 *
	 * Description:
	 *      Calculate a map that supports GPS location.
	 *
	 * Parameters:
	 *      width               Width of screen in pixels
	 *      height              Height of screen in pixels
	 *      scale               Map scale
	 *      pos                 Current GPS position
	 *      latitude            OUT - latitude of center of map
	 *      longitude           OUT - longitude of center of map
	 *      mapOrientation      OUT - heading of the map, if defined
	 *      minSpeed            The minimum speed above which we'll rotate the map
	 *      rotateMap           true - rotate the map to the heading and put the position
	 *                          indicator towards the bottom of the screen
	 *      maxScale            The maximum scale at which the map is rotated
	 *
	 *************************************************************************************/
	public static void calcGPSMap(int width, 
									int height, 
									float scale,
									GPSPosition pos,
									double[] latitude,
									double[] longitude,
									float[] mapOrientation,
									double minSpeed,
									boolean rotateMap,
	                                float maxScale) {

	    double orientation;
	    double cx_pix = 0, cy_pix = 0;     // These specify where the map should be centered
	    double px_pix = 0, py_pix = 0;     // in terms of the pixel coordinate system of the
	                                       // map control.  x is positive right (same as control);
	                                       // y is positive down (opposite control).

	    if (pos.getSpeed() < minSpeed) {
	        // Don't use the heading if we're going too slow...
	        orientation = -999.0;
	    }
	    else {
	        orientation = pos.getHeading();  // IMPL -- we might need to do some smoothing
	    }

	    double sinv = Math.sin(Math.toRadians(-orientation));
	    double cosv = Math.cos(Math.toRadians(-orientation));

	    // Compute the map origin based on direction of travel and the map display.

	    double heading                = pos.getHeading();
	    // This is 60% of the half-screen in map units. For example, width 480 at scale 2 gives 480
	    // * 2 / 2 * 0.6 = 288.
	    double width_x_scale_half     = ((scale * width)  / 2.0F) * .60;
	    double height_x_scale_half    = ((scale * height) / 2.0F) * .60;
	    // This is the angle from north to a screen corner, seen from the center. It splits the
	    // heading into eight sectors, each picking a corner or edge offset below.
	    double w_screen_angle_device  = Math.toDegrees(MathUtil.atan(0.5 * width  / (double) (height)));
	    double h_screen_angle_device  = Math.toDegrees(MathUtil.atan(0.5 * height / (double) width));

	    if (rotateMap) {
	        
	        // -999 is the no-heading marker. Without a usable heading the map centers on the
	        // position itself.
	        if (pos.getSpeed() < minSpeed || heading == -999) {
	            orientation = -999.0;
	            px_pix = 0.0;
	            py_pix = 0.0;
	        }
	        else {
	            px_pix = 0.0;
	            // A negative pixel y places the center ahead of the position, since latitude
	            // subtracts cy. This puts the position indicator toward the bottom.
	            py_pix = -height_x_scale_half;
	        }

	        // Rotates the ahead-offset by -orientation so it follows the direction of travel.
	        cx_pix = px_pix * cosv - py_pix * sinv;
	        cy_pix = px_pix * sinv + py_pix * cosv;

	    }
	    else {
	        if (pos.getSpeed() < minSpeed || heading == -999) {
	            orientation = -999.0;
	            px_pix = 0.0;
	            py_pix = 0.0;
	        }
	        // We're on NORTH
	        else if ((heading >= 0) && (heading <= w_screen_angle_device))  {   
	            px_pix = 0.0;
	            py_pix = -height_x_scale_half;
	        }
	        else if (heading <= 90 - h_screen_angle_device)  {    
	            px_pix = -width_x_scale_half;
	            py_pix = -height_x_scale_half;
	        }
	        else if (heading <= 90 + h_screen_angle_device)  {    
	            px_pix = -width_x_scale_half;
	            py_pix = 0.0;
	        }
	        else if (heading <= 180 - w_screen_angle_device)  {
	            px_pix = -width_x_scale_half;
	            py_pix = height_x_scale_half;
	        }
	        else if (heading <= 180 + w_screen_angle_device)  {
	            px_pix = 0.0;
	            py_pix = height_x_scale_half;
	        }
	        else if (heading <= 270 - h_screen_angle_device)  {
	            px_pix = width_x_scale_half;
	            py_pix = height_x_scale_half;
	        }
	        else if (heading <= 270 + h_screen_angle_device)  {
	            px_pix = width_x_scale_half;
	            py_pix = 0.0;
	        }
	        else if (heading <= 360 - w_screen_angle_device)  {
	            px_pix = width_x_scale_half;
	            py_pix = -height_x_scale_half;
	        }
	        else {
	            px_pix = 0.0;
	            py_pix = -height_x_scale_half;
	        }

	        cx_pix = px_pix;
	        cy_pix = py_pix;

	    }

	    // Note that we're assuming the device is big enough that the (unrotated) cx_pix, cy_pix is inside the
	    // map, not outside it.  ie.  We assume it's big enough that at the maximum 60% offset, we can see the
	    // entire 60% displacement.

	    latitude[0]  = pos.getLatitude()  - cy_pix / METERS_PER_DEGREE;
	    // The cosine uses the new center latitude, not the position latitude.
	    longitude[0] = pos.getLongitude() - cx_pix / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude[0])));
	    // The map is rotated only when it has a heading, rotateMap is set, and the scale is at
	    // most maxScale. Otherwise it is north up.
	    if (orientation != -999.0 && rotateMap && scale <= maxScale) 
	        mapOrientation[0] = (float) orientation;       
	    else 
	        mapOrientation[0] = 0.0f;
	}

	/*************************************************************************************
	 *
	 * Description:
	 *      Calculate a map that shows the pedestrian's map.
	 *
	 * Parameters:
	 *      width               Width of screen in pixels
	 *      height              Height of screen in pixels
	 *      scale               Map scale
	 *      pos                 Current GPS position
	 *      latitude            OUT - latitude of center of map
	 *      longitude           OUT - longitude of center of map
	 *      mapRotation         Current rotation of the map
	 *      minSpeed            The minimum speed above which we'll shift the map
	 *      margin              Margin from the screen border in pixels
	 *      rotate              true - the map is rotated
	 *
	 *************************************************************************************/
	public static void calcPedestrianMap(int width, 
										int height, 
										float scale,
										GPSPosition pos,
										double[] latitude,
										double[] longitude,
										float mapRotation,
										double minSpeed,
										int    margin,
										boolean rotate) {

		int deltaXpix;
		int deltaYpix;
		double cosv, sinv;

		// Below minSpeed the heading is ignored and the map is centered on the position.
		if (pos.getSpeed() < minSpeed) {
			// Don't use the direction if we're going too slow...
			latitude[0]  = pos.getLatitude();
			longitude[0] = pos.getLongitude();
			return;
		}

		double direction = pos.getHeading();  // IMPL -- we might need to do some smoothing
		if(rotate) {
            float offset1 = 360.0F - mapRotation;
			sinv = Math.sin(Math.toRadians(offset1+direction));
			cosv = Math.cos(Math.toRadians(offset1+direction));       
			// This is the half-screen minus the margin and border, in pixels. For example, width
			// 320 with margin 10 gives 160 - 12 = 148. The int casts below truncate the offset.
			int v1 = (width / 2 - (margin + OFFSET_FROM_BORDER)) ;
			int v2 = (height / 2 - (margin + OFFSET_FROM_BORDER)) ;
			deltaXpix = (int) (sinv * v1);
			deltaYpix = (int) (cosv * v2);
			float offset = 360.0F - mapRotation;       
			double offsetToMinus = Math.toRadians(offset);
			double sin2 = Math.sin(offsetToMinus);       
			double cos2 = Math.cos(offsetToMinus);
			// Rotates the offset back by 360 - mapRotation, to express the offset computed in the
			// rotated frame.
			int newDeltaXpix = (int) (deltaXpix * cos2 - deltaYpix * sin2);
			int newDeltaYpix = (int) (deltaXpix * sin2 + deltaYpix * cos2);

			deltaXpix = newDeltaXpix;
			deltaYpix = newDeltaYpix;
		}
		else {
		    sinv = Math.sin(Math.toRadians(direction));
		    cosv = Math.cos(Math.toRadians(direction));
		    deltaXpix = (int) (sinv * (width / 2 - (margin + OFFSET_FROM_BORDER)));
		    deltaYpix = (int) (cosv * (height / 2 - (margin + OFFSET_FROM_BORDER)));
		}

		latitude[0]  = pos.getLatitude()  + deltaYpix * scale / METERS_PER_DEGREE;
		longitude[0] = pos.getLongitude() + deltaXpix * scale / (METERS_PER_DEGREE * 
		Math.cos(Math.toRadians(latitude[0])));
	}

	/*************************************************************************************
	 *
	 * Description:
	 *      Calculate a map that shows the uncertainly indicator.
	 *
	 * Parameters:
	 *      width               Width of screen in pixels
	 *      height              Height of screen in pixels
	 *      pos                 Current GPS position
	 *      return              New map scale
	 *
	 *************************************************************************************/
	public static double calcUncertaintyScale(int width, 
				int height, 
				GPSPosition pos) {
		// Uses 2.2 times the larger uncertainty axis in map units, spread over the smaller screen
		// side. For example, a 50 m axis on 240x320 gives 110 / 240 = 0.458 per pixel.
		double uncertainty = 2.20 * Math.
				max(pos.getUncertaintyAxis(), pos.getUncertaintyPerp());
		double mapscale = uncertainty / Math.min(width, height);    
		return mapscale;
	}

	/**
	     Return the (initial) bearing between two points, in radians.

	     llat,    laln    - "from" latitude & longitude, in degrees
	     tlat,    taln    - "to" latitude & longitude, in degrees
	     @return the heading in radians, within [0, 2*PI). 
	     Returns 0 if the (llat,laln) were the same as the (tlat,taln)
	*/
	public static double losHeading(double llat, double laln, double tlat, double taln) {
		// Input measurements are in degrees, convert to radians
		llat = wrapToSignedPi(Math.toRadians(llat));
		laln = wrapToTwoPi(Math.toRadians(laln));
		tlat = wrapToSignedPi(Math.toRadians(tlat));
		taln = wrapToTwoPi(Math.toRadians(taln));

		double d = tlat - llat;
		double l = taln - laln;
		double angle=0;
		double N=0;

		// Points identical?
		if( d==0 && l==0 )
			return( 0 );

		// Manage longitude wrap
		if( l >= 0 ) {
            // Normalizes l into (-PI, PI], so the heading takes the shorter way across the 0/360
            // longitude seam.
            if( l > Math.PI 
					&& l <= TWO_PI ) {
                l-= TWO_PI;
            }
        } 
		else {   
            if( l > -TWO_PI 
					&& l < -Math.PI ) {
                l+= TWO_PI;
            }
        }

		// Special cases 0,90,180,270 degrees
		if(l==0) {
			if(d>0)
				angle=0;
			else if(d<0)
				angle=Math.PI;
		}
		else {
			N = -(Math.sin(llat)*Math.cos(l)-
					Math.cos(llat)*Math.tan(tlat))/Math.sin(l);

			// N is near zero when the target is due east or due west. This avoids atan(1/N)
			// blowing up.
			if( N > -1e-05 && N < 1e-05 ) {
				if(l>0)
					angle=Math.PI/2;
				else if(l<0)
					angle=Math.PI*3/2;
			}
			else {
				angle=MathUtil.atan(1/N);
				
				// atan returns values in (-PI/2, PI/2). These shifts move the angle into the
				// quadrant given by the sign of l, producing [0, 2*PI).
				if(angle>0 && l>0) {
					
				} else {
					if((angle>0 && l<0) || 
					(angle<0 && l>0))
						angle += Math.PI;
					else if(angle<0 && l<0)
						angle += Math.PI*2;
				}
			}
		}

		return( angle );
	}
	
	/**
		Wrap an angle to be within the domain [-PI,PI]
		@param value the angle in radians
		@return the angle, further wrapped to within [-PI,PI]
	*/
	private static double wrapToSignedPi(double value) {
		// Wrap to within [-PI,PI]
		while(value <-Math.PI)
			value+=TWO_PI;
		while(value >Math.PI)
			value-=TWO_PI;
		return value;
	}
	
	/**
		Wrap an angle to be within the domain [0,2PI)
		@param value the angle in radians
		@return the angle, further wrapped to within [0,2PI)
	*/
	private static double wrapToTwoPi(double value) {
		// Wrap to within [0,TWO_PI)
		while(value <0)
			value+=TWO_PI;
		while(value >=TWO_PI)
			value-=TWO_PI;
		return value;
	}

	/**
	     Return the distance between two points, in meters.

	     @param llat,    laln    - "from" latitude & longitude, in degrees
	     @param tlat,    taln    - "to" latitude & longitude, in degrees
	     @param angle [] OUT: the (initial) heading in degrees, may be null.
	     	Not set if the (llat,laln) were the same as the (tlat,taln)
	     @return the distance in meters, 0 if the points are the same
	*/
	public static double losDistance(double llat, double laln, double tlat, double taln, double angle[]) {
		// Input measurements are in degrees, convert to radians
		llat = wrapToSignedPi(Math.toRadians(llat));
		laln = wrapToTwoPi(Math.toRadians(laln));
		tlat = wrapToSignedPi(Math.toRadians(tlat));
		taln = wrapToTwoPi(Math.toRadians(taln));

		double d = tlat - llat;  // latitude difference
		double l = taln - laln;  // longitude difference

		// Shadows the class constant with the same value.
		final double TWO_PI = Math.PI*2.0;

		// Returns before angle[] is touched, so the caller's angle value stays as it was for
		// identical points.
		if( d==0 && l==0 ) {
			return( 0. );
		}

		double N=0;
		double heading=0;

		// Manage longitude wrap
		if( l >= 0 ) {
			if( l > Math.PI && l <= TWO_PI ) {
				l-= TWO_PI;
			}
		} else {
			if( l > -TWO_PI && l < -Math.PI ) {
				l+= TWO_PI;
			}
		}

		if(l==0) {
			if(d>0)
				heading=0;
			else if(d<0)
				heading=Math.PI;
		}
		else {
			N = -(Math.sin(llat)*Math.cos(l)-
					Math.cos(llat)*Math.tan(tlat))/Math.sin(l);

			if( N > -1e-05 && N < 1e-05 ) {
				if(l>0)
					heading=Math.PI/2;
				else if(l<0)
					heading=Math.PI*3/2;
			}
			else {
				heading=MathUtil.atan(1/N);

				if(heading>0 && l>0) {
				}
				else if((heading>0&&l<0) || 
					(heading<0&&l>0)) {
					heading += Math.PI;
				}
				else if(heading<0&&l<0) {
					heading += Math.PI*2;
				}
			}
		}

		double dist;

		// Along a meridian the distance is the latitude difference alone. This also avoids
		// dividing by sin(heading), which is zero there.
		if( l == 0 ) {
			if( d >= 0 ) {
				dist = d;
			} else {
				dist = 0 - d;
			}
		}
		else {
			// Spherical law of sines: sin(dist) = sin(l) * cos(tlat) / sin(heading). The atan(N /
			// sqrt(1 - N*N)) below is asin(N), and the sign flip keeps the arc length
			// non-negative.
			N = (Math.sin(l)*Math.cos(tlat)/Math.sin(heading));

			if(N>=0)
				dist = MathUtil.atan(N/(Math.sqrt(1 - N*N)));
			else
				dist = -MathUtil.atan(N/(Math.sqrt(1 - N*N)));
		}

		// This radius is not RADIUS_EARTH_METERS, so a distance measured here is about 0.2% larger
		// than the same arc measured by the other methods.
		final double earth_radius_meters = 6378155;
		if( angle != null )
			angle[0] = Math.toDegrees(heading);
		return( dist * earth_radius_meters );
	}

	/** Compare values returning true if they are within specified tolerance of each other */
	public static boolean compareLatLon(double lat1, double lon1, double lat2, double lon2, double radius) {
		double lat = Math.abs(lat1-lat2);
		double lon = Math.abs(lon1-lon2);
		// Each axis is checked separately and inclusively, with no wrap at +/-180 longitude.
		return (lat <= radius && lon <= radius);
	}

	/********************************************************************************
	 * The following section is  mercator projection related utility functions.
	 */

	public static void mercatorForward(double lat, double lon, double[] ox, double[] oy) {
		lon = boundLon2(Math.toRadians(lon));
		lat = boundLat2(Math.toRadians(lat));
		ox[0] = lon;
		// y = ln(tan(lat) + sec(lat)). For example, 45 degrees gives ln(1 + 1.4142) = 0.8814.
		// Because of the 89 degree clamp, y stays finite, reaching at most about 4.74.
		oy[0] = MathUtil.log(Math.tan(lat)+1/Math.cos(lat));
	}

	/**
	 * A null ox or oy skips that axis, and the matching lat or lon array is not read.
	 */
	public static void mercatorForward(double[] lat, double[] lon, double[] ox, double[] oy) {
		if( ox != null )
			ox[0] = boundLon2(Math.toRadians(lon[0]));
		if( oy != null ) {
			double latr = boundLat2(Math.toRadians(lat[0]));
			oy[0] = MathUtil.log(Math.tan(latr)+1/Math.cos(latr));
		}        
	}

	public static void mercatorReverse(double x, double y, double[] lat, double[] lon) {
		// Clamping y to +/-PI caps any reversed latitude at atan(sinh(PI)), about 85.05 degrees,
		// so points above that come back at 85.05.
		x = clampToSignedPi(x);
		y = clampToSignedPi(y);

		if( lon != null )
			lon[0] = Math.toDegrees(x);
		if( lat != null )
			lat[0] = Math.toDegrees(MathUtil.atan(MathUtil.sinh(y)));
	}

	/**
	 * Overwrites x and y in place with the clamped values. The numCoords argument must not exceed
	 * any array's length.
	 */
	public static void mercatorReverse(double[] x, double[] y, double[] lat, double[] lon, int numCoords) {
		for(int i = 0; i <  numCoords; i++) {
			x[i] = clampToSignedPi(x[i]);
			y[i] = clampToSignedPi(y[i]);

			if( lon != null )
				lon[i] = Math.toDegrees(x[i]);
			if( lat != null )
				lat[i] = Math.toDegrees(MathUtil.atan(MathUtil.sinh(y[i])));
		}
	}

    public static int[] mercatorLatLonToPixel(  double latitude,
            double longitude,
            float  scale,
            float  bearing,
            int    minX,
            int    minY,
            int    width,
            int    height,
            double poi_mercatorx,
            double poi_mercatory ) {

    	// Rotates by -bearing, the inverse of the +bearing rotation in mercatorPixelToLatLon.
    	double sinrot = Math.sin(Math.toRadians(-bearing));
    	double cosrot = Math.cos(Math.toRadians(-bearing));

    	double centerMercatorx[] = new double[1];
    	double centerMercatory[] = new double[1];
    	double poiMercatorx[]    = new double[1];
    	double poiMercatory[]    = new double[1];

    	double latrad = Math.toRadians(latitude);
    	// The cosine of the center latitude converts mercator units to ground meters near the
    	// center.
    	double cosval=Math.cos(latrad);

    	// Using 'map center' as our "origin", else we face overflows for pixel
    	// determination.
    	mercatorForward( latitude, longitude,
    			centerMercatorx, centerMercatory );

        
    	// The poi_mercatorx and poi_mercatory arguments are passed here as latitude and longitude
    	// in degrees, not as projected values.
    	mercatorForward( poi_mercatorx,
    			poi_mercatory,
    			poiMercatorx,            poiMercatory );
        
    	// Compute pixel values with the origin being the "center".
    	double deltapixx =  (poiMercatorx[0] - centerMercatorx[0])
    	* RADIUS_EARTH_METERS
    	* cosval
    	/ (double)scale;

    	// Negated because pixel y grows downward while mercator y grows northward.
    	double deltapixy = -(poiMercatory[0] - centerMercatory[0])
    	* RADIUS_EARTH_METERS
    	* cosval
    	/ (double)scale;

    	int pixelx = (int) (cosrot    * deltapixx +
                  (-sinrot) * deltapixy);
    	pixelx    += minX + (width/2);

    	int pixely = (int) (sinrot * deltapixx +
    	cosrot * deltapixy);
    	pixely    += minY + (height/2);

    	return new int[] { pixelx, pixely };
    }
	
    public static double[] mercatorPixelToLatLon(  double latitude,
            double longitude,
            float  scale,
            float  bearing,
            int    minX,
            int    minY,
            int    width,
            int    height,
            int    pixelx,
            int    pixely ) {

    	double sinrot = Math.sin(Math.toRadians(bearing));
    	double cosrot = Math.cos(Math.toRadians(bearing));

    	double centerMercatorx[] = new double[1];
    	double centerMercatory[] = new double[1];
        
    	pixelx -= minX + (width/2);
    	pixely -= minY + (height/2);
    	double latrad = Math.toRadians(latitude);
    	double cosval=Math.cos(latrad);

    	// Using 'map center' as our "origin"
    	mercatorForward( latitude, longitude,
    			centerMercatorx, centerMercatory );

    	double deltapixx = pixelx * cosrot + pixely *     -sinrot;
    	double deltapixy = pixelx * sinrot + pixely *      cosrot;

    	deltapixx =  deltapixx
    	* scale
    	/ (RADIUS_EARTH_METERS * cosval);
    	deltapixy = -deltapixy
    	* scale
    	/ (RADIUS_EARTH_METERS * cosval);

    	// Increment center map coordinates values by deltas to move (0,0) to (x,y)
    	centerMercatorx[0] += deltapixx;
    	centerMercatory[0] += deltapixy;
    	double lat[] = new double[1];
    	double lon[] = new double[1];
    	
    	mercatorReverse(centerMercatorx[0], centerMercatory[0], lat, lon);
    	return new double[] { lat[0], lon[0] };
    }

	/**
	 * Fits a map to 2 points so that a map created from the results 
	 * will completely display the points.
	 * @param screenWidth
	 * @param screenHeight
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @param rotation
	 * @param returnLat out double [1]
	 * @param returnLon out double [1]
	 * @param retScale out float [1]
	 */
	public static void calcBoundingMap( int screenWidth, int screenHeight,
	                double lat1, double lon1, double lat2, double lon2,
	                float rotation,
	                double returnLat[], double returnLon[], float retScale[])  {

		double ox1[] = new double[1];
		double oy1[] = new double[1];
		double ox2[] = new double[1];
		double oy2[] = new double[1];
		double cx[]  = new double[1];
		double cy[]  = new double[1];
		double cox[]  = new double[1];
		double coy[]  = new double[1];
		double ox1r[]  = new double[1];
		double oy1r[]  = new double[1];
		double ox2r[]  = new double[1];
		double oy2r[]  = new double[1];

		mercatorForward( lat1,  lon1, ox1, oy1);
		mercatorForward( lat2,  lon2, ox2, oy2);
		// The midpoint is taken in mercator space, and its forward projection goes through the
		// same lat/lon clamps as the points.
		mercatorReverse((ox1[0]+ox2[0])/2, (oy1[0]+oy2[0])/2, cx, cy);
		mercatorForward(cx, cy, cox, coy);

		rotatePointAround(ox1, oy1, cox, coy, rotation, ox1r, oy1r);
		rotatePointAround(ox2, oy2, cox, coy, rotation, ox2r, oy2r);

		// The 1.4 factor adds 40% extra extent so that both points fall inside the map.
		double mpu = Math.abs(ox1r[0]-ox2r[0]) * 1.4 * Spatial.RADIUS_EARTH_METERS;
		double mpv = Math.abs(oy1r[0]-oy2r[0]) * 1.4 * Spatial.RADIUS_EARTH_METERS;

		double clat = Math.cos(Math.toRadians(cx[0]));
		double ppmu = mpu*clat/screenWidth;
		// The sign is discarded by the abs below. The larger ratio becomes the scale, so both axes
		// fit.
		double ppmv = -mpv*clat/screenHeight;
		
		if(retScale != null)
			retScale[0] = (float) Math.max( Math.abs(ppmu), Math.abs(ppmv));
		if(returnLat != null)
			returnLat[0] = cx[0];
		if(returnLon != null)
			returnLon[0] = cy[0];
	}
	
	private static void rotatePointAround(double[] px, double[] py, double[] origx, double[] origy, float rot, double[] outx, double[] outy)  {
		double cosv=Math.cos(Math.toRadians(-rot));
		double sinv=Math.sin(Math.toRadians(-rot));
		double centerx = px[0] - origx[0];
		double centery = py[0] - origy[0];
		// Rotates by -rot degrees about the origin point.
		outx[0] = centerx * cosv + centery * sinv + origx[0];
		outy[0] = centerx * -sinv + centery * cosv + origy[0];
	}
	
	/*
	 * Takes an X/Y location in map tile coordinates and produces a mercator projection coordinate 
	 */
	public static final void tiletoMercator(int tilex, int tiley,
	                                 int scale, double fracx, double fracy, double[] rx, double[] ry) {
	    // max is 2^(scale-1), giving 2^scale tiles across 2*PI. At scale 1, tile 0 starts at -PI
	    // and tile 1 starts at 0. The scale must be at least 1, because a shift of -1 yields
	    // Integer.MIN_VALUE.
	    double max = 1<<(scale-1);
	    rx[0] = ((tilex + fracx)/max - 1.0)*Math.PI;
	    // Tile y grows southward, so tiley 0 is the top edge, y = PI.
	    ry[0] = (1.0 - (tiley + fracy)/max) * Math.PI;
	}
		
	/*
	 *  get the mercator x LON in data units from a tile
	 */
	public static final double tileToMercatorX(int tilex, double fracx, int scale) {
		return  ( ((tilex + fracx) / (1<<(scale-1))) - 1.0) * Math.PI;
	}

	/*
	 *  get the mercator y LAT in data units from a tile
	 */
	public static final double tileToMercatorY(int tiley, double fracy, int scale) {
		return ( 1.0 - (tiley + fracy) / (1<<(scale-1))) * Math.PI;
	}

	/*
	 * Converts map Mercator projection coordinate to tile coordinates 
	 * NOTE: function should really return results not take an out parameter
	 */
	public static final void mercatorToTile(double x, double y, int scale, int rx[], int ry[], int index) {
	    double max = 1<<(scale-1);
	    // The int cast truncates toward zero, so a value just west of -PI maps to tile 0, not to
	    // -1.
	    rx[index] = (int)((x /Math.PI + 1.0)   * max);
	    ry[index] = (int)((1.0 - (y /Math.PI)) * max);
	}
	
	/*
	 * converts latitude/longitude position to a map tile coordinate at the specified scale
	 * NOTE: function should really return results not take an out parameter
	 */
	public static final void latlonToTile(double lat, double lon, int scale, int tilex[], int tiley[]) {
		double[] mx = {0},my = {0};
		mercatorForward(lat, lon, mx, my);
		mercatorToTile(mx[0], my[0], scale, tilex, tiley, 0);
	}
	
	/* 
	 * Calculates the latitude/longitude points for the four corners of a map tile for adjusting the points 
	 * relative to different center points.
	 *  lats and lons must be passed into the function and be at least 4 points big each.
	 *  NOTE: function should really return results not take an out parameter
	 */
	public static final void tileToLatLon(int tileX, int tileY, int scale, 
										double lats[], double lons[]) {

		// The four corners below are written in the order NW (0,0), NE (1,0), SE (1,1), SW (0,1).
		if (lats.length < 4 || lons.length < 4 )
			throw new IllegalArgumentException("Wrong sized lat/lon array passed in");
			
		double[]  mx = {0}, my = {0};
		double[]	lat = {0},lon = {0};
		tiletoMercator(tileX, tileY, scale, 0, 0, mx, my);
		mercatorReverse(mx[0], my[0], lat,lon);
		lats[0] = lat[0];
		lons[0] = lon[0];
		
		tiletoMercator(tileX, tileY, scale, 1, 0, mx, my);
		mercatorReverse(mx[0], my[0], lat,lon);
		lats[1] = lat[0];
		lons[1] = lon[0];
		
		tiletoMercator(tileX, tileY, scale, 1, 1, mx, my);
		mercatorReverse(mx[0], my[0], lat,lon);
		lats[2] = lat[0];
		lons[2] = lon[0];
		
	    tiletoMercator(tileX, tileY, scale, 0, 1, mx, my);
	    mercatorReverse(mx[0], my[0], lat,lon);
	    lats[3] = lat[0];
	    lons[3] = lon[0];
	}

	/**
	 * Checks if two lines (x1,y1 ... x2,y2) and (x3,y3 ... x4,y4) 
	 * intersect and returns the intersection point (ixp,iyp)
	 */
	public static final boolean segments_intersect(	double x1, double y1,
													double x2, double y2,
													double x3, double y3,
													double x4, double y4,
													double[] ixp, double[] iyp) {
		
		double a =  (y4-y3)*(x2-x1) - (x4-x3)*(y2-y1);
		double au = (y1-y3)*(x2-x1) - (x1-x3)*(y2-y1);
		double b  = (x4-x3)*(y1-y3) - (y4-y3)*(x1-x3);
	    
	    // Parallel or collinear segments give a == 0. In that case ixp and iyp are left untouched.
	    if (a == 0.0) {
	    	return false;
	    }

	    double ua = b  / a;
	    double ub = au / a;

	    // The point lies on the infinite lines, so it is written even when the result is false.
	    if (ixp != null)
	        ixp[0] = x1 + ua * (x2 - x1);

	    if (iyp != null)
	        iyp[0] = y1 + ua * (y2 - y1);

	    if (0. <= ua && ua <= 1. && 0 <= ub && ub <= 1.)
	        return true;
	    else
	        return false;
	}
	
	public static final boolean get_intepolated_point(	double startx, double starty, 
														double endx,   double endy, 
														double distTotal, 
														int    pntNum, double delta, double[] px, double[] py) {
		// Not clamped, so a ratio above 1 extrapolates past the end. A distTotal of zero yields an
		// infinite or NaN point.
		double ratio = (delta*pntNum)/distTotal;

	    px[0] = startx + (endx-startx) * ratio;
	    py[0] = starty + (endy-starty) * ratio;

	    return true;
	}

	private static double modulo(double a, double b)
	{
		// Floor-based, so the result takes the sign of b. For example, modulo(-1, 2*PI) is about
		// 5.283, where % would give -1.
		return a - b*Math.floor(a/b);
	}
	
	public static void calcLocationAway(double slat, double slon, long dist, int tang, double[] tloc) {

		// When tloc is non-null it must hold at least two elements: latitude, then longitude.
		if (tloc == null)
			return;

		double slatr = Math.toRadians(slat); 
		double slonr = Math.toRadians(slon); 

		double dr = dist / Spatial.RADIUS_EARTH_METERS;
		double tangr = Math.toRadians(tang);
		
		// Calculate the latitude
		double tlatr = MathUtil.asin(	Math.sin(slatr)*Math.cos(dr) +
									Math.cos(slatr)*Math.sin(dr)*Math.cos(tangr));

		// Calculate the longitude
		// Checking for divide by 0
		double tlonr;
		// At a pole the longitude is undefined, so the start longitude is kept.
		if (Math.cos(tlatr) == 0) {
				tlonr = slonr;
		}
		else {
			tlonr = slonr - MathUtil.asin(Math.sin(tangr) * Math.sin(dr) / Math.cos(tlatr));
			// Wraps longitude into [-PI, PI).
			tlonr = modulo(tlonr + Math.PI ,2*Math.PI)-Math.PI;
		}
				
		tloc[0] = Math.toDegrees(tlatr);
		tloc[1] = Math.toDegrees(tlonr);
	}

	public static String toQuadKey(int tilex, int tiley, int lev){
		StringBuffer quad=new StringBuffer();
		// One digit per level, from the high bit down, with x adding 1 and y adding 2. For
		// example, tilex 3, tiley 5, lev 3 gives "213", and a lev of 0 gives "".
		for(int i=lev; i>0; i--){
			char digit='0';
			int mask=1<<(i-1);
			if((tilex&mask)!=0)
				digit++;
			if((tiley&mask)!=0)
				digit+=2;
			quad.append(digit);
		}

		return quad.toString();
	}
}
