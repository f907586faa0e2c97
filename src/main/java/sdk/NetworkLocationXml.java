/*
 * Converts between NetworkLocationParameters and the request and reply tree for a network location
 * lookup. writeRequest walks the observed networks in index order. It places every CDMA and GSM
 * cell under one shared network-type element and every Wi-Fi access point under a second one, and
 * creates each on first use so that kinds with no entries add no element. Only when extended
 * location is wanted does it then add tile and setting flags, a proxy API key and location-moved
 * points. parseLocation and parseErrorCode read the position and error nodes that
 * NetworkLocationRequest passes in.
 */
package sdk;

import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.location.network.LocationMovedPoint;
import com.jalnetec.nb.location.network.NetworkLocationInformation;
import com.jalnetec.nb.location.network.NetworkLocationParameters;
import com.jalnetec.pal.telephony.AbstractNetworkType;
import com.jalnetec.pal.telephony.CDMANetwork;
import com.jalnetec.pal.telephony.GSMNetwork;
import com.jalnetec.pal.wifi.WIFINetwork;

import java.util.Vector;

final class NetworkLocationXml {

    /**
     * Networks that are not CDMA, GSM or Wi-Fi are skipped. Example: parameters holding GSM,
     * Wi-Fi, GSM produce one network-type with two gsm children, created at index 0, and a
     * separate network-type with one wifi child, both under root.
     */
    static void writeRequest(TemplateElement root,
                             NetworkLocationParameters parameter) {
        int size = parameter.getSize();
        // just go through the parameter
        // CDMA and GSM cells share one network-type element
        TemplateElement cellElement = null;
        TemplateElement wifiElement = null;
        for (int index = 0; index < size; index++) {

            AbstractNetworkType type = parameter.getNetworkType(index);
            if (type instanceof CDMANetwork) {

                if (cellElement == null) {
                    //create an element named network-type
                    cellElement = new TemplateElement("network-type", root);

                }
                writeCdmaNetwork(cellElement, (CDMANetwork) type);

            } else if (type instanceof GSMNetwork) {

                if (cellElement == null) {
                    //create an element named network-type
                    cellElement = new TemplateElement("network-type", root);

                }
                writeGsmNetwork(cellElement, (GSMNetwork) type);
            } else if (type instanceof WIFINetwork) {

                if (wifiElement == null) {
                    wifiElement = new TemplateElement("network-type", root);

                }

                writeWifiNetwork(wifiElement, (WIFINetwork) type);

            }

        }
        // extended location parameters
        if (parameter.isWantExtendedLocation()) {
            // The flags, key and moved points below are sent only when extended location is
            // requested; otherwise they are ignored even if set.
            if (parameter.isWantLocationTiles()) {

                TemplateElement wantLocTiles = new TemplateElement(
                        "want-location-tiles-version-1");

                root.addChild(wantLocTiles);
            }
            if (parameter.isWantLocationSetting()) {
                TemplateElement wantLocSetting = new TemplateElement(
                        "want-location-setting");
                root.addChild(wantLocSetting);
            }

            // The key element is written only when a key string is set.
            if (parameter.getProxyApiStrig() != null) {
                TemplateElement proxyApiKeyElement = new TemplateElement(
                        "proxy-api-key");
                proxyApiKeyElement.setAttribute("api-key", parameter
                        .getProxyApiStrig());
                root.addChild(proxyApiKeyElement);
            }
            // Each moved point yields one location-moved-point element with its MAC address,
            // invalidation cause and timestamp; an empty vector adds none.
            Vector locationPoints = parameter.getLocationMovedPoints();
            int lenPoints = locationPoints.size();
            for (int index = 0; index < lenPoints; index++) {
                TemplateElement locationPoint = new TemplateElement(
                        "location-moved-point", root);

                StringAttributes.putString(locationPoint, "mac-address",
                        ((LocationMovedPoint) locationPoints.elementAt(index))
                                .getMacAdress());
                VarLongAttributes.putVarLong(locationPoint, "cause",
                        ((LocationMovedPoint) locationPoints.elementAt(index))
                                .getInvalidationCause());
                VarLongAttributes.putVarLong(locationPoint, "timestamp",
                        ((LocationMovedPoint) locationPoints.elementAt(index))
                                .getTimeStamp());

            }
        }

    }

    /**
     * Builds the position from the lat and lon doubles, the accuracy narrowed from a var-long to
     * int, and the sourcetype string of the networklocation-position node.
     */
    static NetworkLocationInformation parseLocation(TreeNode node) {
        NetworkLocationInformation location = new NetworkLocationInformation(
                new GPSPoint(DoubleAttributes.getDouble(node, "lat"),
                        DoubleAttributes.getDouble(node, "lon")), (int) VarLongAttributes
                .getVarLong(node, "accuracy"), StringAttributes.getString(node,
                        "sourcetype"));

        return location;
    }

    /**
     * Reads the code attribute as a var-long and narrows it to int.
     */
    static int parseErrorCode(TreeNode node) {

        return (int) VarLongAttributes.getVarLong(node, "code");
    }

    /**
     * Appends one cdma child carrying nid, sid, cell ID and signal strength; the last two are
     * written as absolute values, so a signal reading of -85 is sent as 85.
     */
    private static void writeCdmaNetwork(TemplateElement cdmaElement,
                                         CDMANetwork aNetworkType) {
        TemplateElement network = new TemplateElement("cdma", cdmaElement);
        VarLongAttributes.putVarLong(network, "nid",
                aNetworkType.getNID());
        VarLongAttributes.putVarLong(network, "sid",
                aNetworkType.getSID());
        VarLongAttributes.putVarLong(network, "cellid",
                Math.abs(aNetworkType.getCellID()));
        VarLongAttributes.putVarLong(network, "signal-strength",
                Math.abs(aNetworkType.getSignalStrength()));

    }

    /**
     * Same shape as the CDMA writer but names the cell by mcc, mnc and lac; cell ID and signal
     * strength again lose their sign.
     */
    private static void writeGsmNetwork(TemplateElement gsmElement,
                                        GSMNetwork aNetworkType) {
        TemplateElement network = new TemplateElement("gsm", gsmElement);

        VarLongAttributes.putVarLong(network, "mcc",
                aNetworkType.getMCC());
        VarLongAttributes.putVarLong(network, "mnc",
                aNetworkType.getMNC());
        VarLongAttributes.putVarLong(network, "lac",
                aNetworkType.getLAC());
        VarLongAttributes.putVarLong(network, "cellid",
                Math.abs(aNetworkType.getCellID()));
        VarLongAttributes.putVarLong(network, "signal-strength",
                Math.abs(aNetworkType.getSignalStrength()));

    }

    /**
     * Wi-Fi entries carry only the MAC address as a string and the absolute signal strength.
     */
    private static void writeWifiNetwork(TemplateElement wifiElement,
                                         WIFINetwork aNetworkType) {
        TemplateElement wifi = new TemplateElement("wifi", wifiElement);
        StringAttributes.putString(wifi, "mac-address", aNetworkType
                .getMACAddress());

        VarLongAttributes.putVarLong(wifi, "signal-strength",
                Math.abs(aNetworkType.getSignalStrength()));

    }

}
