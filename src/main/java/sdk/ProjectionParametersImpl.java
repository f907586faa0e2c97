/*
 * Holds the settings of a map projection: a name, origin latitude and longitude, scale factor,
 * false easting and northing, a z offset and a datum. One constructor reads these from a reply
 * TreeNode, and the other takes them directly. No setter changes them afterwards. equals and
 * hashCode make two instances with the same settings compare and hash alike.
 */
package sdk;

import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.util.StringUtil;

public class ProjectionParametersImpl implements ProjectionParameters {

    private String projection = null;

    private double originLat;

    private double originLon;

    private double scaleFactor;

    private double falseEasting;

    private double falseNorthing;

    private double zOffset;

    private String datum = null;

    /**
     * Reads each double by attribute name through DoubleAttributes.getDouble and the datum through
     * StringAttributes.getStringOrEmpty. The projection argument goes through
     * StringUtil.safeString.
     */
    public ProjectionParametersImpl(String projection, TreeNode tree) {
        this.projection = StringUtil.safeString(projection);
        this.originLat = DoubleAttributes.getDouble(tree, "origin-latitude");
        this.originLon = DoubleAttributes.getDouble(tree, "origin-longitude");
        this.scaleFactor = DoubleAttributes.getDouble(tree, "scale-factor");
        this.falseEasting = DoubleAttributes.getDouble(tree, "false-easting");
        this.falseNorthing = DoubleAttributes.getDouble(tree, "false-northing");
        this.zOffset = DoubleAttributes.getDouble(tree, "z-offset");
        this.datum = StringAttributes.getStringOrEmpty(tree, "datum");
    }

    /**
     * Stores every argument unchanged, with no safeString step. The projection and datum are
     * exactly what the caller passes, including null.
     */
    public ProjectionParametersImpl(String projection,
                                    double originLat,
                                    double originLon,
                                    double scaleFactor,
                                    double falseEasting,
                                    double falseNorthing,
                                    double zOffset,
                                    String datum) {
        this.projection = projection;
        this.originLat = originLat;
        this.originLon = originLon;
        this.scaleFactor = scaleFactor;
        this.falseEasting = falseEasting;
        this.falseNorthing = falseNorthing;
        this.zOffset = zOffset;
        this.datum = datum;
    }

    /**
     * Returns this object as a string
     * 
     * @return String
     */
    @Override
    public String toString() {
        // StringBuffer.append writes a null string as the text null and each double in Java's
        // standard decimal form.
        StringBuffer sb = new StringBuffer();
        sb.append(projection);
        sb.append(" originLat=").append(originLat);
        sb.append(" originLon=").append(originLon);
        sb.append(" scaleFactor=").append(scaleFactor);
        sb.append(" falseEasting=").append(falseEasting);
        sb.append(" falseNorthing=").append(falseNorthing);
        sb.append(" zOffset=").append(zOffset);
        sb.append(" datum=").append(datum);

        return sb.toString();
    }

    public String getDatum() {
        return datum;
    }

    public double getFalseEasting() {
        return falseEasting;
    }

    public double getFalseNorthing() {
        return falseNorthing;
    }

    public double getOriginLat() {
        return originLat;
    }

    public double getOriginLon() {
        return originLon;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public double getZOffset() {
        return zOffset;
    }

    public String getProjection() {
        return projection;
    }

    /**
     * Doubles are compared with ==, an exact match with no tolerance, so values that differ only
     * in the last bit are unequal. Under ==, 0.0 and -0.0 count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ProjectionParametersImpl){
            ProjectionParametersImpl other = (ProjectionParametersImpl)o;

            return projection.equals(other.projection) &&
                   originLat == other.originLat &&
                   originLon == other.originLon &&
                   scaleFactor == other.scaleFactor &&
                   falseEasting == other.falseEasting &&
                   falseNorthing == other.falseNorthing &&
                   zOffset == other.zOffset &&
                   datum.equals(other.datum);
        }
        return false;
    }

    @Override
    public int hashCode(){
        int result = 25;
        // Sums the six doubles and then casts, which truncates toward zero. For example, originLat
        // 45.5, originLon -122.7, scaleFactor 1.0 and the rest 0 sum to -76.2, which casts to -76
        // and gives a running total of -51. A sum beyond the int range saturates at
        // Integer.MAX_VALUE or Integer.MIN_VALUE, and NaN casts to 0.
        result += (int) (originLat + originLon + scaleFactor + falseEasting + falseNorthing + zOffset);
        result += projection == null ? 0 : projection.hashCode();
        result += datum == null ? 0 : datum.hashCode();
        return result;
    }

}
