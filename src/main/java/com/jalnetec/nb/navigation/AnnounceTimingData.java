/*
 * Read-only view of announcement timing settings: seven double values for turn, prepare and
 * continue announcements and their gaps and lengths, plus seven boolean switches for guidance
 * points, lane guidance, prepare skipping, destination and stacked sound.
 */
package com.jalnetec.nb.navigation;

public interface AnnounceTimingData
{

    public double getTurn();

    public double getTurnGap();

    public double getPrepare();

    public double getContinueGap();

    public double getTurnLength();

    public double getPrepareLength();

    public double getPrepareGap();

    public boolean isTurnGuidancePointUsed();

    public boolean isPrepareGuidancePointUsed();

    public boolean isTurnLaneGuidanceEnable();

    public boolean isGuidancePointGlobalEnable();

    public boolean shouldPrepareSkip();

    public boolean isTurnDestinationEnable();

    public boolean isStackSoundUsed();

}
