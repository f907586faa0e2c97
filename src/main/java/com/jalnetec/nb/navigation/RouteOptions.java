/*
 * Holds one set of routing preferences: route type, vehicle, an avoid bitmask, speed camera mode,
 * a display flag set and a pronunciation style. Constructors and the route and vehicle setters
 * reject out-of-range values, while the private constructor fills every field with a -1 default
 * sentinel. serialize and deserialize move the fields through a binary stream in one fixed order
 * behind a version number. toTPS turns the routing fields into a "route-style" template element,
 * and wantAvoid decides which avoid tags it gets.
 */
package com.jalnetec.nb.navigation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sdk.SerializationUtil;
import sdk.StringAttributes;
import sdk.TemplateElement;

public class RouteOptions {

    /**
     * May be null; serialize and deserialize carry it through the nullable string helpers.
     */
    private String pronunStyle;

    /** Default avoid setting */
    public static final int DEFAULT_AVOID = -1;

    /** Avoid nothing */
    public static final int AVOID_NOTHING = 0;

    /** Avoid HOV lanes. */
    public static final int AVOID_HOV = 1;

    /** Avoid toll roads. */
    public static final int AVOID_TOLL = 2;

    /** Avoid highways */
    public static final int AVOID_HIGHWAY = 4;

    /** Avoid unpaved road */
    public static final int AVOID_UNPAVED = 8;

    /** Avoid ferry */
    public static final int AVOID_FERRY = 1 << 4;

    /** Default navigable route */
    public static final int DEFAULT_NAV_ROUTE = -1;

    /** Fastest route */
    public static final int FASTEST_ROUTE = 0;

    /** Shortest route */
    public static final int SHORTEST_ROUTE = 1;

    /** Easiest route */
    public static final int EASIEST_ROUTE = 2;

    /**
     * Sentinel set only by the private constructor; the public constructors and setVehicleType
     * reject it because it is below CAR.
     */
    public static final int DEFAULT_VEHICLE = -1;

    /** Car */
    public static final int CAR = 0;

    /** Truck */
    public static final int TRUCK = 1;

    /** Bicycle */
    public static final int BICYCLE = 2;

    /** pedestrian */
    public static final int PEDESTRIAN = 3;

    /**
     * Sentinel set only by the private constructor; setCameraType and the constructors accept any
     * camera value, including this one.
     */
    public static final int DEFAULT_CAMERA_TYPE = -1;

    /** Speed Camera Disabled */
    public static final int CAMERA_TYPE_NONE = 0;

    /** Speed Camera Enabled */
    public static final int CAMERA_TYPE_SPEED = 1;

    /** Default navigation display options */
    public static final int DEFAULT_NAV_SHOW = -1;

    /** Realistic highway sign enable flag */
    public static final short NAV_SHOW_REALISTIC_SIGNS = 1;

    /** 3D Junction view enable flag */
    public static final short NAV_SHOW_3D_JUNCTION = 1 << 1;

    /** 3D City view enable flag */
    public static final short NAV_SHOW_3D_CITY = 1 << 2;

    /** Place Marker on the map enabled (Map View) */
    public static final short NAV_SHOW_PLACE_ON_MAP = 1 << 3;

    /**
     * Bit set of the NAV_SHOW_* flags. The four flags add up to 15, which is the upper bound the
     * six-argument constructor checks. Constructors without a navShow argument leave it 0.
     */
    private int navShow = 0;

    private int routeType;

    private int vehicleType;

    private int avoidFeatures;

    private int cameraType;

    /**
     * Written first by serialize; deserialize refuses any stream whose first int differs.
     */
    private static final int formatVersion = 1;



    /**
     * Passes cameraType 0, the value of CAMERA_TYPE_NONE.
     */
    public RouteOptions(String pronunStyle, int routeType,
            int vehicleType, int avoidFeatures) {
        this(pronunStyle, routeType, vehicleType, avoidFeatures, 0);
    }

    /**
     * routeType must be 0..2 and vehicleType 0..3, so the -1 defaults cannot be passed in here.
     * avoidFeatures and cameraType are stored unchecked.
     */
    public RouteOptions(String pronunStyle, int routeType, int vehicleType,
            int avoidFeatures, int cameraType) {
        if (routeType < FASTEST_ROUTE || routeType > EASIEST_ROUTE) {
            throw new IllegalArgumentException("routeType is not valid");
        }
        if (vehicleType < CAR || vehicleType > PEDESTRIAN) {
            throw new IllegalArgumentException("vehicleType is not valid");

        }
        this.pronunStyle = pronunStyle;
        this.routeType = routeType;
        this.vehicleType = vehicleType;
        this.avoidFeatures = avoidFeatures;
        this.cameraType = cameraType;
    }

    public RouteOptions(String pronunStyle, int routeType, int vehicleType,
            int avoidFeatures, int cameraType, int navShow) {
        this(pronunStyle, routeType, vehicleType, avoidFeatures, cameraType);
        // Any combination of the four flags fits 0..15; for example, realistic signs plus 3D city
        // is 1 | 4 = 5.
        if (navShow < 0 || navShow > 15) {
            throw new IllegalArgumentException("navShow is not valid");
        }
        this.navShow = navShow;
    }
    
    /**
     * Used by getDefaultRouteOptions and by deserialize, which overwrites every field afterwards.
     */
    private RouteOptions() {
        this.pronunStyle = null;
        this.navShow = DEFAULT_NAV_SHOW;
        this.routeType = DEFAULT_NAV_ROUTE;
        this.vehicleType = DEFAULT_VEHICLE;
        this.avoidFeatures = DEFAULT_AVOID;
        this.cameraType = DEFAULT_CAMERA_TYPE;
    }

    /**
     * Order is version, pronunStyle, navShow, routeType, vehicleType, avoidFeatures, cameraType;
     * deserialize must read in exactly this order. avoidEnabled is not written.
     */
    public void serialize (DataOutputStream out) throws IOException {
        out.writeInt(formatVersion);
        SerializationUtil.writeNullableString(out, pronunStyle);
        out.writeInt(navShow);
        out.writeInt(routeType);
        out.writeInt(vehicleType);
        out.writeInt(avoidFeatures);
        out.writeInt(cameraType);
    }

    /**
     * Values are read back without the range checks the public constructors apply, so a stream may
     * restore -1 defaults. avoidEnabled keeps its initializer value true.
     */
    public static RouteOptions deserialize (DataInputStream in) throws IOException {
        if (in.readInt() != formatVersion) { 
            throw new IOException("Unsupported data format version.  RouteOptions only supports version " + formatVersion + ".");
        }
        RouteOptions routeOpts = new RouteOptions();
        routeOpts.pronunStyle = SerializationUtil.readNullableString(in);
        routeOpts.navShow = in.readInt();
        routeOpts.routeType = in.readInt();
        routeOpts.vehicleType = in.readInt();
        routeOpts.avoidFeatures = in.readInt();
        routeOpts.cameraType = in.readInt();
        return routeOpts;
        
    }

    public static RouteOptions getDefaultRouteOptions() {
        return new RouteOptions();
    }
    
    /**
     * Copy constructor
     * 
     * @param opt the options to copy
     */
    protected RouteOptions(RouteOptions opt) {
        // strings are immutable, so they are shared.
        this.pronunStyle = opt.pronunStyle;
        this.routeType = opt.routeType;
        this.vehicleType = opt.vehicleType;
        this.avoidFeatures = opt.avoidFeatures;
        this.cameraType = opt.cameraType;
        this.navShow = opt.navShow;
        // Unlike the other fields, avoidEnabled is not serialized, so only copies keep a disabled
        // state.
        this.avoidEnabled = opt.avoidEnabled;
    }

    public int getAvoidFeatures() {
        return avoidFeatures;
    }

    public int getRouteType() {
        return routeType;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setAvoidFeatures(int avoidFeatures) {
        this.avoidFeatures = avoidFeatures;
    }

    /**
     * A false value makes wantAvoid answer false for every flag without touching avoidFeatures, so
     * re-enabling restores the earlier avoid tags.
     */
    private boolean avoidEnabled = true;
    public void enableAvoid(boolean enable) {
        this.avoidEnabled = enable;
    }

    public int getNavShow() {
        return this.navShow;
    }

    /**
     * No range check here, unlike the six-argument constructor.
     */
    public void setNavShow(int navShow) {
        this.navShow = navShow;
    }

    public void setRouteType(int routeType) {
        if (routeType < FASTEST_ROUTE || routeType > EASIEST_ROUTE) {
            throw new IllegalArgumentException("routeType is not valid");
        }
        this.routeType = routeType;
    }

    public void setVehicleType(int vehicleType) {
        if (vehicleType < CAR || vehicleType > PEDESTRIAN) {
            throw new IllegalArgumentException("vehicleType is not valid");
        }
        this.vehicleType = vehicleType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * The avoid elements are built first, then the optimize and vehicle-type attributes are put on
     * the same style element.
     */
    public TemplateElement toTPS() {
        TemplateElement style = new TemplateElement("route-style");
        addAvoidTags(style);
        addOptimizeTag(style);
        addVehicleTypeTag(style);
        return style;
    }

    private void addAvoidTags(TemplateElement style) {
        if (wantAvoid(AVOID_HOV))
            addAvoidTag(style, "hov");
        if (wantAvoid(AVOID_TOLL))
            addAvoidTag(style, "toll");
        if (wantAvoid(AVOID_HIGHWAY))
            addAvoidTag(style, "highway");
        if (wantAvoid(AVOID_UNPAVED))
            addAvoidTag(style, "unpaved");
        if (wantAvoid(AVOID_FERRY)) {
            addAvoidTag(style, "ferry");
        }
    }

    /**
     * True only when every bit of avoid is set. For example, with avoidFeatures 6 (toll and
     * highway), AVOID_TOLL gives 6 & 2 = 2, so true, and AVOID_HOV gives 6 & 1 = 0, so false.
     * DEFAULT_AVOID is -1 with all bits set, so the explicit check stops it from matching every
     * flag.
     */
    public boolean wantAvoid(int avoid) {
        return avoidEnabled && avoidFeatures != DEFAULT_AVOID && (avoidFeatures & avoid) == avoid;
    }

    private void addAvoidTag(TemplateElement style,
			String avoidanceString) {
		// Each wanted flag gets its own "avoid" element, built with style as its second argument,
		// carrying the tag name in its "value" attribute.
		TemplateElement avoid = new TemplateElement("avoid", style);
		StringAttributes.putString(avoid, "value",
				avoidanceString);
	}

    private void addOptimizeTag(TemplateElement style) {
        StringAttributes.putString(style, "optimize", routeTypeName());
    }

    private void addVehicleTypeTag(TemplateElement style) {
        StringAttributes.putString(style, "vehicle-type", vehicleTypeName());
    }

    /**
     * Gives an empty string for values outside 0..3, such as the -1 in default or deserialized
     * options, so vehicle-type is then written empty.
     */
    private String vehicleTypeName() {
        switch (vehicleType) {
        case CAR:
            return "car";
        case TRUCK:
            return "truck";
        case BICYCLE:
          return "bicycle";
        case PEDESTRIAN:
            return "pedestrian";
        }
        return "";
    }

    /**
     * Same fallback as vehicleTypeName: the -1 default yields an empty optimize attribute.
     */
    private String routeTypeName() {
        switch (routeType) {
        case FASTEST_ROUTE:
            return "fastest";
        case SHORTEST_ROUTE:
            return "shortest";
        case EASIEST_ROUTE:
            return "easiest";
        }
        return "";
    }

    public String getPronunStyle() {
        return pronunStyle;
    }

    public void setPronunStyle(String pronunStyle) {
        this.pronunStyle = pronunStyle;
    }

    /**
     * Goes through the protected copy constructor, so the copy also keeps avoidEnabled.
     */
    public RouteOptions copy() {
        return new RouteOptions(this);
    }

    public boolean isPedestrian() {
        return vehicleType == PEDESTRIAN;
    }

    public boolean isSpeedCamera() {
        return cameraType == CAMERA_TYPE_SPEED;
    }

    /**
     * True for every value except PEDESTRIAN, including BICYCLE and the -1 default.
     */
    public boolean isAuto() {
        return vehicleType != PEDESTRIAN;
    }

    /**
     * Compares pronunStyle with null handling plus the five int fields; avoidEnabled is not part
     * of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof RouteOptions))
            return false;
        RouteOptions that = (RouteOptions) o;
        return (this.pronunStyle == null ? that.pronunStyle == null 
        							     : this.pronunStyle.equals(that.pronunStyle)) &&
               this.routeType == that.routeType &&
               this.vehicleType == that.vehicleType &&
               this.avoidFeatures == that.avoidFeatures &&
               this.cameraType == that.cameraType &&
               this.navShow == that.navShow;
    }

    /**
     * Mixes the same six fields equals compares, so equal options hash alike; a null pronunStyle
     * contributes 0.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + cameraType;
        result = 31 * result + navShow;
        result = 31 * result + ( (null == pronunStyle) ? 0 : pronunStyle.hashCode() );
        result = 31 * result + avoidFeatures;
        result = 31 * result + routeType;
        result = 31 * result + vehicleType;
        return result;
    }
} // RouteOptions
