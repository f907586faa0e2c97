package com.jalnetec.pal.media;

/**
 * It is an abstract class define combine media(audio) files together. Different
 * audio format may ask customized realization. It will define some file name
 * based on naming strategy. The realization need to handle mapping between
 * names and actual file.
 */
public abstract class AudioCombiner {

    protected IFilesetExtractor fileset;

    /**
     * Construct an combiner with a fileset trunk source
     * 
     * @param fileset the fileset trunk source
     */
    public AudioCombiner(IFilesetExtractor fileset) {
        this.fileset = fileset;
    }

    /**
     * append a file to current combine file
     * 
     * @param fileName the file name
     */
    public abstract void appendFile(String fileName);

    /**
     * combine media data together
     * 
     * @param output the data be combined
     * @return true if success; otherwise return false
     */
    public abstract boolean combine(byte[] output);

    /**
     * get the combined data
     * 
     * @return return the combined data
     */
    public abstract Object getData();

    /**
     * Append a distance to the combined file
     * 
     * @param distance the distance in meters or feet
     * @param units true if include unit, such as "kilometer"
     * @param threshold if distance over the threshold, it must go through
     *        appendInteger convert it to integer, otherwise it will go through
     *        distance with one fraction part.
     * @param roundTo10 round meters to the nearest 10, or round feet to the
     *        nearest 50
     * @param inMeters true if distance will be represented in meters;
     *        otherwise, it be represented in feet
     */
    public void appendDistance(double distance, boolean units, double threshold, boolean roundTo10,
        boolean inMeters) {
        boolean quarterMileUnits = false;
        // The input is always in meters. It becomes kilometers, or miles at 1609 meters per mile;
        // for example, 805 m gives about 0.50 miles.
        double qmDistance = inMeters ? distance / 1000.0 : distance / 1609.0;
        // Short distances are spoken in meters or feet instead
        if (qmDistance < 0.10 && units && !inMeters || qmDistance < 1.0 && units && inMeters) {
            quarterMileUnits = true;
            if (inMeters) {
                qmDistance = distance;
                if (roundTo10) {
                    // Adds 5 and truncates to round to the nearest 10: 344 gives 340 and 345 gives
                    // 350.
                    qmDistance = (10 * (int) ((qmDistance + 5) / 10));
                }
            } else {
                // Meters to feet. For example, 100 m is 328.08 ft, and rounding to 50 gives
                // (328.08 + 25) / 50 = 7, so 350.
                qmDistance = distance * 3.2808;
                if (roundTo10) {
                    qmDistance = (50 * (int) ((qmDistance + 25) / 50));
                }
            }
            // Meters and feet are always spoken as whole numbers, with no "point".
            appendFloat(qmDistance, false);
        } else {
            // A fraction digit is spoken only below the threshold.
            appendFloat(qmDistance, qmDistance < threshold);
        }

        if (units) {
            if (inMeters) {
                if (quarterMileUnits) {
                    appendFile("meters");
                } else {
                    // An exact compare, so only a value of exactly 1.0 is singular.
                    appendFile(qmDistance == 1.0 ? "kilometer" : "kilometers");

                }
            } else {
                if (quarterMileUnits) {
                    appendFile("feet");
                } else {
                    appendFile(qmDistance == 1.0 ? "mile" : "miles");
                }
            }
        }
    }

    protected void appendFloat(double data, boolean fraction) {
        // Truncates instead of rounding and keeps one fraction digit: 2.67 gives "two point six".
        // A zero fraction digit adds no "point".
        int intValue = (int) data;
        int fracValue = (int) ((data - (double) intValue) * 10.0);
        appendInteger(intValue);
        if (fraction && fracValue > 0) {
            appendFile("point");
            appendInteger(fracValue);
        }
    }

    /**
     * Append a integer data to file
     * 
     * @param data -- the integer data
     */
    public void appendInteger(int data) {
        // Values from 1000 to 1999 fold into hundreds, so 1500 is "fifteen hundred" and 2500 is
        // "two thousand five hundred". tensVal holds the remainder 0..99, and 0 appends no file at
        // all.
        int thousandVal = data / 1000;
        int hundredVal = (data - thousandVal * 1000) / 100;
        int tensVal = data - thousandVal * 1000 - hundredVal * 100;
        int onesVal = 0;
        if (thousandVal < 2) {
            hundredVal += thousandVal * 10;
            thousandVal = 0;
        }
        if (thousandVal > 0) {
            appendInteger(thousandVal);
            appendFile("thousand");
        }
        if (hundredVal > 0) {
            appendInteger(hundredVal);
            appendFile("hundred");
        }
        // Below 20, the whole remainder uses one ones file. From 20 to 99, onesVal holds the tens
        // digit and the tens table starts at twenty: 47 gives "forty" then "seven".
        if (tensVal > 0) {
            onesVal = tensVal / 10;
            tensVal = tensVal - onesVal * 10;
            if (onesVal < 2) {
                tensVal += onesVal * 10;
                onesVal = 0;
            }
            if (onesVal > 0) {
                appendFile(getTensFileName(onesVal - 2));
            }
            if (tensVal > 0) {
                appendFile(getOnesFileName(tensVal));
            }
        }
    }

    /**
     * Leftover seconds are dropped, so anything under 60 appends nothing. For example, 3725 gives
     * "one hour two minutes".
     */
    public void appendTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;

        if (hours > 0) {
            appendInteger(hours);
            appendFile(hours > 1 ? "hours" : "hour");
        }
        if (minutes > 0) {
            appendInteger(minutes);
            appendFile(minutes > 1 ? "minutes" : "minute");
        }
    }

    /**
     * Returns "" for anything outside 0..19.
     */
    protected String getOnesFileName(int data) {
        switch (data) {
        case 0:
            return "zero";
        case 1:
            return "one";
        case 2:
            return "two";
        case 3:
            return "three";
        case 4:
            return "four";
        case 5:
            return "five";
        case 6:
            return "six";
        case 7:
            return "seven";
        case 8:
            return "eight";
        case 9:
            return "nine";
        case 10:
            return "ten";
        case 11:
            return "eleven";
        case 12:
            return "twelve";
        case 13:
            return "thirteen";
        case 14:
            return "fourteen";
        case 15:
            return "fifteen";
        case 16:
            return "sixteen";
        case 17:
            return "seventeen";
        case 18:
            return "eighteen";
        case 19:
            return "nineteen";
        }
        return "";
    }

    /**
     * Index 0 is twenty, so callers pass the tens digit minus 2.
     */
    protected String getTensFileName(int data) {
        switch (data) {
        case 0:
            return "twenty";
        case 1:
            return "thirty";
        case 2:
            return "forty";
        case 3:
            return "fifty";
        case 4:
            return "sixty";
        case 5:
            return "seventy";
        case 6:
            return "eighty";
        case 7:
            return "ninety";
        }
        return "";
    }

}
