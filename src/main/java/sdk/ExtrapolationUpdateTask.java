/*
 * Hands an extrapolated position to the NavListener, but only if isSuitablePosition accepts it
 * against the trip's last update position. An accepted position is recorded as the new last
 * position before the callback. A rejected one is only logged and dropped, with no backward
 * counting as in NavUpdateTask, and a null position does nothing.
 */
package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.UpdatePositionImpl;
import com.jalnetec.nb.data.UpdatedPositionInformation;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.ITrip;
import com.jalnetec.nb.navigation.NavListener;

public class ExtrapolationUpdateTask extends PositionCallbackTask {

    private ITrip trip;
    private NavListener listener;
    private UpdatePositionImpl position;

    public ExtrapolationUpdateTask(ITrip trip, NavListener listener,
                                   UpdatePositionImpl position) {
        this.trip = trip;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Call NavListener.onExtrapolationUpdate() with the specified UpdatePosition object.
     */
    public void run() {
        UpdatedPositionInformation updatePosInfo = this.trip
                .getUpdatedPositionInformation();
        if (this.position != null) {
            if (isSuitablePosition(this.position, updatePosInfo
                    .getLastUpdatePosition())) {
                // Stored before the listener call, so the next check in either task compares
                // against this position.
                updatePosInfo.setLastUpdatePosition(this.position);
                if (isDebug())
                    logDebug("UpdatePostiont to APP:" + this.position);
                if (BuildConfig.QA_LOGGING_VERBOSE) {
                    NBQALogger.logNavUpdatePos(this.position);
                }
                this.listener.onExtrapolationUpdate(this.position);
            } else {
                if (isDebug())
                    logDebug("Skip Position:" + this.position);
            }
        }
    }

}
