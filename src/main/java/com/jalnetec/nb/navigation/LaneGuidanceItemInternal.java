package com.jalnetec.nb.navigation;

/**
 * The internal interface for LaneGuidanceArrow implementation
 * 
 */
public interface LaneGuidanceItemInternal extends LaneGuidanceItem {
    /**
     * Returns the int image identifier for the non-highlighted form of the lane change lane.
     * 
     * @return int representing the int image identifier for the non-highlighted form of the lane change lane.
     */
    public int getIntNonHighlighted();

    /**
     * Returns the int image identifier for the highlighted form of the arrow item.
     * 
     * @return int representing the image identifier for the highlighted form of the lane change lane.
     */
    public int getIntHighlighted();

    /**
     * Returns the dividers information.
     * 
     * @return int representing the dividers information
     */
    public int getIntDividers();

    /**
     * Returns the lane types information.
     * 
     * @return int representing the arrow item type information
     */
    public int getIntLaneTypes();
}
