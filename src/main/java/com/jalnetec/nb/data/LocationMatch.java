package com.jalnetec.nb.data;

import java.util.Vector;

/**
 * This object contains the location being returned, its accuracy and
 * whether the result may be incomplete, along with any attached extapp
 * content.
 */
public class LocationMatch {
    /**
     * Represents unknown accuracy.
     */
    public static byte UNKNOWN_ACCURACY = -1;

    private Location location;

    /**
     * Kept as a byte; UNKNOWN_ACCURACY (-1) marks a match whose accuracy is not known.
     */
    private byte accuracy;

    private boolean incomplete;

    /**
     * Starts empty, so getExtappContent never returns null.
     */
    private Vector extappContent = new Vector();

    /**
     * Construct a {@code LocationMatch} instance with the supplied location,
     * accuracy and incomplete flag.
     * 
     * @param location
     *            The {@link Location} matched.
     * @param accuracy
     *            The accuracy.
     * @param incomplete
     *            To indicates if the results may be incomplete.
     */
    public LocationMatch(Location location, byte accuracy, boolean incomplete) {

        this.location = location;
        this.accuracy = accuracy;
        this.incomplete = incomplete;
    }

    /**
     * Get the location that was matched.
     * 
     * @return Matched {@link Location}.
     */
    public Location getLocation() {

        return location;
    }

    /**
     * Accuracy of the geocoded location
     * 
     * @return Accuracy of the geocoded location.
     */
    public byte getAccuracy() {

        return accuracy;
    }

    /**
     * To indicate if the result may be incomplete.
     * 
     * @return {@code true} or {@code false}.
     */
    public boolean isIncomplete() {
        return this.incomplete;
    }

    public void addExtappContent(ExtappContent content) {
        this.extappContent.addElement(content);
    }

    /**
     * Returns the live vector, not a copy; anything the caller adds or removes changes this match.
     */
    public Vector getExtappContent() {
        return this.extappContent;
    }
}
