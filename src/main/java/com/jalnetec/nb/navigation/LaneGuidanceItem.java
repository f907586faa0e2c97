package com.jalnetec.nb.navigation;

/**
 * Interface for representing a lane guidance item in the lane guidance arrow. This item could be either highlighted or
 * non-highlighted.
 */
public interface LaneGuidanceItem {

    /**
     * Returns the image identifier for the non-highlighted form of the arrow.
     * 
     * @return char[] object representing the image identifier for the non-highlighted form of the lane change lane.
     */
    public char[] getNonHighlighted();

    /**
     * Returns the image identifier for the highlighted form of the arrow.
     * 
     * @return char[] object representing the image identifier for the highlighted form of the lane change lane.
     */
    public char[] getHighlighted();

}
