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
    private FormattedTextBlock staticText;
    private String turnIcon;
    private String remoteImage;
    private String stackIcon;
    private double endLat;
    private double endLon;
    private double heading;

    public InstructionInfo(StreetInfo streetInfo, double distance, FormattedTextBlock staticText, String turnIcon,
            String remoteImage, String stackIcon, double endLat, double endLon, double heading) {
        this.streetInfo = streetInfo;
        this.distance = distance;
        this.staticText = staticText;
        this.turnIcon = turnIcon;
        this.remoteImage = remoteImage;
        this.stackIcon = stackIcon;
        this.endLat = endLat;
        this.endLon = endLon;
        this.heading = heading;
    }

    public StreetInfo getStreetInfo() {
        return streetInfo;
    }

    public double getStackDistance() {
        return distance;
    }

    /** Nothing the instruction is built from gives a stack remainder: none (as before the route is matched). */
    public Double getStackRemain() {
        return null;
    }

    /** Nothing the instruction is built from gives a stack offset: none. */
    public Double getStackOffset() {
        return null;
    }
}
