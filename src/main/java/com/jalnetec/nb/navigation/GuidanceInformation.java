package com.jalnetec.nb.navigation;

import sdk.GuidanceAudioSelector;

/**
 * GuidanceInformation exposes the information contained in the device's guidance data file.
 * The guidance data file contains all information needed to determine the appropriate spoken prompt and images to be displayed 
 * for a given navigation event.
 */
public interface GuidanceInformation {

    /**
     * Get the voice set
     */
    public GuidanceAudioSelector getVoiceSet();

    /**
     * Get the text set
     */
    public GuidanceAudioSelector getTextSet();

    /**
     * Get the image set
     */
    public GuidanceAudioSelector getImageSet();

    /**
     * Get the voice properties
     */
    public GuidanceAudioSelector getVoiceProperties();

    /**
     * Get the Arrow Mapping table.
     */
    public GuidanceAudioSelector getArrowMapping();

    /**
     * Get the HOV mapping table, in the same selector type as the arrow mapping.
     */
    public GuidanceAudioSelector getHovMapping();
}
