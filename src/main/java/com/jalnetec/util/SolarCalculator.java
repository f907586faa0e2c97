package com.jalnetec.util;

import com.jalnetec.pal.utils.Platform;

import java.util.Calendar;

import sdk.NBInternal;

/**
 * Calculates solar results for geographic coordinates (sunrise/sunset, etc.)
 */
public final class SolarCalculator {
	/** 
	 * Determines based on current time if it is a daytime or nighttime for a given
	 * geographic coordinate/latitude (given current time is when the calculation is done).
	 * @param latitude geographic lat
	 * @param longitude geographic lon
	 * @return true if current time is during daylight for requested coordinate, false otherwise
	 */
	public static final boolean isDayTime(double latitude, double longitude) {
		Calendar now = Calendar.getInstance();
		// Falls back to false rather than failing when no calendar is available.
		return (now != null) ? isDayTime(now, latitude, longitude) : false;
	}

	/** 
	 * Determines if it is a daytime or nighttime for a given
	 * geographic coordinate/latitude for a given date/time.
	 * @param date date/time to check
	 * @param latitude geographic lat
	 * @param longitude geographic lon
	 * @return true if the given time is during daylight for requested coordinate, false otherwise
	 */
	public static final boolean isDayTime(Calendar date, double latitude, double longitude) {
		boolean result = false;
		
		// determine Julian Day based on date
		double jd = julianDay(date.get(Calendar.YEAR), 
							  date.get(Calendar.MONTH) + 1, 
							  date.get(Calendar.DAY_OF_MONTH));

		Platform pf = NBInternal.getInstance().getPal().getPlatform();

		// time zone offset in minutes, including daylight saving time
		int dstOffset = 0;
		if (pf != null) {
			// With a platform, the offset is raw zone offset plus 60 minutes during DST. For
			// example, UTC-5 in summer gives -300 + 60 = -240.
			if (pf.getDateTime().inDaylightTime(date.getTimeZone(), date.getTime())) {
				dstOffset = 60;
			}
			dstOffset += date.getTimeZone().getRawOffset() / 60000;	
		} else {
			// Milliseconds since local midnight, in the form TimeZone.getOffset expects.
			int timeOffset = (date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE)) * 60000 + date.get(Calendar.MILLISECOND);
			// Era 1 is AD. The month stays 0-based and the weekday 1-7, as getOffset takes them.
			// The result in ms is divided by 60000 to give minutes.
			dstOffset = date.getTimeZone().getOffset(1, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_WEEK), timeOffset) / 60000;
		}		

		// calculate sunrise and sunset times (assume us (-) longitude coordinates)
		int sunriseTime = (int)sunriseTime(jd, latitude, -longitude) + dstOffset;
		// Sunrise and sunset come back as minutes after UTC midnight. Adding the offset turns them
		// into local minutes so they can be compared with currentTime.
		int sunsetTime = (int)sunsetTime(jd, latitude, -longitude) + dstOffset;
		int currentTime = date.get(Calendar.MINUTE) + date.get(Calendar.HOUR_OF_DAY) * 60;
		// Sunrise minute counts as day and sunset minute as night. Fractions of a minute are
		// dropped by the int casts.
		result = sunriseTime <= currentTime && 
				 sunsetTime > currentTime;

		return result;		 
	}

	/**
	 * Covert the gregorian date to a Julian day
	 * @param year 
	 * @param month
	 * @param day
	 * @return Julian day
	 */
	private static final double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		// Integer division, so a is the century number. b is the Gregorian calendar correction.
		double a = Math.floor(year / 100);
		double b = 2.0 - a + Math.floor(a / 4.0);
		// Example: 2000-01-01 gives year 1999, month 13, a=19, b=-13. So 2452653 + 428 + 1 - 13 -
		// 1524.5 = 2451544.5, which is midnight at the start of the day.
		return (Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month+1)) + day + b - 1524.5);
	}

	/**
	 * Convert a Julian date to a Julian centry
	 * @param jd Julian day
	 * @return Julian cetury
	 */
	private static final double julianCenturies(double jd) {
		// Days since 2451545.0 divided by 36525 days per Julian century.
		return ((jd - 2451545.0)/36525.0);
	}

	/**
	 * Calculate the mean celestial to equatorial plane of earth's obliquity
	 * @param t Julian century
	 * @return mean oliquity
	 */
	private static final double meanObliquity(double t) {
		return 23.0 + (26.0+(21.448-t*(46.815+t*(0.00059-t*(0.001813))))/60.0)/60.0;
	}

	/**
	 * Calculate the corrected oliquity
	 * @param t Julian century
	 * @return corrected oliquity
	 */
    private static final double correctedObliquity(double t) {
    	return meanObliquity(t) + 0.00256 * Math.cos(Math.toRadians(125.04-1934.136*t));
    }

    /**
     * Calculate the mean sun longitude angle at a given time
     * @param t Julian century
     * @return mean sun longitude
     */
    private static final double meanSunLongitude(double t) {
    	double m = 280.46646 + t * (36000.76983 + 0.0003032 * t);
    	// Keeps the result within 0 to 360 degrees.
    	while (m > 360.0) {
    		m -= 360.0;
    	}
    	while (m < 0.0) {
    		m += 360.0;
    	}
    	return m;
    }

    /**
     * Calculate mean sun anomaly angle at a given time
     * @param t Julian century
     * @return mean anomaly
     */
    private static final double meanSunAnomaly(double t) {
    	return 357.52911 + t * (35999.05029 - 0.0001537 * t);
    }

    /**
     * Calculate center equation of sun at a given time
     * @param t Julian century
     * @return angle for equation of center
     */
    private static final double sunEquationOfCenter(double t) {
    	double m = meanSunAnomaly(t);
    	double mrad = Math.toRadians(m);
    	double sinm = Math.sin(mrad);
    	double sin2m = Math.sin(mrad+mrad);
    	double sin3m = Math.sin(mrad+mrad+mrad);
    	return sinm * (1.914602-t * (0.004817+0.000014*t)) + sin2m * (0.019993-0.000101*t) + sin3m*0.000289;
    }

    /**
     * Calculate the true longitude at a given time
     * @param t Julian century
     * @return longitude
     */
    private static final double sunTrueLongitude(double t) {
    	return meanSunLongitude(t) + sunEquationOfCenter(t);
    }

    /**
     * Calculate the apparent longitude at a given time
     * @param t Julian century
     * @return longitude
     */
    private static final double sunApparentLongitude(double t) {
    	double o = sunTrueLongitude(t);
    	return o - 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
    }

    /**
     * Calculate double julian day from julian century
     * @param t julian century
     * @return double julian day
     */
    private static final double julianDayFromCenturies(double t) {
    	return t * 36525.0 + 2451545.0;
    }

    /**
     * Calculate the eccentricity of earth's orbit
     * @param t julian century
     * @return eccentricity of earth's orbit
     */
    private static final double earthOrbitEccentricity(double t) {
    	return 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
    }

    /**
     * Calculate the equation of time
     * @param t julian century
     * @return equation of time
     */
    private static final double equationOfTime(double t) {
    	double epsilon = correctedObliquity(t);
    	double l0 = meanSunLongitude(t);
    	double e = earthOrbitEccentricity(t);
    	double m = meanSunAnomaly(t);
    	
    	double y = Math.tan(Math.toRadians(epsilon)/2.0);
    	y *= y;
    	
    	double sin2l0 = Math.sin(2.0 * Math.toRadians(l0));
    	double sinm = Math.sin(Math.toRadians(m));
    	double cos2l0 = Math.cos(2.0 * Math.toRadians(l0));
    	double sin4l0 = Math.sin(4.0 * Math.toRadians(l0));
    	double sin2m = Math.sin(2.0 * Math.toRadians(m));
    	
    	double equationOfTime = y * sin2l0 - 2.0 * e * sinm + 4.0 * e * y * sinm * cos2l0 
									- 0.5 * y * y * sin4l0 - 1.25 * e * e * sin2m;
    	
    	// Radians to degrees, then 4 minutes of time per degree of rotation (1440 / 360). The
    	// result is in minutes.
    	return Math.toDegrees(equationOfTime) * 4.0;
    }

    /**
     * Calculate solar noon
     * @param jd julian century
     * @param longitude longitude at current geographic coordinate
     * @return solar noon
     */
    private static final double solarNoon(double jd, double longitude) {    	
    	// The first argument is in Julian centuries and is converted back to a day number here.
    	// Adding longitude / 360 shifts it by the longitude's share of a day.
    	double t = julianCenturies(julianDayFromCenturies(jd) + longitude / 360.0);
    	double eqTime = equationOfTime(t);
    	// 720 is UTC noon in minutes. Example: longitude 90 gives 720 + 360 = 1080, which is 18:00
    	// UTC before the equation of time.
    	double solarNoon = 720.0 + (longitude * 4) - eqTime;
    	
    	// recalculate equation of time
    	t = julianCenturies(julianDayFromCenturies(jd) - 0.5 + solarNoon / 1440.0);
    	eqTime = equationOfTime(t);
    	solarNoon = 720.0 + (longitude * 4) - eqTime;
    	return solarNoon;
    }

    /**
     * Calculate sun declination
     * @param t julian century
     * @return sun declination
     */
    private static final double sunDeclination(double t) {
    	double epsilon = correctedObliquity(t);
    	double lambda = sunApparentLongitude(t);
    	double sint = Math.sin(Math.toRadians(epsilon)) * Math.sin(Math.toRadians(lambda));
    	return Math.toDegrees(MathUtil.asin(sint));
    }

    /**
     * Calculate sunrise hour angle at a given latitude in radians 
     * @param latitude latitude at current geographic coordinate in degrees
     * @param solarDec sun declination in degrees
     * @return hour angle
     */
    private static final double sunriseHourAngle(double latitude, double solarDec) {
    	// The result is in radians. The caller converts it to degrees.
    	latitude = Math.toRadians(latitude);
    	solarDec = Math.toRadians(solarDec);
    	double HAarg = (Math.cos(Math.toRadians(90.833)) / (Math.cos(latitude) * Math.cos(solarDec)) - Math.tan(latitude) * Math.tan(solarDec));
    	return MathUtil.acos(HAarg);
    }

	/**
     * Calculate sunset hour angle at a given latitude in radians 
     * @param latitude latitude at current geographic coordinate in degrees
     * @param solarDec sun declination in degrees
     * @return hour angle
     */
    private static final double sunsetHourAngle(double latitude, double solarDec) {
    	latitude = Math.toRadians(latitude);
    	solarDec = Math.toRadians(solarDec);
    	double HAarg = (Math.cos(Math.toRadians(90.833)) / (Math.cos(latitude) * Math.cos(solarDec)) - Math.tan(latitude) * Math.tan(solarDec));
    	// Negated so that longitude - degrees(hourAngle) in sunsetTime lands after solar noon
    	// rather than before.
    	return -MathUtil.acos(HAarg);
    }

    /**
     * Calculate sunrise time 
     * @param jd julian day
     * @param latitude latitude at current geographic coordinate
     * @param longitude longitude at current geographic coordinate
     * @return sunrise time
     */
    private static final double sunriseTime(double jd, double latitude, double longitude) {
    	// The longitude must be positive west, which isDayTime ensures by negating its input.
    	double t = julianCenturies(jd);
    	double solarNoon = solarNoon(t, longitude);
    	t = julianCenturies(jd + solarNoon / 1440.0);
    	double eqTime = equationOfTime(t);
    	double solarDec = sunDeclination(t);
    	double hourAngle = sunriseHourAngle(latitude, solarDec);
    	double delta = longitude - Math.toDegrees(hourAngle);
    	// 4 minutes per degree of hour angle or longitude.
    	double timeDiff = 4 * delta;
    	double timeUTC = 720 + timeDiff - eqTime;	// in minutes
    	
    	// Second pass: declination and equation of time are recomputed at the first sunrise
    	// estimate, which is jd plus timeUTC in days.
    	t = julianCenturies(julianDayFromCenturies(julianCenturies(jd)) + timeUTC / 1440.0);
    	eqTime = equationOfTime(t);
    	solarDec = sunDeclination(t);
    	hourAngle = sunriseHourAngle(latitude, solarDec);
    	delta = longitude - Math.toDegrees(hourAngle);
    	timeDiff = 4 * delta;
    	// Minutes after UTC midnight of the given day.
    	return 720 + timeDiff - eqTime;
    }

    /**
     * Calculate sunset time 
     * @param jd julian day
     * @param latitude latitude at current geographic coordinate
     * @param longitude longitude at current geographic coordinate
     * @return sunset time
     */
    private static final double sunsetTime(double jd, double latitude, double longitude) {
    	double t = julianCenturies(jd);
    	double solarNoon = solarNoon(t, longitude);
    	t = julianCenturies(jd + solarNoon / 1440.0);
    	double eqTime = equationOfTime(t);
    	double solarDec = sunDeclination(t);
    	double hourAngle = sunsetHourAngle(latitude, solarDec);
    	double delta = longitude - Math.toDegrees(hourAngle);
    	double timeDiff = 4 * delta;
    	double timeUTC = 720 + timeDiff - eqTime;	// in minutes
    	
    	t = julianCenturies(julianDayFromCenturies(julianCenturies(jd)) + timeUTC / 1440.0);
    	eqTime = equationOfTime(t);
    	solarDec = sunDeclination(t);
    	hourAngle = sunsetHourAngle(latitude, solarDec);
    	delta = longitude - Math.toDegrees(hourAngle);
    	timeDiff = 4 * delta;
    	return 720 + timeDiff- eqTime;
    }

}
