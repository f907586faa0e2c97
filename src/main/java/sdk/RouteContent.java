/*
 * Reads one piece of route content from a tree node: its identifying attributes, a model type
 * taken from the type string, maneuver indices and offsets for both ends, one packed spline per
 * path child and optional projection parameters. From these it works out the route distance the
 * content covers and the exact end point on the end maneuver's polyline. It also chooses a
 * coordinate transform from the projection name. The dirty flag and timestamp are only stored for
 * callers.
 */
package sdk;

import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.DataPoint;
import com.jalnetec.nb.data.DataPolyLine;
import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.navigation.NavManeuver;
import com.jalnetec.nb.navigation.RouteInformation;
import com.jalnetec.util.Spatial;
import com.jalnetec.util.transversemercator.ICoordinateTransform;
import com.jalnetec.util.transversemercator.TransverseMercatorTransform;

import java.util.Enumeration;
import java.util.Vector;

public class RouteContent {
    /**
     * parseModelType maps the type string to one of these three values.
     */
    public static final byte TYPE_UNKNOWN = -1;
    public static final byte TYPE_JUNCTION = 0;
    public static final byte TYPE_CITY = 1;

    /**
     * Both names are matched without regard to case.
     */
    private static final String JUNCTION_MODEL = "junction-model";
    private static final String CITY_MODEL = "city-model";

    private long timestamp = 0L;
    private boolean dirty;
    private String contentId;
    private String version;
    private String datasetId;
    private String contentType;
    private int startManeuverIndex;
    private double startManeuverOffset;
    private int endManeuverIndex;
    private double endManeuverOffset;
    /**
     * Holds one entry per "content-path" child, in child order.
     */
    private byte[][] routeSplinePacked;
    private double rangeStart;
    /**
     * An int, so the range length is truncated to whole units while it is summed.
     */
    private int rangeLength;
    private byte modelType;
    /**
     * Stays null until setProjection receives non-null parameters.
     */
    private ProjectionParameters projectionParams = null;
    /**
     * Null for mercator or when no parameters are given; otherwise built from the projection
     * parameters.
     */
    private ICoordinateTransform transform;
    /**
     * Left null when the end maneuver index is below the start index, because computeRange's loop
     * then never runs.
     */
    private DataPoint endPoint;

    /**
     * Indices and offsets must be read before computeRange, which uses them; setProjection runs
     * only after every child has been scanned.
     */
    public RouteContent(TreeNode treeNode, RouteInformation ri) {
        contentId = StringAttributes.getString(treeNode, "id");
        version = StringAttributes.getString(treeNode, "version");
        datasetId = StringAttributes.getString(treeNode, "dataset-id");
        contentType = StringAttributes.getString(treeNode, "type");
        parseModelType(contentType);
        startManeuverIndex = (int) VarLongAttributes.getVarLong(treeNode, "start-maneuver-index");
        startManeuverOffset = DoubleAttributes.getDouble(treeNode, "start-maneuver-offset");
        endManeuverIndex = (int) VarLongAttributes.getVarLong(treeNode, "end-maneuver-index");
        endManeuverOffset = DoubleAttributes.getDouble(treeNode, "end-maneuver-offset");
        String ppName = StringAttributes.getStringOrEmpty(treeNode, "projection");

        Vector packed = new Vector();
        Enumeration tempTreeNodes = treeNode.getChildren();
        ProjectionParameters pp = null;
        while (tempTreeNodes.hasMoreElements()) {
            TreeNode tempTreeNode = (TreeNode) tempTreeNodes.nextElement();
            // Child names are matched case-insensitively; when several projection-parameters
            // children exist, the last one wins.
            if (tempTreeNode.getName().equalsIgnoreCase("content-path")) {
                packed.addElement(tempTreeNode.getAttribute("route-spline-packed"));
                continue;
            }
            if (tempTreeNode.getName().equalsIgnoreCase("projection-parameters")) {
                pp = new ProjectionParametersImpl(ppName, tempTreeNode);
            }
        }

        // Copies the collected splines into an array and empties the temporary vector.
        int packedSize = packed.size();
        routeSplinePacked = new byte[packedSize][];
        for (int i = 0; i < packedSize; i++) {
            routeSplinePacked[i] = (byte[]) packed.elementAt(i);
        }
        packed.removeAllElements();

        // ri must hold every maneuver from the start index through the end index.
        computeRange(ri);
        setProjection(pp);
        // QA logging runs only when the build flag is set; without parameters it logs 0 for the
        // numeric fields and -999.0 for both origin values.
        if (BuildConfig.QA_LOGGING) {
            byte projectionType = 0;
            byte datumType = 0;
            if (pp != null) {
                projectionType = NBQALogger.convertProjectionTypeString(pp.getProjection());
                datumType = NBQALogger.convertProjectionDatumTypeString(pp.getDatum());
            }

            // Logs code 3 for a city model and 1 for anything else, so junction and unknown types
            // share a code.
            NBQALogger.logEnhancedContentInfo(
                contentId,
                modelType == TYPE_CITY ? (byte) 3 : (byte) 1,
                version,
                datasetId,
                startManeuverIndex,
                startManeuverOffset,
                endManeuverIndex,
                endManeuverOffset,
                projectionType,
                datumType,
                pp != null ? pp.getFalseEasting() : 0.0,
                pp != null ? pp.getFalseNorthing() : 0.0,
                pp != null ? pp.getOriginLat() : -999.0,
                pp != null ? pp.getOriginLon() : -999.0,
                pp != null ? pp.getScaleFactor() : 0.0,
                pp != null ? pp.getZOffset() : 0.0);
        }
    }

    /**
     * rangeStart is the start maneuver's trip distance plus its offset. The start maneuver adds
     * its length minus the start offset, middle maneuvers add their full length and the end
     * maneuver adds its end offset, with a truncation to int after each step. For example, start
     * index 2 at offset 30.5 with length 100, a maneuver 3 of length 200 and end index 4 at offset
     * 50.7 give 69, then 269, then 319.
     */
    private void computeRange(RouteInformation routeInformation) {
        rangeStart = routeInformation.getManeuver(startManeuverIndex).getDistanceFromStartOfTrip() + startManeuverOffset;
        for (int i = startManeuverIndex; i <= endManeuverIndex; i++) {
            if (i == startManeuverIndex || i == endManeuverIndex) {
                // Start and end within the same maneuver
                if (i == startManeuverIndex && i == endManeuverIndex) {
                    // When both ends fall in one maneuver, the compound assignment casts the
                    // difference to int: offsets 10 and 45.8 give 35.
                    rangeLength += endManeuverOffset - startManeuverOffset;
                }
                // Partial start maneuvers
                else if (i == startManeuverIndex) {
                    rangeLength = (int) (routeInformation.getManeuver(startManeuverIndex).getDistance() - startManeuverOffset);
                }
                // Offset partial end maneuvers
                else {
                    rangeLength += (int) endManeuverOffset;
                }

                // The end point is searched for only on the end maneuver.
                if (i == endManeuverIndex) {

                    double[] currentSegmentLatitude = new double[1];
                    double[] currentSegmentLongitude = new double[1];
                    double[] currentSegmentLength = new double[1];
                    double[] currentSegmentHeading = new double[1];
                    double maneuverLength = 0d;

                    NavManeuver endManeuver = routeInformation.getManeuver(i);
                    DataPolyLine endPolyLine = endManeuver.getDataPolyLine();
                    int segCount = endPolyLine.getNumSegments();
                    // Adds up segment lengths until the running total reaches the end offset, then
                    // interpolates inside that segment. With lengths 40, 30 and 50 and offset 60,
                    // segment 0 adds 40, and segment 1 reaches 70, so the point lies 20 units into
                    // segment 1.
                    for (int j = 0; j < segCount; j++) {
                        endPolyLine.get(j, currentSegmentLatitude, currentSegmentLongitude, currentSegmentLength, currentSegmentHeading);
                        // With >=, an offset that falls exactly on a segment end is placed at the
                        // end of that segment rather than the start of the next.
                        if (!(maneuverLength + currentSegmentLength[0] >= endManeuverOffset)) {
                            maneuverLength += currentSegmentLength[0];
                        } else {
                            double interpolatedLat[] = new double[1];
                            double interpolatedLon[] = new double[1];

                            double nextLat = 0;
                            double nextLon = 0;

                            // The last segment has no following polyline point, so it ends at the
                            // maneuver's own point.
                            if (j == segCount - 1) {
                                nextLat = endManeuver.getPoint().latitude;
                                nextLon = endManeuver.getPoint().longitude;
                            } else {
                                nextLat = endPolyLine.getLat(j + 1);
                                nextLon = endPolyLine.getLon(j + 1);
                            }

                            Spatial.get_intepolated_point(
                                currentSegmentLatitude[0],
                                currentSegmentLongitude[0],
                                nextLat,
                                nextLon,
                                currentSegmentLength[0],
                                1,
                                endManeuverOffset - maneuverLength,
                                interpolatedLat,
                                interpolatedLon);

                            endPoint = new DataPoint(interpolatedLat[0], interpolatedLon[0]);
                            break;
                        }
                    }

                    // If end maneuver offset is longer than the
                    // whole length of the last maneuver then we just go with
                    // the end point of the end maneuver
                    if (endPoint == null) {
                        DebugLog.logObjectTraceBit10("EC End Maneuver offset is longer than End Maneuver length");
                        endPoint = new DataPoint(endManeuver.getPoint());
                    }
                }

            }
            // Middle maneuvers that are entirely within the
            // range
            else {
                rangeLength = (int) (rangeLength + routeInformation.getManeuver(i).getDistance());
            }
        }
    }

    public String getContentId() {
        return contentId;
    }

    public String getVersion() {
        return version;
    }

    public String getDatasetId() {
        return datasetId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStartManeuverIndex() {
        return startManeuverIndex;
    }

    public double getStartManeuverOffset() {
        return startManeuverOffset;
    }

    public int getEndManeuverIndex() {
        return endManeuverIndex;
    }

    public double getEndManeuverOffset() {
        return endManeuverOffset;
    }

    public byte getModelType() {
        return modelType;
    }

    public byte[][] getRouteSplinePacked() {
        return routeSplinePacked;
    }

    public double getRangeStart() {
        return rangeStart;
    }

    public int getRangeLength() {
        return rangeLength;
    }

    /**
     * Sums a double start and an int length, so the end keeps the start's fraction.
     */
    public double getRangeEnd() {
        return rangeStart + rangeLength;
    }

    public ICoordinateTransform getTransform() {
        return transform;
    }

    // make human readable
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id=" + contentId);
        buffer.append(" type=" + contentType);
        buffer.append(" dataSetID=" + datasetId);
        buffer.append(" Start:" + startManeuverIndex + "," + startManeuverOffset);
        buffer.append(" End:" + endManeuverIndex + "," + endManeuverOffset);
        // rangeStart is truncated before the length is added, so the printed end can differ from
        // getRangeEnd.
        int rangeEnd = (int) rangeStart + rangeLength;
        buffer.append(" Range: (" + (int) rangeStart + "," + rangeEnd + ")");
        buffer.append(" Length:" + rangeLength);
        buffer.append(" End Point:" + endPoint.latitude + "; " + endPoint.longitude);

         if (projectionParams != null)
         {
         buffer.append(" Projection Parameters: ").append(projectionParams);
         }
        return buffer.toString();
    }

    /**
     * A null or unmatched string gives TYPE_UNKNOWN, because equalsIgnoreCase returns false for
     * null.
     */
    private void parseModelType(String contentTypeString) {
        if (CITY_MODEL.equalsIgnoreCase(contentTypeString)) {
            modelType = TYPE_CITY;
        } else if (JUNCTION_MODEL.equalsIgnoreCase(contentTypeString)) {
            modelType = TYPE_JUNCTION;
        } else {
            modelType = TYPE_UNKNOWN;
        }
    }

    /**
     * Null parameters, or parameters equal to those already applied, change nothing. Mercator
     * clears the transform, the transverse-mercator forms build one from the parameters, and any
     * other projection name keeps the previous transform but still records the new parameters.
     */
    public void setProjection(ProjectionParameters pp) {
        if (pp != null && !pp.equals(projectionParams)) {
            if ("mercator".equalsIgnoreCase(pp.getProjection())) {
                transform = null;
            } else if ("transverse-mercator".equalsIgnoreCase(pp.getProjection())) {
                transform =
                    TransverseMercatorTransform.getCustomTransform(
                        pp.getScaleFactor(),
                        pp.getFalseEasting(),
                        pp.getFalseNorthing(),
                        pp.getOriginLat(),
                        pp.getOriginLon());
            } else if ("universal-transverse-mercator".equalsIgnoreCase(pp.getProjection())) {
                transform = TransverseMercatorTransform.getUTMTransform(pp.getOriginLat(), pp.getOriginLon());
            }
            projectionParams = pp;
        }
    }

    /**
     * False until a caller sets it; nothing in this class changes it.
     */
    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * May return null; see endPoint.
     */
    public DataPoint getEndPoint() {
        return endPoint;
    }
}
