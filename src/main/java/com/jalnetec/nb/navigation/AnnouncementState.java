/*
 * Mutable record of announcement progress. It holds played flags for the instruction, continue and
 * preparation prompts, flags for recalculation messages and traffic announcements, the traffic
 * incident and congestion regions, two speed-limit regions, the last NavAudio and the time its
 * playback finished. Plain getters and setters expose each field. copy carries most flags, the
 * audio and the play time over from another state. resetTrafficAnnouncementState drops only the
 * traffic references.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.SpeedLimitRegion;
import com.jalnetec.nb.data.TrafficIncidentPlace;
import com.jalnetec.nb.internal.data.TrafficRegionImpl;

public class AnnouncementState
{

    private boolean instructPlayed;

    private boolean continuePlayed;

    private boolean prepPlayed;

    private boolean instructOnNext;

    private boolean noRecalcMessage;

    private boolean initialTrafficAnnounced;

    private boolean updateTrafficAnnouncementAvailable;

    private TrafficIncidentPlace incidentPlace;

    private TrafficRegionImpl congestionDataTrafficRegion;

    private TrafficRegionImpl inCongestionDataTrafficRegion;

    private SpeedLimitRegion zoneAlertRegion;

    private SpeedLimitRegion speedingRegion;
    
    private NavAudio audioData ;
    
    /**
     * Stored and copied as given; no unit or range is enforced here.
     */
    private long lastPlayDoneTime;
    
    public long getLastPlayDoneTime()
    {
        return lastPlayDoneTime;
    }

    public void setLastPlayDoneTime(long lastPlayDoneTime)
    {
        this.lastPlayDoneTime = lastPlayDoneTime;
    }

    /**
     * The trip argument is not read, so every flag starts false, every reference starts null and
     * lastPlayDoneTime starts at zero.
     */
    public AnnouncementState(ITrip trip)
    {

    }

    public boolean isInstructPlayed()
    {
        return instructPlayed;
    }

    public void setInstructPlayed(boolean instructPlayed)
    {
        this.instructPlayed = instructPlayed;
    }

    public boolean isContinuePlayed()
    {
        return continuePlayed;
    }

    public void setContinuePlayed(boolean continuePlayed)
    {
        this.continuePlayed = continuePlayed;
    }

    public boolean isPrepPlayed()
    {
        return prepPlayed;
    }

    public void setPrepPlayed(boolean prepPlayed)
    {
        this.prepPlayed = prepPlayed;
    }

    public boolean isInstructOnNext()
    {
        return instructOnNext;
    }

    public void setInstructOnNext(boolean instructOnNext)
    {
        this.instructOnNext = instructOnNext;
    }

    public boolean isNoRecalcMessage()
    {
        return noRecalcMessage;
    }

    public void setNoRecalcMessage(boolean noRecalcMessage)
    {
        this.noRecalcMessage = noRecalcMessage;
    }

    public boolean isInitialTrafficAnnounced()
    {
        return initialTrafficAnnounced;
    }

    public void setInitialTrafficAnnounced(boolean initialCongestionAnnounced)
    {
        this.initialTrafficAnnounced = initialCongestionAnnounced;
    }

    public boolean isUpdateTrafficAnnouncementAvailable()
    {
        return updateTrafficAnnouncementAvailable;
    }

    public void setUpdateTrafficAnnouncementAvailable(
            boolean updateCongestionAnnouncementAvailable)
    {
        this.updateTrafficAnnouncementAvailable = updateCongestionAnnouncementAvailable;
    }

    public TrafficIncidentPlace getIncidentPlace()
    {
        return incidentPlace;
    }

    public void setIncidentPlace(TrafficIncidentPlace incidentPlace)
    {
        this.incidentPlace = incidentPlace;
    }

    public TrafficRegionImpl getCongestionDataTrafficRegion()
    {
        return congestionDataTrafficRegion;
    }

    public void setCongestionDataTrafficRegion(
            TrafficRegionImpl congestionTrafficRegion)
    {
        this.congestionDataTrafficRegion = congestionTrafficRegion;
    }

    public TrafficRegionImpl getInCongestionDataTrafficRegion()
    {
        return inCongestionDataTrafficRegion;
    }

    public void setInCongestionDataTrafficRegion(
            TrafficRegionImpl inCongestionDataRegion)
    {
        this.inCongestionDataTrafficRegion = inCongestionDataRegion;
    }

    public SpeedLimitRegion getZoneAlertRegion()
    {
        return zoneAlertRegion;
    }

    public void setZoneAlertRegion(SpeedLimitRegion zoneAlertRegion)
    {
        this.zoneAlertRegion = zoneAlertRegion;
    }

    public SpeedLimitRegion getSpeedingRegion()
    {
        return speedingRegion;
    }

    public void setSpeedingRegion(SpeedLimitRegion speedingRegion)
    {
        this.speedingRegion = speedingRegion;
    }

    /**
     * Copies six of the seven flags plus audioData and lastPlayDoneTime. continuePlayed keeps this
     * object's own value, and the incident, congestion and speed-limit region references are left
     * untouched. audioData is assigned by reference, so both states then point to the same
     * NavAudio.
     */
    public void copy(AnnouncementState other)
    {
        initialTrafficAnnounced = other.initialTrafficAnnounced;
        prepPlayed = other.prepPlayed;
        instructPlayed = other.instructPlayed;
        instructOnNext = other.instructOnNext;
        noRecalcMessage = other.noRecalcMessage;
        updateTrafficAnnouncementAvailable = other.updateTrafficAnnouncementAvailable;
        this.audioData = other.audioData ;
        this.lastPlayDoneTime = other.lastPlayDoneTime ;
    }

    public NavAudio getAudioData()
    {
        return audioData;
    }

    public void setAudioData(NavAudio audioData)
    {
        this.audioData = audioData;
    }

    /**
     * Clears only the incident and the two congestion regions. initialTrafficAnnounced,
     * updateTrafficAnnouncementAvailable and both speed-limit regions keep their values, so a
     * caller that wants those reset must set them separately.
     */
    public void resetTrafficAnnouncementState()
    {
        congestionDataTrafficRegion = null;
        inCongestionDataTrafficRegion = null;
        incidentPlace = null;
    }
}
