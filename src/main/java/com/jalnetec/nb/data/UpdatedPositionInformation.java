/*
 * Groups the state kept between position updates: the real position, the last update and last
 * checked positions, an extrapolated line of positions, and a count of backward events. Setters
 * store the references they are given, and the count changes only through backwardHappened and
 * resetBackwardHappenings.
 */
package com.jalnetec.nb.data;

import java.util.Vector;

public class UpdatedPositionInformation {

   private UpdatePositionImpl realPosition;

   /**
    * A raw Vector, so the type of its elements is not enforced here.
    */
   private Vector extrapolatedPositionLine;
   private UpdatePositionImpl lastUpdatePosition;
   private UpdatePositionImpl lastCheckUpdatedPosition;
   private int backwardHappenings;

   public UpdatePositionImpl getLastUpdatePosition() {
    return lastUpdatePosition;
    }

    public void setLastUpdatePosition(UpdatePositionImpl lastUpdatePosition) {
    this.lastUpdatePosition = lastUpdatePosition;
    }

    public UpdatePositionImpl getRealPosition() {
    return realPosition;
    }

    public void setRealPosition(UpdatePositionImpl realPosition) {
    this.realPosition = realPosition;
    }

    public Vector getExtrapolatedPositionLine() {
    return extrapolatedPositionLine;
    }

    public void setExtrapolatedPositionLine(Vector extrapolatedPositionLine) {
    this.extrapolatedPositionLine = extrapolatedPositionLine;
    }

    public int getBackwardHappenings() {
        return backwardHappenings;
    }

    /**
     * Adds one per call with no upper limit; resetBackwardHappenings sets the count back to zero.
     */
    public void backwardHappened() {
        backwardHappenings++;
    }
    public void resetBackwardHappenings() {
        backwardHappenings = 0;
    }

    public UpdatePositionImpl getLastCheckUpdatedPosition() {
        return lastCheckUpdatedPosition;
    }

    public void setLastCheckUpdatedPosition(
            UpdatePositionImpl lastCheckUpdatedPosition) {
        this.lastCheckUpdatedPosition = lastCheckUpdatedPosition;
    }
}
