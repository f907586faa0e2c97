package sdk;

import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.CameraProjectionParameters;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.util.MathUtil;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;

/**
 * Base class for clipping map tiles and polygons against a camera view
 * frustum.
 */
public abstract class FrustumClipper {
    /**
     * Call order matters: setCameraParams, then initCamera, then setTiltView or setTopDownView,
     * then computeTrig, and only then isTileVisible. Each step reads fields the one before it
     * writes. originX and originY must hold the view centre in mercator units before any point is
     * added.
     */
    protected NavigationSession route;
    protected CameraProjectionParameters cameraParams;

    // set of 3D points generated for use by subclasses AND 3D polygon clipping
    private static final int MAX_POINTS = 500;
    /**
     * The point and clip buffers are static, so every instance and subclass shares one set, and
     * each fill overwrites the last. Nothing checks MAX_POINTS: adding more than 500 points, or
     * clipping to more than 500, throws ArrayIndexOutOfBoundsException.
     */
    protected static int pointCount;
    protected static double[] pointX = new double[MAX_POINTS];
    protected static double[] pointY = new double[MAX_POINTS];
    protected static double[] pointZ = new double[MAX_POINTS];
    // this is specifically for polygon clipping
    protected static int clipCount;
    protected static double[] clipX = new double[MAX_POINTS];
    protected static double[] clipY = new double[MAX_POINTS];
    protected static double[] clipZ = new double[MAX_POINTS];

    /**
     * Each axis is a single bit, so a direction can combine one axis with BOUND_MAX. isInside and
     * addIntersection test X, then Y, then Z, and use only the first axis bit that is set.
     */
    protected static final int AXIS_X = 1;
    protected static final int AXIS_Y = 2;
    protected static final int AXIS_Z = 4;
    protected static final int BOUND_MAX = 8;
    protected static final int FLAG_EXTRA = 0x10;

    protected double[] scratchA = {0.0, 0.0, 0.0, 0.0};
    protected double[] scratchB = {0.0, 0.0, 0.0, 0.0};
    protected double originX;
    protected double originY;
    /**
     * One-element arrays serve as out parameters for the Spatial and DataPolyLine calls. Being
     * static, they are shared across instances.
     */
    private static final double[] segmentLength = new double[1];
    private static final double[] losDistance = new double[1];
    private static final double[] segmentLon = new double[1];
    private static final double[] segmentLat = new double[1];
    private static double[] segmentMercX = new double[1];
    private static double[] segmentMercY = new double[1];

    protected static CameraState cameraState = new CameraState();

    private static double tanHalfFovX;
    private static double negTanHalfFovX;
    private static double tanHalfFovY;
    private static double negTanHalfFovY;

    /**
     * Sets the camera projection parameters used for the frustum.
     *
     * @param projectionParams The camera projection parameters to set.
     */
    public void setCameraParams(CameraProjectionParameters projectionParams) {
        cameraParams = projectionParams;
    }

    /**
     * Zeroes only the slots below the current counts and leaves pointCount and clipCount
     * unchanged.
     */
    public static void clearPoints() {
        for (int i = 0; i < pointCount; ++i) {
            pointX[i] = 0.0;
            pointY[i] = 0.0;
            pointZ[i] = 0.0;
        }
        for (int i = 0; i < clipCount; ++i) {
            clipX[i] = 0.0;
            clipY[i] = 0.0;
            clipZ[i] = 0.0;
        }
    }

    /**
     * Computes the view frustum and outputs visible area data to the context.
     */
    public abstract void process(NavigationSession route,
        NavigationContext context);

    // initialize the 3D view frustum for this 3D view configuration
    protected final void initCamera(double viewLat, double viewDistance) {
        // Needs cameraParams already set. The fovDegrees computed here feeds setTiltView,
        // setTopDownView and computeTrig.
        cameraState.viewDistance = viewDistance;

        cameraState.cosLatitude = Math.cos(Math.toRadians(viewLat));
        cameraState.mercatorScale = 
            cameraState.cosLatitude * 6.3661977236758135E06;

        // field of view angle derived from the horizontal half-FOV tangent
        cameraState.fovDegrees = Math.toDegrees(
            2 * MathUtil.atan(
                cameraState.viewDistance * cameraParams.getTanhhfov()));
    }

    /**
     * Rebuilds the point buffer from zero, so earlier points are lost. Returns true only when each
     * of the six plane tests finds at least one corner on its tested side; one test without such a
     * corner makes it false.
     */
    protected final boolean isTileVisible(int xtile, int ytile, int iZoomLevel) {
        // initialize the point cloud
        pointCount = 0;

        // add the four tile corners in mercator coordinates; they are
        // transformed into the camera's view space
        addPoint(Spatial.tileToMercatorX(xtile, 0.0, iZoomLevel),
            Spatial.tileToMercatorY(ytile, 0.0, iZoomLevel));
        addPoint(Spatial.tileToMercatorX(xtile, 1.0, iZoomLevel),
            Spatial.tileToMercatorY(ytile, 0.0, iZoomLevel));
        addPoint(Spatial.tileToMercatorX(xtile, 1.0, iZoomLevel),
            Spatial.tileToMercatorY(ytile, 1.0, iZoomLevel));
        addPoint(Spatial.tileToMercatorX(xtile, 0.0, iZoomLevel),
            Spatial.tileToMercatorY(ytile, 1.0, iZoomLevel));

        // fast check of the corners against each frustum plane
        boolean isBeyondMinZ =
            hasPointBeyondZ(0, AXIS_Z, true, cameraParams.getMinZClip()) > 0;
        // AXIS_Z is 4, so it doubles as the exclusive end index covering the four corners. The Z
        // tests also count points lying exactly on the limit.
        boolean isBeyondMaxZ =
            hasPointBeyondZ(0, AXIS_Z, false, cameraParams.getMaxZClip()) > 0;
        // The side tests compare x against slope times z, which for positive z is the same as
        // comparing x/z with the half-FOV tangent. These comparisons are strict.
        boolean isBeyondMinX = hasPointBeyondX(AXIS_Z, true, negTanHalfFovX) > 0;
        boolean isBeyondMaxX = hasPointBeyondX(AXIS_Z, false, tanHalfFovX) > 0;
        boolean isBeyondMinY = hasPointBeyondY(AXIS_Z, true, negTanHalfFovY) > 0;
        boolean isBeyondMaxY = hasPointBeyondY(AXIS_Z, false, tanHalfFovY) > 0;

        return isBeyondMinZ && isBeyondMaxZ && isBeyondMinX && isBeyondMaxX
            && isBeyondMinY && isBeyondMaxY;
    }

    /**
     * cameraTilt is used as the slant distance from the camera to the target. It must be at least
     * cameraHeight; otherwise the square root gets a negative argument and NaN flows into
     * frustumDistance and tiltAngle. Example: cameraTilt 500 with height 300 gives a horizontal
     * distance of 400 and an elevation of MathUtil.atan(0.75).
     */
    protected final void setTiltView(double latitude, double cameraTilt) {
        // tilt the frustum so that it looks from the camera height towards
        // a point at the given distance
        cameraState.cameraHeight = cameraParams.getCameraHeight();
        double horizontalDistance =
            Math.sqrt(((cameraTilt * cameraTilt) -
            (cameraState.cameraHeight * cameraState.cameraHeight)));
        double elevationAngle =
            MathUtil.atan(cameraState.cameraHeight / horizontalDistance);
        // top of frustum less elevation angle for frustum center line
        double theta = 1.5707963267948966
            - elevationAngle
            - Math.toRadians(cameraState.fovDegrees);

        // shift by two thirds of the field of view
        theta += Math.toRadians(
            2 * cameraState.fovDegrees / 3.0);
        // Theta works out to 1.5707963267948966 less the elevation less one third of fovDegrees.
        // With fovDegrees 60, that third is 20 degrees.
        cameraState.frustumDistance = cameraState.cameraHeight * Math.tan(theta);

        // Tilts down by the elevation plus half the field of view. computeTrig negates it again
        // before taking sines.
        cameraState.tiltAngle =
            -(Math.toDegrees(elevationAngle) + cameraState.fovDegrees / 2.0);
        cameraState.heading = -latitude;
    }

    /**
     * Both negations cancel, so frustumDistance ends up as cameraHeight * tan(fovDegrees / 2) / 3.
     * Example: height 300 and fovDegrees 90 give 100.
     */
    protected final void setTopDownView(double latitude) {
        cameraState.cameraHeight = cameraParams.getCameraHeight();
        cameraState.tiltAngle = -90.0;
        cameraState.heading = -latitude;

        cameraState.frustumDistance =
            -cameraState.cameraHeight * Math.tan(Math.toRadians(cameraState.fovDegrees / 2));
        cameraState.frustumDistance = -cameraState.frustumDistance / 3.0;
    }

    /**
     * Must run after a view setter, since it reads tiltAngle, heading and frustumDistance. The
     * top-down tilt of -90 gives sinTilt 1 and cosTilt 0.
     */
    public void computeTrig() {
        // sines and cosines of the tilt and heading rotations
        cameraState.sinTilt = Math.sin(Math.toRadians(-cameraState.tiltAngle));
        cameraState.cosTilt = Math.cos(Math.toRadians(-cameraState.tiltAngle));
        cameraState.sinHeading = Math.sin(Math.toRadians(-cameraState.heading));
        cameraState.cosHeading = Math.cos(Math.toRadians(-cameraState.heading));

        // view frustum offset along the heading
        cameraState.offsetX = cameraState.sinHeading * cameraState.frustumDistance;
        cameraState.offsetY = cameraState.cosHeading * cameraState.frustumDistance;

        // slopes of the frustum side planes
        tanHalfFovX = cameraParams.getTanhhfov();
        negTanHalfFovX = -tanHalfFovX;
        tanHalfFovY =
            Math.tan(Math.toRadians(cameraState.fovDegrees / 2.0));
        negTanHalfFovY = -tanHalfFovY;
    }

    /**
     * Transforms one mercator ground point into camera space and appends it at pointCount. Ground
     * points sit cameraHeight below the camera, hence shiftHeight. In the top-down view every
     * point gets pointZ equal to cameraHeight.
     */
    private final void addPoint(double mercatorX, double mercatorY) {
        // center the mercator projection around the center point for view frustum
        double centerX = mercatorX - originX;
        double centerY = mercatorY - originY;

        // scale to world units and shift by the view offset
        centerX =
            ((centerX * cameraState.mercatorScale) + cameraState.offsetX);
        double shiftHeight = -cameraState.cameraHeight;
        centerY =
            ((centerY * cameraState.mercatorScale) + cameraState.offsetY);

        // rotate points to heading
        double headingY =
            ((cameraState.cosHeading * centerY)
            + (cameraState.sinHeading * centerX));
        pointX[pointCount] =
            ((cameraState.cosHeading * centerX)
            - (cameraState.sinHeading * centerY));

        // rotate points to tilt
        pointY[pointCount] =
            ((cameraState.sinTilt * headingY) + (cameraState.cosTilt * shiftHeight));
        pointZ[pointCount] =
            ((cameraState.cosTilt * headingY) - (cameraState.sinTilt * shiftHeight));

        ++pointCount;
    }

    /**
     * Walks back along the maneuver's polyline by the given distance and
     * returns the line-of-sight distance from the reached point to the
     * maneuver point, or to the route destination.
     *
     * @param maneuver The maneuver whose polyline is walked.
     *
     * @param nextManeuverLocalAngle The distance to walk back along the
     *        polyline.
     *
     * @return The line-of-sight distance.
     */
    protected final double computeManeuverDistance(NavManeuver maneuver,
        double nextManeuverLocalAngle) {
        // nothing to walk for a non-positive distance
        if (nextManeuverLocalAngle <= 0) {
            // A zero or negative distance returns 0 without touching the shared out arrays.
            return 0;
        }

        // iterate backwards through the segments of the polyline
        DataPolyLine dataPolyLine = maneuver.getDataPolyLine();
        // The walk starts at index getNumSegments() - 2 and stops above 0, so index 0 is never
        // read in the loop. With fewer than three segments, only segment 0 supplies the point.
        int satisfyingPointCount = dataPolyLine.getNumSegments() - 2;
        double predecessorMercX = 0;
        double predecessorMercY = 0;
        double[] closestLon = new double[1];
        double[] closestLat = new double[1];

        if (satisfyingPointCount <= 0) {
            dataPolyLine.get(0, closestLon, closestLat, segmentLength, losDistance);
        }

        while (satisfyingPointCount > 0 && nextManeuverLocalAngle > 0) {
            dataPolyLine.get(satisfyingPointCount, segmentLon, segmentLat,
                segmentLength, losDistance);
            closestLon[0] = segmentLon[0];
            closestLat[0] = segmentLat[0];
            satisfyingPointCount--;

            // convert line segment information to mercator coordinates
            Spatial.mercatorForward(segmentLon[0], segmentLat[0], segmentMercX,
                segmentMercY);
            // A distance exactly equal to the segment length goes to interpolation instead of
            // being consumed.
            if (nextManeuverLocalAngle > segmentLength[0]) {
                // consume this segment, check the rest
                nextManeuverLocalAngle -= segmentLength[0];
                predecessorMercX = segmentMercX[0];
                predecessorMercY = segmentMercY[0];
            } else {
                // Zero-length segments are skipped before the division below. The predecessor is
                // not updated for them.
                if (segmentLength[0] == 0) {
                    continue;
                }

                // the remaining distance ends inside this segment;
                // interpolate the mercator position
                MathVector tipVector = new MathVector();
                MathVector tipUnit = new MathVector();
                MathVector destination = new MathVector();
                double magnitude = 0;

                // initialize the segment tip and tail vectors
                tipVector.set(predecessorMercX, predecessorMercY, 0);
                tipUnit.set(segmentMercX[0], segmentMercY[0], 0);

                // scaled direction of the segment
                MathVector.subtract(destination, tipUnit, tipVector);
                // Rescales the segment vector to remaining / segmentLength of its own length.
                // Example: 10 left on a segment of length 40 scales it to a quarter.
                MathVector.normalize(destination, destination, (MathVector.magnitude(destination) * nextManeuverLocalAngle)
                    / segmentLength[0]);
                MathVector.add(tipUnit, tipUnit, destination);

                Spatial.mercatorReverse(tipUnit.x, tipUnit.y, closestLon, closestLat);
                break;
            }
        }

        // compute line-of-sight distance
        Place destination = route.getRouteParameters().getDestination();
        // Command category 2 measures to the route destination instead of the maneuver point.
        if (NavUtils.getCommandCategory(maneuver.getCommand()) == 2) {
            Spatial.losDistance(closestLon[0], closestLat[0],
                destination.getLocation().getLatitude(), destination.getLocation()
                    .getLongitude(), losDistance);
        } else {
            Spatial.losDistance(closestLon[0], closestLat[0],
                maneuver.getPoint().latitude, maneuver
                    .getPoint().longitude, losDistance);
        }

        // -999.0 marks an invalid distance; fall back to the polyline data
        if (losDistance[0] == -999.0) {
            // Reads the polyline at the index the walk stopped on, which is already past the
            // loop's decrement.
            dataPolyLine.get(satisfyingPointCount, null, null, null, losDistance);
        }

        return losDistance[0];
    }

    protected static void logPrefetch(double prefetchMercX, double prefetchMercY) {
        double[] latitude = {0.0};
        double[] longitude = {0.0};
        Spatial.mercatorReverse(prefetchMercX, prefetchMercY, latitude, longitude);
        NBQALogger.logPrefetchArea(latitude[0], longitude[0]);
    }

    /**
     * Drops references and the mercator scratch values, but keeps the static buffers and
     * cameraState. setCameraParams is needed again before use, and scratchA and scratchB stay
     * null.
     */
    public void reset() {
        cameraParams = null;
        route = null;
        scratchA = null;
        scratchB = null;
        segmentMercX[0] = 0.0;
        segmentMercY[0] = 0.0;
    }

    /**
     * Returns 1 as soon as one of the first searchSize points lies strictly past x = xFactor * z
     * on the chosen side, else 0.
     */
    private final int hasPointBeyondX(int searchSize, boolean greater, double xFactor) {
        boolean rejected = false;
        for (int i = 0; i < searchSize; ++i) {
            if (greater ? pointX[i] > xFactor * pointZ[i] : pointX[i] < xFactor * pointZ[i]) {
                rejected = true;
                break;
            }
        }
        return rejected ? 1 : 0;
    }

    /**
     * Same test as hasPointBeyondX, applied to y.
     */
    private final int hasPointBeyondY(int searchSize, boolean greater, double yFactor) {
        boolean rejected = false;
        for (int i = 0; i < searchSize; ++i) {
            if (greater ? pointY[i] > yFactor * pointZ[i] : pointY[i] < yFactor * pointZ[i]) {
                rejected = true;
                break;
            }
        }
        return rejected ? 1 : 0;
    }

    /**
     * Unlike the side tests, the comparison is inclusive. index is the first point searched and
     * searchSize the exclusive end.
     */
    private final int hasPointBeyondZ(int index, int searchSize, boolean greater, double limitZ) {
        boolean match = false;
        for (; index < searchSize; ++index) {
            if (greater ? pointZ[index] >= limitZ : pointZ[index] <= limitZ) {
                match = true;
                break;
            }
        }
        return match ? 1 : 0;
    }

    /**
     * Sutherland-Hodgman clipping of the point polygon against a single
     * plane; the result is written to the clip arrays.
     */
    protected boolean clipPolygon(int direction, double clipValue) {
        // Starting from the last point closes the polygon: the first edge runs from the last point
        // to point 0. Reads only the point buffer and writes only the clip buffer, so clipping
        // against a further plane needs the result copied back first. Each input point adds at
        // most two output points. An empty input yields false.
        int clipFrom = pointCount - 1;
        clipCount = 0;

        // walk each edge (previous point, current point): keep inside points
        // and add the intersection where an edge crosses the plane
        for (int i = 0; i < pointCount; ++i) {
            if (isInside(i, direction, clipValue)) {
                if (isInside(clipFrom, direction, clipValue)) {
                    clipX[clipCount] = pointX[i];
                    clipY[clipCount] = pointY[i];
                    clipZ[clipCount++] = pointZ[i];
                } else {
                    // Entering the kept side adds the intersection before the point itself, which
                    // keeps the output in edge order.
                    addIntersection(clipFrom, i, direction, clipValue);
                    clipX[clipCount] = pointX[i];
                    clipY[clipCount] = pointY[i];
                    clipZ[clipCount++] = pointZ[i];
                }
            } else if (isInside(clipFrom, direction, clipValue)) {
                addIntersection(clipFrom, i, direction, clipValue);
            }
            clipFrom = i;
        }

        // at least two points must remain
        return clipCount >= 2;
    }

    /**
     * Adds the intersection of the edge between the two points with the
     * clipping plane to the clip arrays.
     */
    protected void addIntersection(int outerPoint, int innerPoint,
        int direction, double clipValue) {
        // fraction is measured from the first index, which clipPolygon always passes as the
        // previous point. Example: x going from 2 to 6 against clip value 5 gives fraction 0.75
        // and x 5. An edge parallel to the plane gives fraction 0, which is the first point
        // itself. BOUND_MAX plays no part here.
        double fraction = 0;
        double deltaX = pointX[innerPoint] - pointX[outerPoint];
        double deltaY = pointY[innerPoint] - pointY[outerPoint];
        double deltaZ = pointZ[innerPoint] - pointZ[outerPoint];

        if (0 != (direction & AXIS_X)) {
            fraction = deltaX == 0.0 ? 0.0 
                : (clipValue - pointX[outerPoint]) / deltaX;
        } else if (0 != (direction & AXIS_Y)) {
            fraction = deltaY == 0.0 ? 0.0 
                : (clipValue - pointY[outerPoint]) / deltaY;
        } else if (0 != (direction & AXIS_Z)) {
            fraction = deltaZ == 0.0 ? 0.0 
                : (clipValue - pointZ[outerPoint]) / deltaZ;
        }

        clipX[clipCount] = pointX[outerPoint] + fraction * deltaX;
        clipY[clipCount] = pointY[outerPoint] + fraction * deltaY;
        clipZ[clipCount++] = pointZ[outerPoint] + fraction * deltaZ;
    }

    /*
     * Determines whether a point is on the kept side of the clipping plane.
     * The axis flag selects the coordinate; BOUND_MAX selects whether values
     * at or above the clip value are kept, otherwise values at or below it.
     */
    protected final boolean isInside(int p, int axis, double clipValue) {
        // Points exactly on the plane count as inside for either bound. A direction without an
        // axis bit returns false for every point, so clipPolygon then outputs nothing.
        if (0 != (axis & AXIS_X)) {
            return 0 != (axis & BOUND_MAX) ? pointX[p] >= clipValue 
                : pointX[p] <= clipValue;
        } else if (0 != (axis & AXIS_Y)) {
            return 0 != (axis & BOUND_MAX) ? pointY[p] >= clipValue 
                : pointY[p] <= clipValue;
        } else if (0 != (axis & AXIS_Z)) {
            return 0 != (axis & BOUND_MAX) ? pointZ[p] >= clipValue
                : pointZ[p] <= clipValue;
        }
        return false;
    }

    public void release() {
    }
}
