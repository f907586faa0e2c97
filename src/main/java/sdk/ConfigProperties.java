package sdk;

/**
 * Defines configurable properties maintained by the Navigation SDK.
 * <p/>
 * The name, data type and valid values for each property are defined by the individual properties.
 */
public interface ConfigProperties {

    /**
     * Integer.MIN_VALUE stands for an int property that holds no value, so zero and negative
     * settings stay usable as real values.
     */
    public static final int NO_VALUE = Integer.MIN_VALUE;

    /**
     * Shared Boolean instances for boolean property values, so callers can reuse them instead of
     * creating new wrappers.
     */
    public static final Boolean TRUE_VALUE = new Boolean(true);

    public static final Boolean FALSE_VALUE = new Boolean(false);

    /**
     * Sets a property int value.
     *
     * @param property one of the predefined static fields which defines available configurable properties
     * @param value an int value
     */
    public void setProperty(Integer property, int value);

    /**
     * Sets a property String value.
     *
     * @param property one of the predefined static fields which defines available configurable properties
     * @param value a String value
     */
    public void setProperty(Integer property, String value);

    /**
     * Sets a property boolean value; the property key is one of the predefined static fields, as
     * with the other setters.
     */
    public void setProperty(Integer property, boolean value);

    /**
     * Checks whether a property is enabled or not
     *
     * @param property one of the predefined static fields which defines available configurable properties
     * @return <code>true</code> if the property is enabled
     */
    public boolean isEnabled(Integer property);

    /**
     * Gets a property int value
     *
     * @param property one of the predefined static fields which defines available configurable properties
     * @return an int property value
     */
     public int getIntProperty(Integer property);

    /**
     * Gets a property String value
     *
     * @param property one of the predefined static fields which defines available configurable properties
     * @return a String property value
     */

     public String getStringProperty(Integer property);
}
