/*
 * Turns each GPS fix into a short line of predicted positions ahead of the vehicle. process runs
 * the base processing first; when extrapolation is enabled it feeds the fix to speedTracker,
 * replaces speedVector with the latest speed and acceleration, and stores the adjusted real
 * position in the session's UpdatedPositionInformation. If the trip has not arrived, the speed
 * passes KinematicsHelper's threshold and a current maneuver exists, points are advanced along
 * that maneuver at fixed frame intervals up to maxPredictTime. They are then published as the
 * extrapolated line. On arrival the line is cleared to null, and when the threshold fails the
 * stopped flag in the navigation state is set.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.IRoutePosition;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.data.UpdatedPositionInformation;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.pal.gps.GPSPosition;

import java.util.Vector;

import sdk.DebugLog;
import sdk.GpsHistory;
import sdk.KinematicsHelper;
import sdk.NavigationContext;
import sdk.NavigationSession;
import sdk.NavigationStateImpl;
import sdk.RouteInfoImpl;
import sdk.SpeedAccel;
import sdk.SpeedEstimator;

public class ExtrapolateProcessor extends NavProcessor {

    private static final String LOG_PREFIX = "[EXTRAPP] ";

    /**
     * Defaults only: the constructor overwrites all four tuning values from navPreferences. Time
     * values are in milliseconds.
     */
    private int framesPerSec = 5;
    private long maxPredictTime = 3000; // 3 seconds
    /**
     * Replaced on every process call that gets past the preference check, and never null after
     * updateSpeedVector has run once.
     */
    private SpeedAccel speedVector;
    private SpeedEstimator speedTracker;

    private KinematicsHelper extrapolationMath = new KinematicsHelper();
    private double minSpeedExtrapolationThreshold = 5.0;
    private long gpsLagTime = 1000; // 1s

    private boolean isLoggingEnabled()
    {
        if (DebugLog.enabled)
        {
            return true;
        }
        return false;
    }

    private void logInfo(Object o)
    {
        DebugLog.logObjectErrorBit10(LOG_PREFIX + o);
    }

    private void logWarning(Object o)
    {
        DebugLog.logObjectWarnBit10(LOG_PREFIX + o);
    }

    private void logError(Object o)
    {
        DebugLog.logObjectTraceBit10(LOG_PREFIX + o);
    }

    private void logException(java.lang.Exception e) {
        DebugLog.logExceptionWarnBit10(e);
    }

    public ExtrapolateProcessor(NavigationContext context){
        super(context);
        loadPreferences();
    }

    private void loadPreferences(){
        this.framesPerSec = navPreferences.getFramePerSec();
        this.maxPredictTime = navPreferences.getMaxPredictTime();
        this.minSpeedExtrapolationThreshold = navPreferences.getMinSpeedExtrapolationThreshold();
        this.gpsLagTime = navPreferences.getGpsLagTime();
        createSpeedTracker();
    }

    private void createSpeedTracker()
    {
        speedTracker = new GpsHistory();
    }

    @Override
    public void process(GPSPosition gps, NavigationSession session, NavListener listener) throws NBException {

        // Base processing runs before the preference check, so it happens even when extrapolation
        // is off.
        super.process(gps, session, listener);

        //If extrapolation is disabled in preference, return.
        if(!navPreferences.isExtrapolationEnabled()){
            return;
        }
        if (isLoggingEnabled())
        {
            logInfo("Start extrapolate process:"+gps.getTime()+" "+gps.getLatitude()+" "+gps.getLongitude());
        }
        // Get the update position info in the trip
        UpdatedPositionInformation info = session.getUpdatedPositionInformation();

        // Order matters: updateSpeedVector reads the tracker's motion, so this fix is fed in
        // first.
        updateSpeedTracker(gps,session);
        updateSpeedVector(session);

        if (isLoggingEnabled())
        {
            logInfo("Speed calculate, Speed:" + speedVector.getSpeed() + " AccSpeed:" + speedVector.getAcceleration());
        }

        if(BuildConfig.QA_LOGGING_VERBOSE)
        {
            NBQALogger.logExtrapolationSpeed(speedVector.getSpeed(), speedVector.getAcceleration());
        }

        RouteInfoImpl rinfo = (RouteInfoImpl)session.getRouteInfo();

        NavigationStateImpl navState = (NavigationStateImpl)session.getNavigationState();
        // Push in real position info
        double initialDistance = navState.getDistanceFromStartofTrip();
        // One wall-clock reading is the base for the real position's trigger time and for every
        // predicted point's trigger time.
        long timeNow = System.currentTimeMillis();
        // Built from the state's adjusted coordinates, not the raw fix, with the tracker's speed
        // and the distance travelled along the trip.
        UpdatePositionImpl realPos =
            new UpdatePositionImpl(navState.getAdjustedLatitude(), navState.getAdjustedLongitude());

        realPos.setHeading(navState.getHeading());
        realPos.setSpeed(speedVector.getSpeed());
        realPos.setDistanceFromStart(initialDistance);
        realPos.setTrigerTime(timeNow);
        realPos.setOnRoute(navState.isOnRoute());
        realPos.setTimeTag((int)gps.getTime());

        if(navState.isOnRoute())
        {
            IRoutePosition curRoutePos = navState.getCurrRoutePos();
            realPos.setCurMan(curRoutePos.getClosestManeuver());
            realPos.setCurSeg(curRoutePos.getClosestSegment());
        }

        info.setRealPosition(realPos);
        // On arrival the real position is still published, but extrapolation is flagged stopped
        // and any earlier line is removed before returning.
        if(navState.getStatus() == ITrip.STATUS_ARRIVED){
            // Arrived: stop extrapolating.
            ((NavigationStateImpl)session.getNavigationState()).setExtrapolationStopped(true);

            //If it is arrived, we need to clean the extrapolated position in the information.
            if(info.getExtrapolatedPositionLine() != null){
                info.setExtrapolatedPositionLine(null);
            }
            return;
        }

        if (isLoggingEnabled())
        {
            logInfo("Current Stop extrapolation:"+navState.isExtrapolationStopped());
        }

        // The maneuver index is read even off route; a null maneuver from getManeuver sends
        // control to the stopped branch below.
        int currentMan = navState.getCurrRoutePos().getClosestManeuver();
        NavManeuver currentManeuver = rinfo.getManeuver(currentMan);

        // A new line is made on each call, so points never carry over between fixes. Extrapolation
        // needs both the KinematicsHelper threshold, given on-route status and gpsLagTime, and a
        // known maneuver.
        Vector extrapolatedPositionLine = new Vector(30);

        //Check if the speed is beyond the threshold. If it is, extrapolation runs.
        if(extrapolationMath.isBeyondThreshold(navState.isOnRoute(), this.speedVector,
               minSpeedExtrapolationThreshold, gpsLagTime)
                && currentManeuver != null){
            //If extrapolation was stopped, log that it resumes, then clear the stop flag.
            if(navState.isExtrapolationStopped()){
                if(BuildConfig.QA_LOGGING_VERBOSE){
                    NBQALogger.logExtrapolationStatus(false, (byte) 0);
                }
            }
            // The QA resume event is logged only on a stopped-to-running change; the flag itself
            // is cleared every time.
            navState.setExtrapolationStopped(false);

            //Extrapolate the position
            if(speedVector.getSpeed() >= 0.0)
            {

                double vi = speedVector.getSpeed();
                double acc = speedVector.getAcceleration();

                // Frame spacing in milliseconds by integer division. At 5 frames per second it is
                // 200 ms, and with maxPredictTime 3000 the loop runs for cntr 1 to 14, since
                // 15*200 is not below 3000.
                long interval = 1000/framesPerSec;
                int  cntr = 1;

                //Make an initial position
                UpdatePositionImpl lastPos = realPos;
                double length = 0.0;
                double lastLength = 0.0;

                length = extrapolationMath.displacement(vi, acc, cntr*interval/1000.0);
                double speed = extrapolationMath.projectedPosition(vi, acc, cntr*interval/1000.0);

                // Stops when the cumulative displacement no longer grows or the horizon is
                // reached. lastLength starts at 0, so a first displacement of 0 or less yields no
                // points.
                while(length > lastLength &&
                        cntr*interval < maxPredictTime){

                    // Only the step since the previous point is passed, and each point starts from
                    // the previous one, so the steps add up to the cumulative displacement. A null
                    // result ends the line early.
                    UpdatePositionImpl np = extrapolationMath.advancePosition(lastPos, (length - lastLength), currentManeuver, currentMan);
                    if(np == null){
                        break;
                    }

                    // The point is added before its fields are set, but the Vector holds the same
                    // object, so the setters below still reach the published line.
                    extrapolatedPositionLine.addElement(np);

                    np.setOnRoute(navState.isOnRoute());
                    np.setSpeed(speed);
                    // Point k gets timeNow + k*interval, because cntr is incremented only
                    // afterwards.
                    np.setTrigerTime(timeNow + cntr*interval);
                    np.setTimeTag((int)gps.getTime());

                    lastPos = np;
                    cntr++;

                    // Values for the next frame are computed here, so each point's speed is the
                    // one projected for its own frame.
                    lastLength = length;
                    length = extrapolationMath.displacement(vi, acc, cntr*interval/1000.0);

                    speed = extrapolationMath.projectedPosition(vi, acc, cntr*interval/1000.0);

                    // After the shift, lastLength is this point's cumulative displacement, so its
                    // distance is the real distance plus everything predicted so far.
                    np.setDistanceFromStart(initialDistance + lastLength);
                    if (isLoggingEnabled())
                    {
                        logInfo("Make a prediction:" + np);
                    }
                }
            }
        }//Hit the stop threshold
        else{
            if(BuildConfig.QA_LOGGING_VERBOSE){
                if(navState.isOnRoute()){
                    NBQALogger.logExtrapolationStatus(true, (byte) 1);
                }else{
                    NBQALogger.logExtrapolationStatus(true, (byte) 2);
                }
            }
            // The stopped flag is set, and the empty line below still replaces any earlier
            // prediction.
            navState.setExtrapolationStopped(true);
        }

        if (isLoggingEnabled())
        {
            logInfo("New Stop extrapolation:"+navState.isExtrapolationStopped());
        }

        info.setExtrapolatedPositionLine(extrapolatedPositionLine);

        if (isLoggingEnabled())
        {
            logInfo("End extrapolate process");
        }

    }

    @Override
    public void destroy() {
        // process reads navPreferences, so it cannot run after destroy.
        this.context = null;
        this.navPreferences = null;
    }

    @Override
    public void onStateChanged(int state) {
    }

    
    private void updateSpeedTracker(GPSPosition gps, NavigationSession session){
        this.speedTracker.onPosition(gps, session.getNavigationState().isOnRoute());
    }

    /**
     * A missing motion becomes zero speed and acceleration, so later reads of speedVector in
     * process always have an object.
     */
    private void updateSpeedVector(NavigationSession session){
        SpeedAccel speedMotion = speedTracker.getMotion();
        if(speedMotion!= null){
            speedVector = speedMotion;
        }else{
            // No motion available, use a zero vector.
            speedVector = new SpeedAccel(0.0, 0.0);
        }
    }

}
