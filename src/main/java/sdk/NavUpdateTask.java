/*
 * Reports a navigation position to the NavListener after filtering positions that fall behind the
 * last one. A position that passes isSuitablePosition is reported, and the backward counter is
 * reset. A failing one is replaced by the last reported position until the counter, kept only for
 * failures against the same last position, reaches backwardLimit. At that point the new position
 * is let through and the counter restarts. In every case the reported position becomes the trip's
 * last update position.
 */
package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.data.UpdatedPositionInformation;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.NavListener;

public class NavUpdateTask extends PositionCallbackTask {

    private ITrip trip;
    private NavListener listener;
    private UpdatePositionImpl position;
    /**
     * Compared against getBackwardHappenings; it stays 0 unless setBackwardLimit is called.
     */
    private int backwardLimit;

    public void setBackwardLimit(int backwardLimit) {
        this.backwardLimit = backwardLimit;
    }

    /**
     * Create a new NavUpdateTask with the specified Trip object, NavListener,
     * and update position.
     * 
     * @param trip
     *                 the Trip object
     * @param listener
     *                 a NavListener for dispatching new NavUpdateData objects
     * @param position
     *                 the UpdatePositionImpl
     */
    public NavUpdateTask(ITrip trip, NavListener listener,
                         UpdatePositionImpl position) {
        // Trip and listener are required here; position is stored as given.
        if (trip == null) {
            throw new IllegalArgumentException("Trip is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("NavListener is null.");
        }

        this.trip = trip;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Call NavListener.onNavUpdateCompleted() with the specified UpdatePosition object.
     */

    public void run() {
        UpdatePositionImpl updatePos = this.position;
        UpdatedPositionInformation updatePosInfo = this.trip
                .getUpdatedPositionInformation();
        UpdatePositionImpl lastPos = updatePosInfo.getLastUpdatePosition();
        if (isSuitablePosition(updatePos, lastPos)) {
            // reset backward count
            updatePosInfo.resetBackwardHappenings();
        } else {
            // the backward check for same last position keep alive count
            if (updatePosInfo.getLastCheckUpdatedPosition() != lastPos) {
                updatePosInfo.resetBackwardHappenings();
            }
            updatePosInfo.backwardHappened();
            // Reaching the limit accepts the new position anyway and restarts the count.
            if (updatePosInfo.getBackwardHappenings() >= this.backwardLimit) {
                updatePosInfo.resetBackwardHappenings();
                if (BuildConfig.QA_LOGGING_VERBOSE) {
                    NBQALogger.logTrigerBackward(updatePos.getLat(), updatePos.getLon());
                }
            } else {
                // Below the limit, the previous position is reported again in place of the one
                // that looked behind.
                updatePos = updatePosInfo.getLastUpdatePosition();
            }
            // Records which last position this failure was counted against, for the comparison on
            // the next failure.
            updatePosInfo.setLastCheckUpdatedPosition(lastPos);
        }
        if (isDebug())
            logDebug("UpdateNavUpdateComplete Postiont to APP:" + updatePos);
        if (BuildConfig.QA_LOGGING_VERBOSE) {
            NBQALogger.logNavUpdatePos(updatePos);
        }          
        // Stored before the callback, so it is lastPos for the next task.
        updatePosInfo.setLastUpdatePosition(updatePos);
        this.listener.onNavUpdateCompleted(this.trip, updatePos);
    }

}
