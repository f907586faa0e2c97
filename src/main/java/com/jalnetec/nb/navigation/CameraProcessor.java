/*
 * Drives speed-camera warnings along the route for each GPS position passed to process, after the
 * base NavProcessor step has run. process acts only when cameras are enabled in preferences, the
 * route's camera type is 1 and the session holds a camera cursor. It clears the speeding and sign
 * flags, then calls updateCameraPosition to move the SpeedCameraState cursor onto the next camera
 * still ahead. The cursor's cameraCount indexes the session's speed camera Vector.
 * resolveCameraPlace turns that camera into a distance on the same remaining-distance scale as the
 * route position, and advanceToNextCamera steps past a passed or unusable camera. The resulting
 * distance decides whether the sign shows and which warning or speeding prompt flag is set on the
 * camera.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.SpeedCameraPlace;
import com.jalnetec.pal.gps.GPSPosition;
import com.jalnetec.util.MathVector;
import com.jalnetec.util.Spatial;

import sdk.DebugLog;
import sdk.NavigationContext;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.NavUtils;
import sdk.RouteInfoImpl;
import sdk.SpeedCameraState;

public class CameraProcessor extends NavProcessor
{

    CameraProcessor(NavigationContext context)
    {

        super(context);
    }

    @Override
    public void process(GPSPosition position, NavigationSession session,
            NavListener listener) throws NBException
    {

        super.process(position, session, listener);

        if (navPreferences.isUSE_SPEED_CAMERAS()
                && session.getRouteParameters().getRouteOptions()
                        .getCameraType() == 1
                && session.getCameraState().getCameraPosition() != null)
        {

            CameraState cameraState = session.getCameraState();

            NavigationStateImpl navState = ((NavigationStateImpl) session
                    .getNavigationState());

            // Both flags are cleared on every qualifying fix, so the sign and the speeding state
            // stay set only while this pass sets them again.
            navState.setSpeeding(false);
            cameraState.setShowSpeedCamera(false);

            NavManeuver curManeuver = navState.getCurrentManeuver();

            double maneuverRemain = navState.getManeuverDistance();
            String currentCommand = null;

            // With no closest maneuver and no initial route match, the fixed off-route command
            // replaces the current maneuver's command, so curManeuver is not read in that case.
            if (navState.getCurrRoutePos().getClosestManeuver() == -1
                    && !navState.isInitialRouteMatch())
            {
                // off-route command
                currentCommand = "OR.";
            }
            else
            {
                currentCommand = curManeuver.getCommand();
            }

            short commandType = NavUtils.getCommandCategory(currentCommand);

            // The cursor moves on every qualifying fix, even when command category 6 then skips
            // the warning logic, so passed cameras are still dropped.
            updateCameraPosition(navState.getCurrRoutePos(), session);

            SpeedCameraState cameraPosition = cameraState.getCameraPosition();

            // advanceToNextCamera clears camerasOnRoute once cameraCount reaches the Vector size,
            // so while the flag is true the elementAt lookups below stay in range.
            if (cameraState.isCamerasOnRoute()
                    && commandType != 6)
            {
                cameraState.setSpeedCameraRemainDistance(cameraPosition
                        .getLastCameraDistance());

                // The warning distance is derived from the remaining maneuver distance and two
                // fixed NavUtils parameters, then raised to at least the preference minimum; for
                // example, a computed 250 m with a 400 m minimum gives 400 m.
                double cameraInstructionDistance = NavUtils
                        .getInstructionDistance(navPreferences,
                                maneuverRemain, (short) 5,
                                (short) 8);

                cameraInstructionDistance = Math.max(
                        cameraInstructionDistance, navPreferences
                                .getMinCameraInstructDistance());

                // The sign shows only when the camera is ahead and within that distance. With a
                // 400 m limit, 350 m shows it, while 450 m does not, and neither does the -1 left
                // by advanceToNextCamera.
                if (cameraPosition.getLastCameraDistance() <= cameraInstructionDistance
                        && cameraPosition.getLastCameraDistance() >= 0)
                {
                    cameraState.setShowSpeedCamera(true);
                    cameraState.setAllowedSpeed(((SpeedCameraPlace) session
                            .getCameraInfo().getSpeedCameras()
                            .elementAt(cameraPosition.getCameraCount()))
                            .getLimit());
                }

                DebugLog.logObjectErrorBit11("Speed Camera announcement distance: " + cameraInstructionDistance);

                SpeedCameraPlace currentCamera = cameraPosition.getPlace();

                // Speeding is checked only for a camera whose warning has already been announced
                // and whose speeding prompt has not.
                if (currentCamera != null
                        && currentCamera.isAnnounced
                        && !currentCamera.isSpeedingAnnounced)
                {

                    // The warning prompt is withdrawn once the camera has been announced.
                    currentCamera.setWarningPlay(false);

                    double currentSpeed = position.getSpeed();

                    double allowedLimit = ((SpeedCameraPlace) session
                            .getCameraInfo().getSpeedCameras()
                            .elementAt(cameraPosition.getCameraCount()))
                            .getLimit();

                    // The GPS speed and the camera limit are compared directly, so they must be in
                    // the same unit.
                    navState.setSpeeding(currentSpeed > allowedLimit);

                    cameraState.setAllowedSpeed(allowedLimit);

                    // Two consecutive fixes above the limit are needed. The first only arms
                    // firstSpeeding and reports no speeding, the second requests the speeding
                    // prompt, and any fix at or below the limit disarms it. For example, speeds
                    // 60, 70, 70 against a limit of 65 give not speeding, then armed, then the
                    // prompt.
                    if (cameraState.isFirstSpeeding()
                            && navState.isSpeeding())
                    {
                        currentCamera.setSpeedingPlay(true);
                    }
                    else if (!cameraState.isFirstSpeeding()
                            && navState.isSpeeding())
                    {
                        navState.setSpeeding(false);
                        cameraState.setFirstSpeeding(true);
                    }
                    else
                    {
                        cameraState.setFirstSpeeding(false);
                        navState.setSpeeding(false);
                    }
                }
                // The warning prompt is requested only for a camera that is not yet announced and
                // whose sign is showing on this fix.
                if (currentCamera != null
                        && !currentCamera.isAnnounced
                        && cameraState.isShowSpeedCamera())
                {
                    currentCamera.setWarningPlay(true);
                }

            }

        }

    }

    /**
     * Keeps the cursor on the next camera ahead and refreshes its distance from routePos. The
     * passed check uses the session's current route position, while the distance uses routePos;
     * process passes that same object.
     */
    void updateCameraPosition(IRoutePosition routePos,
            NavigationSession session)
    {
        SpeedCameraState cameraPosition = session.getCameraState().getCameraPosition();

        boolean correctCamera = true;

        IRoutePosition currentRoutePos = ((NavigationStateImpl) session
                .getNavigationState()).getCurrRoutePos();

        // A resolved camera (id not -1) counts as passed when the closest maneuver is beyond the
        // camera's maneuver, or is the same maneuver on a later segment. Because && binds tighter
        // than ||, the condition groups that way.
        if (cameraPosition.getCameraId() != -1)
        {
            // the vehicle has passed the current camera
            if (currentRoutePos.getClosestManeuver() > cameraPosition.getCameraId() ||
                    currentRoutePos.getClosestManeuver() == cameraPosition.getCameraId()
                    && currentRoutePos.getClosestSegment() > cameraPosition.getSegmentIndex())
            {
                advanceToNextCamera(cameraPosition, session);

                if (!session.getCameraState().isCamerasOnRoute())
                {
                    // Returning here leaves the cleared cursor in place once no cameras remain,
                    // with lastCameraDistance at -1.
                    return;
                }
            }

        }

        // Covers both the first call after setCameras and a cursor that was just advanced above.
        if (cameraPosition.getCameraId() == -1)
        {
            correctCamera = resolveCameraPlace(cameraPosition, session);
        }

        if (correctCamera)
        {
            // Both values are remaining distances to the route end, so their difference is the
            // distance to the camera. With 5000 m left and a camera at 4200 m the camera is 800 m
            // ahead; with a camera at 5100 m the result is -100 m and the camera counts as passed.
            double camRemain = routePos.getManeuverDistanceRemaining()
                    + routePos.getTripDistanceAfter();
            cameraPosition.setLastCameraDistance(camRemain
                    - cameraPosition.getNextCameraDistance());
            if (cameraPosition.getLastCameraDistance() < 0)
            {
                correctCamera = false;
            }
        }

        // A failed resolve or a negative distance drops exactly one camera per call, so several
        // unusable cameras in a row are skipped over successive fixes.
        if (!correctCamera)
        {
            advanceToNextCamera(cameraPosition, session);
        }

    }

    /**
     * Moves the cursor to the next Vector index and marks it unresolved (id and distance -1), so
     * the next update resolves it; the segment index and place are left as they were. Reaching the
     * Vector size turns camerasOnRoute off, which stops the guarded camera checks in process.
     */
    private void advanceToNextCamera(SpeedCameraState cameraPosition,
            NavigationSession session)
    {
        cameraPosition.setCameraId(-1);
        cameraPosition.setLastCameraDistance(-1);
        int cameraCount = cameraPosition.getCameraCount() + 1;
        cameraPosition.setCameraCount(cameraCount);
        if (cameraCount >= session.getCameraInfo()
                .getSpeedCameras().size())
        {
            session.getCameraState().setCamerasOnRoute(false);
        }

    }

    /**
     * Binds the camera at cameraCount to its route maneuver and segment, and computes
     * nextCameraDistance on the route-end scale that updateCameraPosition uses. Returns false when
     * the index is past the Vector, the camera has no route segment, or that segment has zero
     * length; the caller then advances.
     */
    private boolean resolveCameraPlace(SpeedCameraState cameraPosition,
            NavigationSession session)
    {
        boolean correctCamera = true;
        SpeedCameraPlace cameraPlace = null;

        if (cameraPosition.getCameraCount() >= session.getCameraInfo()
                .getSpeedCameras().size())
        {
            correctCamera = false;
        }
        else
        {
            cameraPlace = (SpeedCameraPlace) session.getCameraInfo()
                    .getSpeedCameras().elementAt(cameraPosition.getCameraCount());
            correctCamera = cameraPlace.getCameraSegment() != null;

            if (cameraPlace.getCameraSegment() != null)
            {
                // One-element arrays serve as out-parameters for the polyline, projection and
                // distance calls.
                double[] cameralatA = new double[1];
                double[] cameralonA = new double[1];
                double[] cameralatB = new double[1];
                double[] cameralonB = new double[1];
                double[] temp1 = new double[1];
                double[] temp2 = new double[1];
                double[] temp3 = new double[1];
                double[] temp4 = new double[1];

                double[] cameraLat = new double[1];
                double[] unused = new double[1];
                double[] cameraLon = new double[1];
                double[] setterLat = new double[1];

                // cameraId becomes the maneuver index and segmentIndex the polyline segment, and
                // both stay set even if the segment later turns out to have zero length.
                cameraPosition.setPlace(cameraPlace);
                cameraPosition.setSegmentIndex(cameraPlace.getCameraSegment()
                        .getSegment());
                cameraPosition.setCameraId(cameraPlace.getCameraSegment().getManeuver());

                DataPolyLine speedCameraPolyLine = session.getRouteInfo()
                        .getManeuver(cameraPosition.getCameraId())
                        .getDataPolyLine();

                // Reads the segment's two end points, so segmentIndex + 1 must be a valid point of
                // the maneuver's polyline.
                speedCameraPolyLine.get(cameraPosition.getSegmentIndex(),
                        cameralatA, cameralonA, temp1, temp2);

                speedCameraPolyLine.get(
                        cameraPosition.getSegmentIndex() + 1, cameralatB,
                        cameralonB, temp3, temp4);

                // a zero-length segment gives no direction to project onto
                if (cameralatA[0] == cameralatB[0] && cameralonA[0] == cameralonB[0])
                {
                    correctCamera = false;
                }
                else
                {
                    // The camera location is projected onto the segment line; the returned
                    // direction picks the sign of the distance below.
                    int direction = MathVector.projectPointToLine(
                            cameraPlace.getLocation().getLatitude(),
                            cameraPlace.getLocation().getLongitude(),
                            cameralatA[0], cameralonA[0], cameralatB[0],
                            cameralonB[0], cameraLat, cameraLon, unused);

                    // This interim lastCameraDistance is the straight-line distance from the
                    // segment's end point to the projected camera point, negated when direction is
                    // positive; updateCameraPosition overwrites it later in the same call.
                    cameraPosition.setLastCameraDistance(Spatial.losDistance(
                            cameralatB[0], cameralonB[0], cameraLat[0],
                            cameraLon[0], setterLat));
                    if (direction > 0)
                    {
                        cameraPosition.setLastCameraDistance(-cameraPosition
                                .getLastCameraDistance());
                    }
                    cameraPosition.setCameraDistance(NavUtils.getRemainingDistance(
                            cameraPosition.getCameraId(),
                            cameraPosition.getSegmentIndex(),
                            cameraPosition.getLastCameraDistance(),
                            (RouteInfoImpl) session.getRouteInfo()));

                    double[] dist = new double[1];

                    NavUtils.getRemainingTotals(navPreferences, session,
                            cameraPosition.getCameraId(), dist, null);

                    cameraPosition.setNextCameraDistance(dist[0]);

                    // nextCameraDistance is the maneuver total from getRemainingTotals plus
                    // cameraDistance. updateCameraPosition subtracts it from the vehicle's
                    // remaining maneuver distance plus trip distance, so the two must share that
                    // scale.
                    cameraPosition.setNextCameraDistance(cameraPosition
                            .getNextCameraDistance()
                            + cameraPosition.getCameraDistance());

                }
            }

        }

        return correctCamera;

    }

}
