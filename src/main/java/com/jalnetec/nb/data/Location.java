package com.jalnetec.nb.data;

import com.jalnetec.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class defines different types of locations used to define where users
 * want to go or places of interest. An applicant may use the constructor with
 * no arguments to create a partial Location object to be filled out later and
 * set it to a specific type such as Address type, Airport type, etc.
 * 
 * A Location object consists of following data fields:
 * 
 * type: one of the location classifications.
 * 
 * areaName: name of the area.
 * 
 * address: an address line, such as house number and street name.
 * 
 * street: a street name.
 * 
 * crossStreet: for an intersection, it is the intersecting street.
 * 
 * city, county, state, postalCode, country: the administrative parts of the
 * location.
 * 
 * airport: airport code.
 * 
 * latitude: latitude in degrees.
 * 
 * longitude: longitude in degrees.
 * 
 * distance: a convenience value used to sort intermediate results by distance.
 * 
 * Location classes: NONE, ADDRESS, INTERSECTION, AIRPORT, LAT_LON, MY_GPS,
 * ALONG_ROUTE, ALONG_ROUTE_GPS, IN_MY_DIRECTION, FREE_FORM and
 * ROUTE_DESTINATION.
 * 
 * NONE is the default classification type and means the location classification
 * has not been defined.
 * 
 * ADDRESS denotes that address values have been specified.
 * 
 * AIRPORT denotes that an airport code has been provided.
 * 
 * INTERSECTION denotes that both street name and cross street name have been
 * provided.
 * 
 * LAT_LON denotes that a latitude and longitude coordinate has been provided.
 * 
 * MY_GPS denotes that a device is to be queried to provide the current location.
 * 
 * ALONG_ROUTE denotes that applicant wants to find results along MY route.
 * 
 * ALONG_ROUTE_GPS denotes that applicant wants to find results along MY route
 * based on GPS current location.
 * 
 * IN_MY_DIRECTION denotes that applicant wants to find results in MY route
 * direction.
 * 
 * FREE_FORM means one string of address.
 * 
 * ROUTE_DESTINATION denotes the destination of MY route.
 */
public class Location {

    /**
     * NONE location classification
     */
    public static final int NONE = 0;

    /**
     * ADDRESS location classification
     */
    public static final int ADDRESS = 1;

    /**
     * INTERSECTION location classification
     */
    public static final int INTERSECTION = 2;

    /**
     * AIRPORT location classification
     */
    public static final int AIRPORT = 3;

    /**
     * LAT_LON location classification
     */
    public static final int LAT_LON = 4;

    /**
     * MY_GPS location classification
     */
    public static final int MY_GPS = 5;

    /**
     * use route to search
     */
    public static final int ALONG_ROUTE = 6;

    /**
     * use route and current position to search
     */
    public static final int ALONG_ROUTE_GPS = 7;

    /**
     * use route and direction to search
     */
    public static final int IN_MY_DIRECTION = 8;

    /**
     * FREEFORM location classification
     */
    public static final int FREE_FORM = 9;

    /**
     * Destination of MY route
     */
    public static final int ROUTE_DESTINATION = 10;

    /**
     * Holds one of the classification constants above. setType does not check the range, and
     * without a setter the field stays 0, which is NONE.
     */
    private int type;

    /**
     * All text fields start as empty strings, so equals, hashCode, IsDifferent and serialize can
     * call methods on them without a null check.
     */
    private String areaName = "";

    private String address = "";

    private String street = "";

    private String crossStreet = "";

    private String city = "";

    private String county = "";

    private String state = "";

    private String postalCode = "";

    private String country = "";

    private String airport = "";

    /**
     * -999 lies outside any valid degree range and marks a coordinate as not set.
     * LocationUtil.getAirportsInRange treats an origin at -999 as having no position.
     */
    private double latitude = -999;

    private double longitude = -999;

    // a convenience value used to sort intermediate results by distance
    public double distance;

    /**
     * Only FREE_FORM locations fill this. setFreeform stores the value as given, without
     * StringUtil.safeString.
     */
    private String freeform = "";

    // translation values should only be used as an internal temporary storage.

    private int translationX;

    private int translationY;

    private int translationZ;

    /**
     * Not written by serialize, not copied by copy and not part of equals or hashCode, so it does
     * not survive a round trip or a copy.
     */
    private Box box;

    /**
     * Written first by serialize, and deserialize rejects any other value. Change it whenever the
     * written fields or their order change, so that older streams are refused instead of misread.
     */
    private static final int formatVersion = 1;

    /**
     * The field order here must match deserialize exactly, because the stream carries no field
     * tags. writeUTF throws NullPointerException on a null string and UTFDataFormatException when
     * a string encodes to more than 65535 bytes.
     */
    public void serialize(DataOutputStream out) throws IOException {
        out.writeInt(formatVersion);

        out.writeInt(type);
        out.writeUTF(areaName);
        out.writeUTF(address);
        out.writeUTF(street);
        out.writeUTF(crossStreet);
        out.writeUTF(city);
        out.writeUTF(county);
        out.writeUTF(state);
        out.writeUTF(postalCode);
        out.writeUTF(country);
        out.writeUTF(airport);

        out.writeDouble(latitude);
        out.writeDouble(longitude);

        out.writeUTF(freeform);
        out.writeDouble(distance);

        out.writeInt(translationX);
        out.writeInt(translationY);
        out.writeInt(translationZ);
    }

    /**
     * The version is checked before anything else is read, so an unknown version fails after
     * consuming only the first int. The box is not restored and stays null.
     */
    public static Location deserialize(DataInputStream in) throws IOException {
        Location location = new Location();

        int dataFormatVersion = in.readInt();
        if (dataFormatVersion != formatVersion) {
            throw new IOException("Unsupported data format version.  "
                    + "Location only supports version " + formatVersion + ".");
        }

        location.type = in.readInt();
        location.areaName = in.readUTF();
        location.address = in.readUTF();
        location.street = in.readUTF();
        location.crossStreet = in.readUTF();
        location.city = in.readUTF();
        location.county = in.readUTF();
        location.state = in.readUTF();
        location.postalCode = in.readUTF();
        location.country = in.readUTF();
        location.airport = in.readUTF();

        location.latitude = in.readDouble();
        location.longitude = in.readDouble();

        location.freeform = in.readUTF();
        location.distance = in.readDouble();

        location.translationX = in.readInt();
        location.translationY = in.readInt();
        location.translationZ = in.readInt();

        return location;
    }

    /**
     * Restores the initial values of the type, text fields and coordinates. distance, the
     * translation values and box are left as they are. Every setter documented as resetting other
     * data calls this first, so only the assignments made after it remain.
     */
    private void reset() {
        type = NONE;

        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";

        airport = "";
        latitude = -999;
        longitude = -999;

        freeform = "";

    }

    /**
     * Construct an empty {@code Location} instance. Fill in the
     * fields by {@code setXXX} methods.
     */
    public Location() {
        reset();
    }

    /**
     * Construct a {@code Location} instance with classification of ADDRESS and
     * specified address data.
     */
    public Location(String addressName, String addressLine, String streetName,
            String city, String county, String state, String zipcode,
            String country) {
        setAddress(addressName, addressLine, streetName, city, county, state,
                zipcode, country);
        setType(ADDRESS);
    }

    /**
     * Construct a {@code Location} instance with classification of FREE_FORM and
     * specified addressLine.
     */
    public Location(String addressLine, String country) {
        // setFreeform resets every field, so the country has to be set after it or it would be
        // cleared again.
        setFreeform(addressLine);
        setCountry(country);
        setType(FREE_FORM);

    }

    /**
     * Construct a {@code Location} instance with classification of AIRPORT and
     * specified airport code.
     */
    public Location(String airportCode) {
        // setAirport throws IllegalArgumentException on null and switches the type only for a
        // non-empty code. setType(AIRPORT) makes even an empty code an AIRPORT location.
        setAirport(airportCode);
        setType(AIRPORT);
    }

    /**
     * Construct a {@code Location} instance with classification of INTERSECTION.
     */
    public Location(String streetName1, String streetName2, String city,
            String county, String state, String zipcode, String country) {
        // Throws IllegalArgumentException if either street name is null.
        setIntersection(streetName1, streetName2, city, county, state, zipcode,
                country);
        setType(INTERSECTION);
    }

    /**
     * Copies only the fields that equals compares; distance, the translation values and box keep
     * their defaults in the copy. copy is the only synchronized method here, so it excludes only
     * concurrent copy calls on the same object.
     */
    public synchronized Location copy() {
        Location retVal = new Location();
        retVal.type = type;
        retVal.areaName = areaName;
        retVal.address = address;
        retVal.street = street;
        retVal.crossStreet = crossStreet;
        retVal.city = city;
        retVal.county = county;
        retVal.state = state;
        retVal.postalCode = postalCode;
        retVal.country = country;

        retVal.airport = airport;
        retVal.latitude = latitude;
        retVal.longitude = longitude;

        retVal.freeform = freeform;

        return retVal;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a plain Location.
        // distance, the translation values and box are ignored.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }

        Location other = (Location) obj;

        if (other.type != this.type) {
            return false;
        }

        if (!other.areaName.equals(this.areaName)) {
            return (false);
        }

        if (!other.address.equals(this.address)) {
            return (false);
        }

        if (!other.street.equals(this.street)) {
            return (false);
        }

        if (!other.crossStreet.equals(this.crossStreet)) {
            return (false);
        }

        if (!other.city.equals(this.city)) {
            return false;
        }

        if (!other.county.equals(this.county)) {
            return (false);
        }

        if (!other.state.equals(this.state)) {
            return false;
        }

        if (!other.postalCode.equals(this.postalCode)) {
            return false;
        }

        if (!other.country.equals(this.country)) {
            return false;
        }

        if (!other.airport.equals(this.airport)) {
            return false;
        }

        // doubleToLongBits makes NaN equal to NaN and keeps 0.0 apart from -0.0, matching the bits
        // hashCode folds.
        if (Double.doubleToLongBits(other.latitude) != Double
                .doubleToLongBits(this.latitude)) {
            return false;
        }

        if (Double.doubleToLongBits(other.longitude) != Double
                .doubleToLongBits(this.longitude)) {
            return false;
        }

        if (!other.freeform.equals(this.freeform)) {
            return false;
        }

        return (true);
    }

    /**
     * Like equals, but it ignores type, coordinates and freeform, and it compares
     * case-sensitively. An ADDRESS and an AIRPORT location with identical text fields count as the
     * same. other must not be null.
     */
    public boolean sameLocation(Location other) {

        if (!other.areaName.equals(this.areaName)) {
            return (false);
        }

        if (!other.address.equals(this.address)) {
            return (false);
        }

        if (!other.street.equals(this.street)) {
            return (false);
        }

        if (!other.crossStreet.equals(this.crossStreet)) {
            return (false);
        }

        if (!other.city.equals(this.city)) {
            return false;
        }

        if (!other.county.equals(this.county)) {
            return (false);
        }

        if (!other.state.equals(this.state)) {
            return false;
        }

        if (!other.postalCode.equals(this.postalCode)) {
            return false;
        }

        if (!other.country.equals(this.country)) {
            return false;
        }

        if (!other.airport.equals(this.airport)) {
            return false;
        }

        return (true);
    }

    /**
     * Return {@code true} if the given location has different value on one
     * or more non-empty location fields of this location.
     * 
     * @param other
     *            the given location to check against.
     * @return {@code true} if the given location is different with the
     *         location
     */
    public boolean IsDifferent(Location other) {

        // Only fields that are non-empty on this location are checked, case-insensitively;
        // coordinates, type and freeform play no part. If this has city "Springfield" and an empty
        // state, and other has "SPRINGFIELD" and any state, the result is false.
        if (areaName.length() != 0) {
            if (!other.areaName.equalsIgnoreCase(areaName)) {
                return (true);
            }
        }

        if (address.length() != 0) {
            if (!other.address.equalsIgnoreCase(address)) {
                return (true);
            }
        }

        if (street.length() != 0) {
            if (!other.street.equalsIgnoreCase(street)) {
                return (true);
            }
        }

        if (crossStreet.length() != 0) {
            if (!other.crossStreet.equalsIgnoreCase(crossStreet)) {
                return (true);
            }
        }

        if (city.length() != 0) {
            if (!other.city.equalsIgnoreCase(city)) {
                return (true);
            }
        }

        if (county.length() != 0) {
            if (!other.county.equalsIgnoreCase(county)) {
                return (true);
            }
        }

        if (state.length() != 0) {
            if (!other.state.equalsIgnoreCase(state)) {
                return (true);
            }
        }
        if (postalCode.length() != 0) {
            if (!other.postalCode.equalsIgnoreCase(postalCode)) {
                return (true);
            }
        }

        if (country.length() != 0) {
            if (!other.country.equalsIgnoreCase(country)) {
                return (true);
            }
        }

        if (airport.length() != 0) {
            if (!other.airport.equalsIgnoreCase(airport)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Get the address line contained in the {@code Location}.
     * 
     * @return the address line by which the Location was built.
     */
    public String getAddress() {
        return (address);
    }

    /**
     * Get the airport code by which the {@code Location} was built.
     * 
     * @return the airport code by which the {@code Location} was built. Only
     *         valid in an airport code type object.
     */
    public String getAirport() {
        return (airport);
    }

    /**
     * Get the area name contained in the {@code Location}.
     * 
     * @return the area name by which the {@code Location} was built.
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * Get the city contained in the {@code Location}.
     * 
     * @return the city by which the {@code Location} was built.
     */
    public String getCity() {
        return city;
    }

    /**
     * Get the country contained in the {@code Location}.
     * 
     * @return the country by which the {@code Location} was built.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Get the county contained in the {@code Location}.
     * 
     * @return the county by which the {@code Location} was built.
     */
    public String getCounty() {
        return county;
    }

    /**
     * Get the cross street contained in the {@code Location}.
     * 
     * @return the cross street by which the {@code Location} was built.
     */
    public String getCrossStreet() {
        return crossStreet;
    }

    /**
     * Get the latitude of the {@code Location}.
     * 
     * @return the value which specifies the latitude position of the
     *         {@code Location}.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Get the longitude of the {@code Location}.
     * 
     * @return the value which specifies the longitude position of the
     *         {@code Location}.
     */

    public double getLongitude() {
        return (longitude);
    }

    /**
     * Get the state contained in the {@code Location}.
     * 
     * @return the state by which the {@code Location} was built.
     */
    public String getState() {
        return state;
    }

    /**
     * Get the street contained in the {@code Location}.
     * 
     * @return the street by which the {@code Location} was built.
     */
    public String getStreet() {
        return street;
    }

    /**
     * Get the postal code contained in the {@code Location}.
     * 
     * @return the postal code by which the {@code Location} was built.
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Get the free form contained in the {@code Location}.
     * 
     * @return the free form by which the {@code Location} was built.
     */
    public String getFreeform() {
        return freeform;
    }

    /**
     * Get the classification type of {@code Location}.
     * 
     * @return the type of the location object.
     * @see #ADDRESS
     * @see #AIRPORT
     * @see #INTERSECTION
     * @see #LAT_LON
     * @see #MY_GPS
     * @see #NONE
     */
    public int getType() {
        return (type);
    }

    /**
     * The translation values are serialized but left out of equals, hashCode and copy.
     */
    public int getTx() {
        return translationX;
    }

    public int getTy() {
        return translationY;
    }

    public int getTz() {
        return translationZ;
    }

    /**
     * Uses the same fields as equals except freeform, so equal locations always hash alike. The
     * seed is 8 and the factor 37; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int retVal = 8;
        retVal = retVal * 37 + type;
        retVal = retVal * 37 + areaName.hashCode();
        retVal = retVal * 37 + address.hashCode();
        retVal = retVal * 37 + street.hashCode();
        retVal = retVal * 37 + crossStreet.hashCode();
        retVal = retVal * 37 + city.hashCode();
        retVal = retVal * 37 + county.hashCode();
        retVal = retVal * 37 + state.hashCode();
        retVal = retVal * 37 + postalCode.hashCode();
        retVal = retVal * 37 + country.hashCode();
        retVal = retVal * 37 + airport.hashCode();
        // Folds the 64 bits of the double into 32 by XOR of the high and low halves, as
        // Double.hashCode does.
        retVal = retVal * 37 + (int) (Double.doubleToLongBits(latitude) ^ (Double
                .doubleToLongBits(latitude) >>> 32));
        retVal = retVal * 37 + (int) (Double.doubleToLongBits(longitude) ^ (Double
                .doubleToLongBits(longitude) >>> 32));
        return retVal;
    }

    /**
     * Set the address line contained in the {@code Location}. Use this method
     * if only the address line string is available.
     * 
     * @param addressLine
     *            the address string.
     */
    public void setAddress(String addressLine) {
        // Replaces only the address line; type and all other fields stay as they are.
        address = StringUtil.safeString(addressLine);
    }

    /**
     * Set the airport code by which the {@code Location} was built.
     * 
     * @param airport
     *            the airport code to be used by the {@code Location}.
     */
    public void setAirport(String airport) {
        // An empty code stores "" and leaves the type unchanged. A non-empty code switches the
        // type to AIRPORT without clearing any other field.
        if (airport == null) {
            throw new IllegalArgumentException("airportCode is null");
        }

        this.airport = StringUtil.safeString(airport);
        if (airport.length() > 0) {
            type = AIRPORT;
        }
    }

    /**
     * Set the area name contained in the {@code Location}.
     * 
     * @param areaName
     *            the area name to be set.
     */
    public void setAreaName(String areaName) {
        this.areaName = StringUtil.safeString(areaName);
    }

    /**
     * Set the city contained in the {@code Location}.
     * 
     * @param city
     *            the city to be set.
     */
    public void setCity(String city) {
        this.city = StringUtil.safeString(city);
    }

    /**
     * Set the country contained in the {@code Location}.
     * 
     * @param country
     *            the country to be set.
     */
    public void setCountry(String country) {
        this.country = StringUtil.safeString(country);
    }

    /**
     * Set the county contained in the {@code Location}.
     * 
     * @param county
     *            the county to be set.
     */
    public void setCounty(String county) {
        this.county = StringUtil.safeString(county);
    }

    /**
     * Set the cross street contained in the {@code Location}.
     * 
     * @param crossStreet
     *            the crossStreet to be set.
     */
    public void setCrossStreet(String crossStreet) {
        this.crossStreet = StringUtil.safeString(crossStreet);
    }

    /**
     * Set the latitude of the {@code Location}.
     * 
     * @param latitude
     *            the latitude to be set.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Set the longitude of the {@code Location}.
     * 
     * @param longitude
     *            the longitude to be set.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Sets postalCode despite the shorter name.
     */
    public void setPostal(String postal) {
        this.postalCode = StringUtil.safeString(postal);
    }

    /**
     * Set the state contained in the {@code Location}.
     * 
     * @param state
     *            the state to be set.
     */
    public void setState(String state) {
        this.state = StringUtil.safeString(state);
    }

    /**
     * Set the street contained in the {@code Location}.
     * 
     * @param street
     *            the street to be set.
     */
    public void setStreet(String street) {
        this.street = StringUtil.safeString(street);
    }

    /**
     * Set the classification type of {@code Location}.
     * 
     * @param type
     *            the classification type to be set.
     */
    public void setType(int type) {
        // No range check: any int is stored, including values outside the classification
        // constants.
        this.type = type;
    }

    /**
     * Set the {@code Location} data with ADDRESS line data and classification
     * type. Note other data are reset.
     * 
     * @param addressLine
     *            the address line to be set.
     * @param city
     *            the city to be set.
     * @param state
     *            the state to be set.
     */
    public void setAddress(String areaName, String addressLine, String street,
            String city, String county, String state, String postalCode,
            String country) {
        // reset has to run first, since it clears crossStreet, airport, coordinates and freeform,
        // none of which this overload sets.
        reset();

        type = ADDRESS;

        this.areaName = StringUtil.safeString(areaName);
        this.address = StringUtil.safeString(addressLine);
        this.street = StringUtil.safeString(street);
        this.city = StringUtil.safeString(city);
        this.county = StringUtil.safeString(county);
        this.state = StringUtil.safeString(state);
        this.postalCode = StringUtil.safeString(postalCode);
        this.country = StringUtil.safeString(country);

    }

    /**
     * Set the {@code Location} data with ADDRESS line data and classification
     * type. Note other data are reset.
     * 
     * @param addressLine
     *            the address line to be set.
     * @param city
     *            the city to be set.
     * @param state
     *            the state to be set.
     */
    public void setAddress(String areaName, String addressLine, String street,
            String city, String county, String state, String postalCode,
            String country, double latitude, double longitude) {
        // Same as the eight-argument form; the coordinates are assigned after reset so they
        // survive it.
        reset();

        type = ADDRESS;

        this.areaName = StringUtil.safeString(areaName);
        this.address = StringUtil.safeString(addressLine);
        this.street = StringUtil.safeString(street);
        this.city = StringUtil.safeString(city);
        this.county = StringUtil.safeString(county);
        this.state = StringUtil.safeString(state);
        this.postalCode = StringUtil.safeString(postalCode);
        this.country = StringUtil.safeString(country);
        this.latitude = latitude;
        this.longitude = longitude;

    }

    /**
     * Set the {@code Location} with AIRPORT code data and classification type.
     * Note other data are reset.
     * 
     * @param airportCode
     *            the airport code to be set.
     */
    public void setAirport(String airportCode, String areaName) {

        if (airportCode == null) {
            throw new IllegalArgumentException("airportCode is null");
        }

        // Unlike setAirport(String), this resets first, so every field not passed in is cleared.
        reset();

        type = AIRPORT;
        this.airport = airportCode;
        this.areaName = areaName;
    }

    /**
     * Set the {@code Location} with AIRPORT code data and classification type.
     * Note other data are reset.
     * 
     * @param airportCode
     *            the airport code to be set.
     */
    public void setAirport(String airportCode, String areaName, String city,
            String state, String country, double latitude, double longitude) {

        if (airportCode == null) {
            throw new IllegalArgumentException("airportCode is null");
        }

        // Clears street, address, county, postal code and freeform. The coordinates passed in are
        // set after reset, so they are kept.
        reset();

        type = AIRPORT;
        this.airport = airportCode;
        this.areaName = areaName;
        this.city = city;
        this.state = state;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Set the {@code Location} classification to "along my route".
     */
    public void setAlongMyRoute() {
        // The route classifications carry no data of their own, so every field is cleared.
        reset();
        type = ALONG_ROUTE;
    }

    /**
     * Set the {@code Location} classification to "along my route gps".
     */
    public void setAlongMyRouteGPS() {
        reset();
        type = ALONG_ROUTE_GPS;
    }

    /**
     * Set the {@code Location} classification to "in my direction".
     */
    public void setInMyDirection() {
        reset();
        type = IN_MY_DIRECTION;
    }

    public void setAtMyDestination() {
        reset();
        type = ROUTE_DESTINATION;
    }

    /**
     * Set the {@code Location} with INTERSECTION data and classification type.
     * Note other data are reset.
     * 
     * @param streetName1
     *            the first crossing street name to be set.
     * @param streetName2
     *            the second crossing street name to be set.
     */
    public void setIntersection(String streetName1, String streetName2,
            String city, String county, String state, String postalCode,
            String country) {

        // Both street names are checked before reset, so a rejected call leaves the location
        // unchanged.
        if (streetName1 == null) {
            throw new IllegalArgumentException("street1 is null");
        }

        if (streetName2 == null) {
            throw new IllegalArgumentException("street2 is null");
        }

        reset();
        type = INTERSECTION;
        // The street names are stored as given; the other text fields go through
        // StringUtil.safeString.
        this.street = streetName1;
        this.crossStreet = streetName2;

        this.city = StringUtil.safeString(city);
        this.county = StringUtil.safeString(county);
        this.state = StringUtil.safeString(state);
        this.postalCode = StringUtil.safeString(postalCode);
        this.country = StringUtil.safeString(country);

    }

    /**
     * Set the {@code Location} with INTERSECTION data and classification type.
     * Note other data are reset.
     * 
     * @param streetName1
     *            the first crossing street name to be set.
     * @param streetName2
     *            the second crossing street name to be set.
     */
    public void setIntersection(String streetName1, String streetName2,
            String city, String county, String state, String postalCode,
            String country, double latitude, double longitude) {

        // The delegate resets the location, so the coordinates must be assigned after this call or
        // they would fall back to -999.
        setIntersection(streetName1, streetName2, city, county, state,
                postalCode, country);

        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Set the {@code Location} with LATLON data and classification type. Note
     * other data are reset.
     * 
     * @param latitude
     *            the latitude to be set.
     * @param longitude
     *            the longitude to be set.
     */
    public void setLatLon(double latitude, double longitude) {

        reset();
        type = LAT_LON;

        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Set the {@code Location} classification to MY_GPS. Note other data are
     * reset.
     */
    public void setMyGPS() {

        reset();
        type = MY_GPS;
    }

    /**
     * Set the {@code Location} with FREEFORM data and classification type. Note
     * other data are reset.
     */
    public void setFreeform(String freeform) {

        // This clears every other field, including country. A caller that needs a country must set
        // it afterwards, as the two-argument constructor does.
        reset();
        type = FREE_FORM;
        this.freeform = freeform;
    }

    public void setTx(int translationX) {
        this.translationX = translationX;
    }

    public void setTy(int translationY) {
        this.translationY = translationY;
    }

    public void setTz(int translationZ) {
        this.translationZ = translationZ;
    }

    /**
     * Unlike setLatLon, this changes only the coordinates and keeps the type and all other fields.
     */
    public void updateLatLon(double latitude, double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Space-separated dump of the fields with a trailing space. Empty fields show as
        // consecutive spaces, and unset coordinates show as -999.0.
        StringBuffer sb = new StringBuffer();
        sb.append(areaName).append(" ").append(address).append(" ").append(
                street).append(" ").append(crossStreet).append(" ").append(city)
                .append(" ").append(county).append(" ").append(state)
                .append(" ").append(postalCode).append(" ").append(country)
                .append(" ").append(latitude).append(" ").append(longitude)
                .append(" ").append(freeform).append(" ").append(type).append(
                        " ").append(airport).append(" ");
        return sb.toString();
    }

    /**
     * Held by reference and never serialized, copied or compared.
     */
    public void setBox(Box box) {
        this.box = box;
    }

    public Box getBox() {
        return this.box;
    }
}
