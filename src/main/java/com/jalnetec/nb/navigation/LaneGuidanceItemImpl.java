package com.jalnetec.nb.navigation;

import sdk.TreeNode;

/**
 * This class implement the LaneGuidanceItem interface
 * 
 */
public class LaneGuidanceItemImpl implements LaneGuidanceItem, LaneGuidanceItemInternal {

    // image id arrays.
    private char[] nonHighlighted; // non-highlighted image id

    private char[] highlighted; // highlighted image id

    // The matching condition is laneTypes, intHighlighted and intNonHighlighted
    private int intNonHighlighted = -1; // non-highlighted image int id

    private int intHighlighted = -1; // highlighted image int id

    private int intDividers = -1; // the type of the dividers

    private int intLaneTypes = -1; // the type of the lanes

    public LaneGuidanceItemImpl(TreeNode lane, LaneItemMapping list, HovItemMapping hovList){

        LaneGuidanceItemParser parser = new LaneGuidanceItemParser();
        parser.parseTps(lane);

        // get the ints .
        this.intNonHighlighted = parser.getIntNonHighlighted();
        this.intHighlighted = parser.getIntHighlighted();
        this.intDividers = parser.getIntDividers();
        this.intLaneTypes = parser.getIntLaneTypes();

        // get the matched LaneItemValue.
        LaneItemCondition condition = new LaneItemCondition(this.intLaneTypes, this.intHighlighted,
                this.intNonHighlighted);

        // With no matching value both image ids stay null, while the int fields are still set.
        LaneItemValue value = list.mapping(condition);

        if( null != value ){
            this.highlighted = value.getHighlighted();
            this.nonHighlighted = value.getNonHighlighted();

            // For HOV lanes both original ids are looked up before either is changed. The results
            // are appended to the non-highlighted id only, and highlighted is left as is.
            if (condition.isHovLane()){
                // append the hov items to the non-highlighted image id
                String highlight = hovList.mapping(new String(this.highlighted));
                String nonHighlight = hovList.mapping(new String(this.nonHighlighted));
                // If only one id maps, its result is appended. If neither maps, nothing changes.
                if( null == highlight || null == nonHighlight ){
                    if (null != highlight)
                        this.nonHighlighted = (new String(this.nonHighlighted) + highlight).toCharArray();
                    else if (null != nonHighlight)
                        this.nonHighlighted = (new String(this.nonHighlighted) + nonHighlight).toCharArray();
                } else {
                    // Equal results are appended once, otherwise highlight then non-highlight.
                    // E.g. "a" with results "h" and "n" becomes "ahn", and with "h" and "h"
                    // becomes "ah".
                    if ( highlight.equals(nonHighlight)){
                        this.nonHighlighted = (new String(this.nonHighlighted) + highlight).toCharArray();
                    } else {
                        this.nonHighlighted = (new String(this.nonHighlighted) + highlight + nonHighlight).toCharArray();
                    }
                }
            }
         }
    } // end of constructor

    /**
     * @return the nonHighlighted, can be null
     */
    public char[] getNonHighlighted() {
        return nonHighlighted;
    }

    /**
     * @param nonHighlighted the nonHighlighted to set
     */
    public void setNonHighlighted(char[] nonHighlighted) {
        this.nonHighlighted = nonHighlighted;
    }

    /**
     * @return the highlighted
     */
    public char[] getHighlighted() {
        return highlighted;
    }

    /**
     * @param highlighted the highlighted to set
     */
    public void setHighlighted(char[] highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * @return the intNonHighlighted
     */
    public int getIntNonHighlighted() {
        return intNonHighlighted;
    }

    /**
     * @param intNonHighlighted the intNonHighlighted to set
     */
    public void setIntNonHighlighted(int intNonHighlighted) {
        this.intNonHighlighted = intNonHighlighted;
    }

    /**
     * @return the intHighlighted
     */
    public int getIntHighlighted() {
        return intHighlighted;
    }

    /**
     * @param intHighlighted the intHighlighted to set
     */
    public void setIntHighlighted(int intHighlighted) {
        this.intHighlighted = intHighlighted;
    }

    /**
     * @return the intDividers
     */
    public int getIntDividers() {
        return intDividers;
    }

    /**
     * @param intDividers the intDividers to set
     */
    public void setIntDividers(int intDividers) {
        this.intDividers = intDividers;
    }

    /**
     * @return the intLaneTypes
     */
    public int getIntLaneTypes() {
        return intLaneTypes;
    }

    /**
     * @param intLaneTypes the intLaneTypes to set
     */
    public void setIntLaneTypes(int intLaneTypes) {
        this.intLaneTypes = intLaneTypes;
    }

    @Override
    public String toString(){
        // Casting to Object selects String.valueOf(Object), which prints "null" for a null array
        // instead of the char[] overload's exception.
        return "LaneGuidanceItemImpl [nonHighlighted=" + String.valueOf((Object) nonHighlighted) + ", highlighted="
        + String.valueOf((Object) highlighted) + ", intNonHighlighted=" + intNonHighlighted + ", intHighlighted="
        + intHighlighted + ", intDividers=" + intDividers + ", intLaneTypes=" + intLaneTypes + "]";
    }
}
