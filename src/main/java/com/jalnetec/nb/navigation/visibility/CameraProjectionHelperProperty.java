package com.jalnetec.nb.navigation.visibility;

public interface CameraProjectionHelperProperty {

    double getLat();

    double getLon();

    double getHeading();

    /**
     * Zoom used for every tile conversion in the helper.
     */
    int getZoomLevel();

    /**
     *  Get the extend width of the view field, added to both the near and the far half widths
     *  of the frustum. Should be zero or positive.
     *
     * @return the extend in width.
     */
    int getFrustumWidthExtend();

    /**
     *  Get the extend height of the view field, added to the frustum end distance.
     *  Should be zero or positive.
     *
     * @return the extend in height.
     */
    int getFrustumHeightExtend();


    /**
     * Divides the camera distances in calculateViewCamera; zero gives infinite results.
     */
    double getScale();

    /**
     * Divisor in the aspect correction; zero gives infinity.
     */
    int getMapFieldWidthPx();

    int getMapFieldHeightPx();

    int getAvatarToMapBottomPx();

}
