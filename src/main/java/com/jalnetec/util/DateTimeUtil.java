package com.jalnetec.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    public static final int MILLISECONDS_IN_HOUR = 3600000;

    /**
     * Minutes after midnight for each month, indexed by Calendar.MONTH (0 = January). For example,
     * 441 is 7:21 and 1041 is 17:21.
     */
    public static int[] sunRiseTimeUSinMinutes = { 441, 416, 407, 397, 365, 348, 361, 388, 411, 434, 441, 438 };

    public static int[] sunSetTimeUSinMinutes = { 1041, 1064, 1126, 1183, 1214, 1234, 1230, 1202, 1152, 1112, 1053,
            1018 };

    /**
     * Milliseconds from the Java epoch to the GPS epoch: 3657 days × 86400000. No leap seconds are
     * added in either direction.
     */
    public static final long EPOCH_OFFSET = 315964800000L;

    /**
     * A utility method that builds a java time from the specified GPS server
     * time.
     * 
     * @param gpsServerTime
     *            seconds
     * @return java time in milli-seconds
     */
    public static final long getJavaTimeFromGPSTime(long gpsServerTime) {
        return getJavaTimeFromGPSTime(gpsServerTime, 0);
    }

    public static final long getJavaTimeFromGPSTime(long gpsServerTime, int localTimeOffset) {
        return getJavaTimeFromGPSTime(gpsServerTime, localTimeOffset, 0);
    }

    public static final long getLocaleCorrectedJavaTimeFromGPSTime(long gpsTime) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        long javaTime = getJavaTimeFromGPSTime(gpsTime);
        cal.setTime(new Date(javaTime));
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Local wall-clock time in milliseconds; for example, 13:05:07.250 gives 47107250.
        int msTimeOfDay = ((((cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE)) * 60) + cal
                .get(Calendar.SECOND)) * 1000 + cal.get(Calendar.MILLISECOND);

        // Era 1 is AD, and MONTH is zero-based as getOffset expects. The offset includes daylight
        // saving for that date, so a zone at +2 hours subtracts 7200000.
        javaTime -= tz.getOffset(1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                dayOfWeek, msTimeOfDay);
        return javaTime;
    }

    /**
     * A utility method that builds a java time from the specified GPS server
     * time. The local time offset will be added to the reported server time.
     * The adjustment will be subtracted from the final result. This
     * compensation can be used to handle special cases.
     * 
     * @param gpsServerTime
     *            seconds
     * @return java time in milli-seconds
     */
    public static final long getJavaTimeFromGPSTime(long gpsServerTime, int localTimeOffset, long adjustment) {
        // localTimeOffset is in seconds here, while getGpsServerTimeFromJavaTime takes
        // milliseconds. Example: gpsServerTime 0 with both offsets 0 gives 315964800000.
        return (EPOCH_OFFSET + (gpsServerTime + localTimeOffset) * 1000) - adjustment;
    }

    /**
     * Returns the server format GPS time from java time. The returned value is
     * in seconds.
     * 
     * @param javaTime
     *            time in milli-seconds as a epoch time from January 1st, 1970
     * @return server compatible GPS time of seconds from Jan, 6, 1980
     */
    public static final int getGpsServerTimeFromJavaTime(long javaTime) {
        return getGpsServerTimeFromJavaTime(javaTime, 0);
    }

    /**
     * Returns the server format GPS time from java time. It will assume the
     * local time is UTC time. The returned value is in seconds.
     * 
     * @param javaTime
     *            Time in milli-seconds Epoch January 1st, 1970
     * @return Server compatible GPS value in seconds from January 6th 1980.
     */
    public static final int getGpsServerTimeFromJavaTimeInUTC(long javaTime) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // The raw offset is in milliseconds and excludes daylight saving; a UTC-5 zone passes
        // -18000000.
        return getGpsServerTimeFromJavaTime(javaTime, tz.getRawOffset());
    }

    /**
     * Returns the server format GPS time from java time. An compensation for
     * local time offset can be added to the java time. The returned value is in
     * seconds.
     * 
     * @param javaTime
     *            time in milli-seconds as a epoch time from January 1st, 1970
     * @param localTimeOffset
     *            any local time offset compensation needed for calculation.
     * @return server compatible GPS time of seconds from Jan, 6, 1980
     */
    public static final int getGpsServerTimeFromJavaTime(long javaTime, int localTimeOffset) {
        // Division truncates toward zero, and the int cast wraps once the result exceeds
        // Integer.MAX_VALUE seconds.
        return (int) ((javaTime + localTimeOffset - EPOCH_OFFSET) / 1000);
    }

    public static boolean isDayTimeInUS(int month, int hourOfDay, int minute) {
        int minutesSinceMidnight = hourOfDay * 60 + minute;
        // Both bounds are strict, so the exact sunrise and sunset minutes count as night. A month
        // outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return minutesSinceMidnight > sunRiseTimeUSinMinutes[month]
                && minutesSinceMidnight < sunSetTimeUSinMinutes[month];
    }

    public static boolean isDayTimeInUS() {
        Calendar cal = Calendar.getInstance();
        return isDayTimeInUS(cal.get(Calendar.MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }
}
