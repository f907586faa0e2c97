package com.jalnetec.nb.navigation.visibility;

import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.navigation.CameraProjectionParameters;

/**
 * Service to help show what on the map is actually visible given the
 * parameters and frustum props.
 *
 */
public interface CameraProjectionHelper {

    /**
     * Calculate what tiles are individually visible on screen in the frustum area.
     * @return (x, y) coordinates of tiles
     */
    int[][] calculateVisibleTiles(CameraProjectionParameters cameraProjectionParameters,
                                  CameraProjectionHelperProperty cameraProjectionHelperProperties);

    /**
     * Calculate the viewing camera parameters.
     *
     * @return The view camera parameters
     */
    ViewCameraParameters calculateViewCamera(CameraProjectionParameters cameraProjectionParameters,
                                             CameraProjectionHelperProperty cameraProjectionHelperProperties);

    /**
     * Return (x, y) coordinates of tiles within a bounding box
     * @return (x, y) coordinates of tiles
     */
    int[][] clipTiles(QuadrangleBoundingBox boundingBox,
                      CameraProjectionHelperProperty cameraProjectionHelperProperties);

    /**
     * Calculate the bounding box of the frustum boundaries (max visible part of map).
     * @return the bounding box of the frustum
     */
    QuadrangleBoundingBox calcViewBoundingBox(CameraProjectionParameters cameraProjectionParameters,
                                              CameraProjectionHelperProperty cameraProjectionHelperProperties);
}
