/*
 * Projects a navigation camera onto the Mercator map. It builds a four-cornered ground frustum
 * from the avatar position, heading and camera distances, then returns it as a quadrangle, lists
 * the zoom-level tiles that overlap it, or derives view camera values. Tile listing runs
 * updateFrustum, computeFrustumCorners, computeTileRange and collectVisibleTiles in that order,
 * and each step reads fields the previous one wrote. Overlap is tested by clipping the corner
 * polygon against each tile's rectangle in four Sutherland-Hodgman passes over fixed working
 * arrays. The frustum, corner, tile-range and clip buffers are instance fields reused across
 * calls, so concurrent calls on one instance would overwrite each other's state.
 */
package com.jalnetec.nb.navigation.visibility;

import com.jalnetec.nb.data.QuadrangleBoundingBox;
import com.jalnetec.nb.navigation.CameraProjectionParameters;
import com.jalnetec.util.MathUtil;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;

import java.util.Vector;

/**
 * Default implementation of CameraProjectionHelper.
*/
public class CameraProjectionHelperImpl implements CameraProjectionHelper {

    /**
     * Read by computeTileRange and collectVisibleTiles. calculateVisibleTiles and clipTiles
     * overwrite it from the property before any tile work.
     */
    int zoomLevel = 15;

    /**
     * Inclusive tile range. computeTileRange writes it and collectVisibleTiles reads it. Min and
     * max are both seeded from corner 0, so the range holds at least one tile.
     */
    int maxTileX = 0;
    int minTileX = 0;

    int maxTileY = 0;
    int minTileY = 0;

    /**
     * Maximum number of vertices we can handle clipping
     */
    private static final int MAX_POINTS = 500;

    /**
     * Current number of vertices
     */
    private int vertexCount;

    /**
     * Working space for clip vertices
     */
    private double[] clipX = new double[MAX_POINTS];
    private double[] clipY = new double[MAX_POINTS];
    private double[] clipZ = new double[MAX_POINTS];

    /**
     * Output from one clipping pass
     */
    private int outputCount;
    /**
     * Each pass writes at most two vertices per input vertex. Starting from 4, the four passes in
     * clipPolygon therefore produce at most 8, 16, 32 and 64 entries, which stays below
     * MAX_POINTS.
     */
    private double[] outX = new double[MAX_POINTS];
    private double[] outY = new double[MAX_POINTS];
    private double[] outZ = new double[MAX_POINTS];

    // Axial Mask
    private static final int AXIS_X = 1;
    private static final int AXIS_Y = 2;
    private static final int AXIS_Z = 4;

    // Sign Mask, 0 for <=, any other for >=
    private static final int SIDE_MAX = 8;

    // Extra flag, not read by the clip tests
    private static final int CLIP_FLAG_EXTRA = 16;

    /**
     * Shared scratch state, created once in the constructor. updateFrustum or updateCamera must
     * fill it before computeFrustumCorners or updateViewPositions read it.
     */
    private FrustumState frustum;

    /**
     * Distances are ground meters split by heading into x (sine) and y (cosine) parts. earthRadius
     * is a cosLat-scaled divisor that turns these meters into Mercator offsets.
     */
    private static class FrustumState {
        double avatarDistance;
        double sinHeading;
        double cosHeading;
        double cosLat;
        double earthRadius;
        double avatarOffsetX;
        double avatarOffsetY;
        double frustumStartX;
        double frustumStartY;
        double frustumEndX;
        double frustumEndY;
        double nearHalfWidth;
        double farHalfWidth;
        double centerOffsetX;
        double centerOffsetY;
    }

    /**
     * Corners in Mercator x/y. computeFrustumCorners or loadBoundingBox writes them;
     * computeTileRange, clipPolygon and toBoundingBox read them. For a computed frustum the order
     * is near, far, far, near, which forms an ordered outline.
     */
    double []cornerX = new double[4];
    double []cornerY = new double[4];

    /**
     * Latitude and longitude of the same corners. Only computeFrustumCorners fills them and only
     * getFrustumString reads them.
     */
    double []cornerLat = new double[4];
    double []cornerLon = new double[4];

    /**
     * One-element holders that updateViewPositions uses to hand its results back to
     * calculateViewCamera.
     */
    double []cameraPosX = new double[1];
    double []cameraPosY = new double[1];
    double []screenCenterX = new double[1];
    double []screenCenterY = new double[1];

    public CameraProjectionHelperImpl() {
        frustum = new FrustumState();
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelper#calculateVisibleTiles(com.jalnetec.nb.navigation.CameraProjectionParameters, com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty)
     */
    public int[][] calculateVisibleTiles(CameraProjectionParameters cameraProjectionParameters, CameraProjectionHelperProperty cameraProjectionHelperProperty) {
        if (cameraProjectionHelperProperty == null) {
            throw new IllegalArgumentException("property is null.");
        }

        // Stored in the field because computeTileRange and collectVisibleTiles read zoomLevel
        // instead of taking it as an argument.
        this.zoomLevel = cameraProjectionHelperProperty.getZoomLevel();

        // These steps must run in this order: frustum sizes, then corners from those sizes, then
        // the tile range from the corners, then per-tile clipping against the same corners.
        updateFrustum(cameraProjectionParameters,
                      cameraProjectionHelperProperty.getLat(),
                      cameraProjectionHelperProperty.getHeading(), cameraProjectionHelperProperty);

        computeFrustumCorners(cameraProjectionHelperProperty.getLat(),
                cameraProjectionHelperProperty.getLon());

        computeTileRange();

        return collectVisibleTiles();
    }

    /* (non-Javadoc)
    * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelper#calculateViewCamera(com.jalnetec.nb.navigation.CameraProjectionParameters, com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty)
    */
    public ViewCameraParameters calculateViewCamera(CameraProjectionParameters cameraProjectionParameters,
            CameraProjectionHelperProperty cameraProjectionHelperProperty) {

            // Distances divided by the property's scale
            double drawScaledCameraHeightMeters = cameraProjectionParameters.getCameraHeight() / cameraProjectionHelperProperty.getScale();
            double cameraToAvatarMeters = cameraProjectionParameters.getCameraToAvatarHorizontalMeters() / cameraProjectionHelperProperty.getScale();
            double avatarToHorizonMeters = cameraProjectionParameters.getAvatarToHorizonHorizontalMeters() / cameraProjectionHelperProperty.getScale();

            // Half field of view corrected by the map field's aspect ratio
            double actualHorizontalFieldOfView = MathUtil.atan(cameraProjectionParameters.getTanhhfov() * (double) cameraProjectionHelperProperty.getMapFieldHeightPx() / (double) cameraProjectionHelperProperty.getMapFieldWidthPx());
            // Pinhole camera model focal length in pixels
            double actualHorizontalFieldOfViewPixels = (double) cameraProjectionHelperProperty.getMapFieldHeightPx() / 2.0 / Math.tan(actualHorizontalFieldOfView);

            // Angle between the vertical below the camera and the view's centre line
            double correctedTo = MathUtil.atan((cameraProjectionHelperProperty.getMapFieldHeightPx() / 2.0 - (double) cameraProjectionHelperProperty.getAvatarToMapBottomPx()) / (double) actualHorizontalFieldOfViewPixels)
            // Angle between the vertical below the camera and the avatar
            + MathUtil.atan(cameraToAvatarMeters / drawScaledCameraHeightMeters);

            // Approximate distance to the horizon
            double correctedHorizonDistanceApprox = drawScaledCameraHeightMeters * Math.tan(correctedTo)
                                                    + avatarToHorizonMeters
                                                    + drawScaledCameraHeightMeters;

            // Far distance with a margin of 20%
            double zFar = correctedHorizonDistanceApprox * 1.2;

            // Height of the visible sky, zero if none is visible
            double skyHeight = 0.0;

            // Same as correctedHorizonDistanceApprox without the trailing camera height. Example:
            // height 100, tan(correctedTo) 2 and avatar-to-horizon 500 give 700 here, 800 for the
            // approximation and 960 for zFar.
            double distanceToSkyEdge = avatarToHorizonMeters + drawScaledCameraHeightMeters * Math.tan(correctedTo);

            // Splitting at π/2 keeps each tangent argument between 0 and π/2 when both angles are
            // positive, so base is non-negative in both branches.
            if (actualHorizontalFieldOfView + correctedTo > 1.5707963267948966) {
                // The top of the screen vector is above 90 degrees from the vertical
                double base = drawScaledCameraHeightMeters * Math.tan(3.141592653589793 - (actualHorizontalFieldOfView + correctedTo));
                // Above the horizontal, base uses the supplementary angle π minus the sum. Similar
                // triangles then scale the edge distance plus base by height/base.
                skyHeight = (drawScaledCameraHeightMeters / base) * (distanceToSkyEdge + base);
            } else { // 90 degrees or less
                double base = drawScaledCameraHeightMeters * Math.tan(actualHorizontalFieldOfView + correctedTo);
                // Example: height 100 and an angle sum of π/4 give base 100. With
                // distanceToSkyEdge 150 the result is -50, which the check below turns into 0.
                skyHeight = (drawScaledCameraHeightMeters * (base - distanceToSkyEdge)) / base;
            }
            // Negative values are reported as zero, the interface's no-sky case.
            if (skyHeight < 0.0) {
                skyHeight = 0.0;
            }

            // Extras for view.
            updateCamera(cameraProjectionParameters,
                      cameraProjectionHelperProperty.getLat(),
                      cameraProjectionHelperProperty.getHeading());
            // updateCamera first sets the heading offsets and earthRadius that updateViewPositions
            // reads. It leaves the frustum start, end and width fields as the last updateFrustum
            // set them.
            updateViewPositions(cameraProjectionHelperProperty.getLat(), cameraProjectionHelperProperty.getLon());

            // Copied into new arrays so the returned object does not share the one-element
            // holders, which the next call overwrites.
            double []cameraPosition = new double[2];
            cameraPosition[0] = cameraPosX[0];
            cameraPosition[1] = cameraPosY[0];

            double []screenCenterPosition = new double[2];
            screenCenterPosition[0] = screenCenterX[0];
            screenCenterPosition[1] = screenCenterY[0];

            // The vertical field of view passes through from the parameters unchanged; only zFar
            // and skyHeight are computed in this method.
            return new ViewCameraParametersImpl(cameraPosition, screenCenterPosition, cameraProjectionParameters.getVerticalFieldOfViewRadians(), zFar, skyHeight);
        }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelper#clipTiles(com.jalnetec.nb.data.QuadrangleBoundingBox, com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty)
     */
    public int[][] clipTiles(QuadrangleBoundingBox boundingBox,
                             CameraProjectionHelperProperty cameraProjectionHelperProperty) {
        // Set before either branch. The type 1 branch reads it through computeTileRange and
        // collectVisibleTiles, the other branch directly.
        zoomLevel = cameraProjectionHelperProperty.getZoomLevel();

        int[][] tiles;

        // Type 1 is the value toBoundingBox uses, so boxes from calcViewBoundingBox get polygon
        // clipping. Any other type gets every tile in the rectangle spanning its four points.
        if (boundingBox.getType() == 1) {
            loadBoundingBox(boundingBox);
            computeTileRange();
            tiles = collectVisibleTiles();
        } else {
            int minX = 0;
            int maxX = 0;

            int minY = 0;
            int maxY = 0;

            int xTile[] = {0};
            int yTile[] = {0};

            double lat[] = {0};
            double lon[] = {0};

            // Example: points that map to tiles (3,7), (5,7), (5,8) and (4,8) give x 3..5 and y
            // 7..8. The loops below then add 6 tiles in x-major order.
            for (int i=0; i<4; i++) {
                boundingBox.getPoint(i, lat, lon);

                Spatial.mercatorToTile(lat[0], lon[0], zoomLevel, xTile, yTile, 0);

                // Seeding from the first point keeps 0 from leaking into min or max.
                if (i == 0) {
                    minX = xTile[0];
                    maxX = xTile[0];
                    minY = yTile[0];
                    maxY = yTile[0];
                } else {
                    minX = Math.min(minX, xTile[0]);
                    maxX = Math.max(maxX, xTile[0]);
                    minY = Math.min(minY, yTile[0]);
                    maxY = Math.max(maxY, yTile[0]);
                }
            }

            Vector xyVector = new Vector();
            for (int xi=minX; xi<=maxX; xi++) {
                for (int yi=minY; yi<=maxY; yi++) {
                    xyVector.addElement(new int[]{ xi, yi });
                }
            }

            tiles = new int[xyVector.size()][2];
            for (int i=0; i<xyVector.size(); i++) {
                tiles[i] = (int[]) xyVector.elementAt(i);
            }
        }
        return tiles;
    }

    /* (non-Javadoc)
     * @see com.jalnetec.nb.navigation.visibility.CameraProjectionHelper#calcViewBoundingBox(com.jalnetec.nb.navigation.CameraProjectionParameters, com.jalnetec.nb.navigation.visibility.CameraProjectionHelperProperty)
     */
    public QuadrangleBoundingBox calcViewBoundingBox(CameraProjectionParameters cameraProjectionParameters, CameraProjectionHelperProperty cameraProjectionHelperProperty) {
        if (cameraProjectionHelperProperty == null) {
            throw new IllegalArgumentException("property is null.");
        }

        updateFrustum(cameraProjectionParameters,
                      cameraProjectionHelperProperty.getLat(),
                      cameraProjectionHelperProperty.getHeading(), cameraProjectionHelperProperty);

        // The corner order from computeFrustumCorners is kept, so the quadrangle traces the
        // frustum outline.
        computeFrustumCorners(cameraProjectionHelperProperty.getLat(),
                cameraProjectionHelperProperty.getLon());

        return toBoundingBox();
    }

    /**
     * Build a bounding box from the current corners.
     */
    private QuadrangleBoundingBox toBoundingBox() {
        QuadrangleBoundingBox boundingBox;
        double []x = new double[4];
        double []y = new double[4];

        // Copied into fresh arrays because cornerX and cornerY are overwritten by the next frustum
        // or bounding-box call.
        for (int i=0; i<4; i++) {
            x[i] = cornerX[i];
            y[i] = cornerY[i];
        }

        // Type 1 sends this box to the polygon-clipping branch of clipTiles.
        boundingBox = new QuadrangleBoundingBox(x, y, 1);
        return boundingBox;
    }

    /**
     * Copy the bounding box's points into the corners.
     */
    private void loadBoundingBox(QuadrangleBoundingBox boundingBox) {
        double x[] = new double[1];
        double y[] = new double[1];

        // Reads points 0 to 3 in the box's own order, and clipPolygon later uses that order as the
        // polygon's vertex order.
        for (int i=0; i<4; i++) {
            boundingBox.getPoint(i, x, y);
            cornerX[i] = x[0];
            cornerY[i] = y[0];
        }
    }

    /**
     * Compute the tile range covering the corners.
     */
    private void computeTileRange() {
        int xTile[] = new int[1];
        int yTile[] = new int[1];

        // Reads the current corners, so they must be set first. Corner 0 seeds the min and max,
        // and corners 1 to 3 widen them.
        for (int i=0; i<4; i++) {
            Spatial.mercatorToTile(cornerX[i], cornerY[i], zoomLevel, xTile, yTile, 0);

            if (i==0) {
                minTileX = maxTileX = xTile[0];
                minTileY = maxTileY = yTile[0];
            } else {
                maxTileX = (maxTileX>xTile[0] ? maxTileX:xTile[0]);
                maxTileY = (maxTileY>yTile[0] ? maxTileY:yTile[0]);

                minTileX = (minTileX<xTile[0] ? minTileX:xTile[0]);
                minTileY = (minTileY<yTile[0] ? minTileY:yTile[0]);
            }
        }
    }

    /**
     * @return (x, y) coordinates of the tiles in range that intersect the corners' polygon
     */
    private int[][] collectVisibleTiles() {
        Vector xyVector = new Vector();
        double lat[] = new double[4];
        double lon[] = new double[4];

        // These locals shadow the corner fields. They hold the current tile's two bounding points
        // as clip offsets, while clipPolygon reads the frustum polygon from this.cornerX and
        // this.cornerY.
        double cornerX[] = new double[2];
        double cornerY[] = new double[2];

        // Tests every tile in the inclusive range, so a range of 3 by 2 tiles costs 6 clip runs.
        for (int xi=minTileX; xi<=maxTileX; xi++) {
            for (int yi=minTileY; yi<=maxTileY; yi++) {
                // Only entries 0 and 2 of the returned points are used. clipPolygon takes x of 0
                // and 2 as the lower and upper x bounds, and y of 2 and 0 as the lower and upper y
                // bounds.
                Spatial.tileToLatLon(xi, yi, zoomLevel, lat, lon);

                setMercatorPoint(lat[0], lon[0], cornerX, cornerY, 0);
                setMercatorPoint(lat[2], lon[2], cornerX, cornerY, 1);

                // True only if at least two vertices survive all four clip passes.
                if (clipPolygon(cornerX, cornerY)) {
                    xyVector.addElement(new int[] { xi, yi });
                }
            }
        }

        int visibleTiles[][] = new int[xyVector.size()][2];
        for (int vi=0; vi<xyVector.size(); vi++) {
            visibleTiles[vi] = (int[]) xyVector.elementAt(vi);
        }

        return visibleTiles;
    }

    /**
     * Writes the Mercator projection of one latitude/longitude into slot index of the given
     * arrays.
     */
    private void setMercatorPoint(double lat, double lon, double []cornerX, double []cornerY, int index) {
        double tileX[] = new double[1];
        double tileY[] = new double[1];

        Spatial.mercatorForward(lat, lon, tileX, tileY);

        cornerX[index] = tileX[0];
        cornerY[index] = tileY[0];
    }

    /**
     * Clip the working polygon against one axis plane.
     *
     * @return True if at least two vertices remain
     */
    protected boolean sutherland_hodgman_polygon_clip(int mask, double offset) {
        // i2 starts at the last vertex, so the first edge examined is the closing edge from vertex
        // n-1 to vertex 0. outputCount is reset so the out arrays are filled from the start.
        int i2 = vertexCount - 1;
        outputCount = 0;

        for(int i1=0; i1< vertexCount; ++i1)
        {
            // Current vertex inside: it is emitted, preceded by the crossing point when the
            // previous vertex was outside.
            if(ortho_clip(i1,mask,offset))
            {
                if(ortho_clip(i2,mask,offset))
                {
                    outX[outputCount]=clipX[i1];
                    outY[outputCount]=clipY[i1];
                    outZ[outputCount++]=clipZ[i1];
                }
                else
                {
                    // Arguments go previous-then-current, so the crossing is measured from the
                    // previous vertex.
                    ortho_intersect(i2,i1,mask,offset);
                    outX[outputCount]=clipX[i1];
                    outY[outputCount]=clipY[i1];
                    outZ[outputCount++]=clipZ[i1];
                }
            }
            else
            {
                // Moving from inside to outside emits only the crossing point; when both vertices
                // are outside, nothing is emitted.
                if(ortho_clip(i2,mask,offset))
                    ortho_intersect(i2,i1,mask,offset);
           }
           i2=i1;
        }
        // Fewer than two output vertices ends the whole clip as no overlap. Zero output means
        // every vertex lay outside the plane.
        if( outputCount < 2 )
            return false;
        return true;
    }

    /**
     * Append the intersection of an edge with the axis clip plane.
     */
    protected void ortho_intersect(int i1, int i2, int mask, double offset) {
        // Stays 0 when the mask has no axis bit, which makes the emitted point vertex i1.
        double co = 0.0;
        double dx = clipX[i2] - clipX[i1];
        double dy = clipY[i2] - clipY[i1];
        double dz = clipZ[i2] - clipZ[i1];
        // co is the fraction along the edge from i1 to i2 where the chosen coordinate equals
        // offset. Example: x from 2 to 6 with offset 3 gives co 0.25 and x 3. A zero step along
        // the axis gives co 0.
        if(0 != (mask & AXIS_X))
            co=(dx==0.0?0.0:(offset-clipX[i1])/dx);
        else if(0 != (mask & AXIS_Y))
            co=(dy==0.0?0.0:(offset-clipY[i1])/dy);
        else if(0 != (mask & AXIS_Z))
            co=(dz==0.0?0.0:(offset-clipZ[i1])/dz);
        // Appends at outputCount and advances it, which relies on the pass having reset
        // outputCount.
        outX[outputCount] = clipX[i1] + dx * co;
        outY[outputCount] = clipY[i1] + dy * co;
        outZ[outputCount++] = clipZ[i1] + dz * co;
    }

    /**
     * Check if vertex i is on the inner side of the clip plane
     */
    protected final boolean ortho_clip(int i, int mask, double offset) {
        // Axes are tested X, then Y, then Z, so only the first set axis bit counts. A mask without
        // SIDE_MAX keeps the <= side. Points exactly on the plane count as inside. A mask with no
        // axis bit returns false, so every vertex is treated as outside.
        if(0 != (mask & AXIS_X))
            return (0 != (mask&SIDE_MAX) ? clipX[i] >= offset : clipX[i] <= offset);
        if(0 != (mask & AXIS_Y))
            return (0 != (mask&SIDE_MAX) ? clipY[i] >= offset : clipY[i] <= offset);
        if(0 != (mask & AXIS_Z))
            return (0 != (mask&SIDE_MAX) ? clipZ[i] >= offset : clipZ[i] <= offset);
        return false;
    }

    /**
     * Update the frustum.
     */
    private void updateFrustum(CameraProjectionParameters cameraProjectionParameters, double latitude, double heading, CameraProjectionHelperProperty cameraProjectionHelperProperty) {
        frustum.avatarDistance = cameraProjectionParameters.getCameraToAvatarHorizontalMeters();
        frustum.cosLat = Math.cos(Math.toRadians(latitude));
        // earthRadius shrinks with cos(latitude), so the same meters become larger Mercator
        // offsets away from the equator.
        frustum.earthRadius = frustum.cosLat * 6.3661977236758135E06;
        frustum.sinHeading = Math.sin(Math.toRadians(heading));
        frustum.cosHeading = Math.cos(Math.toRadians(heading));
        // x uses sine and y uses cosine, so heading 0 points along +y and 90 along +x. Example:
        // heading 90 and distance 50 give offsets 50 and about 0.
        frustum.avatarOffsetX = frustum.sinHeading * frustum.avatarDistance;
        frustum.avatarOffsetY = frustum.cosHeading * frustum.avatarDistance;

        // Lengthen the frustum end by the property's height extend
        if (cameraProjectionHelperProperty != null) {
            // Only the end is pushed out by the height extend; the start keeps its distance.
            frustum.frustumEndX = frustum.sinHeading * (cameraProjectionParameters.getCameraToFrustumEndHorizontalDistance() + cameraProjectionHelperProperty.getFrustumHeightExtend());
            frustum.frustumEndY = frustum.cosHeading * (cameraProjectionParameters.getCameraToFrustumEndHorizontalDistance() + cameraProjectionHelperProperty.getFrustumHeightExtend());
        } else {
            frustum.frustumEndX = frustum.sinHeading * cameraProjectionParameters.getCameraToFrustumEndHorizontalDistance();
            frustum.frustumEndY = frustum.cosHeading * cameraProjectionParameters.getCameraToFrustumEndHorizontalDistance();
        }

        frustum.frustumStartX = frustum.sinHeading * cameraProjectionParameters.getCameraToFrustumStartHorizontalMeters();
        frustum.frustumStartY = frustum.cosHeading * cameraProjectionParameters.getCameraToFrustumStartHorizontalMeters();

        // Widen the frustum by the property's extends
        if (cameraProjectionHelperProperty != null) {
            double nFarHalfWidth = cameraProjectionParameters.getCameraToFrustumStartMeters() * cameraProjectionParameters.getTanMinFrustumHFOV();
            frustum.nearHalfWidth = nFarHalfWidth + cameraProjectionHelperProperty.getFrustumWidthExtend();
            double halfW = cameraProjectionParameters.getCameraToHorizonDistance()
                   * cameraProjectionParameters.getTanMAXFrustumHFOV();
            // Continues the side slope over the added length. Near half width 10, halfW 110 and a
            // start-to-end span of 200 give slope 0.5, so a height extend of 40 adds 20. A width
            // extend of 5 then makes near 15 and far 135.
            double extralen = cameraProjectionHelperProperty.getFrustumHeightExtend() * ((halfW - nFarHalfWidth)/(cameraProjectionParameters.getCameraToFrustumEndHorizontalDistance()-cameraProjectionParameters.getCameraToFrustumStartHorizontalMeters()));
            frustum.farHalfWidth = halfW + extralen + cameraProjectionHelperProperty.getFrustumWidthExtend();
        } else {
            // Without a property, neither extend applies.
            frustum.farHalfWidth = cameraProjectionParameters.getCameraToHorizonDistance()
                                   * cameraProjectionParameters.getTanMAXFrustumHFOV();
            frustum.nearHalfWidth = cameraProjectionParameters.getCameraToFrustumStartMeters() * cameraProjectionParameters.getTanMinFrustumHFOV();
        }

        // Screen-centre offset, read only by updateViewPositions.
        frustum.centerOffsetX = frustum.sinHeading * cameraProjectionParameters.getCameraToFrustumCenterHorizontalMeters();
        frustum.centerOffsetY = frustum.cosHeading * cameraProjectionParameters.getCameraToFrustumCenterHorizontalMeters();
    }

    /**
     * Sets only the fields updateViewPositions reads. Frustum start, end and widths keep whatever
     * the last updateFrustum left.
     */
    private void updateCamera(CameraProjectionParameters cameraProjectionParameters, double latitude, double heading) {
        frustum.avatarDistance = cameraProjectionParameters.getCameraToAvatarHorizontalMeters();
        frustum.cosLat = Math.cos(Math.toRadians(latitude));
        frustum.earthRadius = frustum.cosLat * 6.3661977236758135E06;
        frustum.sinHeading = Math.sin(Math.toRadians(heading));
        frustum.cosHeading = Math.cos(Math.toRadians(heading));
        frustum.avatarOffsetX = frustum.sinHeading * frustum.avatarDistance;
        frustum.avatarOffsetY = frustum.cosHeading * frustum.avatarDistance;

        frustum.centerOffsetX = frustum.sinHeading * cameraProjectionParameters.getCameraToFrustumCenterHorizontalMeters();
        frustum.centerOffsetY = frustum.cosHeading * cameraProjectionParameters.getCameraToFrustumCenterHorizontalMeters();
    }

    /**
     * Compute the four frustum corners.
     */
    private void computeFrustumCorners(double latitude, double longitude) {
        double mx[] = new double[1];
        double my[] = new double[1];

        // The avatar's Mercator point is the anchor. Every offset below is meters divided by
        // earthRadius, so it shares that unit.
        Spatial.mercatorForward(latitude, longitude, mx, my);
        MathVector avatar = new MathVector(mx[0], my[0], 0.0);

        MathVector avatarHeightOffsetVector = new MathVector(frustum.avatarOffsetX / frustum.earthRadius, frustum.avatarOffsetY / frustum.earthRadius, 0.0);

        MathVector virtualCameraPos = new MathVector();
        // The camera sits behind the avatar, one avatar offset back along the heading.
        MathVector.subtract(virtualCameraPos, avatar, avatarHeightOffsetVector);

        MathVector frustumStartVector = new MathVector(frustum.frustumStartX / frustum.earthRadius, frustum.frustumStartY / frustum.earthRadius, 0.0);
        MathVector frustumEndVector = new MathVector(frustum.frustumEndX / frustum.earthRadius, frustum.frustumEndY / frustum.earthRadius, 0.0);

        MathVector frustumStart = new MathVector();
        MathVector frustumEnd = new MathVector();
        MathVector.add(frustumStart, virtualCameraPos, frustumStartVector);
        MathVector.add(frustumEnd, virtualCameraPos, frustumEndVector);

        MathVector zVector = new MathVector(0.0, 0.0, 1.0);

        MathVector farSideVector = new MathVector();
        MathVector nearSideVector = new MathVector();
        MathVector cameraDirection = new MathVector();
        // Start minus end points back toward the camera. Its cross product with the up vector is a
        // horizontal perpendicular, so both side vectors lie flat in the map plane, with lengths
        // set from the two half widths.
        MathVector.subtract(cameraDirection, frustumStart, frustumEnd);

        MathVector.crossProduct(farSideVector, cameraDirection, zVector);
        MathVector.normalize(farSideVector, farSideVector, frustum.farHalfWidth / frustum.earthRadius);

        MathVector.crossProduct(nearSideVector, cameraDirection, zVector);
        MathVector.normalize(nearSideVector, nearSideVector, frustum.nearHalfWidth / frustum.earthRadius);

        MathVector resultXY = new MathVector();

        // Corners 0 and 3 lie on opposite sides of the start and corners 1 and 2 on opposite sides
        // of the end. This gives the non-crossing loop clipPolygon walks as polygon edges.
        MathVector.add(resultXY, frustumStart, nearSideVector);
        cornerX[0] = resultXY.x;
        cornerY[0] = resultXY.y;

        MathVector.add(resultXY, frustumEnd, farSideVector);
        cornerX[1] = resultXY.x;
        cornerY[1] = resultXY.y;

        MathVector.subtract(resultXY, frustumEnd, farSideVector);
        cornerX[2] = resultXY.x;
        cornerY[2] = resultXY.y;

        MathVector.subtract(resultXY, frustumStart, nearSideVector);
        cornerX[3] = resultXY.x;
        cornerY[3] = resultXY.y;

        double[] lat = {0};
        double[] lon = {0};

        // Also kept as latitude/longitude for getFrustumString; cornerX.length is 4.
        for (int i=0; i<cornerX.length; i++) {
            Spatial.mercatorReverse(cornerX[i], cornerY[i], lat, lon);
            cornerLat[i] = lat[0];
            cornerLon[i] = lon[0];
        }
    }

    private final void updateViewPositions(double latitude, double longitude) {
        double mx[] = new double[1];
        double my[] = new double[1];

        Spatial.mercatorForward(latitude, longitude, mx, my);
        MathVector avatar = new MathVector(mx[0], my[0], 0.0);

        // Must follow updateCamera or updateFrustum, because it reads avatarOffset, centerOffset
        // and earthRadius from the shared frustum state.
        MathVector avatarHeightOffsetVector = new MathVector(frustum.avatarOffsetX / frustum.earthRadius, frustum.avatarOffsetY / frustum.earthRadius, 0.0);
        MathVector virtualCameraPos = new MathVector();
        MathVector.subtract(virtualCameraPos, avatar, avatarHeightOffsetVector);

        cameraPosX[0] = virtualCameraPos.x;
        cameraPosY[0] = virtualCameraPos.y;

        MathVector screenCenterPos = new MathVector();
        MathVector offset = new MathVector(frustum.centerOffsetX / frustum.earthRadius, frustum.centerOffsetY / frustum.earthRadius, 0.0);

        // The screen centre is measured from the camera position, not from the avatar.
        MathVector.add(screenCenterPos, virtualCameraPos, offset);

        screenCenterX[0] = screenCenterPos.x;
        screenCenterY[0] = screenCenterPos.y;
    }

    /**
     * The parameters hold the tile bounds and the polygon comes from the corner fields. Each
     * pass's output becomes the next pass's input.
     */
    private final boolean clipPolygon(double[] cornerX, double[]cornerY) {
        // Put corners into the clip vectors
        vertexCount = 4;
        // Always restarts from the four current corners, because passes for earlier tiles
        // overwrote the clip arrays.
        System.arraycopy(this.cornerX, 0, clipX, 0, vertexCount);
        System.arraycopy(this.cornerY, 0, clipY, 0, vertexCount);

        // Keeps the part with x at or above the tile's lower x bound.
        if(!sutherland_hodgman_polygon_clip(AXIS_X | SIDE_MAX, cornerX[0]))
            return false;
        vertexCount=outputCount;
        System.arraycopy(outX, 0, clipX, 0, vertexCount);
        System.arraycopy(outY, 0, clipY, 0, vertexCount);

        // CLIP_FLAG_EXTRA lacks SIDE_MAX, so this pass keeps x at or below the upper x bound.
        if(!sutherland_hodgman_polygon_clip(AXIS_X | CLIP_FLAG_EXTRA, cornerX[1]))
            return false;
        vertexCount=outputCount;
        System.arraycopy(outX, 0, clipX, 0, vertexCount);
        System.arraycopy(outY, 0, clipY, 0, vertexCount);

        // Keeps y at or above the lower y bound, taken from the tile's second point.
        if(!sutherland_hodgman_polygon_clip(AXIS_Y | SIDE_MAX, cornerY[1]))
            return false;
        vertexCount=outputCount;
        System.arraycopy(outX, 0, clipX, 0, vertexCount);
        System.arraycopy(outY, 0, clipY, 0, vertexCount);

        // Keeps y at or below the upper y bound. The last output is not copied back because only
        // success matters here.
        if(!sutherland_hodgman_polygon_clip(AXIS_Y | CLIP_FLAG_EXTRA, cornerY[0]))
            return false;

        return true;
    }

    /**
     * Get the frustum corners as "lon,lat,0 " tuples.
     * @return the corners string
     */
    public String getFrustumString() {
        // Writes each corner as lon,lat,0 followed by a space, in corner order 0 to 3. The values
        // are all zeros until computeFrustumCorners has run.
        final StringBuffer sb = new StringBuffer();

        sb.append(cornerLon[0]).append(",").append(cornerLat[0]).append(",0 ");
        sb.append(cornerLon[1]).append(",").append(cornerLat[1]).append(",0 ");
        sb.append(cornerLon[2]).append(",").append(cornerLat[2]).append(",0 ");
        sb.append(cornerLon[3]).append(",").append(cornerLat[3]).append(",0 ");

        return sb.toString();
    }
}
