package com.jalnetec.nb.navigation;

import com.jalnetec.nb.data.DataRoad;

/**
 * This interface provides the turn map configuration.
 */
public interface TurnMapConfig{

    /**
     * Gets the outline width for the given road.
     * 
     * @param road
     *            the road
     * @return outlinewidth
     */
    public int getOutlineWidth(DataRoad road);
}
