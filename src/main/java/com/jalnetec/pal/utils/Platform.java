/*
 * Exposes platform date services through getDateTime, whose DateTime tells whether daylight time
 * applies.
 */
package com.jalnetec.pal.utils;

import java.util.Date;
import java.util.TimeZone;

public interface Platform
{
	public interface DateTime
	{
		public boolean inDaylightTime (TimeZone tz, Date date);
	}
	
	public DateTime getDateTime();	
}
