package com.jalnetec.nb.navigation;

import sdk.ConfigProperties;
import sdk.PropertyStore;

/**
 * Route configuration properties used by the Route Handler to build a
 * navigation request based on the features requested.
 */

public class RouteConfiguration implements ConfigProperties {

    /**
     * Static initializers run in textual order, so the keys below get ids 1 to 33 in declaration
     * order (TOWARD_ROAD_INFO = 1, ROUTE_MAP = 2, ..., MAX_TURN_DISTANCE_FOR_STREET_COUNT = 33).
     * Inserting or reordering a key shifts every key after it. This counter must stay declared
     * above the keys.
     */
    private static int nextPropertyId = 1;

    /**
     * Each key is a separate Integer object holding its id value.
     */
    public static final Integer TOWARD_ROAD_INFO = new Integer(nextPropertyId++);
    public static final Integer ROUTE_MAP = new Integer(
	    nextPropertyId++);
    public static final Integer CROSS_STREET = new Integer(nextPropertyId++);
    public static final Integer ORIGIN_LOCATION = new Integer(nextPropertyId++);
    public static final Integer DEST_LOCATION = new Integer(nextPropertyId++);
    public static final Integer VOICE = new Integer(nextPropertyId++);
    public static final Integer ROUTE_POLYLINE = new Integer(nextPropertyId++);
    public static final Integer TRAFFIC = new Integer(nextPropertyId++);
    public static final Integer FERRY_MANUEVERS = new Integer(nextPropertyId++);
    public static final Integer TUNNEL_MANUEVERS = new Integer(
	    nextPropertyId++);
    public static final Integer BRIDGE_MANUEVERS = new Integer(
	    nextPropertyId++);
    public static final Integer UNPAVED = new Integer(nextPropertyId++);
    public static final Integer COUNTRY_INFO = new Integer(nextPropertyId++);
    public static final Integer ENTER_COUNTRY_MANUEVERS = new Integer(
	    nextPropertyId++);
    public static final Integer ROUNDABOUTS_MANUEVERS = new Integer(
	    nextPropertyId++);
    public static final Integer ROUTE_EXTENT = new Integer(nextPropertyId++);
    public static final Integer DISABLE_NAVIGATION = new Integer(
	    nextPropertyId++);
    
    public static final Integer ENHANCED_ROUTE = new Integer(nextPropertyId++);
    public static final Integer DISABLE_TRAFFIC_NOTIFICATION = new Integer(nextPropertyId++);
    public static final Integer ENHANCED_CONTENT_MODEL = new Integer(nextPropertyId++);
    public static final Integer MOTORWAY_JUNCTION_OBJECTS = new Integer(nextPropertyId++);
    public static final Integer OVERHEAD_SIGNS = new Integer(nextPropertyId++);
    public static final Integer SPEED_LIMITS = new Integer(nextPropertyId++);
    public static final Integer LANE_GUIDANCE = new Integer(nextPropertyId++);
    public static final Integer NATURAL_GUIDANCE = new Integer(nextPropertyId++);
    public static final Integer ENHANCED_NATURAL_GUIDANCE = new Integer(nextPropertyId++);
    public static final Integer HIGH_WAY_EXIT = new Integer(nextPropertyId++);
    public static final Integer ALTERNATE_ROUTES = new Integer(nextPropertyId++);
    public static final Integer LABEL_POINTS = new Integer(nextPropertyId++);
    public static final Integer ROUTE_POLYLINE_WINDOW = new Integer(nextPropertyId++);
    public static final Integer COMPLETE_ROUTE_POLYLINE = new Integer(nextPropertyId++);
    public static final Integer EXTENDED_PRONUN_DATA = new Integer(nextPropertyId++);
    /**
     * Last key; a new key appended after it gets id 34.
     */
    public static final Integer MAX_TURN_DISTANCE_FOR_STREET_COUNT = new Integer(nextPropertyId++);
    
    private static final Boolean trueValue = Boolean.TRUE;
    private static final Boolean falseValue = Boolean.FALSE;
    
    /**
     * Each RouteConfiguration owns its own store; settings are not shared between instances.
     */
    private PropertyStore properties = new PropertyStore();
    
    /*
     * Marks a property value as not set.
     */
    public static final int VALUE_NOT_SET = -2147483648;

    
    /**
     * Sets property of given key type with boolean value.
     * 
     * @param key
     *            PropertyKey.
     * @param value
     *            boolean
     * @return void
     */
      public void setProperty(Integer key, boolean value) {
        // The overload is picked at compile time by the value's type. A Boolean object unboxes to
        // this boolean version.
        this.properties.setProperty(key, value);
    }

    /**
     * Sets property of given key type with integer value.
     * 
     * @param key
     *            PropertyKey.
     * @param value
     *            integer.
     * @return void
     */
    public void setProperty(Integer key, int value) {
        // A short, char or byte value widens to this int overload.
        this.properties.setProperty(key, value);
    }

    /**
     * Sets property of given key type with string value.
     * 
     * @param key
     *            PropertyKey.
     * @param value
     *            string.
     * @return void
     */
    public void setProperty(Integer key, String value) {
        this.properties.setProperty(key, value);
    }

    /**
     * Gets mapped Boolean value corresponding to property {@code key}
     * 
     * @param key
     *            a PropertyKey used to get mapped boolean values in
     *            PropertyStore object
     * @return Retrieve the corresponding Boolean{@code true} or {@code false}
     *         value of {@code key}
     */
  public boolean isEnabled(Integer key) {
        return this.properties.isEnabled(key);
    }


    /**
     * Gets mapped Integer value corresponding to property {@code key}
     * 
     * @param key
     *            a PropertyKey to get mapped value in
     *            PropertyStore object
     * @return Returns the corresponding integer value of {@code key}
     */
    public int getIntProperty(Integer key) {
        return this.properties.getIntProperty(key);
    }

    /**
     * Gets mapped String value corresponding to property {@code key}
     * 
     * @param key
     *            a PropertyKey to get mapped value in
     *            PropertyStore object
     * @return Retrieve the corresponding string values of {@code key}
     */
    public String getStringProperty(Integer key) {
        return this.properties.getStringProperty(key);
    }

    /**
     * Default command set version; the pedestrian floor in getCommandSetVersion() is the same
     * number.
     */
    private int commandSetVersion = 101;

    /**
     * get Properties for navCommand Version; pedestrian navigation uses at
     * least version 101.
     * @return commandVersion of properties.
     */
    public int getCommandSetVersion() {
        // The global Preferences instance decides the floor. The raised value is written back, so
        // it persists. For example, after setCommandSetVersion(100), a read in pedestrian mode
        // returns 101 and later non-pedestrian reads also return 101.
        if (Preferences.getInstance().isPedestrianNavigation()) {
            if (commandSetVersion < 101) {
                commandSetVersion = 101;
            }
        }
        return commandSetVersion;
    }
    
    /**
     * set Properties for navCommand Version
     * @param version
     *            NavCommand's version
     * @return void
     */
    public void setCommandSetVersion(int version) {
        // Any int is accepted, including values below 101. A lower value is raised again on the
        // next read in pedestrian mode.
        commandSetVersion = version;
    }
}
