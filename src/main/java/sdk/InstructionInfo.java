package sdk;

import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.navigation.StreetInfo;

/**
 * The guidance of one instruction (PositionProcessor builds it for the maneuver ahead): the street
 * turned onto, the distance to it, its text and images, and where it ends.
 */
public class InstructionInfo {
    private StreetInfo streetInfo;
    private double distance;
    private String turnIcon;
    private String stackIcon;

    public InstructionInfo(StreetInfo streetInfo, double distance, FormattedTextBlock staticText, String turnIcon,
            String remoteImage, String stackIcon, double endLat, double endLon, double heading) {
        this.streetInfo = streetInfo;
        this.distance = distance;
        this.turnIcon = turnIcon;
        this.stackIcon = stackIcon;
    }

    public StreetInfo getStreetInfo() {
        return streetInfo;
    }

    public double getStackDistance() {
        return distance;
    }

    /** The turn's image (PositionProcessor hands it to NavigationStateImpl.setStackRemain). */
    public String getStackRemain() {
        return turnIcon;
    }

    /** The turn's font sign (PositionProcessor hands it to NavigationStateImpl.setStackOffset). */
    public String getStackOffset() {
        return stackIcon;
    }
}
